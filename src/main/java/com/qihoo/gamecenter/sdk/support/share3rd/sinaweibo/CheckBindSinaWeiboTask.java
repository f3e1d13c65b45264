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
	final SinaWeiboManager share;
	final Intent intent;
	final IDispatcherCallback callback;

	CheckBindSinaWeiboTask(SinaWeiboManager paramSinaWeiboManager, Intent paramIntent, IDispatcherCallback paramIDispatcherCallback) {
		this.share = paramSinaWeiboManager;
		this.intent = paramIntent;
		this.callback = paramIDispatcherCallback;
	}

	private String queryBindStatus(Intent paramIntent) {
		ArrayList localArrayList1 = new ArrayList();
		String str1 = AppUtils.getAppId(this.share.context);
		String str2 = RequestUtils.createNonce();
		String str3 = TokenStore.getAccessToken();
		localArrayList1.add(new RequestUtils.Param("appid", str1));
		localArrayList1.add(new RequestUtils.Param("nonce", str2));
		ArrayList localArrayList2 = new ArrayList();
		localArrayList2.add(new RequestUtils.Param("access_token", str3));
		String str4 = RequestUtils.getSdkVersion();
		localArrayList2.add(new RequestUtils.Param("sdkver", str4));
		this.share.desKey = RequestUtils.createDesKey();
		String str5 = RequestUtils.buildUrl("http://relation.gamebox.example/11/sinaweibo/gettoken?", localArrayList1,
				localArrayList2, localArrayList2, this.share.desKey);
		SdkLog.log("Plugin.CheckBindSinaWeiboTask", "appid=" + str1);
		SdkLog.log("Plugin.CheckBindSinaWeiboTask", "nonce=" + str2);
		SdkLog.log("Plugin.CheckBindSinaWeiboTask", "access_token=***");
		SdkLog.log("Plugin.CheckBindSinaWeiboTask", "sdkver = ", str4);
		SdkLog.log("Plugin.CheckBindSinaWeiboTask", "DesKey=***");
		SdkLog.log("Plugin.CheckBindSinaWeiboTask", "url=" + str5);
		String str6 = HttpHelper.request(this.share.context, str5,
				this.share.desKey);
		String str7 = RequestUtils.decrypt(str6, this.share.desKey);
		SdkLog.log("Plugin.CheckBindSinaWeiboTask", "result=" + str7);
		return str7;
	}

	protected String doInBackground(Void[] paramArrayOfVoid) {
		TokenQueryCallback query = new TokenQueryCallback(this);
		return ShareTaskRunner.run(this.share.context, query);
	}

	protected void onPostExecute(String result) {
		SdkLog.log("Plugin.CheckBindSinaWeiboTask",
				"CheckBindSinaWeiboTask  result is " + result);
		if (this.callback == null) {
			return;
		}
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
			JSONObject localJSONObject = new JSONObject(result);
			if (localJSONObject.getInt("errno") == 0) {
				JSONObject localJSONObject2 = localJSONObject
						.getJSONObject("data");
				int i = localJSONObject2.getInt("status");
				if (1 == i) {
					if (localJSONObject2.has("bindurl")) {
						localJSONObject2.remove("bindurl");
					}
					SdkLog.log("Plugin.CheckBindSinaWeiboTask",
							"CheckBindSinaWeiboTask  result is "
									+ localJSONObject.toString());
					this.callback.onFinished(localJSONObject.toString());
				} else if (-11 == i) {
					RebindCallback local2 = new RebindCallback(this);
					this.share.handleBindStatus(this.intent, localJSONObject2, local2);
				} else {
					OtherStatusCallback local3 = new OtherStatusCallback(this);
					this.share.handleBindStatus(this.intent, localJSONObject2, local3);
				}
			} else {
				SdkLog.log("Plugin.CheckBindSinaWeiboTask",
						"CheckBindSinaWeiboTask  result is " + result);
				this.callback.onFinished(result);
			}
		} catch (Exception localException) {
			SdkLog.log("Plugin.CheckBindSinaWeiboTask",
					"CheckBindSinaWeiboTask  result is " + result);
			this.callback.onFinished(result);
		}
	}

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

	static class OtherStatusCallback extends RebindCallback {
		OtherStatusCallback(CheckBindSinaWeiboTask task) {
			super(task);
		}
	}
}
