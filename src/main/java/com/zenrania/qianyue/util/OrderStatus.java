/*
 * Names the order states as ints 0 to 9, from awaiting payment through acceptance, service,
 * refund, final payment, completion, cancellation, service end and review.
 */
package com.zenrania.qianyue.util;

public class OrderStatus {

	// 待付款
	public static final int PENDING_PAYMENT = 0;

	// 待接单
	public static final int PENDING_ACCEPT = 1;

	// 待开始服务
	public static final int PENDING_STARTSERVICE = 2;

	// 服务中
	public static final int SERVICESTARTED = 3;

	// 待退款
	public static final int PENDING_REFUND = 4;

	// 待付尾款
	public static final int PENDING_FINALPAYMENT = 5;

	// 已完成
	public static final int COMPLETED = 6;

	// 取消订单
	public static final int CANCELED = 7;

	// 服务完成
	public static final int SERVICEFINISHED = 8;
	// 订单评论完成
	public static final int REVIEWED = 9;

}
