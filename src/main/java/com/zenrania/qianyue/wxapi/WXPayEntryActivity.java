/*
 * Shows the outcome of a WeChat payment and lets the user open the paid order or pay again.
 * onCreate binds the views, reads order details from the launching intent and hands that intent to
 * the WeChat API, which calls onResp with the payment result; onNewIntent does the same for later
 * results. A reported success is not taken as final: PayResultTask posts the payment number to the
 * server, and only its success reply switches the page to the paid state and sets isOk. isOk
 * decides whether the main button opens the order detail or starts PayTask to pay again.
 */
package com.zenrania.qianyue.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.activity.MainActivity;
import com.zenrania.qianyue.activity.order.OrderDetailAty;
import com.zenrania.qianyue.bean.order.UnFinishOrderResponse;
import com.zenrania.qianyue.task.PayTask;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.util.HttpUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler, OnClickListener {

	private ImageView back;
	private TextView complete;
	private IWXAPI api;

	private ImageView resultImage;
	private TextView resultDesc;
	private TextView orderKey;
	private TextView ordersn;
	private TextView currentTime;
	private TextView orderPrice;
	private TextView notice;
	private Button orderBt;

	private AlertDialog dialog;
	private AlertDialog.Builder builder;

	private TextView resultTv;
	private TextView okTv;

	/**
	 * Order number, shown on success and passed to the detail page and to PayTask.
	 */
	private String sn;
	private String price;
	private String time;
	
	
	private String userkey;
	/**
	 * Payment number sent when checking the result; replaced when a new intent brings one.
	 */
	private String paySn;
	/**
	 * True only after the server confirms payment; decides what orderBt does.
	 */
	private boolean isOk;

	private String hosptialName;
	private String userName;
	private String userSex;
	private String userPhone;
	private boolean testFlag;
	/**
	 * Filled only when flag is not payYuYue; otherwise it stays null.
	 */
	UnFinishOrderResponse.ContentBean orderBean;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.success_pay);
		// Views must be bound before initData writes to orderPrice and resultDesc.
		initView();
		initData();
	}

	private void initData() {
		// The launching intent must carry flag: payYuYue supplies patient details as separate
		// extras, any other value supplies them in a serialized orderBean.
		if (getIntent().getStringExtra("flag").equals("payYuYue")) {
			hosptialName = getIntent().getStringExtra("hosptialName");
			userName = getIntent().getStringExtra("userName");
			userSex = getIntent().getStringExtra("userSex");
			userPhone = getIntent().getStringExtra("userPhone");
			time = getIntent().getStringExtra("time");
		} else {
			orderBean = (UnFinishOrderResponse.ContentBean) getIntent().getSerializableExtra("orderBean");
			hosptialName = orderBean.getHospitalName();
			userName = orderBean.getPatientName();
			userSex = orderBean.getPatientGender();
			userPhone = orderBean.getPatientPhone();
			time = orderBean.getAppointTime();
		}

		api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
		// If this intent carries a WeChat response, the API calls onResp on this object.
		api.handleIntent(getIntent(), this);
		sn = getIntent().getStringExtra("sn");
		price = getIntent().getStringExtra("price");
		paySn = getIntent().getStringExtra("paySn");
		orderPrice.setText(price);
		resultDesc.setText("正在跳转微信支付");
		createDailog();
		SharedPreferences sharedPreference = getSharedPreferences("user", Context.MODE_PRIVATE);
		userkey = sharedPreference.getString("userkey", "");

	}

	private void initView() {
		back = (ImageView) findViewById(R.id.sp_back);
		complete = (TextView) findViewById(R.id.sp_complete);
		resultImage = (ImageView) findViewById(R.id.sp_image_ok);
		resultDesc = (TextView) findViewById(R.id.sp_result_success);
		orderKey = (TextView) findViewById(R.id.sp_sn_key);
		ordersn = (TextView) findViewById(R.id.sp_sn_value);
		currentTime = (TextView) findViewById(R.id.sp_time);
		orderPrice = (TextView) findViewById(R.id.sp_price);
		notice = (TextView) findViewById(R.id.sp_result_notice);
		orderBt = (Button) findViewById(R.id.sp_orderbt);

		back.setOnClickListener(this);
		complete.setOnClickListener(this);
		orderBt.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see this intent instead of the launching one.
		setIntent(intent);
		// 重新支付时带来新的支付单号
		if (intent.hasExtra("paySn")) {
			paySn = intent.getStringExtra("paySn");
		}
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// The main button is shown for every response code, including unhandled ones.
		orderBt.setVisibility(View.VISIBLE);
		// Cancel and communication error set the same failure view and clear isOk, so the button
		// becomes a repay; any other code leaves the view as it was, though the dialog is still
		// shown.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// 使用异步任务查询支付结果并更新当前页面
			PayResultTask task = new PayResultTask();
			task.execute();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			resultTv.setText(getResources().getString(R.string.wxpay_fail));
			resultImage.setImageResource(R.mipmap.pay_fail);
			resultDesc.setTextColor(getResources().getColor(R.color.black));
			resultDesc.setText(getResources().getString(R.string.pay_fail));
			orderPrice.setText(price);
			orderKey.setVisibility(View.GONE);
			ordersn.setVisibility(View.GONE);
			currentTime.setVisibility(View.GONE);
			notice.setVisibility(View.GONE);
			orderBt.setText(getResources().getString(R.string.pay_repay));
			isOk = false;
			break;
		case BaseResp.ErrCode.ERR_COMM:
			resultTv.setText(getResources().getString(R.string.wxpay_fail));
			resultImage.setImageResource(R.mipmap.pay_fail);
			resultDesc.setTextColor(getResources().getColor(R.color.black));
			resultDesc.setText(getResources().getString(R.string.pay_fail));
			orderPrice.setText(price);
			orderKey.setVisibility(View.GONE);
			ordersn.setVisibility(View.GONE);
			currentTime.setVisibility(View.GONE);
			notice.setVisibility(View.GONE);
			orderBt.setText(getResources().getString(R.string.pay_repay));
			isOk = false;
			Log.i("xxx", "支付错误，appId不正确");
			break;

		default:
			break;
		}
		dialog.show();

	}

	private void createDailog() {
		builder = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.wxpay_result, null);
		resultTv = (TextView) view.findViewById(R.id.wxpay_result);
		okTv = (TextView) view.findViewById(R.id.wxpay_ok);
		okTv.setOnClickListener(this);
		builder.setView(view);
		// Built once and reused; its OK text dismisses it through onClick.
		dialog = builder.create();
	}

	class PayResultTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			String url = Constants.URL_QUERY_RESULT;
			String parame = "userkey=" + userkey + "&paymentSn=" + paySn;
			// Runs off the main thread because it waits on the network; the reply goes to
			// onPostExecute on the UI thread.
			String json = HttpUtils.postResponseString(url, parame);
			Log.i("WXpayEntryActivity", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject mainObject = new JSONObject(result);
				// The reply must be a JSON object with string fields type and content; a
				// JSONException is only printed and leaves the page unchanged.
				String type = mainObject.getString("type");
				String content = mainObject.getString("content");
				// Only type success marks the order paid, and content becomes the dialog text.
				if (type.equals("success")) {
					resultTv.setText(content);
					resultImage.setImageResource(R.mipmap.pay_success);
					resultDesc.setTextColor(getResources().getColor(R.color.primary_color));
					resultDesc.setText(getResources().getString(R.string.pay_success));
					orderKey.setVisibility(View.VISIBLE);
					orderPrice.setText(price);
					ordersn.setVisibility(View.VISIBLE);
					ordersn.setText(sn);
					currentTime.setVisibility(View.GONE);
					notice.setTextColor(getResources().getColor(R.color.c666));
					orderBt.setText(getResources().getString(R.string.pay_order));
					isOk = true;
					// 发送广播刷新列表

					Intent it = new Intent("refreshOrder");
					sendBroadcast(it);
				} else {
					// Any other type clears isOk without changing the view.
					isOk = false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sp_back:
			// Back and complete both open MainActivity without finishing this page.
			startActivity(new Intent(this,MainActivity.class));
			break;
		case R.id.sp_complete:
			startActivity(new Intent(this,MainActivity.class));
			break;
		case R.id.sp_orderbt:
			if (isOk) {
				// Passes the order details to OrderDetailAty with flag order, and finishes this
				// page so back does not return to it.
				Intent intent = new Intent(this, OrderDetailAty.class);
				intent.putExtra("hosptialName", hosptialName);
				intent.putExtra("userName", userName);
				intent.putExtra("userSex", userSex);
				intent.putExtra("userPhone", userPhone);
				intent.putExtra("flag", "order");
				intent.putExtra("orderSn", sn);
				intent.putExtra("price", price);
				intent.putExtra("time", time);
				startActivity(intent);
				finish();
			} else {
				// 支付
				PayTask payTask = new PayTask(this, sn, userkey, price, orderBean);
				payTask.execute();
			}
			break;
		case R.id.wxpay_ok:
			dialog.dismiss();
			break;
		default:
			break;
		}

	}

}
