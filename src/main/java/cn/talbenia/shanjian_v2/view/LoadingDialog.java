package cn.talbenia.shanjian_v2.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Progress dialog shown while a background job runs.
 */
public class LoadingDialog extends ProgressDialog {
	/**
	 * A plain ProgressDialog for this context; no text or style is set here.
	 */
	public LoadingDialog(Context context) {
		super(context);
	}
}
