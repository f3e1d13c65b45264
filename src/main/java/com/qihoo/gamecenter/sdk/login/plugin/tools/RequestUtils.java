/*
 * Builds signed request URLs for the login plugin. Plain parameters go in the clear. The secret
 * parameters are URL-encoded, joined, DES-encrypted with a key from createDesKey and
 * Base64-encoded into one data parameter. A separate list is joined and MD5-signed. decrypt uses
 * the same key to read the server's answer, and keys and nonces share one SecureRandom.
 */
package com.qihoo.gamecenter.sdk.login.plugin.tools;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtils {
	/** The parameter that carries the DES-encrypted secret parameters. */
	public static final String SECRET_PARAM = "data";
	private static final String SDK_VERSION = "1.0.0";
	private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * One query parameter; a null value means it is left out of every joined string.
	 */
	public static class Param {
		final String name;
		final String value;

		public Param(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}

	public static String createNonce() {
		// A random 64-bit value as unsigned hex without leading zeros, so its length varies from 1
		// to 16 characters.
		return Long.toHexString(RANDOM.nextLong());
	}

	public static String getSdkVersion() {
		return SDK_VERSION;
	}

	public static String createDesKey() {
		// Eight ASCII characters give exactly the eight UTF-8 bytes a DES key spec reads.
		char[] key = new char[8];
		for (int i = 0; i < key.length; i++) {
			key[i] = KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length()));
		}
		return new String(key);
	}

	public static String buildUrl(String url, List<Param> params, List<Param> secretParams,
			List<Param> signParams, String desKey) {
		List<Param> all = new ArrayList<Param>(params);
		// The Base64 ciphertext is URL-encoded again by join, so its '+', '/' and '=' survive in
		// the URL.
		all.add(new Param(SECRET_PARAM, encrypt(join(secretParams), desKey)));
		all.add(new Param("sign", md5(join(signParams))));
		return url + join(all);
	}

	/** name=value pairs, URL-encoded and joined by '&'; a param without a value is left out. */
	private static String join(List<Param> params) {
		StringBuilder sb = new StringBuilder();
		for (Param p : params) {
			if (p.value != null) {
				sb.append(sb.length() == 0 ? "" : "&").append(p.name).append('=')
						.append(URLEncoder.encode(p.value, StandardCharsets.UTF_8));
			}
		}
		return sb.toString();
	}

	private static String md5(String data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
			// %032x pads with leading zeros, so a digest starting with small bytes still yields 32
			// hex digits.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Cipher des(int mode, String desKey) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		// DESKeySpec reads the first eight key bytes and throws when there are fewer.
		cipher.init(mode, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(desKey.getBytes(StandardCharsets.UTF_8))));
		return cipher;
	}

	public static String encrypt(String data, String desKey) {
		try {
			return Base64.getEncoder().encodeToString(
					des(Cipher.ENCRYPT_MODE, desKey).doFinal(data.getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String data, String desKey) {
		if (data == null) {
			return null;
		}
		try {
			return new String(des(Cipher.DECRYPT_MODE, desKey).doFinal(Base64.getDecoder().decode(data)),
					StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			return null;
		}
	}

	public static String createErrorJson(int errno, String errmsg) {
		try {
			return new JSONObject().put("errno", errno).put("errmsg", errmsg).toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
