/*
 * Sends a blocking HTTP request and returns the whole body as a UTF-8 string, or an empty string
 * on any failure. GET and form POST share one request routine, which POSTs only when it is given a
 * non-null body.
 */
package com.zenrania.qianyue.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	private static final int TIMEOUT = 10000;

	// GET请求，失败时返回""
	public static String getResponseString(Context context, String url) {
		return request(url, null);
	}

	// 表单POST请求，失败时返回""
	public static String postResponseString(String url, String formParams) {
		// A null body becomes empty here, so this always POSTs and never falls back to GET.
		return request(url, formParams == null ? "" : formParams);
	}

	// formParams为null时发GET，否则把它作为表单POST
	private static String request(String url, String formParams) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			// The connect and each read wait at most 10 seconds apiece.
			connection.setReadTimeout(TIMEOUT);
			if (formParams != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = connection.getOutputStream();
				os.write(formParams.getBytes("UTF-8"));
				os.close();
			}
			return readBody(connection);
		} catch (Exception e) {
			// Error statuses land here too, because getInputStream throws for them, so callers
			// cannot tell them apart from network failures.
			return "";
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String readBody(HttpURLConnection connection) throws Exception {
		InputStream is = connection.getInputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		// Decoding once at the end keeps multi-byte characters that were split across 4096-byte
		// chunks intact.
		return bos.toString("UTF-8");
	}
}
