/*
 * Reads the app id from the host application's manifest meta-data.
 */
package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class AppUtils {
	/** The host app's manifest gives the app id as <meta-data android:name="APP_ID" .../>. */
	public static final String META_APP_ID = "APP_ID";

	/**
	 * Gives null when the package is not found, when the app has no meta-data bundle, or when the
	 * APP_ID entry is absent.
	 */
	public static String getAppId(Context context) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object appId = meta == null ? null : meta.get(META_APP_ID);
			// toString also turns an entry stored as a number into text.
			return appId == null ? null : appId.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
