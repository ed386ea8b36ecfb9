/*
 * Answers whether an app or one of this app's activities is in front by asking ActivityManager for
 * running tasks and checking the top activity of each task.
 */
package com.zenrania.qianyue.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ActivityUtils {
	// 判断某个应用是否正在运行，根据包名
	public static boolean isApplicationRunning(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the one front task is fetched, so the result is true only when packageName owns the
		// top activity, not when the app merely runs behind it.
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		boolean isRunning = false;
		if (runningTasks.size()>0) {
			if(TextUtils.equals(runningTasks.get(0).topActivity.getPackageName(), packageName))
				isRunning = true;
			else
				isRunning = false;

		}
		return isRunning;
	}


	// 根据activity的名字判断某个activity是否在运行
	public static boolean isClsRunning(Context context,String name) {  
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);  
		boolean isRunning = false;  
		for (ActivityManager.RunningTaskInfo task : taskList) {
			
			// name must be the fully qualified class name, since that is the form getClassName
			// returns.
			if (TextUtils.equals(task.topActivity.getPackageName(), context.getPackageName()) && TextUtils.equals(task.topActivity.getClassName(), name)) {
				isRunning = true;  
				break;  
			}  
		}  
		return isRunning;  
	}  

}
