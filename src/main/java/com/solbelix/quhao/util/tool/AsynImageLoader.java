package com.solbelix.quhao.util.tool;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Loads an image URL into an ImageView in the background (Universal Image Loader).
 */
public class AsynImageLoader {

	/** defaultRes is shown until the image arrives, and stays if it cannot be loaded. */
	public static void showImageAsyn(ImageView imageView, String url, DisplayImageOptions options,
			ImageLoadingListener listener, int defaultRes) {
		imageView.setImageResource(defaultRes);
		ImageLoader.getInstance().displayImage(url, imageView, options, listener);
	}
}
