/*
 * Building a ConfirmDialog shows an AlertDialog at once. The title, message and both button labels
 * are string resource ids, and the object itself keeps nothing.
 */
package cn.talbenia.shanjian_v2.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Yes/no dialog, built and shown at once; yes calls the OnDialogYListener.
 */
public class ConfirmDialog {
	public interface OnDialogYListener {
		void onDialogYPropertyChange();
	}

	public ConfirmDialog(Context context, int title, int message, int yes, int no,
			final OnDialogYListener yesListener, DialogInterface.OnClickListener noListener,
			DialogInterface.OnCancelListener cancelListener) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(yes, new DialogInterface.OnClickListener() {
					// Adapts the button click to the one-method listener, dropping the dialog and
					// button arguments.
					public void onClick(DialogInterface dialog, int which) {
						yesListener.onDialogYPropertyChange();
					}
				}).setNegativeButton(no, noListener).setOnCancelListener(cancelListener).show();
	}
}
