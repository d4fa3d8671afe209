/*
 * Gives the current epoch milliseconds cut to 32 bits, so the value wraps and can be negative.
 */
package com.ralsario.platform.msgchannel.util;

/**
 * 时间
 *
 */
public final class TimeUtil {

	public static int currentTimeMillisAsInt() {
		int ret = (int) System.currentTimeMillis();
		return ret;
	}
}
