package com.h.a.z.u.u;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Small working replacement for the ad framework's HTTP helper: a GET on a background thread
 * whose answer goes to the listener.
 */
public class HttpUtils {
	public interface IReceiveListener {
		void onFailure(String reason);

		void onSuccess(byte[] body) throws Exception;
	}

	/**
	 * GETs url with keysAndValues (key, value, key, value...) as an URL-encoded query. The flag is
	 * false for every caller and is not used.
	 */
	public static void makeRequest(boolean flag, final String url, final IReceiveListener listener,
			final String... keysAndValues) {
		new Thread() {
			@Override
			public void run() {
				byte[] body;
				try {
					StringBuilder query = new StringBuilder();
					for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
						query.append(i == 0 ? "?" : "&").append(URLEncoder.encode(keysAndValues[i], "UTF-8"))
								.append('=').append(URLEncoder.encode(String.valueOf(keysAndValues[i + 1]), "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url + query).openConnection();
					int code = conn.getResponseCode();
					if (code < 200 || code > 299) {
						listener.onFailure("HTTP " + code);
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					in.close();
					body = out.toByteArray();
				} catch (Exception e) {
					listener.onFailure(e.toString());
					return;
				}
				try {
					listener.onSuccess(body);
				} catch (Exception e) {
					listener.onFailure(e.toString());
				}
			}
		}.start();
	}
}
