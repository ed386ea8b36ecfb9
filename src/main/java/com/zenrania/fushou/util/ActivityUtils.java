/*
 * Answers foreground questions from ActivityManager's running task list. One method compares the
 * package of the front task's top activity with a given package. The other scans tasks for a top
 * activity of this app with a given class name.
 */
package com.zenrania.fushou.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ActivityUtils {
	
	/** 
	 * 程序是否在前台运行
	 *               
	 * @param packageName 默认是包名，可自定义
	 */
	@SuppressWarnings("deprecation")                                
	public static boolean isApplicationRunning(Context context, String packageName) {                            
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);                     
	    // Only one task is requested, so only the most recent task's top activity is compared with
	    // packageName.
	    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);                         
	    if (taskInfo.size() > 0 && TextUtils.equals(taskInfo.get(0).topActivity.getPackageName(), packageName)) {                   
	        return true;                 
	    }                            
	    return false;                    
	}
	
	/** 
	 * 指定activity是否在前台运行
	 *               
	 * @param cls activity的类名
	 */
	public static boolean isClsRunning(Context context, String cls)  {                            
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);                     
	    // Up to 100 tasks are scanned, so a match means the class is the top activity of some task
	    // of this app, not necessarily the front task.
	    List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(100);                          
	     for (ActivityManager.RunningTaskInfo task : taskList) {                    
	        // Both the package, taken from this app's own context, and the class name must match;
	        // TextUtils.equals treats two nulls as equal.
	        if (TextUtils.equals(task.topActivity.getPackageName(), context.getPackageName()) && TextUtils.equals(task.topActivity.getClassName(), cls))                           
	                return true;                        
	      }                  
	        return false;                    
	}
}
