/*
 * Sends all SDK log messages to Logcat at debug level under one tag.
 */
package com.talrira.fsadsdk.advertising.utils;

import android.util.Log;

public class AdUtils {
	public static final String TAG = "FsAdSdk";

	public static void log(String message) {
		Log.d(TAG, message);
	}
}
