/*
 * Wraps an Android Dialog built from a ConfirmDialogBuilder: the constructor fills the layout's
 * title, message and button texts from the builder and wires the two buttons and the cancel and
 * dismiss listeners. show and the dismiss listener share the static set of open dialog codes, so a
 * code is claimed when its dialog opens and released when it closes. The listener hears one
 * answer: a button tap, or a back press or outside tap that comes before any button.
 */
package com.lordato.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.operationsteam.manager.R;

import java.util.HashSet;
import java.util.Set;

/**
 * A two-button question dialog (dialog_custom): an optional title, the message, a confirm and a
 * cancel button. Either button closes the dialog and then tells the listener. Backing out or
 * tapping outside counts as cancel. Dialogs given a non-zero dialog code are shown once at a
 * time, as with {@link ErrorDialog}.
 */
public class ConfirmDialog {

    /**
     * Codes of the ConfirmDialogs now open; this set belongs to this class alone, apart from the
     * one ErrorDialog keeps.
     */
    private static final Set<Integer> sShowingCodes = new HashSet<>();

    private final Dialog mDialog;
    private final int mDialogCode;
    /**
     * Set by the first answer and never cleared, so the cancel listener cannot report a second
     * answer after a button has already given one.
     */
    private boolean mAnswered;

    private ConfirmDialog(final ConfirmDialogBuilder builder) {
        this.mDialogCode = builder.mDialogCode;
        final Context context = builder.mContext;
        mDialog = new Dialog(context, R.style.dialogTheme);
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        mDialog.setContentView(dialogLayout);
        // Stretches the window to the full width while its height fits the content.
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
            // Only the message is read as HTML; the title stays plain text. Going through toString
            // drops any styling spans the CharSequence carried, so markup must be in the text
            // itself.
            tvMessage.setText(Html.fromHtml(builder.mMessage.toString(), Html.FROM_HTML_MODE_LEGACY));
        }
        // Explicit text wins over the resource, and the int setters clear the text, so the last
        // call wins: setPositiveButton("Delete") then setPositiveButton(R.string.yes_text) shows
        // the resource. With neither set, the buttons read yes_text and no_text.
        btnPositive.setText(builder.mPositiveText != null ? builder.mPositiveText : context.getString(builder.mPositiveTextRes));
        btnNegative.setText(builder.mNegativeText != null ? builder.mNegativeText : context.getString(builder.mNegativeTextRes));

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked answered before dismissing, and the dialog is closed before the listener
                // runs; onConfirm is called ahead of onPositiveClick.
                mAnswered = true;
                mDialog.dismiss();
                if (builder.mListener != null) {
                    builder.mListener.onConfirm();
                    builder.mListener.onPositiveClick();
                }
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAnswered = true;
                mDialog.dismiss();
                notifyCancel(builder.mListener);
            }
        });
        // A back press or outside tap cancels the dialog; this reports it as the negative answer
        // unless a button has already answered.
        mDialog.setOnCancelListener(dialog -> {
            if (!mAnswered) {
                mAnswered = true;
                notifyCancel(builder.mListener);
            }
        });
        mDialog.setOnDismissListener(dialog -> {
            // Releases the code however the dialog closed, so the next dialog with that code can
            // open.
            if (mDialogCode != 0) {
                sShowingCodes.remove(mDialogCode);
            }
        });
    }

    private static void notifyCancel(ConfirmDialogListener listener) {
        if (listener != null) {
            listener.onCancel();
            listener.onNegativeClick();
        }
    }

    public void show() {
        // Set.add returns false when the code is already held: with code 5 open, a second dialog
        // built with code 5 returns here and is never shown, so its listener hears nothing. Code 0
        // skips the check.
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
     * Told which button was tapped. Callers name the callbacks either onConfirm/onCancel or
     * onPositiveClick/onNegativeClick; both of a pair are called, so implement whichever suits.
     */
    public interface ConfirmDialogListener {
        default void onConfirm() {
        }

        default void onCancel() {
        }

        default void onPositiveClick() {
        }

        default void onNegativeClick() {
        }
    }

    /**
     * The listener of a {@link ConfirmDialog.Builder} dialog.
     */
    public interface Listener extends ConfirmDialogListener {
    }

    public static class ConfirmDialogBuilder {

        private final Context mContext;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        /**
         * Default button texts, used until a text or another resource is set.
         */
        private int mPositiveTextRes = R.string.yes_text;
        private int mNegativeTextRes = R.string.no_text;
        private int mDialogCode;
        private ConfirmDialogListener mListener;

        public ConfirmDialogBuilder(Context context) {
            this.mContext = context;
        }

        public ConfirmDialogBuilder setTitle(CharSequence title) {
            this.mTitle = title;
            return this;
        }

        public ConfirmDialogBuilder setMessage(CharSequence message) {
            this.mMessage = message;
            return this;
        }

        public ConfirmDialogBuilder setMessage(int messageRes) {
            // The resource is read at once with the builder's context and stored like any text
            // message.
            return setMessage(mContext.getString(messageRes));
        }

        public ConfirmDialogBuilder setPositiveButton(CharSequence text) {
            this.mPositiveText = text;
            return this;
        }

        public ConfirmDialogBuilder setPositiveButton(int textRes) {
            this.mPositiveTextRes = textRes;
            this.mPositiveText = null;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(CharSequence text) {
            this.mNegativeText = text;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(int textRes) {
            this.mNegativeTextRes = textRes;
            this.mNegativeText = null;
            return this;
        }

        public ConfirmDialogBuilder setPositiveText(CharSequence text) {
            return setPositiveButton(text);
        }

        public ConfirmDialogBuilder setPositiveText(int textRes) {
            return setPositiveButton(textRes);
        }

        public ConfirmDialogBuilder setNegativeText(CharSequence text) {
            return setNegativeButton(text);
        }

        public ConfirmDialogBuilder setNegativeText(int textRes) {
            return setNegativeButton(textRes);
        }

        public ConfirmDialogBuilder setPositiveButtonText(int textRes) {
            return setPositiveButton(textRes);
        }

        public ConfirmDialogBuilder setNegativeButtonText(int textRes) {
            return setNegativeButton(textRes);
        }

        public ConfirmDialogBuilder setListener(ConfirmDialogListener listener) {
            this.mListener = listener;
            return this;
        }

        /** A non-zero code keeps a second dialog with the same code from opening over the first. */
        public ConfirmDialogBuilder setDialogCode(int dialogCode) {
            this.mDialogCode = dialogCode;
            return this;
        }

        public int getRequestCode() {
            return mDialogCode;
        }

        /**
         * Same as setDialogCode, but returns nothing, so it ends a chain.
         */
        public void setRequestCode(int requestCode) {
            setDialogCode(requestCode);
        }

        public ConfirmDialog build() {
            return new ConfirmDialog(this);
        }
    }

    /**
     * Builds the same dialog, with a {@link Listener}.
     */
    public static class Builder extends ConfirmDialogBuilder {

        /**
         * Its setters are inherited and return ConfirmDialogBuilder, so a chain yields that type
         * after the first call.
         */
        public Builder(Context context) {
            super(context);
        }
    }
}
