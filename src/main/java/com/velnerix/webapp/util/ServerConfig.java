/*
 * Holds the site's settings in static fields that init fills from the config_* resources, so the
 * getters other than getHostUrl return null, false or 0 until init has run. getHostUrl instead
 * reads SharedPreferences on each call: it returns the host saved by saveCurrentHost when there is
 * one, else the configured host. init never touches the preferences, so a saved host outlives both
 * init and a restart. saveHostConfig stores the whole host list as Gson JSON, and both saves use
 * apply, which writes to disk in the background.
 */
package com.velnerix.webapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.velnerix.webapp.R;
import com.velnerix.webapp.model.Host;
import com.velnerix.webapp.model.HostConfig;
import com.velnerix.webapp.ui.MyApplication;

/**
 * The site's settings, read from the config_* resources by init; the host list and the host that
 * answered are kept in SharedPreferences, so the saved host is the host of the next start.
 */
public class ServerConfig {

	private static final String PREFERENCES = "server_config";
	private static final String KEY_HOST_CONFIG = "host_config";
	private static final String KEY_CURRENT_HOST = "current_host";

	private static String hostUrl;
	private static String baseUrl;
	private static boolean x5Enabled;
	private static int statusBarColor;
	private static int navBarColor;
	private static float verticalBias;
	private static int topMargin;

	public static void init() {
		Resources resources = MyApplication.getInstance().getResources();
		hostUrl = resources.getString(R.string.config_host_url);
		baseUrl = resources.getString(R.string.config_base_url);
		x5Enabled = resources.getBoolean(R.bool.config_x5_enabled);
		statusBarColor = resources.getColor(R.color.config_status_bar_color);
		navBarColor = resources.getColor(R.color.config_nav_bar_color);
		// With base and pbase both 1, a resource of "40%" comes out as 0.4, the bias the offline
		// test expects.
		verticalBias = resources.getFraction(R.fraction.config_error_vertical_bias, 1, 1);
		// Converted from its resource unit to whole pixels for this screen's density.
		topMargin = resources.getDimensionPixelSize(R.dimen.config_error_top_margin);
	}

	public static boolean isX5Enabled() {
		return x5Enabled;
	}

	/**
	 * The saved current host, else the configured one.
	 */
	public static String getHostUrl() {
		// Returns null if nothing is saved and init has not run.
		return preferences().getString(KEY_CURRENT_HOST, hostUrl);
	}

	public static String getBaseUrl() {
		return baseUrl;
	}

	public static int getStatusBarColor() {
		return statusBarColor;
	}

	public static int getNavBarColor() {
		return navBarColor;
	}

	public static float getVerticalBias() {
		return verticalBias;
	}

	public static int getTopMargin() {
		return topMargin;
	}

	public static void saveHostConfig(HostConfig hostConfig) {
		// The JSON replaces any list saved before.
		preferences().edit().putString(KEY_HOST_CONFIG, new Gson().toJson(hostConfig)).apply();
	}

	public static void saveCurrentHost(Host host) {
		// Android treats a null value in putString as remove, so a Host with a null url clears the
		// saved host and getHostUrl falls back to the configured one.
		preferences().edit().putString(KEY_CURRENT_HOST, host.url).apply();
	}

	private static SharedPreferences preferences() {
		// Fetched on each call; within one process Android returns the same instance for the same
		// name.
		return MyApplication.getInstance().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
