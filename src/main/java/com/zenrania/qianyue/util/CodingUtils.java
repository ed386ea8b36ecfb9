/*
 * Offers one static method that returns null for any input stream.
 */
package com.zenrania.qianyue.util;

import java.io.InputStream;

public class CodingUtils {
	
	public static String getSrting(InputStream input){
		return null;
	}
}
