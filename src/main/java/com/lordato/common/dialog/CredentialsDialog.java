/*
 * Shows a full-screen, non-cancelable dialog with a username and password, a next button, a skip
 * view, a resend view and a message with two tappable phrases that open an external page. Builder
 * creates the instance, adopts the Activity as CredentialsListener when it implements that
 * interface and takes optional overrides. build() applies fallbacks and inflates the views through
 * initDialog, and show() then displays it. Next and skip dismiss before calling onNext or onSkip,
 * while resend calls onResend and leaves the dialog open.
 */
package com.lordato.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.operationsteam.manager.R;
import com.lordato.utils.AppUtils;
import com.lordato.utils.TypefaceManager;

public class CredentialsDialog {

    private static final String TAG = "CredentialsDialog";
    private Dialog alertDialog;
    private String title;
    private String actionButton;
    private String message;


    private String username;
    private String password;
    private Activity activity;
    private CredentialsListener listener;
    private int purpose;
    private Bundle backpack;
    private TextView tvAgentLink;
    private TextView tvResendLink;
    private TextView tvLoginLink;

    /**
     * Any exception while setting up views is printed and swallowed, and the instance is returned
     * regardless, so build() does not throw from here.
     */
    private CredentialsDialog initDialog() {

        try {

            alertDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);

            alertDialog.setContentView(R.layout.dialog_agent_creadentails_revamp);
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.CustomDialog;


            // Both flags are false, so the back key and outside touches are ignored and only next
            // or skip close the dialog.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);

            TextView tv_username = alertDialog.findViewById(R.id.tvUsername);
            TextView tv_password = alertDialog.findViewById(R.id.tvPassword);
            TextView tv_skip = alertDialog.findViewById(R.id.tvSkipAgentDialog);
            tvAgentLink = alertDialog.findViewById(R.id.tvWeHave);
            tvLoginLink = alertDialog.findViewById(R.id.tvLogin_with);
            tvResendLink = alertDialog.findViewById(R.id.tv_resend_link);

            tv_username.setVisibility(View.VISIBLE);
            tv_password.setVisibility(View.VISIBLE);


            tv_username.setText(username);
            tv_password.setText(password);

            Button btnNext = alertDialog.findViewById(R.id.btnNext);

            btnNext.setText(actionButton);

            setupAgentLink();
            setupResendLink();

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // A Builder whose Activity does not implement CredentialsListener and that
                    // gets no setListener call leaves listener null, so these views only dismiss.
                    if (listener != null)
                        listener.onNext();
                }
            });

            tv_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    if (listener != null)
                        listener.onSkip();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }


    /**
     * Wired as the resend view's click handler; it does not dismiss, so the user can tap resend
     * again while the dialog stays up.
     */
    private void onResendClicked(View v) {
        if (listener != null) {
            listener.onResend();
        }
    }

    /**
     * Builds one line from four strings joined by single spaces: the sent message, the download
     * text, the "our" text and the agent app label. Only the second and fourth are clickable, and
     * both open the same page.
     */
    private void setupAgentLink() {


        StringBuilder finalMsg = new StringBuilder(activity.getString(R.string.we_have_send_msg));
        SpannableString appStore = new SpannableString(activity.getString(R.string.download_text));

        StringBuilder our = new StringBuilder(activity.getString(R.string.our));
        SpannableString loginWith = new SpannableString(activity.getString(R.string.agent_app_dot));
        ClickableSpan appStoreClickListener = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AppUtils.openUrl(activity, "https://agent-app.example/android");
            }

            // Drops the default link underline and paints the span in the primary color with a
            // bold face.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                ds.setTypeface(TypefaceManager.getBoldTypeface(activity));
            }
        };

        ClickableSpan loginClickedListener = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                AppUtils.openUrl(activity, "https://agent-app.example/android");
            }


            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ContextCompat.getColor(activity, R.color.colorPrimary));
                ds.setTypeface(TypefaceManager.getBoldTypeface(activity));
            }
        };

        //SPAN
        appStore.setSpan(appStoreClickListener, 0, appStore.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginWith.setSpan(loginClickedListener, 0, loginWith.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The spannable pieces are appended after setText so each keeps its span, while the plain
        // StringBuilder parts carry none.
        tvAgentLink.setText(finalMsg);
        tvAgentLink.append(" ");
        tvAgentLink.append(appStore);
        tvAgentLink.append(" ");
        tvAgentLink.append(our);

        tvAgentLink.append(" ");
        tvAgentLink.append(loginWith);

        // ClickableSpan only receives taps when the view uses LinkMovementMethod; the transparent
        // highlight hides the color otherwise shown while a span is pressed.
        tvAgentLink.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgentLink.setHighlightColor(Color.TRANSPARENT);
    }

    private void setupResendLink() {
        tvResendLink.setOnClickListener(this::onResendClicked);
    }

    public void show() {
        // Does nothing until build() has run, because alertDialog is only assigned in initDialog.
        if (activity != null && alertDialog != null) try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class Builder {
        private CredentialsDialog alertDialog;

        public Builder(Activity activity) {
            this.alertDialog = new CredentialsDialog();
            this.alertDialog.activity = activity;
            // The Activity becomes the default listener here, and a later setListener call
            // replaces it.
            if (activity instanceof CredentialsListener)
                this.alertDialog.listener = (CredentialsListener) activity;
        }

        private String getString(int resid) {
            return this.alertDialog.activity.getString(resid);
        }

        /**
         * Fills unset values through AppUtils.valueOrDefault, the action label from the ok_text
         * string and the username and password from an empty string, before inflating. Each call
         * runs initDialog again on the same instance and makes a new Dialog.
         */
        public CredentialsDialog build() {

            alertDialog.message = AppUtils.valueOrDefault(alertDialog.message, getString(R.string.message));
            alertDialog.actionButton = AppUtils.valueOrDefault(alertDialog.actionButton, getString(R.string.ok_text));
            alertDialog.username = AppUtils.valueOrDefault(alertDialog.username, "");
            alertDialog.password = AppUtils.valueOrDefault(alertDialog.password, "");
            alertDialog = alertDialog.initDialog();

            return alertDialog;
        }

        public Builder setActionButtonRes(int res) {
            // Resolves the resource against the Builder's Activity and stores it as the next
            // button's text.
            return setActionButton(this.alertDialog.activity.getString(res));
        }

        Builder setActionButton(String btnPositive) {
            this.alertDialog.actionButton = btnPositive;
            return this;
        }


        public Builder setListener(CredentialsListener listener) {
            this.alertDialog.listener = listener;
            return this;
        }


        public Builder setPassword(String password) {
            this.alertDialog.password = password;
            return this;
        }

        public Builder setUsername(String username) {
            this.alertDialog.username = username;
            return this;
        }
    }


    public interface CredentialsListener {

        void onNext();

        void onSkip();

        void onResend();
    }
}
