/*
 * Holds the push-message permission name as a string constant for code to reference.
 */
package com.zenrania.qianyue;

public final class Manifest {
	public static final class permission {
		public static final java.lang.String JPUSH_MESSAGE = "com.zenrania.qianyue.permission.JPUSH_MESSAGE";
	}
}
