package cn.talbenia.shanjian_v2.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Tells that no newer version was found, only when the user asked for the check.
 */
public class UpdateNotifier {
	private Context context;

	public UpdateNotifier(Context context) {
		this.context = context;
	}

	public void show(boolean byUser) {
		// Automatic checks stay silent; only a check the user started gets this toast.
		if (byUser) {
			Toast.makeText(context, "当前已是最新版本！", Toast.LENGTH_SHORT).show();
		}
	}
}
