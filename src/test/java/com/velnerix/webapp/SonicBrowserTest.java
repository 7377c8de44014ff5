/*
 * Robolectric tests of the Sonic browser from end to end. Each test starts SiteServer instances on
 * fixed local ports, launches launcher, browser and splash through AppDriver, and checks the URL
 * the system WebView loaded last. The tests treat 18931 (HOST) as the main host and 18932 as the
 * server of the host list. They show the browser loading a host with PARAMS appended, falling back
 * to the first listed host that answers and saving it, and retrying while nothing answers. Others
 * cover the splash closing with the bar colours, the error view and retry, starting offline,
 * leaving by pressing back twice, back on the splash, and the keyboard resize.
 */
package com.velnerix.webapp;

import static com.velnerix.webapp.AppDriver.idleFor;
import static com.velnerix.webapp.AppDriver.idleUntil;
import static com.velnerix.webapp.AppDriver.loadedUrl;
import static com.velnerix.webapp.AppDriver.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.velnerix.webapp.ui.SonicBrowserActivity;
import com.velnerix.webapp.util.ServerConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import site.SiteServer;

@RunWith(RobolectricTestRunner.class)
public class SonicBrowserTest {

	static final String HOST = "http://127.0.0.1:18931";
	static final String LIST_PORT_HOST = "http://127.0.0.1:18933";
	/**
	 * Appended to the host, so the main host's first load is HOST + "/?from=app".
	 */
	static final String PARAMS = "/?from=app";

	private final AppDriver driver = new AppDriver();
	/**
	 * Each server a test starts is stopped in tearDown, even if the test failed first.
	 */
	private final List<HttpServer> servers = new ArrayList<>();

	@After
	public void tearDown() {
		driver.close();
		for (HttpServer server : servers) {
			server.stop(0);
		}
	}

	HttpServer serve(int port, String... hosts) throws IOException {
		HttpServer server = SiteServer.start(port, hosts);
		servers.add(server);
		return server;
	}

	private static View view(Activity activity, int id) {
		return activity.findViewById(id);
	}

