/*
 * Checks whether an active network is connected and, when it is not, shows a long Snackbar whose
 * action opens the system wireless settings.
 */
package com.zenrania.qianyue.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.zenrania.qianyue.R;

public class NetworkHelper {

	// 判断网络是否连接
	public static boolean isNetWorkConnect(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A missing active network gives null and counts as not connected, as does a network that
		// exists but is not connected.
		return info != null && info.isConnected();
	}

	// 提示网络未连接，并提供打开网络设置
	public static void setNetWork(final Context context, View view) {
		Snackbar.make(view, context.getString(R.string.netWorkFail), Snackbar.LENGTH_LONG)
				.setAction(context.getString(R.string.setNetWork), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).show();
	}
}
