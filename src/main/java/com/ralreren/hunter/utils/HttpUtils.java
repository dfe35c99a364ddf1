package com.ralreren.hunter.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Requests to the backend (mConfig.SERVER_URL); each answer is a JSON object. */
public class HttpUtils {
	/** The answer to a GET, or null when the request fails. */
	public static JSONObject getJson(String url) {
		return request(url, null);
	}

	/** The answer to a POST of the body, or null when the request fails. */
	public static JSONObject postJson(String url, JSONObject body) {
		return request(url, body.toString());
	}

	/** Saves what the url gives into the file; false when the request fails. */
	public static boolean download(String url, String path) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			in = conn.getInputStream();
			FileUtils.copyInputToFile(in, path);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			Utils.closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static JSONObject request(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				return new JSONObject(FileUtils.readStream(in));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
