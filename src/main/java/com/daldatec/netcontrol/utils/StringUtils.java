/*
 * A null-or-empty check. A string of spaces counts as not empty.
 */
package com.daldatec.netcontrol.utils;

public class StringUtils {
	/** null or "" */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
