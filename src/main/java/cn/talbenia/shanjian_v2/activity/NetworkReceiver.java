/*
 * On each broadcast it is registered for, reads connectivity afresh and toggles the offline bar of
 * the MainActivity passed to it.
 */
package cn.talbenia.shanjian_v2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.talbenia.shanjian_v2.util.NetworkUtil;

/**
 * Shows the home screen's network bar while offline.
 */
public class NetworkReceiver extends BroadcastReceiver {
	private MainActivity activity;

	public NetworkReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean connected = NetworkUtil.getInstance(context).isConnected();
		// Connected hides the bar with GONE, so it takes no space; offline shows it.
		activity.netDetectionBar.setVisibility(connected ? View.GONE : View.VISIBLE);
	}
}
