package com.velnerix.webapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.yancy.gallerypick.inter.ImageLoader;

/**
 * Shows an image file in the gallery picker, scaled to the size it asks for.
 */
public class PickImageLoader implements ImageLoader {

	@Override
	public void displayImage(Context context, String path, ImageView imageView, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// A file that is no image leaves the view empty.
		if (bitmap != null) {
			imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
		}
	}
}
