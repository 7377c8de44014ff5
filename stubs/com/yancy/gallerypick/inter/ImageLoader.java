package com.yancy.gallerypick.inter;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for the gallery picker's image loader: the app shows each listed image through it.
 */
public interface ImageLoader {

	void displayImage(Context context, String path, ImageView imageView, int width, int height);
}
