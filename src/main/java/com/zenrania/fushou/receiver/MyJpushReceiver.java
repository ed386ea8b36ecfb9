/*
 * Dispatches JPush broadcasts by action: it stores the registration id, acts on custom messages by
 * their type, logs shown notifications and opens MainActivity when a notification is tapped. A
 * "received" message saves the order to the database and then either launches or refreshes the
 * list screen, or only sets a flag when the app is not running. A "serviceStarted" message can
 * open the confirm screen, and a "completed" message is passed on as a broadcast. Other parts of
 * the app are reached only through the "context", "message" and "user" preferences and the
 * "refreshList" and "confirmFinish" broadcasts.
 */
package com.zenrania.fushou.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zenrania.fushou.activity.MainActivity;
import com.zenrania.qianyue.activity.home.AccompanyListAty;
import com.zenrania.qianyue.activity.home.ConfirmStartAty;
import com.zenrania.qianyue.bean.ConfirmStartBean;
import com.zenrania.qianyue.bean.accomlist.AccomDbBean;
import com.zenrania.qianyue.db.AccompanyDao;
import com.zenrania.qianyue.db.AccompanyDaoImpl;
import com.zenrania.fushou.util.ActivityUtils;
import com.zenrania.fushou.util.JsonUtils;

public class MyJpushReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	private AccompanyDao dbManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			//将registrationid存储到sharedpreference里
			Log.i("xxx", "regId:" + regId);
			// The registration id is kept in the "context" preferences under "registrationId";
			// commit writes synchronously, so the value is stored before the receiver returns.
			SharedPreferences sharedPreferences = context.getSharedPreferences("context", Context.MODE_PRIVATE);
			sharedPreferences.edit().putString("registrationId", regId).commit();


		} else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			//注册成功
			Log.i(TAG, "Jpush注册成功");

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			//当前的action表示用户收到了一条自定义消息,它是不会展现在通知栏上的
			String type = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			/*从后台接收的自定义消息*/
			switch (type) {
				//已接收任务通知
				case "received":
					// The extra JSON is parsed into an order; a null result or a missing or empty
					// sn ends handling with nothing stored.
					AccomDbBean obj = JsonUtils.getResponseObject(bundle.getString(JPushInterface.EXTRA_EXTRA), AccomDbBean.class);
					if (obj == null || obj.getSn() == null || obj.getSn().equals("")) {//无法转换成AccomDbBean对象
						//TODO 这里要取出数据库中对应sn并且是NewOrder的订单 变为200
						return;
					} else {//此类消息保存到数据库
						dbManager = AccompanyDaoImpl.getInstance(context);

						dbManager.insert(obj);
						//点击启动的时候会判断 然后在跳转界面的时候会刷新界面.然而下面　又会判断的话就会出现位置的重复添加.
						//如果程序在运行,那么直接在当前页面.更新,
						boolean runStatus = ActivityUtils.isApplicationRunning(context, context.getPackageName());
						// When the app is running, the list screen is started if it is absent or
						// told to reload through a "refreshList" broadcast; otherwise only a flag
						// is left.
						if (runStatus) {
							//如果任务列表界面没有存在的话 就重新启动
							boolean listScreenRunning = ActivityUtils.isClsRunning(context, AccompanyListAty.class.getName());
							if (!listScreenRunning) {
								Intent it = new Intent(context, AccompanyListAty.class);
								// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is
								// not an Activity.
								it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(it);
							} else {//当正在改界面的时候 只需要刷新
								Intent it = new Intent();
								it.setAction("refreshList");
								context.sendBroadcast(it);
							}
						} else {//如果程序没有在运行，那么点击的话，而且点击以后进行的判断 只有在没有正在验票的时候才会进行启动.
							//随后在onresume的时候会刷新最新的数据到数据库.从数据库中进行取出. 所以这里只能使用保存数据的方式,正常的推送处理
							//处理保存的，应该是在mainstart中点击的时候进行保存的内容取出,当进入程序的时候直接进行判断,如果,没有接收到最新的数据的时候
							//应该判断数据库中是否含有最先的数据,如果有的话进行界面的扩展,如果没有的话,则清空原始的sp中存储的内容,
							SharedPreferences sharedPreferences = context.getSharedPreferences("message", Context.MODE_PRIVATE);
							// Records "notice" = true in the "message" preferences; nothing in
							// this class clears it.
							sharedPreferences.edit().putBoolean("notice", true).commit();

						}

						// Reached only on the else path, and the other path returns, so "received"
						// never falls through into "serviceStarted".
						break;
					}
				case "serviceStarted"://已收到 服务开始通知

					//当程序未运行的时候 不进行直接处理
					//当程序在运行状态 但是 点击confirm页面的时候下一次的判断依然会为true.但是不会跳转.
					//这一系列的原因是因为 在启动两次之后的堆栈当中不仅仅有一个ConfirmStart的页面.
					boolean isRunning = ActivityUtils.isApplicationRunning(context, context.getPackageName());

					//判断是否有用户信息，如果有，才进行做判断
					if (isRunning && !ActivityUtils.isClsRunning(context, ConfirmStartAty.class.getName())) {//程序在运行且确认开始界面未打开

						// The confirm screen opens only when three checks pass: the app is
						// running, ConfirmStartAty is not already showing, and a non-empty userkey
						// is saved in the "user" preferences.
						SharedPreferences spLogin = context.getSharedPreferences("user", Context.MODE_PRIVATE);
						String userkey = spLogin.getString("userkey", "");
						if (!userkey.equals("")) {

							ConfirmStartBean bean = JsonUtils.getResponseObject(bundle.getString(JPushInterface.EXTRA_EXTRA), ConfirmStartBean.class);
							// Extra JSON that cannot be parsed gives null; such a push is ignored.
							if (bean == null) {
								break;
							}
							Intent intent1 = new Intent(context, ConfirmStartAty.class);
							// Only the sn from the push is passed on to the confirm screen.
							intent1.putExtra("sn", bean.getSn());
							intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent1);
						}
					}
					break;
				case "completed"://已收到 任务完成 发送广播
					// "completed" only sends the "confirmFinish" broadcast; a message type not
					// listed matches no case and is ignored.
					Intent it1 = new Intent();
					it1.setAction("confirmFinish");
					context.sendBroadcast(it1);
					break;
			}

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.i(TAG, "[MyReceiver] 接收到推送下来的通知");
			// Notifications that JPush displays are only logged here.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			Log.i(TAG, "通知的内容： " + bundle.getString(JPushInterface.EXTRA_ALERT));
			Log.i(TAG, "通知的标题： " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.i(TAG, "[MyReceiver] 用户点击打开了通知");
			//打开自定义的Activity
			Intent i1 = new Intent(context, MainActivity.class);
			i1.putExtras(bundle);

			// With CLEAR_TOP, activities stacked above an existing MainActivity in its task are
			// closed; all push extras were copied so MainActivity can read them.
			i1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i1);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.i(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	//保存新的订单
	private void insertAccom(AccompanyDao dbManager, String info) {
		// Null or empty text is skipped; any exception from parsing or inserting is caught and
		// only logged.
		if (info != null && !info.equals("")) {
			try {
				AccomDbBean accomBean = JsonUtils.getResponseObject(info, AccomDbBean.class);
				dbManager.insert(accomBean);
			} catch (Exception e) {
				Log.i("xxx", "json转换异常，推送过来的字符无法转换");
			}
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification id is read as an int and the connection flag as a boolean; every
			// other key is read as a string, giving one "key, value" line per entry.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
