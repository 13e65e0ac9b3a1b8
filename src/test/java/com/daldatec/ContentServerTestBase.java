package com.daldatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.daldatec.netcontrol.utils.UrlConfig;
import com.daldatec.server.ContentServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Runs the stand-in content server on 127.0.0.1 and gives the app the manifest meta-data that
 * DataManagerEngine/ControlManagerEngine read (app id, secret, server host).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ContentServerTestBase {
	protected static ContentServer server;
	protected Application app;

	@BeforeClass
	public static void startServer() throws IOException {
		// Port 0 lets the system pick a free port; server.url() then carries the port that was
		// chosen.
		server = ContentServer.start(0);
	}

	@AfterClass
	public static void stopServer() {
		// This runs once per class, after all its tests; they all share the static server.
		server.stop();
	}

	@Before
	public void pointAtServer() {
		app = RuntimeEnvironment.getApplication();
		Bundle meta = new Bundle();
		meta.putString("com.daldatec.net.api.appid", "test-app");
		meta.putString("com.daldatec.net.api.appscret", "test-secret");
		// The engines read the host from the meta-data, so it must match the port picked at start.
		meta.putString("com.daldatec.net.api.host", server.url());
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData = meta;
		// the engines are singletons: one made by an earlier test keeps its first reading
		UrlConfig.setHost(server.url());
	}

	/** Runs the main looper until done holds (callbacks of AsyncTasks land there), 15 s at most. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// A timeout does not fail here; the caller's assertion reports what was not reached.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			// Idling runs the posted callbacks; the sleep gives the server thread time to answer.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
