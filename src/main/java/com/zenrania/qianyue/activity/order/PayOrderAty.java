/*
 * Shows a checkout screen for a hospital visit order built from the launching intent's extras,
 * then on submit pays for it through WeChat Pay. Submitting runs a chain of background posts whose
 * callbacks start the next step: AddPatientAsyncTask (only for a patient not yet registered) leads
 * to submitOrder, which starts CreateOrderTask. That task's reply goes to getOrderBean, which
 * starts PayTask, and PayTask builds the payment request with getPayReq and genPackageSign. The
 * steps share state through fields (userkey, patientId, appointTime, sn, payReq, msgApi), so
 * patientId must be set before submitOrder runs. initWxPay must also have run before PayTask uses
 * msgApi and payReq.
 */
package com.zenrania.qianyue.activity.order;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrania.qianyue.R;
import com.zenrania.qianyue.util.Constants;
import com.zenrania.qianyue.bean.PrepareidBean;
import com.zenrania.qianyue.bean.order.OrderBean;
import com.zenrania.qianyue.bean.order.PayOrderBean;
import com.zenrania.qianyue.bean.patient.PatientBean;
import com.zenrania.qianyue.db.PatientDao;
import com.zenrania.qianyue.db.PatientDaoImpl;
import com.zenrania.qianyue.task.ProductPriceTask;
import com.zenrania.qianyue.util.HttpUtils;
import com.zenrania.qianyue.util.JsonUtils;
import com.zenrania.qianyue.util.MD5;
import com.zenrania.qianyue.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderAty extends AppCompatActivity implements View.OnClickListener {
	private static final String TAG = PayOrderAty.class.getSimpleName();
	private TextView need, notemessage, sex;
	private TextView username, userphone, hosName, timeTv;
	private TextView cost;// 总花费
	private Button submit;
	private PayOrderBean payOrderBean;
	private ImageView back;
	private PayReq payReq;
	private IWXAPI msgApi;
	private OrderBean orderBean;
	private String userkey;
	/**
	 * Order serial from the latest successful order reply. It is static, so it is shared by every
	 * instance of this screen, and PayTask forwards it to the result screen.
	 */
	private static String sn;
	private LinearLayout tdLayout;//预约的LinearLayout
	private View dividerView;   //预约的分割线
	private String date;   // 预约的时候的日期
	private String time;   // 预约的时候的时间
	private String hosId;
	/**
	 * Set only for the "convention" type; for "scene" it stays null, and PayTask then leaves out
	 * the "time" extra.
	 */
	private String appointTime;
	private String isneed, patientId, type;
	private String hosptialName, userName, userSex, userPhone;// 跳转传递数据
	private Calendar calendar;

	private String userId;//用户ID
	private String sexStrng;//性别字符串

	private PatientDao patientDao;

	/**
	 * Decides on submit whether the patient must be registered on the server before the order is
	 * created.
	 */
	private boolean isExist;//患者是否存在的标志
	private ScrollView scrollView;
	private boolean testFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_checkorder);
		// initView must run first because initData writes into the views it looks up; initWxPay
		// prepares msgApi and payReq for PayTask.
		initView();
		initData();
		initWxPay();
	}

	/**
	 * 遍历初始化控件
	 */
	private void initView() {
		scrollView = (ScrollView) findViewById(R.id.checkorder_sv);
		tdLayout = (LinearLayout) findViewById(R.id.checkorder_td);
		dividerView = findViewById(R.id.checkorder_view);
		timeTv = (TextView) findViewById(R.id.checkorder_time);
		back = (ImageView) findViewById(R.id.checkorder_back);
		hosName = (TextView) findViewById(R.id.checkorder_hosname);
		username = (TextView) findViewById(R.id.checkorder_name);
		userphone = (TextView) findViewById(R.id.checkorder_phone);
		sex = (TextView) findViewById(R.id.checkorder_sex);
		need = (TextView) findViewById(R.id.checkorder_need);
		notemessage = (TextView) findViewById(R.id.checkorder_note);
		cost = (TextView) findViewById(R.id.checkorder_cost);
		submit = (Button) findViewById(R.id.checkorder_submit);
		back.setOnClickListener(this);
		submit.setOnClickListener(this);

		// Posting the scroll makes it run after the layout pass, so the screen opens at the top.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		});
	}

	/**
	 * 真正的初始化数据
	 */
	private void initData() {
		payOrderBean = new PayOrderBean();
		patientDao = new PatientDaoImpl(this);
		// 获取SharedPreferences中userkey
		SharedPreferences preferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// An empty string is the default when no key is stored; getOrderBean treats an empty
		// userkey as missing and stops before payment.
		userkey = preferences.getString("userkey", "");
		// 获取Aty传递的数据
		Intent intent = getIntent();
		hosptialName = intent.getStringExtra("hospital");
		userName = intent.getStringExtra("username");
		// The "sex", "isneed" and "type" extras must be present, since equals is called on them
		// directly; any sex value other than "male" gets the second label.
		userSex = intent.getStringExtra("sex").equals("male") ? "男"
				: "女";
		userPhone = intent.getStringExtra("phone");

		isExist = intent.getBooleanExtra("isExist", false);
		sexStrng = intent.getStringExtra("sexStrng");
		userId = intent.getStringExtra("userId");
		hosId = intent.getStringExtra("hosId");

		isneed = intent.getStringExtra("isneed");
		patientId = intent.getStringExtra("patientId");

		type = intent.getStringExtra("type");
		hosName.setText(intent.getStringExtra("hospital"));
		username.setText(intent.getStringExtra("username"));
		userphone.setText(intent.getStringExtra("phone"));

		sex.setText(intent.getStringExtra("sex").equals("male") ? "男" : "女");
		need.setText(intent.getStringExtra("isneed").equals("need") ? "需要"
				: "不需要");
		notemessage.setText(intent.getStringExtra("note"));
		// "scene" hides the appointment row, and "convention" shows it and takes the chosen time
		// as appointTime; any other type leaves the row as laid out and appointTime null.
		if (type.equals("scene")) {
			tdLayout.setVisibility(View.GONE);
			dividerView.setVisibility(View.GONE);
		} else if (type.equals("convention")) {
			tdLayout.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			calendar = (Calendar) intent.getSerializableExtra("cal");
			date = intent.getStringExtra("date");
			time = intent.getStringExtra("time");

			timeTv.setText(time);
			appointTime = time;
		}
		// Started with the userkey and the cost view; PayTask later forwards whatever text cost
		// shows as the "price" extra.
		ProductPriceTask productPriceTask = new ProductPriceTask(userkey, cost);
		productPriceTask.execute();
	}

	/**
	 * 初始化微信支付
	 */
	private void initWxPay() {
		// Created with a null app id; the app id is registered on the next line instead.
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WX_APP_ID");
		payReq = new PayReq();
	}

	private void submitOrder() {
		// 获取SharedPreferences中userkey
		SharedPreferences preferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// Re-read at submit time so the key stored at that moment is the one sent.
		userkey = preferences.getString("userkey", "");
		CreateOrderTask orderTask = new CreateOrderTask();
		String params = null;
		try {
			String lunyi;
			// The encoded suffix is appended directly after the encoded note, so both land in the
			// one memo value; when not needed, encoding "" adds nothing and memo holds only the
			// note.
			if (isneed.equals("need")) {
				lunyi = URLEncoder.encode(":需要轮椅", "UTF-8");
			} else {
				lunyi = URLEncoder.encode("", "UTF-8");
			}
			// A walk-in visit ("scene") sends the current time in yyyy-MM-dd HH:mm:ss form; an
			// appointment sends the time chosen earlier.
			if (type.equals("scene")) { // 现场就诊是传现在的时间
				DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				long now = System.currentTimeMillis();
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(now);
				String currentTime = formatter.format(c.getTime());
				Log.i("PayOrder",currentTime);
				params = "patientid=" + patientId + "&hospitalid=" + hosId
						+ "&userkey=" + userkey
						+ "&couponCodeid=0&memo="
						+ URLEncoder.encode(notemessage.getText().toString(), "utf-8")
						+ lunyi + "&appointTime=" + currentTime;
				Log.i( "OrderTime",params);
			} else {
				params = "patientid=" + patientId + "&hospitalid=" + hosId
						+ "&userkey=" + userkey
						+ "&couponCodeid=0&memo="
						+ URLEncoder.encode(notemessage.getText().toString(), "utf-8")
						+ lunyi + "&appointTime=" + appointTime;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		orderTask.execute(Constants.URL_SUBMIT_ORDER, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.checkorder_back:
				finish();
				break;
			case R.id.checkorder_submit:
				// A new patient is registered first; AddPatientAsyncTask then stores the returned
				// id in patientId and calls submitOrder itself.
				if (!isExist) {//一个全新的用户
					AddPatientAsyncTask addPatientAsyncTask = new AddPatientAsyncTask();
					StringBuffer sb = new StringBuffer();
					try {
						// Name and mobile are URL-encoded; gender and userid are appended exactly
						// as received in the intent.
						sb.append("name=")
								.append(URLEncoder.encode(username.getText().toString(), "utf-8"))
								.append("&mobile=" + URLEncoder.encode(userphone.getText().toString(), "utf-8") + "&gender=" +
										sexStrng + "&userid=" + userId);
						String parms = sb.toString();
						addPatientAsyncTask.execute(Constants.URL_ADD_PATIENT, parms);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					submitOrder();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Copies the prepay fields from the server reply into payReq; the sign copied from the reply
	 * is then replaced by one computed locally over the six other fields.
	 */
	private void getPayReq(PrepareidBean prepareidBean) {
		payReq.appId = prepareidBean.getAppid();
		payReq.partnerId = prepareidBean.getPartnerid();
		payReq.prepayId = prepareidBean.getPrepayid();
		payReq.packageValue = prepareidBean.getPackageX();
		payReq.nonceStr = prepareidBean.getNoncestr();
		payReq.timeStamp = String.valueOf(prepareidBean.getTimestamp());
		payReq.sign = prepareidBean.getSign();
		// A TreeMap iterates keys in ascending order, which gives the signing order appid,
		// noncestr, package, partnerid, prepayid, timestamp.
		Map<String, String> params = new TreeMap<String, String>();
		params.put("appid", payReq.appId);
		params.put("noncestr", payReq.nonceStr);
		params.put("package", payReq.packageValue);
		params.put("partnerid", payReq.partnerId);
		params.put("prepayid", payReq.prepayId);
		params.put("timestamp", payReq.timeStamp);
		payReq.sign = genPackageSign(params);
	}

	private String genPackageSign(Map<String, String> params) {
		// For example, the fields give
		// "appid=A&noncestr=N&package=P&partnerid=R&prepayid=Y&timestamp=T&key=K"; that string's
		// bytes go to MD5.getMessageDigest, and the result is upper-cased.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey());
			sb.append('=');
			sb.append(entry.getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WXPAY_API_KEY");
		return MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
	}

	/**
	 * params[0] is the URL and params[1] the form body; the reply is handed to getOrderBean on the
	 * main thread.
	 */
	class CreateOrderTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpUtils.postResponseString(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			try {
				getOrderBean(s);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(PayOrderAty.this, "订单失败", Toast.LENGTH_SHORT).show();
				Log.i("xxx", "订单失败，Http请求发生异常");
			}
		}
	}

	/**
	 * Needs a "type" key; on "success" it reads id, price and sn from "content", and payment
	 * starts only if both userkey and sn are non-empty.
	 */
	private void getOrderBean(String string) throws JSONException {
		orderBean = new OrderBean();
		JSONObject jsonObject = new JSONObject(string);
		String flag = jsonObject.getString("type");
		if (flag.equals("success")) {
			JSONObject orderObject = jsonObject.getJSONObject("content");
			orderBean.setId(orderObject.getString("id"));
			orderBean.setPrice(orderObject.getString("price"));
			Toast.makeText(this, "订单成功", Toast.LENGTH_SHORT).show();
			sn = orderObject.getString("sn");
			Log.i( "OrderSn",sn);
			// Guards the prepay request, whose body is built from exactly these two values.
			if (null == userkey || userkey.equals("")
					|| null == sn || sn.equals("")) {
				Log.i(TAG, "userkey或sn没有获取到");
				Toast.makeText(PayOrderAty.this, "用户数据有误--userkey",
						Toast.LENGTH_SHORT).show();
			} else {
				// 支付
				String params = "userkey=" +
						userkey + "&sn=" + sn;
				PayTask payTask = new PayTask();
				payTask.execute(Constants.URL_GET_PREPAREID, params);
			}
		} else {
			// Any "type" other than "success" ends the flow with a failure toast.
			Toast.makeText(this, "订单失败", Toast.LENGTH_SHORT).show();

			Log.i("xxx", "订单失败，Json转换发生异常，订单返回的false");
		}
	}

	class AddPatientAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpUtils.postResponseString(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			// An empty reply shows an error toast and closes the whole screen rather than letting
			// the user retry.
			if (s.equals("")) {
				Toast.makeText(PayOrderAty.this, "服务器跪了", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(s);
					String resultFlag = jsonObject.getString("type");//添加患者接口返回的数据
					// On success the new patient is saved to the local database and patientId is
					// set before submitOrder, which reads it.
					if (resultFlag != null && resultFlag.equals("success")) {//添加患者成功
						PatientBean patientBean = JsonUtils.getResponseObject(jsonObject.getJSONObject("content").toString(), PatientBean.class);
						patientId = patientBean.getId();
						patientDao.insert(patientBean);//插入一条新的患者
						submitOrder();
					} else {
						// On failure the server's "content" text is shown as the message.
						Toast.makeText(PayOrderAty.this, jsonObject.getString("content"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(PayOrderAty.this, "创建患者失败，用户名重复", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Unlike the order reply, success here is read from the "message" key, and the whole reply is
	 * mapped to PrepareidBean.
	 */
	class PayTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			return HttpUtils.postResponseString(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String str) {
			super.onPostExecute(str);
			try {
				JSONObject jsonObject = new JSONObject(str);
				String flagString = jsonObject.getString("message");
				if (flagString != null && flagString.equals("success")) {
					PrepareidBean prepareidBean;
					prepareidBean = JsonUtils.getResponseObject(str, PrepareidBean.class);
					// 调用微信支付
					if (!msgApi.isWXAppInstalled()) {
						Toast.makeText(PayOrderAty.this, "请先安装微信", Toast.LENGTH_SHORT).show();
					} else {
						String paySn = prepareidBean.getPaymentSn();
						getPayReq(prepareidBean);
						// The app id is registered again just before sending the payment request.
						msgApi.registerApp("YOUR_WX_APP_ID");
						msgApi.sendReq(payReq);
						// WXPayEntryActivity is started directly, right after sendReq, with the
						// order details, without waiting for a payment result.
						Intent resultIntent = new Intent(PayOrderAty.this, WXPayEntryActivity.class);
						resultIntent.putExtra("paySn", paySn);
						resultIntent.putExtra("sn", sn);
						resultIntent.putExtra("hosptialName", hosptialName);
						resultIntent.putExtra("userName", userName);
						resultIntent.putExtra("userSex", userSex);
						resultIntent.putExtra("userPhone", userPhone);
						resultIntent.putExtra("price", cost.getText());
						resultIntent.putExtra("flag", "payYuYue");
						// The "time" extra is added only for appointments, where appointTime was
						// set.
						if (appointTime != null) {
							resultIntent.putExtra("time", appointTime);
						}
						startActivity(resultIntent);
					}
					// Runs for every "success" reply, whether or not WeChat is installed; a reply
					// whose message is not "success" leaves the screen open with no feedback.
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.i("xxx", "Json获取异常");
			}
		}
	}
}
