package com.velnerix.webapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.velnerix.webapp.ui.BrowserBaseActivity;
import com.velnerix.webapp.ui.LauncherActivity;
import com.velnerix.webapp.ui.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as Android would: it starts each activity that the app starts,
 * hands the splash's result back, and runs the main looper while other threads work.
 */
public class AppDriver {

	private final List<ActivityController<?>> controllers = new ArrayList<>();
	public SplashActivity splash;
	private ShadowActivity.IntentForResult splashRequest;

	public <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	/**
	 * Starts what the activity started last, which must be of the given type.
	 */
	public <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	/**
	 * Launcher, then the browser it opens, then the splash that the browser opens; returns the
	 * browser once its WebView exists.
	 */
	public <T extends BrowserBaseActivity> T launch(Class<T> browserType) {
		final T browser = follow(start(LauncherActivity.class, null), browserType);
		idleUntil(() -> browser.findViewById(R.id.activity_browser_web_container) != null
				&& EventBus.getDefault().isRegistered(browser));
		splashRequest = shadowOf(browser).peekNextStartedActivityForResult();
		assertEquals(100, splashRequest.requestCode);
		splash = follow(browser, SplashActivity.class);
		idleUntil(() -> webContainer(browser).getChildCount() > 0);
		return browser;
	}

	/**
	 * Hands the finished splash's result to the browser.
	 */
	public void returnSplashResult(BrowserBaseActivity browser) {
		shadowOf(browser).receiveResult(splashRequest.intent, shadowOf(splash).getResultCode(), null);
	}

	public static ViewGroup webContainer(Activity browser) {
		return browser.findViewById(R.id.activity_browser_web_container);
	}

	/**
	 * The system WebView in the browser; X5's WebView falls back to it here.
	 */
	public static WebView webView(Activity browser) {
		View view = webContainer(browser).getChildAt(0);
		if (view instanceof com.tencent.smtt.sdk.WebView) {
			view = ((com.tencent.smtt.sdk.WebView) view).getView();
		}
		return (WebView) view;
	}

	public static String loadedUrl(Activity browser) {
		return shadowOf(webView(browser)).getLastLoadedUrl();
	}

	/**
	 * Runs the main looper until the condition holds, for at most 10 s.
	 */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idleFor(20);
		}
	}

	public static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Destroys every activity started, so that none stays registered with EventBus.
	 */
	public void close() {
		for (ActivityController<?> controller : controllers) {
			controller.destroy();
		}
		controllers.clear();
	}
}
