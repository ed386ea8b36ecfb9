/*
 * Shows a completed order taken from the "order" intent extra and settles any gap between the
 * amount paid and the amount due. initView must run before initData because it is where the bean
 * is read. An overpayment shows the refund difference and a notice, and an underpayment shows the
 * balance and the pay button. An exact match hides the payment row and shows a completion notice.
 * The pay button hands the balance to PayTask and closes the screen.
 */
package com.zenrania.qianyue.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.bean.order.OrderDetailBean;
import com.zenrania.qianyue.task.PayTask;

/**
 * 完成的订单
 */
public class FinishOrderAty extends AppCompatActivity implements View.OnClickListener {

	private ImageView back;//返回
	private TextView snTv;//订单号
	private TextView payed;//支付金额
	private TextView cost;//订单费用
	private TextView noticeTv;//提示
	private LinearLayout typeLayout;//支付类型
	private TextView paytypeKey;//支付类型key
	private TextView paytypeValue;//支付类型Value

	private Button payBt;//支付按钮
	private OrderDetailBean orderDetailBean;
	/**
	 * The balance still owed, set only in the underpaid branch of initData. The pay button is
	 * visible only in that branch, so a click sends a value computed there.
	 */
	private double payCost;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finishorder);
		initView();
		initData();
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.orderfinish_back);
		snTv = (TextView) findViewById(R.id.orderfinish_sn);
		payed = (TextView) findViewById(R.id.orderfinish_pay);
		cost = (TextView) findViewById(R.id.orderfinish_cost);
		paytypeKey = (TextView) findViewById(R.id.orderfinish_typekey);
		paytypeValue = (TextView) findViewById(R.id.orderfinish_typevalue);
		noticeTv = (TextView) findViewById(R.id.orderfinish_notice);
		payBt = (Button) findViewById(R.id.orderfinish_paybt);
		typeLayout = (LinearLayout) findViewById(R.id.orderfinish_type);

		back.setOnClickListener(this);
		payBt.setOnClickListener(this);
		//从Intent获取订单
		orderDetailBean = (OrderDetailBean) getIntent().getSerializableExtra("order");
	}

	private void initData() {
		String sn = orderDetailBean.getSn();
		snTv.setText(sn);

		double amoutPaid = orderDetailBean.getAmountPaid();
		double amout = orderDetailBean.getAmount();
		payed.setText(""+amoutPaid);
		cost.setText(""+amout);

		if (amoutPaid > amout) {//退款
			paytypeKey.setText(getResources().getString(R.string.timeup_refund));
			noticeTv.setVisibility(View.VISIBLE);
			payBt.setVisibility(View.GONE);
			// Rounds the difference to two decimals to drop floating-point noise: 50.3 - 20.1
			// gives 30.199999…, which times 100 rounds to 3020 and divided by 100.0 gives 30.2.
			paytypeValue.setText(""+Math.round((amoutPaid - amout) * 100) / 100.0);
		} else if (amoutPaid < amout) {
			paytypeKey.setText(getResources().getString(R.string.timeup_repay));
			noticeTv.setVisibility(View.GONE);
			payBt.setVisibility(View.VISIBLE);
			payCost = Math.round((amout - amoutPaid) * 100) / 100.0;
			paytypeValue.setText(""+payCost);
		} else {
			typeLayout.setVisibility(View.GONE);
			noticeTv.setVisibility(View.VISIBLE);
			noticeTv.setText("恭喜您，服务完成！");
			payBt.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.orderfinish_back:
			finish();
			break;
		case R.id.orderfinish_paybt:
			// The user key comes from the "user" preferences, with an empty string when none is
			// saved.
			String userkey = getSharedPreferences("user", Context.MODE_PRIVATE).getString("userkey", "");
			new PayTask(FinishOrderAty.this, orderDetailBean.getSn(), userkey, ""+payCost, null).execute();
			finish();
			break;
		}

	}

}
