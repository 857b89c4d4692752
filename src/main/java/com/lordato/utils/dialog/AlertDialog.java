package com.lordato.utils.dialog;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.lordato.common.dialog.ErrorDialog;

/**
 * The one-button message dialog under the name some screens use; it is the same dialog as
 * {@link ErrorDialog}, to which everything is handed.
 */
public class AlertDialog {

    private final ErrorDialog mDialog;

    private AlertDialog(ErrorDialog dialog) {
        mDialog = dialog;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public static class AlertDialogBuilder {

        private final ErrorDialog.AlertDialogBuilder mBuilder;

        public AlertDialogBuilder(Context context) {
            mBuilder = new ErrorDialog.AlertDialogBuilder(context);
        }

        /**
         * The fragment must be attached: the dialog uses its activity.
         */
        public AlertDialogBuilder(Fragment fragment) {
            mBuilder = new ErrorDialog.AlertDialogBuilder(fragment);
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            mBuilder.setMessage(message);
            return this;
        }

        public AlertDialog build() {
            return new AlertDialog(mBuilder.build());
        }
    }
}
