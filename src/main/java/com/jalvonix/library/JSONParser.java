package com.jalvonix.library;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONObject;

/**
 * Sends one request to the server and parses its JSON reply. "GET" appends the url-encoded fields
 * to the url (which already ends in "?"); "POST" sends them as an
 * application/x-www-form-urlencoded body. Returns null on any failure.
 */
public class JSONParser {

	// Same order of magnitude as the loopj callers' timeouts
	private static final int TIMEOUT_MS = 60000;

	public JSONParser() {
	}

	/**
	 * Makes a synchronous request; call it off the main thread.
	 */
	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params, String method) {
		HttpURLConnection connection = null;
		try {
			String query = URLEncodedUtils.format(params, "UTF-8");
			boolean isPost = "POST".equalsIgnoreCase(method);
			connection = (HttpURLConnection) new URL(isPost ? url : url + query).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			if (isPost) {
				byte[] body = query.getBytes("UTF-8");
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			} else {
				connection.setRequestMethod("GET");
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			in.close();
			return new JSONObject(bytes.toString("UTF-8"));
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
