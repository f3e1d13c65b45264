/*
 * Performs a blocking HTTP GET that passes the DES key in a request header. It returns the
 * response body as UTF-8 text, or null on a non-200 status or an I/O error, after logging the
 * cause.
 */
package com.qihoo.gamecenter.sdk.login.plugin.net;

import android.content.Context;

import com.qihoo.gamecenter.sdk.support.utils.SdkLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpHelper {
	/** The request header that hands the server the DES key of the secret parameters and of its answer. */
	public static final String DES_KEY_HEADER = "X-Des-Key";

	public static String request(Context context, String url, String desKey) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestProperty(DES_KEY_HEADER, desKey);
			// getResponseCode sends the request, using GET by default.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				SdkLog.log("Plugin.HttpHelper", "http status ", String.valueOf(status));
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			SdkLog.log("Plugin.HttpHelper", "request failed: ", e.toString());
			return null;
		} finally {
			// conn stays null when the URL is malformed, so disconnect needs this guard.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
