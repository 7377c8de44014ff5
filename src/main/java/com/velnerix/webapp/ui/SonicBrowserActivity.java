/*
 * A concrete browser on the system WebView, backed by a Sonic session for the configured host.
 * BrowserBaseActivity calls createWebView after the splash has loaded; it builds the WebView,
 * creates the session, then installs the clients and a JavaScript bridge chosen by whether a
 * session exists. Page loads and resource requests go through the session client when there is one
 * and straight to the WebView otherwise. Load and SSL errors show the base class's error page, and
 * a finished page notifies both the session and handlePageFinished.
 */
package com.velnerix.webapp.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.velnerix.webapp.util.ServerConfig;
import com.velnerix.webapp.web.JavaScriptBridge;
import com.velnerix.webapp.web.sonic.SonicHttpConnection;
import com.velnerix.webapp.web.sonic.SonicRuntimeImpl;
import com.velnerix.webapp.web.sonic.SonicSessionBridge;
import com.velnerix.webapp.web.sonic.SonicSessionClientImpl;
import com.tencent.sonic.sdk.SonicCacheInterceptor;
import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;
import com.tencent.sonic.sdk.SonicSessionConnection;
import com.tencent.sonic.sdk.SonicSessionConnectionInterceptor;

public class SonicBrowserActivity extends BrowserBaseActivity {

	private WebView webView;
	private SonicSession sonicSession;
	private int sonicMode;// Sonic 会话模式，为 2 时启用自定义的缓存与连接拦截器

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 启用硬件加速
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// Registers this activity on EventBus so the base class's splash, error and reload
		// handlers receive events.
		registerEventTarget(this);
	}

	@Override
	protected void onDestroy() {
		// Session and WebView are torn down before super.onDestroy, which then unregisters this
		// activity from EventBus.
		if (null != sonicSession) {
			sonicSession.destroy();
			sonicSession = null;
		}
		if (null != webView) {
			webView.removeJavascriptInterface(jsInterfaceName);
			webView.destroy();
		}

		super.onDestroy();
	}

	@Override
	protected void createWebView(final FrameLayout webContainer) {
		webView = new WebView(this);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webContainer.addView(webView);
		// Mode 1 skips the custom cache and connection interceptors in initSonicSession.
		sonicMode = 1;

		// The session must exist before configureWebView, which picks the bridge and binds the
		// session client to the WebView.
		initSonicSession();
		configureWebView(webView);
	}

	private void configureWebView(WebView view) {
		view.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// Keeps the callback for deliverResult; returning true tells the WebView the app
				// will answer the chooser itself.
				SonicBrowserActivity.this.uploadMessageArray = filePathCallback;
				openGalleryPicker();
				return true;
			}
		});
		view.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (null != sonicSession) {
					sonicSession.getSessionClient().pageFinish(url);
				}
				handlePageFinished(url);
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				// The Lollipop overload forwards the URL to the string overload so both paths
				// share one lookup.
				return shouldInterceptRequest(view, request.getUrl().toString());
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				if (null != sonicSession) {
					// The session client may answer the request itself; null lets the WebView
					// fetch the resource normally.
					return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
				}
				return null;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				setErrorVisible(true);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				setErrorVisible(true);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The default WebViewClient behaviour cancels the load on an SSL error, and the
				// error page is then shown.
				super.onReceivedSslError(view, handler, error);
				setErrorVisible(true);
			}
		});

		WebSettings webSettings = view.getSettings();
		webSettings.setJavaScriptEnabled(true);

		//网页是否可以访问Content Provider的内容
		webSettings.setAllowContentAccess(true);
		// 数据库存储API是否可用
		webSettings.setDatabaseEnabled(true);
		// DOM存储API是否可用
		webSettings.setDomStorageEnabled(true);
		// 应用缓存API是否可用
		webSettings.setAppCacheEnabled(true);
		// 是否保存密码
		webSettings.setSavePassword(false);
		// 是否保存表单数据
		webSettings.setSaveFormData(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Without a session a plain bridge is exposed; with one, the Sonic bridge is exposed and
		// the client is bound to this WebView.
		if (null == sonicSession) {
			view.addJavascriptInterface(new JavaScriptBridge(this), jsInterfaceName);
		} else {
			SonicSessionClientImpl sonicSessionClient = (SonicSessionClientImpl) sonicSession.getSessionClient();
			view.addJavascriptInterface(new SonicSessionBridge(this, sonicSessionClient), jsInterfaceName);
			if (null != sonicSessionClient) {
				sonicSessionClient.bindWebView(view);
				// Called after bindWebView so the client has a WebView when it is marked ready.
				sonicSessionClient.clientReady();
			}
		}
	}

	private void initSonicSession() {
		// The Sonic engine is created once per process; later activities reuse the existing
		// instance.
		if (!SonicEngine.isGetInstanceAllowed()) {
			SonicEngine.createInstance(new SonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());
		}
		SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
		sessionConfigBuilder.setSupportLocalServer(true);
		sessionConfigBuilder.setConnectTimeoutMillis(5 * 1000);
		sessionConfigBuilder.setReadTimeoutMillis(5 * 1000);
		// In mode 2 the cache interceptor returns no cached data and connections are opened
		// through SonicHttpConnection.
		if (2 == sonicMode) {
			// 缓存拦截器
			sessionConfigBuilder.setCacheInterceptor(new SonicCacheInterceptor(null) {
				@Override
				public String getCacheData(SonicSession session) {
					return null;
				}
			});
			// 连接拦截器
			sessionConfigBuilder.setConnectionInterceptor(new SonicSessionConnectionInterceptor() {
				@Override
				public SonicSessionConnection getConnection(SonicSession session, Intent intent) {
					return new SonicHttpConnection(SonicBrowserActivity.this, session, intent);
				}
			});
		}
		// The session is keyed by the configured host URL; when none is returned, loadUrl loads
		// straight into the WebView.
		sonicSession = SonicEngine.getInstance().createSession(ServerConfig.getHostUrl(), sessionConfigBuilder.build());
		if (null != sonicSession) {
			SonicSessionClientImpl sonicSessionClient = new SonicSessionClientImpl();
			sonicSession.bindClient(sonicSessionClient);
		}
	}

	@Override
	protected String getCurrentUrl() {
		// An empty string before the WebView exists makes the retry button restart the host lookup
		// instead of reloading.
		return null == webView ? "" : webView.getUrl();
	}

	@Override
	protected void reload() {
		if (null != webView) {
			webView.loadUrl(getCurrentUrl());
		}
	}

	@Override
	protected void loadUrl(String url) {
		// Loads through the session client when one is bound; otherwise the URL goes straight to
		// the WebView, and it is dropped if there is none yet.
		if (null != sonicSession && null != sonicSession.getSessionClient()) {
			sonicSession.getSessionClient().loadUrl(url, null);
		} else if (null != webView) {
			webView.loadUrl(url);
		}
	}
}
