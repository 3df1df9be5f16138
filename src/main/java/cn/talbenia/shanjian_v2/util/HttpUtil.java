/*
 * Opens a GET connection and returns its body stream for the caller to read and close.
 */
package cn.talbenia.shanjian_v2.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET.
 */
public class HttpUtil {
	// 返回响应内容，非200抛出异常
	public static InputStream getStream(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		int code = conn.getResponseCode();
		if (code != HttpURLConnection.HTTP_OK) {
			// E.g. a 404 throws an IOException whose message is "HTTP 404: " followed by the URL.
			throw new IOException("HTTP " + code + ": " + url);
		}
		return conn.getInputStream();
	}
}
