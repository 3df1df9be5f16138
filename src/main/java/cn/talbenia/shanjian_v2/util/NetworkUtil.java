/*
 * getInstance builds a fresh object on each call, holding only the ConnectivityManager, so each
 * isConnected asks for the current state.
 */
package cn.talbenia.shanjian_v2.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state from ConnectivityManager.
 */
public class NetworkUtil {
	private ConnectivityManager manager;

	private NetworkUtil(Context context) {
		manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static NetworkUtil getInstance(Context context) {
		return new NetworkUtil(context);
	}

	public boolean isConnected() {
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}
}
