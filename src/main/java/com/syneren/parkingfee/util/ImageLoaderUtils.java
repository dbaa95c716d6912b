package com.syneren.parkingfee.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Image loading through the app's ImageLoader set-up (AppFunctionUtil.initImageLoader), started on
 * first use when the application has not started it yet.
 */
public class ImageLoaderUtils {

	public static void displayImage(Context context, ImageView imageView, String url) {
		getLoader(context).displayImage(url, imageView, AppFunctionUtil.getImageLoaderOption());
	}

	public static void loadImage(Context context, String url, ImageLoadingListener listener) {
		getLoader(context).loadImage(url, AppFunctionUtil.getImageLoaderOption(), listener);
	}

	private static ImageLoader getLoader(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			AppFunctionUtil.initImageLoader(context.getApplicationContext());
		}
		return loader;
	}
}
