/*
 * Hashes bytes with MD5 into 32 lowercase hex characters, two per byte, and returns null if
 * hashing fails.
 */
package com.zenrania.qianyue.util;

import java.security.MessageDigest;

public class MD5 {

	// 小写十六进制的MD5摘要
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
