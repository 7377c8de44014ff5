/*
 * Robolectric tests of app start-up. They cover what MyApplication sets up and skips outside the
 * main process, the launcher's hand-off to the Sonic browser, a saved host outliving
 * ServerConfig.init, and how host-list and system-time responses are parsed. The loader tests
 * subscribe a Result and run the main looper through idleUntil until a value or error code
 * arrives. tearDown destroys every activity the driver started.
 */
package com.velnerix.webapp;

import static com.velnerix.webapp.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.blankj.utilcode.util.Utils;
import com.squareup.okhttp.OkHttpClient;
import com.velnerix.lib.cache.DataSource;
import com.velnerix.lib.cache.RecordingServer;
import com.velnerix.lib.cache.http.repository.RestClient;
import com.velnerix.lib.cache.listener.log.LogListener;
import com.velnerix.webapp.model.Host;
import com.velnerix.webapp.model.HostConfig;
import com.velnerix.webapp.net.HostListLoader;
import com.velnerix.webapp.net.SystemTimeLoader;
import com.velnerix.webapp.ui.LauncherActivity;
import com.velnerix.webapp.ui.MyApplication;
import com.velnerix.webapp.ui.SonicBrowserActivity;
import com.velnerix.webapp.util.ServerConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	@Test
	public void applicationSetsUpMainProcessOnly() {
		Application app = RuntimeEnvironment.getApplication();
		assertSame(app, MyApplication.getInstance());
		// Both the app's own singleton and the utility library's must be this Robolectric
		// application.
		assertSame(app, Utils.getApp());
		OkHttpClient client = RestClient.getHttpClient();
		// RestClient's shared client uses a 2000 ms connect timeout and 5000 ms read and write
		// timeouts.
		assertEquals(2000, client.getConnectTimeout());
		assertEquals(5000, client.getReadTimeout());
		assertEquals(5000, client.getWriteTimeout());
		assertEquals(app.getString(R.string.config_base_url), ServerConfig.getBaseUrl());

		// A process list whose only entry is a ":remote" process with this pid makes the running
		// process look like a process other than the main one.
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
				app.getPackageName() + ":remote", Process.myPid(), null);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(other));
		// The connect timeout is changed first, so that a setup run by onCreate would show up as a
		// return to 2000 ms.
		client.setConnectTimeout(1, TimeUnit.SECONDS);
		app.onCreate();
		// Still 1000 ms, so onCreate outside the main process leaves the client alone.
		assertEquals(1000, client.getConnectTimeout());
	}

	@Test
	public void launcherOpensSonicBrowserAndFinishes() {
		LauncherActivity launcher = driver.start(LauncherActivity.class, null);
		assertEquals(SonicBrowserActivity.class.getName(),
				shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		// The launcher finishes once it has started the browser.
		assertTrue(launcher.isFinishing());
	}

	@Test
	public void savedCurrentHostOutlivesInit() {
		String configured = RuntimeEnvironment.getApplication().getString(R.string.config_host_url);
		assertEquals(configured, ServerConfig.getHostUrl());
		ServerConfig.saveCurrentHost(new Host("http://127.0.0.1:1"));
		// init rereads only resources, so the saved host stays in force.
		ServerConfig.init();
		assertEquals("http://127.0.0.1:1", ServerConfig.getHostUrl());
	}

	/**
	 * Keeps the last value and error code; both are volatile because the test thread polls them
	 * while the loader reports.
	 */
	private static class Result<T> extends LogListener<T> {
		volatile T value;
		volatile Integer error;

		@Override
		public void onNext(DataSource source, T t) {
			value = t;
		}

		@Override
		public void onError(DataSource source, int code, String message) {
			error = code;
		}
	}

	/**
	 * A new Result for each call, so the value of an earlier load cannot end the wait.
	 */
	private static HostConfig loadHostList(RecordingServer server, String body) {
		server.body = body;
		Result<HostConfig> result = new Result<>();
		new HostListLoader().subscribe(result);
		idleUntil(() -> result.value != null);
		return result.value;
	}

	@Test
	public void hostListParsing() throws Exception {
		// HostListLoader is given no URL, so the server must listen on the configured base URL's
		// port.
		int port = URI.create(ServerConfig.getBaseUrl()).getPort();
		try (RecordingServer server = new RecordingServer(port)) {
			HostConfig config = loadHostList(server, "1,http://a, http://b");
			assertTrue(config.mainValid);
			assertEquals("http://b", config.hostList.get(1).url);
			assertEquals(2, config.hostList.size());
			assertFalse(loadHostList(server, "0,http://a").mainValid);
			// A lone flag gives an empty host list, not an error.
			config = loadHostList(server, "1");
			assertTrue(config.mainValid);
			assertTrue(config.hostList.isEmpty());
		}
	}

	@Test
	public void systemTimeRejectsBodyThatIsNoNumber() throws Exception {
		try (RecordingServer server = new RecordingServer(0)) {
			// "12a" is not a number, so the loader reports error -100 and no value.
			server.body = "12a";
			Result<Void> result = new Result<>();
			new SystemTimeLoader(server.url()).subscribe(result);
			idleUntil(() -> result.error != null);
			assertEquals(-100, (int) result.error);
		}
	}
}
