package com.yancy.gallerypick.c;

import com.yancy.gallerypick.d.ImageLoader;

/**
 * Stand-in for the gallery picker's config (the picker is served by no registry), made by its
 * builder a_3.
 */
public class a_2 {

	ImageLoader imageLoader;
	com.yancy.gallerypick.d.a_2 listener;
	String filePath;

	public static class a_3 {

		private final a_2 config = new a_2();

		public a_3 a(ImageLoader imageLoader) {
			config.imageLoader = imageLoader;
			return this;
		}

		public a_3 a(com.yancy.gallerypick.d.a_2 listener) {
			config.listener = listener;
			return this;
		}

		/**
		 * The folder whose images are listed.
		 */
		public a_3 b(String filePath) {
			config.filePath = filePath;
			return this;
		}

		/**
		 * The file provider that a camera shot would go through; this picker has no camera.
		 */
		public a_3 a(String provider) {
			return this;
		}

		/*
		 * The picker's on/off options: this stand-in always picks one image as it is, so it keeps
		 * none of them.
		 */
		public a_3 a(boolean option) {
			return this;
		}

		public a_3 b(boolean option) {
			return this;
		}

		public a_3 c(boolean option) {
			return this;
		}

		public a_2 a() {
			return config;
		}
	}
}
