/*
 * Keeps a process-wide instance and, only in the main process, sets up the utility library, HTTP
 * client timeouts, ServerConfig and, when enabled, the X5 web engine. Other processes only record
 * the instance and skip the rest.
 */
package com.velnerix.webapp.ui;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.velnerix.lib.cache.http.repository.RestClient;
import com.velnerix.webapp.util.ServerConfig;
import com.tencent.smtt.sdk.QbSdk;

import java.util.concurrent.TimeUnit;

public class MyApplication extends Application {

	private static MyApplication instance;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the process check so getInstance works in every process, including the ones
		// that skip setup.
		instance = this;
		
		if (!isMainProcess(this)) {
			return;
		}

		Utils.init(this);

		// Connect attempts give up after 2 s, reads and writes after 5 s.
		RestClient.getHttpClient().setConnectTimeout(2, TimeUnit.SECONDS);
		RestClient.getHttpClient().setReadTimeout(5, TimeUnit.SECONDS);
		RestClient.getHttpClient().setWriteTimeout(5, TimeUnit.SECONDS);

		ServerConfig.init();
		initX5();
	}

	private void initX5() {
		if (ServerConfig.isX5Enabled()) {

			QbSdk.initX5Environment(instance, null);
			QbSdk.preInit(instance);
		}
	}

	public static boolean isMainProcess(Context context) {

		String packageName = context.getPackageName();
		String processName = getProcessName(context);

		// The main process is named after the package; a null or unmatched process name returns
		// false.
		if (!TextUtils.isEmpty(packageName) && packageName.equals(processName)) {
			return true;
		} else {
			return false;
		}
	}

	public static String getProcessName(Context context) {

		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		try {
			// Scans running processes for this pid; any exception, or no match, ends with null.
			for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
				if (processInfo.pid == pid) {
					return processInfo.processName;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
}
