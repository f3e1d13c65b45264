/*
 * Runs checkBindSinaWeibo against a local BindingServer that is reached through the JVM's HTTP
 * proxy properties. The app id is set in the shadowed manifest meta-data and the player token in
 * TokenStore. Each test reads the JSON the callback receives and, for unbound tokens, the activity
 * that was started.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import bindserver.BindingServer;
import com.qihoo.gamecenter.sdk.common.util.AppUtils;
import com.qihoo.gamecenter.sdk.login.plugin.tools.TokenStore;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SinaWeiboManagerTest {
	private BindingServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = new BindingServer();
		// Sending every plain HTTP request through this proxy lets the SDK keep its own URL while
		// the local server answers.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		app = RuntimeEnvironment.getApplication();
		// the host app's manifest meta-data, as the host would give it
		Bundle meta = new Bundle();
		meta.putString(AppUtils.META_APP_ID, "200001");
		// AppUtils.getAppId reads this meta-data through the package manager, so the id set here
		// is the one it finds.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData = meta;
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		// TokenStore is static, so clearing it keeps one test's token from reaching the next test.
		TokenStore.setAccessToken(null);
	}

	private String check(String token) throws Exception {
		TokenStore.setAccessToken(token);
		// A one-element array lets the lambda store the result, since captured locals must be
		// effectively final.
		String[] result = new String[1];
		new SinaWeiboManager(app).checkBindSinaWeibo(new Intent(), data -> result[0] = data);
		// Polls up to 1000 times at 10 ms each, about ten seconds in all. Each round idles the
		// main looper so that work posted to the main thread can run.
		for (int i = 0; i < 1000 && result[0] == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return result[0];
	}

	@Test
	public void boundTokenGivesStatusOneWithoutBindUrl() throws Exception {
		JSONObject answer = new JSONObject(check("player-token-bound"));
		assertEquals(0, answer.getInt("errno"));
		assertEquals(1, answer.getJSONObject("data").getInt("status"));
		assertEquals("weibo-token-2a91f0", answer.getJSONObject("data").getString("weibo_token"));
		assertFalse(answer.getJSONObject("data").has("bindurl"));
	}

	@Test
	public void unboundOrExpiredTokenOpensTheBindPageAndHandsOnItsData() throws Exception {
		for (String token : new String[] {"player-token-new", "player-token-expired"}) {
			JSONObject data = new JSONObject(check(token));
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			assertEquals("http://relation.gamebox.example/11/sinaweibo/bind?access_token=" + token,
					started.getDataString());
			assertEquals(started.getDataString(), data.getString("bindurl"));
		}
	}

	@Test
	public void missingTokenGetsTheServersErrnoAsItIs() throws Exception {
		JSONObject answer = new JSONObject(check(null));
		assertEquals(BindingServer.ERRNO_NO_TOKEN, answer.getInt("errno"));
		assertEquals("access_token missing", answer.getString("errmsg"));
	}

	@Test
	public void noServerGivesHttpRequestException() throws Exception {
		// Binding port 0 and then closing the socket gives a port that is most likely free, so
		// connecting through it is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		JSONObject answer = new JSONObject(check("player-token-bound"));
		// When the request gets no answer, the callback is expected to receive errno 400 with this
		// message.
		assertEquals(400, answer.getInt("errno"));
		assertEquals("http request exception", answer.getString("errmsg"));
	}
}
