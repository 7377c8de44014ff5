/*
 * Open lists the configured folder's image files in a dialog, sorted by path, and reports one
 * picked path. A folder that cannot be listed gives onError then onFinish, and a cancel gives
 * onCancel then onFinish. SetGalleryConfig must come first.
 */
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collections;

/**
 * Stand-in for the gallery picker's opener (the picker is served by no registry): a dialog lists
 * the images of the configured folder through the configured loader and reports the one picked.
 */
public class GalleryPick {

	private static final int THUMBNAIL_SIZE = 240;

	private static GalleryPick instance;

	private GalleryConfig config;

	public static synchronized GalleryPick getInstance() {
		if (instance == null) {
			instance = new GalleryPick();
		}
		return instance;
	}

	public GalleryPick setGalleryConfig(GalleryConfig config) {
		this.config = config;
		return this;
	}

	public void open(Activity activity) {
		final IHandlerCallBack listener = config.iHandlerCallBack;
		listener.onStart();

		File[] images = new File(config.filePath).listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)");
			}
		});
		if (images == null) {
			listener.onError();
			listener.onFinish();
			return;
		}
		Arrays.sort(images);

		final Dialog dialog = new Dialog(activity);
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		for (File image : images) {
			final String path = image.getAbsolutePath();
			ImageView view = new ImageView(activity);
			config.imageLoader.displayImage(activity, path, view, THUMBNAIL_SIZE, THUMBNAIL_SIZE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					listener.onSuccess(Collections.singletonList(path));
					listener.onFinish();
				}
			});
			list.addView(view);
		}
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.onCancel();
				listener.onFinish();
			}
		});
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(list);
		dialog.setContentView(scrollView);
		dialog.show();
	}
}
