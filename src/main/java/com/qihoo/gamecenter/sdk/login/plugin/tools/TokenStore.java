package com.qihoo.gamecenter.sdk.login.plugin.tools;

/** The signed-in player's access token; sign-in, outside this SDK part, stores it here. */
public class TokenStore {
	private static volatile String accessToken;

	public static String getAccessToken() {
		return accessToken;
	}

	public static void setAccessToken(String token) {
		accessToken = token;
	}
}
