package com.lordato.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.operationsteam.manager.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A one-button message dialog (dialog_custom with the negative button hidden): an optional title,
 * the message (simple HTML such as line breaks is rendered) and an OK button whose tap runs the
 * action listener, if any. A dialog with an action listener can only be closed with its button.
 * Dialogs given a non-zero dialog code are shown once at a time: showing the same code again while
 * one is open does nothing.
 */
public class ErrorDialog {

    private static final Set<Integer> sShowingCodes = new HashSet<>();

    private final Dialog mDialog;
    private final int mDialogCode;

    private ErrorDialog(final AlertDialogBuilder builder) {
        this.mDialogCode = builder.mDialogCode;
        mDialog = new Dialog(builder.mContext, R.style.dialogTheme);
        View dialogLayout = LayoutInflater.from(builder.mContext).inflate(R.layout.dialog_custom, null);
        mDialog.setContentView(dialogLayout);
        mDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView tvTitle = (TextView) dialogLayout.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) dialogLayout.findViewById(R.id.tvMessage);
        Button btnNegative = (Button) dialogLayout.findViewById(R.id.btnNegative);
        Button btnPositive = (Button) dialogLayout.findViewById(R.id.btnPositive);

        if (builder.mTitle != null) {
            tvTitle.setText(builder.mTitle);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        if (builder.mMessage != null) {
            tvMessage.setText(Html.fromHtml(builder.mMessage.toString(), Html.FROM_HTML_MODE_LEGACY));
        }
        tvMessage.setGravity(builder.mGravity);
        btnNegative.setVisibility(View.GONE);
        if (builder.mButtonText != null) {
            btnPositive.setText(builder.mButtonText);
        } else {
            btnPositive.setText(builder.mButtonTextRes);
        }
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                if (builder.mActionListener != null) {
                    builder.mActionListener.onAction();
                    builder.mActionListener.onButtonClick();
                    builder.mActionListener.onActionClicked();
                    builder.mActionListener.onOkClick();
                }
                if (builder.mAction != null) {
                    builder.mAction.run();
                }
            }
        });

        boolean cancelable = builder.mActionListener == null && builder.mAction == null;
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        mDialog.setOnDismissListener(dialog -> {
            if (mDialogCode != 0) {
                sShowingCodes.remove(mDialogCode);
            }
        });
    }

    public void show() {
        if (mDialogCode != 0 && !sShowingCodes.add(mDialogCode)) {
            return;
        }
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Told when the dialog's button is tapped. Callers name the callback differently; each method
     * is called once per tap, so implement whichever one suits.
     */
    public interface DialogActionListener {
        default void onAction() {
        }

        default void onButtonClick() {
        }

        default void onActionClicked() {
        }

        default void onOkClick() {
        }
    }

    /**
     * The action of an {@link ErrorDialog.Builder} dialog.
     */
    public interface Callback extends DialogActionListener {
    }

    public static class AlertDialogBuilder {

        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mButtonText;
        private int mButtonTextRes = R.string.ok_text;
        private int mGravity = Gravity.CENTER;
        private int mDialogCode;
        private DialogActionListener mActionListener;
        private Runnable mAction;

        public AlertDialogBuilder(Context context) {
            this.mContext = context;
        }

        /**
         * The fragment must be attached: the dialog uses its activity.
         */
        public AlertDialogBuilder(Fragment fragment) {
            this(fragment.requireActivity());
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            this.mTitle = title;
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            this.mMessage = message;
            return this;
        }

        public AlertDialogBuilder setMessage(int messageRes) {
            return setMessage(mContext.getString(messageRes));
        }

        /** Text alignment of the message, a {@link Gravity} value. */
        public AlertDialogBuilder setGravity(int gravity) {
            this.mGravity = gravity;
            return this;
        }

        public AlertDialogBuilder setButtonText(int textRes) {
            this.mButtonTextRes = textRes;
            this.mButtonText = null;
            return this;
        }

        public AlertDialogBuilder setPositiveButton(int textRes) {
            return setButtonText(textRes);
        }

        public AlertDialogBuilder setPositiveText(int textRes) {
            return setButtonText(textRes);
        }

        public AlertDialogBuilder setActionListener(DialogActionListener listener) {
            this.mActionListener = listener;
            return this;
        }

        public AlertDialogBuilder setListener(DialogActionListener listener) {
            return setActionListener(listener);
        }

        public AlertDialogBuilder setListener(Runnable action) {
            this.mAction = action;
            return this;
        }

        public AlertDialogBuilder setOnButtonClickListener(Runnable action) {
            return setListener(action);
        }

        public AlertDialogBuilder setOnPositiveClick(Runnable action) {
            return setListener(action);
        }

        /** A non-zero code keeps a second dialog with the same code from opening over the first. */
        public AlertDialogBuilder setDialogCode(int dialogCode) {
            this.mDialogCode = dialogCode;
            return this;
        }

        public int getRequestCode() {
            return mDialogCode;
        }

        public void setRequestCode(int requestCode) {
            setDialogCode(requestCode);
        }

        public ErrorDialog build() {
            return new ErrorDialog(this);
        }

        public ErrorDialog create() {
            return build();
        }
    }

    /**
     * Builds the same dialog, with its action given as a {@link Callback}.
     */
    public static class Builder extends AlertDialogBuilder {

        public Builder(Context context) {
            super(context);
        }

        public Builder setCallback(Callback callback) {
            setActionListener(callback);
            return this;
        }
    }
}
