package com.velnerix.webapp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.velnerix.webapp.R;
import com.velnerix.webapp.event.SplashCloseEvent;
import com.velnerix.webapp.event.SplashLoadedEvent;
import com.velnerix.webapp.event.SplashSkipEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shown over the browser while its page loads. Back cancels it, and the browser finishes too.
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void onViewInflated() {
		// The browser sets up its WebView and starts loading once the splash is on screen.
		EventBus.getDefault().post(new SplashLoadedEvent());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveEvent(SplashSkipEvent skipEvent) {
		setResult(RESULT_OK);
		finish();
		EventBus.getDefault().post(new SplashCloseEvent());
	}
}
