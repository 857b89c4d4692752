/*
 * Keeps one process-wide, non-cancelable progress dialog in static fields, so at most one is shown
 * at a time. show either creates it on the given activity or, if one is already showing, only
 * replaces its text. dismiss hides it and clears the fields.
 */
package com.lordato.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.operationsteam.manager.R;
import com.lordato.utils.TypefaceManager;
import com.lordato.utility.plugin.ProgressWheel;

public class LoadingDialog {
	private static final String TAG = LoadingDialog.class.getSimpleName();
	private static Dialog progressDialog;
	private static TextView tvProgress;
	private static Activity activity;

	/**
	 * When the dialog is no longer showing, the fields are left set, and the next show builds a
	 * new dialog because isShowing is false.
	 */
	public static void dismiss() {
		// No-op if nothing was shown. The references are cleared only after a successful dismiss.
		if (activity == null || progressDialog == null
				|| !progressDialog.isShowing())
			return;
		try {
			progressDialog.dismiss();
			progressDialog = null;
			tvProgress = null;
			activity = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void show(Activity a) {
		showWithText(a, a.getString(R.string.loading_text));
	}

	private static void showWithText(Activity a, String text) {
		try {
			activity = a;
			// Calls are not counted: two shows followed by one dismiss close the dialog.
			if (progressDialog != null && progressDialog.isShowing()) {
				tvProgress.setText(text);
				return;
			}
			progressDialog = new Dialog(activity,android.R.style.Theme_Translucent_NoTitleBar);
			progressDialog.setContentView(R.layout.dialog_progress);
			tvProgress = progressDialog.findViewById(R.id.tvProgress);
			tvProgress.setTypeface(TypefaceManager.getRegularTypeface(activity));
			tvProgress.setText(text);
			ProgressWheel pw = progressDialog.findViewById(R.id.progress_wheel);
			pw.startSpinning();

			Window window = progressDialog.getWindow();
			window.getAttributes().dimAmount=0.6f;
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
