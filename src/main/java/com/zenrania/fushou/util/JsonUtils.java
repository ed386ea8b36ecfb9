/*
 * Wraps Gson parsing so that any exception yields null instead of propagating; a new Gson is built
 * on each call.
 */
package com.zenrania.fushou.util;

import com.google.gson.Gson;

public class JsonUtils {

	/** 
	 * json转java对象，解析失败时返回null
	 */
	public static <T> T getResponseObject(String responseString, Class<T> clazz) {
		Gson gson = new Gson();
		T responseObject = null;
		try {
			responseObject = gson.fromJson(responseString, clazz);
		} catch (Exception e) {
		}
		return responseObject;
	}
}
