/*
 * Checks that ShareTaskRunner turns a throwing query into null, and that with no active network it
 * returns null without calling the query.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.base;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareTaskRunnerTest {
	@Test
	public void givesNullWhenTheQueryThrowsAndRunsNoQueryWithoutNetwork() {
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric's default connectivity reports an active network, so this query does run.
		assertNull(ShareTaskRunner.run(app, () -> {
			throw new IOException("connection reset");
		}));
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		assertNull(ShareTaskRunner.run(app, () -> {
			// fail throws an AssertionError, which run's catch of Exception lets through, so a
			// query that runs fails the test.
			fail("the query ran without a network");
			return "ran";
		}));
	}
}
