/*
 * Debug-logs the given parts, concatenated without separators, under a tag.
 */
package com.qihoo.gamecenter.sdk.support.utils;

import android.util.Log;

public class SdkLog {
	public static void log(String tag, String... parts) {
		Log.d(tag, String.join("", parts));
	}
}
