/*
 * Hosts a web page behind a splash screen and keeps trying servers until one answers. onCreate
 * opens SplashActivity for result; a SplashLoadedEvent then wires up the error view and keyboard
 * resizing, asks the subclass for its web view, and calls onViewInflated, which checks the network
 * and calls loadConfig. loadConfig probes the configured host; on failure the host list is fetched
 * and tryHost walks it in order, and when every host fails a ReloadEvent one second later starts
 * over. Events reach the @Subscribe methods only after the subclass calls registerEventTarget, and
 * gallery picks feed the web view's file chooser callbacks.
 */
package com.velnerix.webapp.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.velnerix.lib.cache.DataSource;
import com.velnerix.lib.cache.listener.log.LogListener;
import com.velnerix.webapp.R;
import com.velnerix.webapp.event.ErrorEvent;
import com.velnerix.webapp.event.SplashCloseEvent;
import com.velnerix.webapp.event.SplashLoadedEvent;
import com.velnerix.webapp.event.SplashSkipEvent;
import com.velnerix.webapp.model.Host;
import com.velnerix.webapp.model.HostConfig;
import com.velnerix.webapp.net.HostListLoader;
import com.velnerix.webapp.net.SystemTimeLoader;
import com.velnerix.webapp.util.PickImageLoader;
import com.velnerix.webapp.util.ServerConfig;
import com.jaeger.library.StatusBarUtil;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BrowserBaseActivity extends BaseActivity {

	protected View errorView;
	protected ImageView errorPic;
	protected ImageView retryButton;
	protected FrameLayout webContainer;
	/**
	 * Time of the last back press that did not exit, used for the one-second double-press rule.
	 */
	private long lastBackPressTime;
	protected Object eventTarget;
	protected String jsInterfaceName = "sonic";
	protected boolean splashLoaded = false;
	/**
	 * Filled from the downloaded HostConfig in loadHostList and indexed by tryHost.
	 */
	private List<Host> hostList;
	private Host currentHost = null;
	/**
	 * Set by a subclass's file chooser hook and answered in deliverResult.
	 */
	protected ValueCallback<Uri> uploadMessage;
	protected ValueCallback<Uri[]> uploadMessageArray;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Request code 100 is matched in onActivityResult so that cancelling the splash also
		// closes this activity.
		startActivityForResult(new Intent(this, SplashActivity.class), 100);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BarUtils.setNavBarVisibility(this, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Holds the same lock as registerEventTarget's thread, which checks isDestroyed inside it,
		// so registration and unregistration cannot interleave.
		synchronized (this) {
			if (eventTarget != null) {
				EventBus.getDefault().unregister(eventTarget);
			}
		}
	}

	@Override
	public void onBackPressed() {

		// The first press only records the time; a second within one second exits. A press at 0 ms
		// and another at 700 ms gives 700 < 1000, so the second exits.
		if (System.currentTimeMillis() - lastBackPressTime < 1000) {
			super.onBackPressed();
			return;
		}

		lastBackPressTime = System.currentTimeMillis();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_CANCELED) {
			finish();
		}
	}

	/**
	 * Answers whichever chooser callback is set; the array form gets a one-element array, or null
	 * when nothing was picked.
	 */
	private void deliverResult(Uri uri) {
		if (uploadMessage != null) {
			uploadMessage.onReceiveValue(uri);
		}

		if (uploadMessageArray != null) {
			if (uri == null) {
				uploadMessageArray.onReceiveValue(null);
			} else {
				uploadMessageArray.onReceiveValue(new Uri[]{uri});
			}
		}
	}

	public void openGalleryPicker() {
		IHandlerCallBack onHandlerResultListener = new IHandlerCallBack() {

			@Override
			public void onStart() {
				Log.i(tag, "onStart: 开启");
			}

			@Override
			public void onSuccess(List<String> photoList) {
				// 选中的图片路径
				Log.i(tag, "onSuccess: 返回数据");
				for (String s : photoList) {
					Log.i(tag, s);
				}

				// Multi-select is off, so only the first path is passed on; an empty list delivers
				// nothing.
				if (!photoList.isEmpty()) {
					deliverResult(Uri.fromFile(new File(photoList.get(0))));
				}
			}

			@Override
			public void onCancel() {
				// Cancel and error both send null so the waiting chooser callback still gets an
				// answer.
				deliverResult(null);
				Log.i(tag, "onCancel: 取消");
			}

			@Override
			public void onFinish() {
				Log.i(tag, "onFinish: 结束");
			}

			@Override
			public void onError() {
				deliverResult(null);
				Log.i(tag, "onError: 出错");
			}
		};

		GalleryConfig galleryConfig = new GalleryConfig.Builder()
				.imageLoader(new PickImageLoader()) // 设置图片加载器
				.iHandlerCallBack(onHandlerResultListener) // 设置图片选中结果监听器
				.provider("com.yancy.gallerypickdemo.fileprovider")
				.multiSelect(false)
				.crop(false)
				.isShowCamera(true)
				.filePath(getPickDirectory())
				.build(); // 开始构建
		GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(this); // 开启 Activity
	}

	/**
	 * Photos go to the public DCIM folder, falling back to the app's external cache when that is
	 * unavailable.
	 */
	private String getPickDirectory() {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (dcim != null) {
			return dcim.getAbsolutePath();
		} else {
			return getExternalCacheDir().getAbsolutePath();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_browser_container;
	}

	@Override
	protected void initViews() {
		webContainer = (FrameLayout) findViewById(R.id.activity_browser_web_container);
		errorView = findViewById(R.id.activity_browser_error_view);
		errorPic = (ImageView) findViewById(R.id.activity_browser_error_pic);
		retryButton = (ImageView) findViewById(R.id.activity_browser_error_btn_retry);
		// The error view starts hidden and is shown only by load errors, ErrorEvent, or the
		// offline path in onViewInflated.
		setErrorVisible(false);
	}

	private class ReloadEvent {

	}

	/**
	 * Runs only after the splash reports loaded. It positions the error picture and retry button
	 * from ServerConfig, makes retry restart the whole host lookup when no page was ever loaded
	 * (empty or about:blank) and otherwise reload the current page, and sizes the web container
	 * around the soft keyboard.
	 */
	private void setupErrorView() {

		// 设置错误页面的图片位置
		View errorPicBase = findViewById(R.id.activity_browser_error_pic_base);
		ConstraintLayout.LayoutParams picParams = (ConstraintLayout.LayoutParams) errorPicBase.getLayoutParams();
		picParams.verticalBias = ServerConfig.getVerticalBias();
		errorPicBase.setLayoutParams(picParams);

		// 设置错误页面按钮的位置
		View retryContainer = findViewById(R.id.activity_browser_error_btn_retry_container);
		ConstraintLayout.LayoutParams retryParams = (ConstraintLayout.LayoutParams) retryContainer.getLayoutParams();
		retryParams.topMargin = ServerConfig.getTopMargin();
		retryContainer.setLayoutParams(retryParams);
		retryContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isConnected()) {
					return;
				}
				String currentUrl = getCurrentUrl();
				if (TextUtils.isEmpty(currentUrl) || "about:blank".equals(currentUrl)) {
					loadConfig();
				} else {
					reload();
				}
			}
		});

		KeyboardUtils.registerSoftInputChangedListener(this, new KeyboardUtils.OnSoftInputChangedListener() {
			@Override
			public void onSoftInputChanged(int height) {

				// A zero height means the root is not laid out yet, so no valid container height
				// can be derived.
				if (rootLayout.getHeight() == 0) {
					return;
				}

				ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) webContainer.getLayoutParams();
				// Root height minus status bar minus keyboard: a 1920 px root, 72 px status bar
				// and 800 px keyboard leave 1048 px for the page.
				layoutParams.height = rootLayout.getHeight() - BarUtils.getStatusBarHeight() - height;

				webContainer.setLayoutParams(layoutParams);
				webContainer.postInvalidate();
				View childView = webContainer.getChildAt(0);
				if (childView != null) {
					childView.requestLayout();
					childView.requestFocus();
				}
			}
		});

		// Stops here if finish() was already called, so no web view is created for a closing
		// activity.
		if (finishing) {
			return;
		}

		createWebView(webContainer);
		onViewInflated();
	}

	protected abstract void createWebView(FrameLayout frameLayout);

	@Override
	protected void onViewInflated() {

		// BaseActivity also calls this after async inflation; until the splash has loaded, that
		// call does nothing and the later call from setupErrorView does the work.
		if (!splashLoaded) {
			return;
		}

		// Offline: shows the error page and, after 400 ms, posts SplashSkipEvent.
		if (!NetworkUtils.isConnected()) {
			setErrorVisible(true);
			runDelayed(new Runnable() {
				@Override
				public void run() {
					EventBus.getDefault().post(new SplashSkipEvent());
				}
			}, 400);
		} else {
			loadConfig();
		}
	}

	protected void handlePageFinished(String url) {
		// Only http or https URLs count as a loaded page, so about:blank neither hides the error
		// view nor posts SplashSkipEvent.
		if (url.startsWith("http")) {
			setErrorVisible(false);
			EventBus.getDefault().post(new SplashSkipEvent());
		}
	}

	protected void setErrorVisible(boolean visible) {
		errorView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Registers on a background thread under the activity lock and skips the registration if the
	 * activity has already been destroyed.
	 */
	protected void registerEventTarget(final Object target) {
		new Thread() {

			@Override
			public void run() {
				synchronized (BrowserBaseActivity.this) {
					if (!isDestroyed()) {
						eventTarget = target;
						EventBus.getDefault().register(eventTarget);
					}
				}
			}
		}.start();
	}

	protected abstract void loadUrl(String url);

	private void loadUrlWithParams(String hostUrl) {
		// Adds "/?" and the configured query string from resources to the host URL.
		loadUrl(hostUrl + "/?" + getResources().getString(R.string.config_host_params));
	}

	protected abstract String getCurrentUrl();

	protected abstract void reload();

	/**
	 * Probes the saved host with SystemTimeLoader; success loads that host directly, failure falls
	 * back to fetching the host list.
	 */
	protected void loadConfig() {
		final String hostUrl = ServerConfig.getHostUrl();
		executeRequest(new SystemTimeLoader(hostUrl), new LogListener<Void>() {

			@Override
			public void onNext(DataSource cache, Void aVoid) {
				loadUrlWithParams(hostUrl);
			}

			@Override
			public void onError(DataSource cache, int statusCode, String body) {
				super.onError(cache, statusCode, body);
				loadHostList();
			}
		});
	}

	protected void loadHostList() {
		executeRequest(new HostListLoader(), new LogListener<HostConfig>() {
			@Override
			public void onNext(DataSource cache, HostConfig hostConfig) {
				// The downloaded config is saved before any host is tried, then the walk starts at
				// index 0.
				ServerConfig.saveHostConfig(hostConfig);
				hostList = hostConfig.hostList;
				tryHost(0);
			}

			@Override
			public void onError(DataSource cache, int statusCode, String body) {
				super.onError(cache, statusCode, body);
				scheduleReload();
			}
		});
	}

	/**
	 * Tries one host per call and moves on each failure: with three hosts that all fail, the calls
	 * go 0, 1, 2, then 3, which is past the end and schedules a reload.
	 */
	protected void tryHost(final int index) {
		if (index < hostList.size()) {
			currentHost = hostList.get(index);
			executeRequest(new SystemTimeLoader(currentHost.url), new LogListener<Void>() {
				@Override
				public void onNext(DataSource cache, Void aVoid) {
					// The first host that answers is saved as the current host before its page is
					// loaded.
					ServerConfig.saveCurrentHost(currentHost);
					loadUrlWithParams(currentHost.url);
				}

				@Override
				public void onError(DataSource cache, int statusCode, String body) {
					super.onError(cache, statusCode, body);
					tryHost(index + 1);
				}
			});
		} else {
			scheduleReload();
		}
	}

	/**
	 * Waits one second on a background thread, then posts ReloadEvent; its handler runs loadConfig
	 * on the main thread, so failures keep cycling through the host lookup.
	 */
	private void scheduleReload() {
		new Thread() {

			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				EventBus.getDefault().post(new ReloadEvent());
			}
		}.start();
	}

	/**
	 * Marks the splash as loaded and builds the error view and web view, unless the activity is
	 * finishing.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveEvent(SplashLoadedEvent splashLoadedEvent) {
		if (finishing) {
			return;
		}
		splashLoaded = true;
		setupErrorView();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveEvent(SplashCloseEvent closeEvent) {

		// 为了适当App页面背景色的需要，将应用的状态栏、导航栏的背景色调整为一致
		StatusBarUtil.setColor(this, ServerConfig.getStatusBarColor(), 0);
		if (isLightColor(ServerConfig.getStatusBarColor())) {
			StatusBarUtil.setLightMode(this);
		} else {
			StatusBarUtil.setDarkMode(this);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setNavigationBarColor(ServerConfig.getNavBarColor());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveEvent(ErrorEvent errorEvent) {
		setErrorVisible(true);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveEvent(ReloadEvent reloadEvent) {
		loadConfig();
	}
}
