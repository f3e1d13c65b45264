/*
 * Starts the Sina Weibo bind check as a task. handleBindStatus opens the bind URL, when the data
 * has one, as a view intent, and then passes the data JSON on to the callback.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

public class SinaWeiboManager {
	final Context context;
	String desKey;

	public SinaWeiboManager(Context context) {
		this.context = context;
	}

	/** Checks whether the player is bound to Sina Weibo; the callback gets the answer as JSON. */
	public void checkBindSinaWeibo(Intent intent, IDispatcherCallback callback) {
		new CheckBindSinaWeiboTask(this, intent, callback).execute();
	}

	void handleBindStatus(Intent intent, JSONObject data, IDispatcherCallback callback) {
		String bindUrl = data.optString("bindurl");
		if (!bindUrl.isEmpty()) {
			// A context that is not an Activity can only start an activity with
			// FLAG_ACTIVITY_NEW_TASK.
			this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bindUrl))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		// The callback gets the data whether or not a bind page was opened.
		callback.onFinished(data.toString());
	}
}
