/*
 * Stand-in for Baidu's push SDK, which no registry here serves: it only logs what it was told.
 */
package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class PushManager {
	private static final String TAG = "PushManager";

	public static void startWork(Context context, int loginType, String apiKey) {
		Log.i(TAG, "startWork " + loginType + " " + apiKey);
	}

	public static void activityStarted(Activity activity) {
		Log.i(TAG, "activityStarted " + activity.getLocalClassName());
	}

	public static void activityStopped(Activity activity) {
		Log.i(TAG, "activityStopped " + activity.getLocalClassName());
	}
}
