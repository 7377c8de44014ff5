package com.velnerix.webapp;

import com.sun.net.httpserver.HttpServer;
import com.velnerix.webapp.ui.BrowserBaseActivity;
import com.velnerix.webapp.ui.SonicBrowserActivity;
import com.velnerix.webapp.ui.X5WebActivity;
import com.velnerix.webapp.util.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

import site.SiteServer;

/**
 * The README's start: the site stand-in on the ports the config names, then the app as Android
 * runs it (application, launcher, browser, splash) until the WebView is asked to load a URL, which
 * it prints. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		String host = ServerConfig.getHostUrl();
		HttpServer site = SiteServer.start(URI.create(host).getPort());
		HttpServer list = SiteServer.start(URI.create(ServerConfig.getBaseUrl()).getPort(), host);
		AppDriver driver = new AppDriver();
		try {
			Class<? extends BrowserBaseActivity> browserType =
					ServerConfig.isX5Enabled() ? X5WebActivity.class : SonicBrowserActivity.class;
			BrowserBaseActivity browser = driver.launch(browserType);
			AppDriver.idleUntil(() -> AppDriver.loadedUrl(browser) != null);
			System.out.println("WebView loads: " + AppDriver.loadedUrl(browser));
		} finally {
			driver.close();
			site.stop(0);
			list.stop(0);
		}
	}
}
