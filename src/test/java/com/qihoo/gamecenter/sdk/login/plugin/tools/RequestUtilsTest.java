/*
 * Tests the URL layout from buildUrl, the round trip of the secret parameters through DES, and the
 * null results decrypt gives for absent or unreadable input.
 */
package com.qihoo.gamecenter.sdk.login.plugin.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class RequestUtilsTest {
	@Test
	public void secretParamsAreEncodedThenEncryptedAndSigned() {
		String key = RequestUtils.createDesKey();
		List<RequestUtils.Param> secret = Arrays.asList(new RequestUtils.Param("access_token", "a b&c"),
				new RequestUtils.Param("sdkver", null));
		String url = RequestUtils.buildUrl("http://h/p?", Arrays.asList(new RequestUtils.Param("appid", "7")),
				secret, secret, key);
		// Splitting on '&' is sound because join encodes the '&' inside values, which leaves three
		// top-level pairs.
		String[] parts = url.split("&");
		assertEquals("http://h/p?appid=7", parts[0]);
		String data = URLDecoder.decode(parts[1].substring("data=".length()), StandardCharsets.UTF_8);
		assertEquals("access_token=a+b%26c", RequestUtils.decrypt(data, key));
		// MD5 of "access_token=a+b%26c"
		assertEquals("sign=67a6c4d08c8de6fb6fc93a5b5589c48d", parts[2]);
	}

	@Test
	public void decryptGivesNullForNoOrUnreadableData() {
		assertNull(RequestUtils.decrypt(null, "abcdefgh"));
		assertNull(RequestUtils.decrypt("not base64!", "abcdefgh"));
		// AAAA is valid Base64 but decodes to three bytes, not a whole DES block, so decryption
		// fails.
		assertNull(RequestUtils.decrypt("AAAA", "abcdefgh"));
	}
}
