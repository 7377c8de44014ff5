package com.yancy.gallerypick.config;

import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.inter.ImageLoader;

/**
 * Stand-in for the gallery picker's config (the picker is served by no registry), made by its
 * Builder.
 */
public class GalleryConfig {

	ImageLoader imageLoader;
	IHandlerCallBack iHandlerCallBack;
	String filePath;

	public static class Builder {

		private final GalleryConfig config = new GalleryConfig();

		public Builder imageLoader(ImageLoader imageLoader) {
			config.imageLoader = imageLoader;
			return this;
		}

		public Builder iHandlerCallBack(IHandlerCallBack iHandlerCallBack) {
			config.iHandlerCallBack = iHandlerCallBack;
			return this;
		}

		/**
		 * The folder whose images are listed.
		 */
		public Builder filePath(String filePath) {
			config.filePath = filePath;
			return this;
		}

		/**
		 * The file provider that a camera shot would go through; this picker has no camera.
		 */
		public Builder provider(String provider) {
			return this;
		}

		/*
		 * The picker's on/off options: this stand-in always picks one image as it is, so it keeps
		 * none of them.
		 */
		public Builder crop(boolean crop) {
			return this;
		}

		public Builder multiSelect(boolean multiSelect) {
			return this;
		}

		public Builder isShowCamera(boolean isShowCamera) {
			return this;
		}

		public GalleryConfig build() {
			return config;
		}
	}
}
