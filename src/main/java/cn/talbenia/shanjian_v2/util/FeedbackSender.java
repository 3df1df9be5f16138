/*
 * Sends text as a UTF-8 POST body to Config.localInfo's feedback URL, which must be set first, and
 * reports success only for status 200.
 */
package cn.talbenia.shanjian_v2.util;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts feedback text to the feedback URL of the local update info.
 */
public class FeedbackSender {
	public FeedbackSender(Context context) {
	}

	// 提交成功（HTTP 200）返回true
	public boolean send(String text) throws IOException {
		URL url = new URL(Config.localInfo.getServer().feedbackUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(text.getBytes("UTF-8"));
		out.close();
		// Reading the code sends the request. Any other status, such as 404 for a missing path,
		// gives false, while connect or write failures throw.
		boolean ok = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		conn.disconnect();
		return ok;
	}
}
