package com.yancy.gallerypick.c;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Collections;

/**
 * Stand-in for the gallery picker's opener (the picker is served by no registry): a dialog lists
 * the images of the configured folder through the configured loader and reports the one picked.
 */
public class b_2 {

	private static final int THUMBNAIL_SIZE = 240;

	private static b_2 instance;

	private a_2 config;

	public static synchronized b_2 a() {
		if (instance == null) {
			instance = new b_2();
		}
		return instance;
	}

	public b_2 a(a_2 config) {
		this.config = config;
		return this;
	}

	public void a(Activity activity) {
		final com.yancy.gallerypick.d.a_2 listener = config.listener;
		listener.a();

		File[] images = new File(config.filePath).listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.isFile() && file.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)");
			}
		});
		if (images == null) {
			listener.d();
			listener.c();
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
					listener.a(Collections.singletonList(path));
					listener.c();
				}
			});
			list.addView(view);
		}
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.b();
				listener.c();
			}
		});
		ScrollView scrollView = new ScrollView(activity);
		scrollView.addView(list);
		dialog.setContentView(scrollView);
		dialog.show();
	}
}
