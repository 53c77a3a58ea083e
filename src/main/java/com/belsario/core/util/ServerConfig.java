package com.belsario.core.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 门户服务器地址及请求 */
public class ServerConfig {
	/**
	 * Settings file and key of the server address; without it the portal server on this machine
	 * at its default port is used.
	 */
	public static final String PREFERENCES = "server_config";
	public static final String KEY_SERVER_URL = "server_url";
	public static final String DEFAULT_SERVER_URL = "http://localhost:8080";

	public static String getServerUrl(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
				.getString(KEY_SERVER_URL, DEFAULT_SERVER_URL);
	}

	/**
	 * Posts the form (a GET when it is null) and returns the answer as UTF-8 text. An HTTP error
	 * status throws.
	 */
	public static String request(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(10000);
		try {
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
