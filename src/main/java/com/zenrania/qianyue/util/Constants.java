package com.zenrania.qianyue.util;

/**
 * Endpoints ending in ? or = expect the caller to append the query, as URL_CODE needs the phone
 * number after mobile=; URL_REGISTER and URL_UPLOAD_FILE already carry one parameter, so any more
 * must start with &. URL_QUERY_RESULT has no query and is sent a form body of userkey and
 * paymentSn by WXPayEntryActivity, and APP_ID is what that activity passes to WXAPIFactory.
 */
public class Constants {

	// 服务器地址（主机和端口可由系统属性 qianyue.server 指定）
	public static final String IP = System.getProperty("qianyue.server", "203.0.113.1:18080") + "/fushou";
	
	// 验证码
	public static final String URL_CODE = "http://" + IP + "/ws/restfulSendValidCode?mobile=";

	// 注册
	public static final String URL_REGISTER = "http://" + IP + "/ws/userRegister?phoneSystem=android";

	// 登录
	public static final String URL_LOGIN = "http://" + IP + "/ws/userLogin?";

	// 验证码验证
	public static final String URL_VALIDE_CODE = "http://" + IP + "/ws/userValidateMessageCode?";

	// 查询就诊人
	public static final String URL_GET_PATIENT = "http://" + IP + "/patient/query.jhtml?";

	// 添加就诊人
	public static final String URL_ADD_PATIENT = "http://" + IP + "/patient/save.jhtml?";

	// 修改就诊人
	public static final String URL_UPDATE_PATIENT = "http://" + IP + "/patient/update.jhtml?";

	// 删除就诊人
	public static final String URL_DELETE_PATIENT = "http://" + IP + "/patient/delete.jhtml?";

	// 未完成订单
	public static final String URL_UNFINISH_ORDER = "http://" + IP + "/ws/restful/order/query/unfinished";

	// 已完成订单
	public static final String URL_FINISH_ORDER = "http://" + IP + "/ws/restful/order/query/finished";

	// 订单详情
	public static final String URL_ORDER_DETAIL = "http://" + IP + "/ws/restful/order/detail";

	// 订单抢单
	public static final String URL_ORDER_GRAB = "http://" + IP + "/ws/restful/order/handlers/accepted";

	// 订单取消
	public static final String URL_ORDER_OFF = "http://" + IP + "/ws/restful/order/cancel";

	// 开始启动服务
	public static final String URL_SERVICE_ON = "http://" + IP + "/ws/check/reserved/service";

	// 陪同开始
	public static final String URL_CONFIRM_START = "http://" + IP + "/ws/restful/order/confirmstart";

	// 陪同结束
	public static final String URL_FINISH_SERVER = "http://" + IP + "/ws/restful/order/finish";

	// 查询医院类别
	public static final String URL_HOSPT_TYPE = "http://" + IP + "/ws/review/hospital";

	// 医院评价查询
	public static final String URL_HOSPT_COMMENT = "http://" + IP + "/ws/review/hospitalList";

	// 科室查询
	public static final String URL_DEPARTMENT = "http://" + IP + "/hospitalDept/query.jhtml";

	// 医生查询
	public static final String URL_DOCTOR = "http://" + IP + "/doctor/query.jhtml";

	// 医院查询
	public static final String URL_HOSPITAL = "http://" + IP + "/hospital/query.jhtml";

	// 手机查询
	public static final String URL_ISPHONE = "http://" + IP + "/ws/userValidatePhone?phone=";

	// 收藏医院
	public static final String URL_COLLECTION_HOS = "http://" + IP + "/ws/user/favoriteHospital";

	// 查询医院价位
	public static final String URL_ORDER_PRICE = "http://" + IP + "/ws/goods/price";
	
	// 订单评论查询
	public static final String URL_ORDER_COMMENT = "http://" + IP + "/ws/restful/review/orderList";
	
	// 订单评论发布
	public static final String URL_PUBLISH_COMMENT = "http://" + IP + "/ws/restful/review/add";
	
	// 查询支付结果
	public static final String URL_QUERY_RESULT = "http://" + IP + "/ws/wxpay/query";
	
	// 更新用户信息
	public static final String URL_UPDATE_USER = "http://" + IP + "/ws/user/update";
	
	// 微信支付
	// APPID
	public static final String APP_ID="YOUR_WECHAT_APP_ID";
	// MCHID
	public static final String MCH_ID="YOUR_MCH_ID";
	// KEY
	public static final String API_KEY="YOUR_API_KEY";
	
	// 提交订单
	public static final String URL_SUBMIT_ORDER="http://"+IP+"/order/save.jhtml";
	
	// 获取预支付Id
	public static final String URL_GET_PREPAREID="http://"+IP+"/ws/restful/order/payment";
	
	// 选择陪同
	public static final String URL_ACCOM_SELECT="http://"+IP+"/ws/restful/order/confirm";
	
	// 上传文件
	public static final String URL_UPLOAD_FILE="http://"+IP+"/common/file/upload.jhtml?fileType=image";
	
	// 当前TAB
	public static int CURRENT_TAB=0;
	
	// 绑定设备
	public static final String URL_BIND_REGID_USER = "http://" + IP + "/ws/user/updateDevice";
	
	// 支付完成
	public static final String URL_GET_PAYOVER = 	"http://" + IP + "/order/paymentComplete.jhtml";
}
