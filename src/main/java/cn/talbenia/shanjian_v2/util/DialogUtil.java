/*
 * Makes a dialog, or reuses the one given, show a view across the bottom of the screen with no
 * title bar.
 */
package cn.talbenia.shanjian_v2.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

/**
 * Bottom dialogs without a title.
 */
public class DialogUtil {
	// 在底部显示view的对话框，dialog不为null时沿用它
	public static Dialog createDialog(Activity activity, Dialog dialog, View view) {
		if (dialog == null) {
			dialog = new Dialog(activity);
		}
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full width, and only as tall as the view needs.
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return dialog;
	}
}
