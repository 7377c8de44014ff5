/*
 * Runs the X5 browser under Robolectric against a local SiteServer on port 18931, with
 * ServerConfig shadowed so isX5Enabled is true. The one test drives the page by hand through the
 * WebView's registered client: it waits for the first load, finishes the page until the splash is
 * finishing, injects a load error, and then picks an image through the file chooser.
 */
package com.velnerix.webapp;

import static com.velnerix.webapp.AppDriver.idleUntil;
import static com.velnerix.webapp.AppDriver.loadedUrl;
import static com.velnerix.webapp.AppDriver.webView;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.tencent.smtt.sdk.QbSdk;
import com.velnerix.webapp.ui.X5WebActivity;
import com.velnerix.webapp.util.ServerConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import site.SiteServer;

/**
 * Listing the app's util package in instrumentedPackages lets Robolectric apply the X5Enabled
 * shadow to ServerConfig's static method.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = X5BrowserTest.X5Enabled.class, instrumentedPackages = "com.velnerix.webapp.util")
public class X5BrowserTest {

	/**
	 * The config with X5 switched on.
	 */
	@Implements(ServerConfig.class)
	public static class X5Enabled {
		@Implementation
		protected static boolean isX5Enabled() {
			return true;
		}
	}

	private final AppDriver driver = new AppDriver();
	private HttpServer server;

	@After
	public void tearDown() {
		driver.close();
		server.stop(0);
	}

	@Test
	public void x5BrowserLoadsSiteShowsErrorsAndUploads() throws Exception {
		assertTrue(QbSdk.getIsInitX5Environment());
		server = SiteServer.start(18931);
		X5WebActivity browser = driver.launch(X5WebActivity.class);
		String url = "http://127.0.0.1:18931/?from=app";
		// The loaded URL must match exactly, including the from=app query that the browser adds to
		// the site's root.
		idleUntil(() -> url.equals(loadedUrl(browser)));

		// Robolectric's WebView does not fetch pages, so the test calls onPageFinished on the
		// client the browser set, standing in for a finished load.
		shadowOf(webView(browser)).getWebViewClient().onPageFinished(webView(browser), url);
		idleUntil(() -> driver.splash.isFinishing());
		shadowOf(webView(browser)).getWebViewClient().onReceivedError(webView(browser), -2, "failed", url);
		assertEquals(View.VISIBLE, browser.findViewById(R.id.activity_browser_error_view).getVisibility());

		List<Uri[]> received = new ArrayList<>();
		// Child 1 is the picker's second entry, so the single Uri array the browser receives must
		// hold the second image.
		FileUploadTest.openPicker(browser, received).getChildAt(1).performClick();
		assertArrayEquals(new Uri[] {FileUploadTest.secondImage()}, received.get(0));
	}
}
