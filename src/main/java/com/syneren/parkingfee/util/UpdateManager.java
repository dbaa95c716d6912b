/*
 * A download runs in three stages across two threads. startDownloadFile checks the address on the
 * calling thread and shows a progress dialog only for a live Activity. It then starts a plain
 * thread that does the blocking download, while setProgress posts percentages to the main thread.
 * The result is handed back through mainHandler, where the dialog is closed and either a toast or
 * install follows. progressDialog is the only state the threads share. It stays null when no
 * dialog could be shown, so every use checks it first.
 */
package com.syneren.parkingfee.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.syneren.parkingfee.http.parkokhttp.OkHttpRequestClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本更新: downloads the new APK from the server's download_url with the app's http client,
 * showing the progress, then hands it to the package installer.
 */
public class UpdateManager {

	private static final String APK_NAME = "parkingfee_update.apk";

	private Context context;
	private String downloadUrl;
	private ProgressDialog progressDialog;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, String downloadUrl) {
		this.context = context;
		this.downloadUrl = downloadUrl;
	}

	public void startDownloadFile() {
		if (TextUtils.isEmpty(downloadUrl) || Uri.parse(downloadUrl).getScheme() == null) {
			TagUtil.showToast(context, "下载地址有误，请稍后重试");
			return;
		}
		// A ProgressDialog needs an activity window, so an application context or a finishing
		// activity downloads without one.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setTitle("正在下载新版本");
			progressDialog.setMax(100);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		// execute() blocks, so the download must stay off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = download();
				// The toast, the dialog and startActivity are UI work, so the result is posted
				// back to the main looper.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						} catch (IllegalArgumentException e) {
							// the activity's window is gone already
						}
						if (apk == null) {
							TagUtil.showToast(context, "下载失败，请稍后重试");
						} else {
							install(apk);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The downloaded APK, or null when the download failed.
	 */
	private File download() {
		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache is used instead. The fixed name means each download overwrites the previous file.
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		File apk = new File(dir, APK_NAME);
		try {
			Response response = new OkHttpRequestClient().getOkHttpClient()
					.newCall(new Request.Builder().url(downloadUrl).build()).execute();
			// The finally block closes the response on every path, including the early null
			// return.
			try {
				ResponseBody body = response.body();
				if (!response.isSuccessful() || body == null) {
					return null;
				}
				long total = body.contentLength();
				InputStream in = body.byteStream();
				OutputStream out = new FileOutputStream(apk);
				try {
					byte[] buffer = new byte[8192];
					long done = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						done += n;
						if (total > 0) {
							// The percentage is computed in long, so there is no overflow. For
							// example, 8192 of 2,000,000 bytes gives 819200/2000000 = 0. An
							// unknown length (-1) sends no updates, and the bar stays at 0.
							setProgress((int) (done * 100 / total));
						}
					}
				} finally {
					// The file is closed before the method returns, so the installer reads the
					// complete file.
					out.close();
				}
				return apk;
			} finally {
				response.close();
			}
		} catch (IOException e) {
			TagUtil.showLogError("UpdateManager--" + e.toString());
			// A partly written file is removed so no truncated APK is left behind.
			apk.delete();
			return null;
		}
	}

	/**
	 * This is called from the download thread, so the dialog is only touched inside the posted
	 * runnable.
	 */
	private void setProgress(final int percent) {
		if (progressDialog == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				progressDialog.setProgress(percent);
			}
		});
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// NEW_TASK is required because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
