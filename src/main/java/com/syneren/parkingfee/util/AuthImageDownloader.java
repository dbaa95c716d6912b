package com.syneren.parkingfee.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.syneren.parkingfee.http.parkokhttp.OkHttpRequestClient;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches network images with the app's OkHttp client, so https images of the app's servers pass
 * the same certificate and host name checks as its requests.
 */
public class AuthImageDownloader extends BaseImageDownloader {

	private OkHttpClient client;

	public AuthImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		Response response = getClient().newCall(new Request.Builder().url(imageUri).build()).execute();
		if (!response.isSuccessful() || response.body() == null) {
			response.close();
			throw new IOException("HTTP " + response.code() + " for " + imageUri);
		}
		return new BufferedInputStream(response.body().byteStream(), BUFFER_SIZE);
	}

	private synchronized OkHttpClient getClient() {
		if (client == null) {
			client = new OkHttpRequestClient().getOkHttpClient();
		}
		return client;
	}
}
