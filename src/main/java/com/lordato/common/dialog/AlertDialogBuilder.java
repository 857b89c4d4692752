/*
 * Collects a title, message, button labels, button callbacks and a cancelable flag through chained
 * setters, then show() builds a themed Dialog from the custom layout and displays it. createDialog
 * reads the builder's fields at build time to decide which views appear. The button handlers read
 * the listener fields again at click time. Each build creates a fresh Dialog and replaces the
 * stored reference, so one builder can show several dialogs.
 */
package com.lordato.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.operationsteam.manager.R;

public class AlertDialogBuilder {

    private Dialog mAlertDialog;
    private ButtonClickListener mNegativeButtonListener;
    private ButtonClickListener mPositiveButtonListener;
    private CharSequence mNegativeButtonText;
    private CharSequence mMessage;
    private CharSequence mPositiveButtonText;
    private CharSequence mTitle;
    private final Context mContext;
    /**
     * Starts true in the constructor, and this one flag drives both back-key cancelling and
     * cancelling by a touch outside the window.
     */
    private boolean mCancelable;
    private final LayoutInflater mInflater;
    private CancelListener mOnCancelListener;
    private DismissListener mOnDismissListener;

    public AlertDialogBuilder(Context context) {
        this.mContext = context;
        this.mCancelable = true;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null title hides the title view and a null button text hides that button, while a null
     * message leaves the layout's own text in place.
     */
    Dialog createDialog() {

        // create a new dialog
        final Dialog dialog = new Dialog(mContext, R.style.dialogTheme);
        mAlertDialog = dialog;

        // inflate layout
        View dialogLayout = mInflater.inflate(R.layout.dialog_custom, null);
        mAlertDialog.setContentView(dialogLayout);
        // Stretches the window to full width while its height follows the content.
        mAlertDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // set up title
        TextView tvTitle = (TextView) dialogLayout.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) dialogLayout.findViewById(R.id.tvMessage);
        Button btnNegative = (Button) dialogLayout.findViewById(R.id.btnNegative);
        Button btnPositive = (Button) dialogLayout.findViewById(R.id.btnPositive);

        if (mTitle != null) {
            tvTitle.setText(mTitle);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        if (mMessage != null) {
            tvMessage.setText(mMessage);
        }

        // set up positive button
        if (mPositiveButtonText != null) {
            btnPositive.setText(mPositiveButtonText);
            btnPositive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both buttons dismiss before their callback runs, so a button given a null
                    // listener still works and simply closes the dialog.
                    dialog.dismiss();
                    // The field is read at click time, not build time, so calling
                    // setPositiveButton again after show changes which callback the existing
                    // button fires.
                    if (mPositiveButtonListener != null) {
                        mPositiveButtonListener.onClick();
                    }
                }
            });
        } else {
            btnPositive.setVisibility(View.GONE);
        }

        // set up negative button
        if (mNegativeButtonText != null) {
            btnNegative.setText(mNegativeButtonText);
            btnNegative.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (mNegativeButtonListener != null) {
                        mNegativeButtonListener.onClick();
                    }
                }
            });
        } else {
            btnNegative.setVisibility(View.GONE);
        }

        // set cancelable flag
        mAlertDialog.setCancelable(mCancelable);
        // With false, neither the back key nor an outside touch closes the dialog, so only a
        // button can close it from the dialog itself; with no button texts set, no view in it can.
        mAlertDialog.setCanceledOnTouchOutside(mCancelable);

        // set up onCancel callback
        if (mOnCancelListener != null) {
            // Attached only when a cancel listener is present; a cancel also dismisses the dialog,
            // so the dismiss callback follows it when both are set.
            mAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    mOnCancelListener.onCancel();
                }
            });
        }

        // set up onDismiss callback
        if (mOnDismissListener != null) {
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    mOnDismissListener.onDismiss();
                }
            });
        }

        return mAlertDialog;
    }

    public AlertDialogBuilder setCancelable(boolean isCancelable) {
        this.mCancelable = isCancelable;
        return this;
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        this.mMessage = message;
        return this;
    }

    public AlertDialogBuilder setNegativeButton(CharSequence negativeButtonText, ButtonClickListener listener) {
        this.mNegativeButtonText = negativeButtonText;
        this.mNegativeButtonListener = listener;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(CharSequence positiveButtonText, ButtonClickListener listener) {
        this.mPositiveButtonText = positiveButtonText;
        this.mPositiveButtonListener = listener;
        return this;
    }

    /**
     * Builds and shows in one call and returns the dialog so the caller can dismiss it later.
     */
    public Dialog show() {

        Dialog dialog = createDialog();
        dialog.show();
        return dialog;
    }


}
