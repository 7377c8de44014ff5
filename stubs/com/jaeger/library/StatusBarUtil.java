package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Stand-in for the StatusBarUtil library (served by no registry): it sets the status bar's colour
 * and icons on the activity's window.
 */
public class StatusBarUtil {

	/**
	 * Colours the status bar, darkened by alpha (0 keeps the colour, 255 is black).
	 */
	public static void setColor(Activity activity, int color, int alpha) {
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		float keep = 1 - alpha / 255f;
		window.setStatusBarColor(Color.argb(Color.alpha(color), (int) (Color.red(color) * keep),
				(int) (Color.green(color) * keep), (int) (Color.blue(color) * keep)));
	}

	/**
	 * A transparent status bar with the content laid out beneath it.
	 */
	public static void setTransparent(Activity activity) {
		setColor(activity, Color.TRANSPARENT, 0);
		setFlag(activity, View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE, true);
	}

	/**
	 * Dark icons, for a light status bar.
	 */
	public static void setLightMode(Activity activity) {
		setFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, true);
	}

	/**
	 * Light icons, for a dark status bar.
	 */
	public static void setDarkMode(Activity activity) {
		setFlag(activity, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, false);
	}

	private static void setFlag(Activity activity, int flag, boolean on) {
		View decorView = activity.getWindow().getDecorView();
		int visibility = decorView.getSystemUiVisibility();
		decorView.setSystemUiVisibility(on ? visibility | flag : visibility & ~flag);
	}
}