	/**
	 * A null active network makes the device look offline; online is a connected Wi-Fi network.
	 */
	private static void setOnline(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	@Test
	public void loadsSiteThenClosesSplashAndColoursBars() throws Exception {
		serve(18931);
		SonicBrowserActivity browser = driver.launch(SonicBrowserActivity.class);
		idleUntil(() -> (HOST + PARAMS).equals(loadedUrl(browser)));
		// Loading the URL is not enough; the splash stays until the page finishes.
		assertFalse(driver.splash.isFinishing());

		// Robolectric's WebView loads nothing, so the page-finished callback is called by hand.
		shadowOf(webView(browser)).getWebViewClient().onPageFinished(webView(browser), HOST + PARAMS);
		idleUntil(() -> browser.getWindow().getStatusBarColor() == ServerConfig.getStatusBarColor());
		assertTrue(driver.splash.isFinishing());
		// Page finish closes the splash with RESULT_OK and sets the status and navigation bar
		// colours from ServerConfig.
		assertEquals(Activity.RESULT_OK, shadowOf(driver.splash).getResultCode());
		assertEquals(ServerConfig.getNavBarColor(), browser.getWindow().getNavigationBarColor());
	}

	@Test
	public void fallsBackToFirstAnsweringHostAndKeepsIt() throws Exception {
		// The main host is down; the list names a dead host, then one that answers.
		HttpServer list = serve(18932, "http://127.0.0.1:18934", LIST_PORT_HOST);
		serve(18933);
		SonicBrowserActivity browser = driver.launch(SonicBrowserActivity.class);
		idleUntil(() -> (LIST_PORT_HOST + PARAMS).equals(loadedUrl(browser)));
		// The answering host is saved as the current host.
		assertEquals(LIST_PORT_HOST, ServerConfig.getHostUrl());

		// The next start goes to the saved host, with no list to fall back on.
		list.stop(0);
		driver.close();
		SonicBrowserActivity next = driver.launch(SonicBrowserActivity.class);
		idleUntil(() -> (LIST_PORT_HOST + PARAMS).equals(loadedUrl(next)));
	}

	@Test
	public void retriesWholeLookupAfterEmptyOrFailedList() throws Exception {
		HttpServer list = serve(18932);
		SonicBrowserActivity browser = driver.launch(SonicBrowserActivity.class);
		// The list answers but names no host and the main host is down, so nothing loads within
		// 500 ms.
		idleFor(500);
		assertNull(loadedUrl(browser));
		HttpServer host = serve(18931);
		// Starting the main host later is enough; the lookup is retried from the start.
		idleUntil(() -> (HOST + PARAMS).equals(loadedUrl(browser)));

		host.stop(0);
		list.stop(0);
		driver.close();
		SonicBrowserActivity other = driver.launch(SonicBrowserActivity.class);
		idleFor(500);
		assertNull(loadedUrl(other));
		// Here the list server is down as well, and the main host alone still ends the retries.
		serve(18931);
		idleUntil(() -> (HOST + PARAMS).equals(loadedUrl(other)));
	}

	@Test
	public void errorViewShowsOnErrorAndRetryReloads() throws Exception {
		serve(18931);
		SonicBrowserActivity browser = driver.launch(SonicBrowserActivity.class);
		idleUntil(() -> loadedUrl(browser) != null);
		View errorView = view(browser, R.id.activity_browser_error_view);
		assertEquals(View.GONE, errorView.getVisibility());
		// From here on every load reports itself finished, as a page that loads does.
		shadowOf(webView(browser)).performSuccessfulPageLoadClientCallbacks();
		// A second page, so that retry can be seen reloading the current URL and not the first
		// one.
		webView(browser).loadUrl(HOST + "/next");
		idleFor(0);

		// Error code -2 with any URL shows the error view.
		shadowOf(webView(browser)).getWebViewClient().onReceivedError(webView(browser), -2, "failed", HOST);
		assertEquals(View.VISIBLE, errorView.getVisibility());
		view(browser, R.id.activity_browser_error_btn_retry_container).performClick();
		idleFor(0);
		assertEquals(View.GONE, errorView.getVisibility());
		// Retry hides the error view and reloads the page it was on.
		assertEquals(HOST + "/next", loadedUrl(browser));
	}

	@Test
	public void offlineShowsErrorSkipsSplashAndRetryLooksUpHost() throws Exception {
		setOnline(false);
		SonicBrowserActivity browser = driver.launch(SonicBrowserActivity.class);
		// Offline, the error view shows at once and the splash is finished without any page load.
		assertEquals(View.VISIBLE, view(browser, R.id.activity_browser_error_view).getVisibility());
		idleUntil(() -> driver.splash.isFinishing());

		View picBase = view(browser, R.id.activity_browser_error_pic_base);
		View retry = view(browser, R.id.activity_browser_error_btn_retry_container);
		// Bias and margin come from the config resources, e.g. a bias resource of 40% gives 0.4.
		assertEquals(0.4f, ((ConstraintLayout.LayoutParams) picBase.getLayoutParams()).verticalBias, 0.001f);
		assertEquals(browser.getResources().getDimensionPixelSize(R.dimen.config_error_top_margin),
				((ConstraintLayout.LayoutParams) retry.getLayoutParams()).topMargin);

		serve(18931);
		retry.performClick();
		idleFor(300);
		// Retry does nothing while offline, even though the host answers.
		assertNull(loadedUrl(browser));
		setOnline(true);
		retry.performClick();
		// Once online, retry looks up the host again and loads it.
		idleUntil(() -> (HOST + PARAMS).equals(loadedUrl(browser)));
	}

	@Test
	public void backTwiceWithinOneSecondLeaves() throws Exception {
		serve(18931);
		SonicBrowserActivity browser = driver.launch(SonicBrowserActivity.class);
		browser.onBackPressed();
		// 1.1 s exceeds the one-second window, so the next press counts as a first press again.
		idleFor(1100);
		browser.onBackPressed();
		assertFalse(browser.isFinishing());
		browser.onBackPressed();
		// A second press within the window finishes the browser.
		assertTrue(browser.isFinishing());
	}

	@Test
	public void backOnSplashFinishesBrowser() throws Exception {
		serve(18931);
		SonicBrowserActivity browser = driver.launch(SonicBrowserActivity.class);
		driver.splash.onBackPressed();
		// Back on the splash finishes it without RESULT_OK, so its result code stays
		// RESULT_CANCELED.
		assertTrue(driver.splash.isFinishing());
		driver.returnSplashResult(browser);
		// Receiving that result makes the browser finish too.
		assertTrue(browser.isFinishing());
	}

	@Test
	public void keyboardShrinksWebContainer() throws Exception {
		serve(18931);
		SonicBrowserActivity browser = driver.launch(SonicBrowserActivity.class);
		// The root is the web container's grandparent, whose height the expected value is based
		// on.
		View root = (View) view(browser, R.id.activity_browser_web_container).getParent().getParent();
		// A keyboard of 200 px leaves the window's visible frame 200 px short of the window.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(root.getRootView().getBottom() - 200);
		// Dispatching a global layout makes the browser measure the visible frame again.
		browser.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
		// Expected height is root height minus status bar minus keyboard, e.g. 800 - 50 - 200 =
		// 550 px.
		assertEquals(root.getHeight() - com.blankj.utilcode.util.BarUtils.getStatusBarHeight() - 200,
				view(browser, R.id.activity_browser_web_container).getLayoutParams().height);
	}
}
