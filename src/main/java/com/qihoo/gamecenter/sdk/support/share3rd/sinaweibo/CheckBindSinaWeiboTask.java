/*
 * Asks a server whether the user has bound a Sina Weibo account and reports the outcome to an
 * IDispatcherCallback. doInBackground passes a TokenQueryCallback, whose call runs
 * queryBindStatus, to ShareTaskRunner.run. queryBindStatus builds an encrypted request with a
 * fresh DES key kept on the shared SinaWeiboManager and decrypts the reply with that same key.
 * onPostExecute parses the reply. Status 1 is forwarded without its bindurl, and any other status
 * goes to the manager's handleBindStatus, whose answer is relayed back to the same callback.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.util.AppUtils;
import com.qihoo.gamecenter.sdk.login.plugin.net.HttpHelper;
import com.qihoo.gamecenter.sdk.login.plugin.tools.RequestUtils;
import com.qihoo.gamecenter.sdk.login.plugin.tools.TokenStore;
import com.qihoo.gamecenter.sdk.support.share3rd.base.ShareTaskRunner;
import com.qihoo.gamecenter.sdk.support.utils.SdkLog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;

class CheckBindSinaWeiboTask extends AsyncTask<Void, Void, String> {
	/**
	 * Supplies the context, the desKey field and handleBindStatus; queryBindStatus writes desKey
	 * here, so the key lives in the manager's state rather than in this task.
	 */
	final SinaWeiboManager share;
	final Intent intent;
	final IDispatcherCallback callback;

	/**
	 * The callback may be null; onPostExecute then logs the result and drops it.
	 */
	CheckBindSinaWeiboTask(SinaWeiboManager paramSinaWeiboManager, Intent paramIntent, IDispatcherCallback paramIDispatcherCallback) {
		this.share = paramSinaWeiboManager;
		this.intent = paramIntent;
		this.callback = paramIDispatcherCallback;
	}

	/**
	 * appid and nonce go in the plain parameter list, while the access token and SDK version go in
	 * a separate list that buildUrl receives together with the DES key.
	 */
	private String queryBindStatus(Intent paramIntent) {
		ArrayList<RequestUtils.Param> params = new ArrayList<RequestUtils.Param>();
		String appId = AppUtils.getAppId(this.share.context);
		String nonce = RequestUtils.createNonce();
		String accessToken = TokenStore.getAccessToken();
		params.add(new RequestUtils.Param("appid", appId));
		params.add(new RequestUtils.Param("nonce", nonce));
		ArrayList<RequestUtils.Param> secretParams = new ArrayList<RequestUtils.Param>();
		secretParams.add(new RequestUtils.Param("access_token", accessToken));
		String sdkVersion = RequestUtils.getSdkVersion();
		secretParams.add(new RequestUtils.Param("sdkver", sdkVersion));
		// A new key is made for every query and must stay the same through buildUrl,
		// HttpHelper.request and decrypt; replacing share.desKey in between would leave the reply
		// undecryptable.
		this.share.desKey = RequestUtils.createDesKey();
		String url = RequestUtils.buildUrl("http://relation.gamebox.example/11/sinaweibo/gettoken?", params,
				secretParams, secretParams, this.share.desKey);
		SdkLog.log("Plugin.CheckBindSinaWeiboTask", "appid=" + appId);
		SdkLog.log("Plugin.CheckBindSinaWeiboTask", "nonce=" + nonce);
		// The token and, below, the key are logged masked, while the other values are logged as
		// they are.
		SdkLog.log("Plugin.CheckBindSinaWeiboTask", "access_token=***");
		SdkLog.log("Plugin.CheckBindSinaWeiboTask", "sdkver = ", sdkVersion);
		SdkLog.log("Plugin.CheckBindSinaWeiboTask", "DesKey=***");
		SdkLog.log("Plugin.CheckBindSinaWeiboTask", "url=" + url);
		String response = HttpHelper.request(this.share.context, url,
				this.share.desKey);
		String result = RequestUtils.decrypt(response, this.share.desKey);
		SdkLog.log("Plugin.CheckBindSinaWeiboTask", "result=" + result);
		return result;
	}

	/**
	 * Runs off the UI thread. A null return reaches onPostExecute and is reported there as an HTTP
	 * failure.
	 */
	protected String doInBackground(Void[] paramArrayOfVoid) {
		return ShareTaskRunner.run(this.share.context, new TokenQueryCallback(this));
	}

	protected void onPostExecute(String result) {
		SdkLog.log("Plugin.CheckBindSinaWeiboTask",
				"CheckBindSinaWeiboTask  result is " + result);
		if (this.callback == null) {
			return;
		}
		// A null result becomes an error JSON with code 400 and the message "http request
		// exception".
		if (result == null) {
			SdkLog.log(
					"Plugin.CheckBindSinaWeiboTask",
					"CheckBindSinaWeiboTask check result is "
							+ RequestUtils.createErrorJson(
									400,
									"http request exception"));
			this.callback.onFinished(RequestUtils.createErrorJson(
					400,
					"http request exception"));
			return;
		}
		SdkLog.log("Plugin.CheckBindSinaWeiboTask", "CheckBindSinaWeiboTask  Json is "
				+ result);
		try {
			JSONObject json = new JSONObject(result);
			// A nonzero errno sends the decrypted reply to the callback unchanged.
			if (json.getInt("errno") == 0) {
				JSONObject data = json
						.getJSONObject("data");
				int status = data.getInt("status");
				// Status 1 forwards the whole reply, including errno, with bindurl removed from
				// data first.
				if (1 == status) {
					if (data.has("bindurl")) {
						data.remove("bindurl");
					}
					SdkLog.log("Plugin.CheckBindSinaWeiboTask",
							"CheckBindSinaWeiboTask  result is "
									+ json.toString());
					this.callback.onFinished(json.toString());
				} else if (-11 == status) {
					this.share.handleBindStatus(this.intent, data, new RebindCallback(this));
				} else {
					this.share.handleBindStatus(this.intent, data, new OtherStatusCallback(this));
				}
			} else {
				SdkLog.log("Plugin.CheckBindSinaWeiboTask",
						"CheckBindSinaWeiboTask  result is " + result);
				this.callback.onFinished(result);
			}
		} catch (Exception e) {
			SdkLog.log("Plugin.CheckBindSinaWeiboTask",
					"CheckBindSinaWeiboTask  result is " + result);
			this.callback.onFinished(result);
		}
	}

	/**
	 * Adapts queryBindStatus to Callable so ShareTaskRunner.run can run it with the task's own
	 * intent.
	 */
	static class TokenQueryCallback implements Callable<String> {
		private final CheckBindSinaWeiboTask task;

		TokenQueryCallback(CheckBindSinaWeiboTask task) {
			this.task = task;
		}

		public String call() {
			return this.task.queryBindStatus(this.task.intent);
		}
	}

	/** Hands what the bind page's handling gives on to the task's callback. */
	static class RebindCallback implements IDispatcherCallback {
		private final CheckBindSinaWeiboTask task;

		RebindCallback(CheckBindSinaWeiboTask task) {
			this.task = task;
		}

		public void onFinished(String data) {
			this.task.callback.onFinished(data);
		}
	}

	/**
	 * Adds nothing to RebindCallback; it only gives the non -11 statuses their own type.
	 */
	static class OtherStatusCallback extends RebindCallback {
		OtherStatusCallback(CheckBindSinaWeiboTask task) {
			super(task);
		}
	}
}
