package com.sdk.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class MainUtils {

	public static void show_log(String TAG, String msg) {
		Log.d(TAG, msg);
	}

	public static void showExceptionLog(String TAG, Exception e) {
		// Passing e as the third argument logs the full stack trace as well.
		Log.e(TAG, e.toString(), e);
	}
}
