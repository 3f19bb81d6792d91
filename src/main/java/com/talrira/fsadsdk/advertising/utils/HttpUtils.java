/*
 * Plain HTTP GET helpers: getUrl blocks and returns the body, and callUrl runs it on a new thread
 * and only logs failures.
 */
package com.talrira.fsadsdk.advertising.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	/**
	 * Calls the address off the calling thread; the answer is dropped.
	 */
	public static void callUrl(final String url) {
		// A new thread per call, with no pool and no result passed back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					getUrl(url);
				} catch (IOException e) {
					// Only IOException is caught and logged.
					AdUtils.log("Could not call " + url + ": " + e.getMessage());
				}
			}
		}).start();
	}

	/**
	 * A GET on the calling thread; returns the body.
	 */
	public static String getUrl(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any answer other than 200, including redirects and 204, is thrown as an IOException.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int read; (read = in.read(buffer)) > 0; ) {
				body.write(buffer, 0, read);
			}
			// Decoded as UTF-8 whatever charset the answer declares.
			return body.toString("UTF-8");
		} finally {
			// Disconnects on success and on failure alike.
			connection.disconnect();
		}
	}
}
