package com.qihoo.gamecenter.sdk.support.share3rd.base;

import android.content.Context;
import android.net.ConnectivityManager;

import com.qihoo.gamecenter.sdk.support.utils.SdkLog;

import java.util.concurrent.Callable;

public class ShareTaskRunner {
	/** Runs the query on the calling thread; null when there is no network or the query fails. */
	public static String run(Context context, Callable<String> query) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() == null) {
			SdkLog.log("Plugin.ShareTaskRunner", "no active network");
			return null;
		}
		try {
			return query.call();
		} catch (Exception e) {
			SdkLog.log("Plugin.ShareTaskRunner", "query failed: ", e.toString());
			return null;
		}
	}
}
