/*
 * Handles JPush broadcasts by their action. A registration ID is saved to the "context"
 * preferences, a notification tap opens MainActivity, and the remaining actions are only logged.
 * Custom messages are dispatched on their text. "received" parses the extras into an AccomDbBean,
 * stores it through AccompanyDao, and then opens or refreshes the accompany list or leaves a flag
 * for later. "serviceStarted" opens the start-confirmation screen for a logged-in user.
 * "completed" broadcasts "confirmFinish" and then opens MainActivity.
 */
package com.zenrania.qianyue.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.zenrania.qianyue.activity.MainActivity;
import com.zenrania.qianyue.activity.home.AccompanyListAty;
import com.zenrania.qianyue.activity.home.ConfirmStartAty;
import com.zenrania.qianyue.bean.ConfirmStartBean;
import com.zenrania.qianyue.bean.accomlist.AccomDbBean;
import com.zenrania.qianyue.db.AccompanyDao;
import com.zenrania.qianyue.db.AccompanyDaoImpl;
import com.zenrania.qianyue.util.ActivityUtils;
import com.zenrania.qianyue.util.JsonUtils;

/**
 * 自定义接收器
 */
public class MyJpushReceiver extends BroadcastReceiver
{
	private static final String TAG = "JPush";

	/**
	 * Assigned only in the "received" branch, from AccompanyDaoImpl.getInstance.
	 */
	private AccompanyDao dbManager;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
		{
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.i(TAG, "[MyReceiver] 接收Registration Id : " + regId);
			Log.i("xxx", "regId:" + regId);

			//App用户全局信息存储
            SharedPreferences sharedPreferences = context.getSharedPreferences("context",Context.MODE_PRIVATE);
            // commit writes synchronously, so the ID is stored under "registrationId" before
            // onReceive returns.
            sharedPreferences.edit().putString("registrationId",regId).commit();

		}
		else if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction()))
		{
			Log.i(TAG, "Jpush注册成功");

		}
		else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()))
		{
			//处理收到的自定义消息
			String type = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			// A message with no text makes the string switch throw NullPointerException, and
			// unknown texts fall to default and are ignored.
			switch (type)
			{
				//收到接受服务结果信息,存入数据库
				case "received":
					//收到用户接单服务信息
					AccomDbBean bean = JsonUtils.getResponseObject(bundle.getString(JPushInterface.EXTRA_EXTRA), AccomDbBean.class);
					// A bean that fails to parse or has a null or empty sn is dropped, with
					// nothing stored and no screen opened.
					if (bean != null && bean.getSn() != null && !bean.getSn().equals(""))
					{//不为空时
						dbManager = AccompanyDaoImpl.getInstance(context);
						// The row is inserted before the running check, so it is stored whether or
						// not a screen is shown.
						dbManager.insert(bean);
						if (ActivityUtils.isApplicationRunning(context, context.getPackageName()))
						{
							//完整运行状态时
							if (!ActivityUtils.isClsRunning(context, AccompanyListAty.class.getName()))
							{//未处于接受服务页面时
								Intent intent1 = new Intent(context, AccompanyListAty.class);
								// NEW_TASK is required because the receiver's context is not an
								// Activity.
								intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent1);
							}
							else
							{
								//处于接受服务页面时动态刷新
                                Intent intent1 = new Intent();
                                // The "refreshList" broadcast lets the list that is already open
                                // reload, instead of starting a second copy of it.
                                intent1.setAction("refreshList");
                                context.sendBroadcast(intent1);
							}
						}
						else
						{//未完整运行状态时,储存推送标记
                            SharedPreferences sharedPreferences = context.getSharedPreferences("message",Context.MODE_PRIVATE);
                            // The "notice" flag in the "message" preferences records that a push
                            // arrived while the app was not fully running.
                            sharedPreferences.edit().putBoolean("notice",true).commit();
						}
					}
					break;
				//收到服务开启信息
				case "serviceStarted":
					// If the confirmation screen is already showing, the push is ignored.
					if (!ActivityUtils.isClsRunning(context, ConfirmStartAty.class.getName()))
					{//不处于确认开始时
                        SharedPreferences sharedPreferences = context.getSharedPreferences("user",Context.MODE_PRIVATE);
						// The default "" stands for no stored key, and the check below treats that
						// as logged out.
						String userkey = sharedPreferences.getString("userkey","");
						Log.i("MyJpus", userkey);
						if (!userkey.equals(""))//保持已登陆的情况下
						{
							ConfirmStartBean confirmStartBean = JsonUtils.getResponseObject(bundle.getString(JPushInterface.EXTRA_EXTRA), ConfirmStartBean.class);
							if (confirmStartBean == null)
							{//无法解析时不处理
								// Leaves the switch, so no screen is started.
								break;
							}
							Intent intent1 = new Intent(context, ConfirmStartAty.class);
							intent1.putExtra("sn", confirmStartBean.getSn());
							intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent1);
						}
					}
					break;
				//推送乘客结束信息
				case "completed":

					// "confirmFinish" is broadcast before MainActivity is started, so any listener
					// receives it first.
					Intent intent1 = new Intent();
					intent1.setAction("confirmFinish");
					context.sendBroadcast(intent1);
					Intent intent2 = new Intent(context, MainActivity.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent2);


					break;
				default:
					break;
			}
		}
		else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction()))
		{
			Log.i(TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.i(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			Log.i(TAG, "通知的内容： " + bundle.getString(JPushInterface.EXTRA_ALERT));
			Log.i(TAG, "通知的标题： " + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));

		}
		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction()))
		{
			Log.i(TAG, "[MyReceiver] 用户点击打开了通知");
			Intent i1 = new Intent(context, MainActivity.class);  //自定义打开的界面
			i1.putExtras(bundle);
			// CLEAR_TOP with NEW_TASK reuses an existing MainActivity by clearing the activities
			// above it, and the whole push bundle is passed along as extras.
			i1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i1);

		}
		else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction()))
		{
			Log.i(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		}
		else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction()))
		{
			// Reads false when the extra is missing.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		}
		else
		{
			Log.i(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 插入数据库
	 *
	 * @param dbManager
	 * @param serverResponse
	 */
	private void insertAccom(AccompanyDao dbManager, String serverResponse)
	{
		// Null or empty responses are skipped, and any exception from parsing or inserting is
		// caught and only logged.
		if (serverResponse != null && !serverResponse.equals(""))
		{
			try
			{
				AccomDbBean accomDbBean = JsonUtils.getResponseObject(serverResponse, AccomDbBean.class);
				dbManager.insert(accomDbBean);
			}
			catch (Exception e)
			{
				Log.i("xxx", "json转换异常，推送过来的字符无法转换");
			}
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle)
	{
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet())
		{
			// The notification ID is stored as an int and the connection state as a boolean, so
			// they need typed getters; every other key is read as a string.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID))
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}
			else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE))
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			}
			else
			{
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
