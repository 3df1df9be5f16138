/*
 * Gives every screen short toasts from text or a string resource, and ways to finish a screen;
 * showTip is only another name for the text toast.
 */
package cn.talbenia.shanjian_v2.activity;

import android.app.Activity;
import android.widget.Toast;

/**
 * Toasts and closing shared by the screens.
 */
public class BaseActivity extends Activity {
	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showTip(String text) {
		showToast(text);
	}

	public void closeActivity(Activity activity) {
		activity.finish();
	}

	public void exitApp() {
		finish();
	}
}
