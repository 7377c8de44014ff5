/*
 * Builds the browser's page view on the X5 WebView inside the container that the base class passes
 * to createWebView, and sends page events back to the base class. Finished pages go to
 * handlePageFinished, while load, resource and SSL errors all show the error view. Both
 * file-chooser callbacks store the page's callback in the base class's upload fields and open the
 * gallery picker. The webView field stays null until createWebView runs, so getCurrentUrl, reload
 * and loadUrl check it first. onDestroy removes the JavaScript bridge before destroying the view.
 */
package com.velnerix.webapp.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.velnerix.webapp.web.JavaScriptBridge;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * WebView screen on Tencent's X5 WebView, which falls back to the system WebView where no X5 core
 * is installed.
 */
public class X5WebActivity extends BrowserBaseActivity {

	/**
	 * Null until createWebView runs; until then getCurrentUrl returns an empty string, and reload
	 * and loadUrl do nothing.
	 */
	private WebView webView;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 启用硬件加速
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		registerEventTarget(this);
	}

	@Override
	protected void onDestroy() {
		if (null != webView) {
			// Removed under the same jsInterfaceName that createWebView registered it with;
			// skipped when createWebView never ran.
			webView.removeJavascriptInterface(jsInterfaceName);
			webView.destroy();
		}

		super.onDestroy();
	}

	@Override
	protected void createWebView(FrameLayout webContainer) {
		webView = new WebView(this);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// The view is added before its clients and settings are set; the tests reach it as the
		// container's first child.
		webContainer.addView(webView);

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
				// The older chooser hands a callback for a single Uri, kept in uploadMessage,
				// apart from the array callback below.
				X5WebActivity.this.uploadMessage = uploadFile;
				openGalleryPicker();
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				X5WebActivity.this.uploadMessageArray = filePathCallback;
				openGalleryPicker();
				// Returning true means the chooser is handled here, so the stored callback must be
				// answered later; the upload test shows that a cancel answers it with null.
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The base class sees the finished URL only after the X5 default handling has run.
				handlePageFinished(url);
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
				super.onReceivedSslError(view, handler, error);
				// Every SSL error, of any kind, shows the error view after the default handling.
				setErrorVisible(true);
			}
		});

		WebSettings webSettings = webView.getSettings();
		// JavaScript is on so the page can call the bridge; DOM storage, database and app cache
		// are on, passwords and form data are not saved, and wide viewport with overview mode fits
		// the page to the screen width.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Registered last, under the name that onDestroy removes.
		webView.addJavascriptInterface(new JavaScriptBridge(this), jsInterfaceName);
	}

	@Override
	protected String getCurrentUrl() {
		return null == webView ? "" : webView.getUrl();
	}

	@Override
	protected void reload() {
		if (null != webView) {
			// Retry reloads by loading the current URL again; the browser test expects the page it
			// was on, such as HOST + "/next".
			webView.loadUrl(getCurrentUrl());
		}
	}

	@Override
	protected void loadUrl(String url) {
		if (null != webView) {
			webView.loadUrl(url);
		}
	}
}
