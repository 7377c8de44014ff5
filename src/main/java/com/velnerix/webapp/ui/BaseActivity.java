/*
 * Sets up the window bars and an empty FrameLayout root, then inflates the subclass layout off the
 * main thread; once it is attached, initViews and then onViewInflated run. The translucent flag is
 * read inside onCreate, so a subclass must set it before calling super.onCreate. Subscriptions
 * started through executeRequest are collected and all released in onDestroy, and the finishing
 * flag set by finish() stops a late inflation callback from touching a closing activity.
 */
package com.velnerix.webapp.ui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.AsyncLayoutInflater;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.velnerix.lib.cache.BaseCache;
import com.velnerix.lib.cache.listener.log.LogListener;
import com.velnerix.webapp.R;
import com.velnerix.webapp.util.ServerConfig;
import com.jaeger.library.StatusBarUtil;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends AppCompatActivity {

	/**
	 * 是否沉浸式状态栏
	 */
	protected boolean translucent = true;

	protected FrameLayout rootLayout;

	protected String tag = "BaseActivity";

	protected boolean finishing;

	private CompositeSubscription subscriptions = new CompositeSubscription();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Set before super.onCreate so log output from subclasses carries their own simple class
		// name.
		tag = getClass().getSimpleName();
		super.onCreate(savedInstanceState);
		if (translucent) {
			StatusBarUtil.setColor(this, Color.TRANSPARENT, 0);
			// Chooses dark or light status bar icons to contrast with the configured bar colour,
			// using the luma test in isLightColor.
			if (isLightColor(ServerConfig.getStatusBarColor())) {
				StatusBarUtil.setLightMode(this);
			} else {
				StatusBarUtil.setDarkMode(this);
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setNavigationBarColor(Color.TRANSPARENT);
			}
		} else {
			StatusBarUtil.setTransparent(this);
			StatusBarUtil.setLightMode(this);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setNavigationBarColor(0x00FFFFFF);
			}
		}

		rootLayout = new FrameLayout(this);
		rootLayout.setBackgroundColor(getResources().getColor(R.color.config_launcher_bg_color));
		// With translucent bars the root is padded below the system bars; otherwise the content
		// draws behind the translucent navigation bar.
		rootLayout.setFitsSystemWindows(translucent);
		setContentView(rootLayout);

		new AsyncLayoutInflater(this)
				.inflate(getLayoutId(), rootLayout, new AsyncLayoutInflater.OnInflateFinishedListener() {
					@Override
					public void onInflateFinished(@NonNull View view, int resId, @Nullable ViewGroup parent) {

						// The inflation finishes asynchronously, so finish() may already have been
						// called; skipping here keeps initViews from running on a closing
						// activity.
						if (finishing) {
							return;
						}

						if (parent == null) {
							return;
						}
						parent.addView(view);

						initViews();
						onViewInflated();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every request registered through executeRequest or addSubscription so no
		// listener fires after the activity is gone.
		subscriptions.unsubscribe();
	}

	@Override
	public void finish() {
		finishing = true;
		super.finish();
	}

	protected abstract int getLayoutId();

	protected void onViewInflated() {

	}

	protected abstract void initViews();

	/**
	 * A null cache is ignored; otherwise the returned subscription is kept so onDestroy can cancel
	 * it.
	 */
	protected <T> void executeRequest(BaseCache<T> cache, LogListener<T> listener) {

		if (cache == null) {
			return;
		}

		addSubscription(cache.subscribe(listener));
	}

	protected void addSubscription(Subscription subscription) {
		if (subscription != null) {
			subscriptions.add(subscription);
		}
	}

	/**
	 * Uses weighted luma: white (255,255,255) gives darkness 0 and counts as light, while pure red
	 * (255,0,0) gives 1 - 0.299 = 0.701 and counts as dark.
	 */
	protected boolean isLightColor(int colorInt) {
		double darkness = 1 - (0.299 * Color.red(colorInt) + 0.587 * Color.green(colorInt)
				+ 0.114 * Color.blue(colorInt)) / 255;
		return darkness < 0.5;
	}

	/**
	 * Sleeps on a new background thread, then posts the task to the UI thread; if the sleep is
	 * interrupted the task simply runs early.
	 */
	protected void runDelayed(final Runnable task, final long delay) {
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				runOnUiThread(task);
			}
		}.start();
	}
}
