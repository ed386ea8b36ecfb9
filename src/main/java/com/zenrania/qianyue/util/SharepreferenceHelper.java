/*
 * Stores and reads strings in named private SharedPreferences files, and turns stored or given
 * JSON into objects with Gson.
 */
package com.zenrania.qianyue.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SharepreferenceHelper {

	public void saveResponseString(Context context, String prefsName, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously, so the value is on disk when this returns; its success
		// result is ignored.
		editor.commit();
	}

	public <T> T getResponseObject(Context context, String prefsName, String key, Class<T> cls) {
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		String json = prefs.getString(key, "");
		if (json == "") {
			return null;
		}
		Gson gson = new Gson();
		// Unlike the overload below, a malformed stored value lets Gson's exception reach the
		// caller.
		return gson.fromJson(json, cls);
	}

	public <T> T getResponseObject(String jsonString, Class<T> cls) {
		T vo = null;
		try {
			Gson gson = new Gson();
			vo = gson.fromJson(jsonString, cls);
		} catch (Exception e) {
		}
		return vo;
	}

	public void releasePreference(Context context, String prefsName) {
		SharedPreferences sharepreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharepreferences.edit();
		editor.clear().commit();
	}
	public static String getSharepreferenceResult(Context context,String saveName,String defultName){
		SharedPreferences userInfo=context.getSharedPreferences(saveName,Context.MODE_APPEND);
		// The key read is the file name itself, so the value must have been saved under a key
		// named like its file.
		return userInfo.getString(saveName, defultName);
	}
}
