/*
 * Passes info-level messages straight to the Android log under the caller's tag.
 */
package com.lorvatia.egg.common.util;

import android.util.Log;

public class MyLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
