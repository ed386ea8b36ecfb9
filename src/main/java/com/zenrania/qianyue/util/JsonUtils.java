/*
 * Parses JSON into the given class with Gson, returning null when parsing throws.
 */
package com.zenrania.qianyue.util;

import com.google.gson.Gson;

public class JsonUtils {

	public static <T> T getResponseObject(String jsonString, Class<T> cls) {
		T vo = null;
		try {
			Gson gson = new Gson();
			vo = gson.fromJson(jsonString, cls);
		} catch (Exception e) {
		}
		return vo;
	}
}
