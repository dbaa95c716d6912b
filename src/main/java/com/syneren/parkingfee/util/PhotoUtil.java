package com.syneren.parkingfee.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.syneren.parkingfee.http.parkokhttp.OkHttpRequestClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Decoding, scaling, saving and downloading of pictures (avatar, ID card photos, start page
 * advert).
 */
public class PhotoUtil {

	/**
	 * The image file decoded at the smallest power-of-two reduction that still covers
	 * width x height (full size when those are not positive); null when it can't be read.
	 */
	public static Bitmap createBitmap(String path, int width, int height) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, options);
		int sample = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return decode(path, options);
	}

	private static Bitmap decode(String path, BitmapFactory.Options options) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// closing only
				}
			}
		}
	}

	/**
	 * The image file as a width x height thumbnail, cut from its centre; null when it can't be
	 * read.
	 */
	public static Bitmap getImageThumbnail(String path, int width, int height) {
		Bitmap bitmap = createBitmap(path, width, height);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**
	 * Writes the bitmap as name + ".jpg" into the app's picture folder (AppFunctionUtil.getCachePath);
	 * null when there is no bitmap or it can't be written.
	 */
	public static File createFileFromBitmap(Bitmap bitmap, String name) {
		File file = new File(AppFunctionUtil.getCachePath(), name + ".jpg");
		return save(bitmap, file) ? file : null;
	}

	/**
	 * Saves the bitmap under a new name in the app's picture folder on the SD card; its path, or
	 * null when it can't be written.
	 */
	public static String saveToLocal(Bitmap bitmap) {
		File file = new File(AppFunctionUtil.getCachePath(), System.currentTimeMillis() + ".jpg");
		return save(bitmap, file) ? file.getAbsolutePath() : null;
	}

	/**
	 * Saves the bitmap under a new name in the context's cache; its path, or "" when it can't be
	 * written.
	 */
	public static String savePicToLocal(Context context, Bitmap bitmap) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		File file = new File(new File(dir, "pic"), System.currentTimeMillis() + ".jpg");
		return save(bitmap, file) ? file.getAbsolutePath() : "";
	}

	/**
	 * Downloads and decodes the picture at url with the app's http client (call it off the main
	 * thread); null on any failure.
	 */
	public static Bitmap returnBitMap(String url) {
		try {
			Response response = new OkHttpRequestClient().getOkHttpClient()
					.newCall(new Request.Builder().url(url).build()).execute();
			try {
				if (!response.isSuccessful() || response.body() == null) {
					return null;
				}
				InputStream in = response.body().byteStream();
				return BitmapFactory.decodeStream(in);
			} finally {
				response.close();
			}
		} catch (Exception e) {
			TagUtil.showLogError("PhotoUtil--" + e.toString());
			return null;
		}
	}

	private static boolean save(Bitmap bitmap, File file) {
		if (bitmap == null) {
			return false;
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			TagUtil.showLogError("PhotoUtil--" + e.toString());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// closing only
				}
			}
		}
	}
}
