/*
 * True only for a non-null, non-empty string; a string of spaces still counts.
 */
package com.lorvatia.egg.common.util;

public class DataUtil {

	public static boolean isnotnull(String str) {
		return str != null && str.length() > 0;
	}
}
