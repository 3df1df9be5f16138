/*
 * Stand-in for the maker's analytics SDK, which no registry serves: it only logs the start.
 */
package cn.talbenia.seal.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class SealAppAgent {
	public static SealAppAgent getInstance(Context context) {
		return new SealAppAgent();
	}

	public void start() {
		Log.i("SealAppAgent", "start");
	}
}
