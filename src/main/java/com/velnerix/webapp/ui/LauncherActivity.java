/*
 * Entry screen with opaque, light-mode bars; it loads ServerConfig, starts the X5 or the Sonic
 * browser activity depending on the X5 setting, and then finishes itself.
 */
package com.velnerix.webapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.velnerix.webapp.R;
import com.velnerix.webapp.util.ServerConfig;

public class LauncherActivity extends BaseActivity {

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Must be set before super.onCreate, because BaseActivity reads it there to choose the bar
		// styling.
		translucent = false;
		super.onCreate(savedInstanceState);
		ServerConfig.init();
		chooseBrowser();
	}


	private void chooseBrowser() {
		if (ServerConfig.isX5Enabled()) {
			actionX5(null);
		} else {
			actionSonic(null);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_launcher;
	}

	@Override
	protected void initViews() {

	}

	public void actionSonic(View view) {
		startAndFinish(new Intent(this, SonicBrowserActivity.class));
	}

	public void actionX5(View view) {
		startAndFinish(new Intent(this, X5WebActivity.class));
	}

	private void startAndFinish(Intent intent) {
		startActivity(intent);
		// finish() sets the finishing flag, so this activity's pending async inflation is dropped
		// instead of running initViews.
		finish();
	}
}
