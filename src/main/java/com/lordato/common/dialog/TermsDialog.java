/*
 * Builds a non-cancelable dialog asking the user to accept the terms. It holds a message with two
 * tappable links, for terms and for privacy, each opening a web view screen; a checkbox toggled by
 * tapping its row; and one action button. The button closes the dialog and calls the accept
 * listener only while the box is checked, and otherwise shows an error icon. Callers go through
 * Builder: its constructor binds the activity, build fills default texts and creates the dialog,
 * and show displays it. The checkbox state lives in the image view's tag as a drawable resource
 * id.
 */
package com.lordato.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.operationsteam.manager.R;
import com.lordato.activities.WebViewActivity;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.models.PolicyData;

public class TermsDialog {
	private static final String TAG = TermsDialog.class.getSimpleName();
	private Activity activity;
	private Dialog alertDialog;
	private Bundle backpack;
	private String termsUrl;
	private String accessToken;

	private String actionButton;
	private String title;
	private String message;
	private int purpose;

	private TextView tvMessage;
	private OnAcceptListener listener;
	private PolicyData policyData;
	private AppCompatImageView vCheckbox;

	/**
	 * Exceptions during setup are printed and swallowed, and this instance is still returned, so
	 * show works on whatever alertDialog was assigned first.
	 */
	private TermsDialog buildDialog() {
		try {
			alertDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			alertDialog.setContentView(R.layout.dialog_terms_condition);
			Window window = alertDialog.getWindow();
			window.getAttributes().dimAmount=0.6f;
			window.getAttributes().windowAnimations = R.style.CustomDialog;
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);

			TextView tvTitle = alertDialog.findViewById(R.id.tvTitle);
			tvMessage = alertDialog.findViewById(R.id.tvMessage);
			Button btnAction = alertDialog.findViewById(R.id.btnAction);
			vCheckbox = alertDialog.findViewById(R.id.vCheckbox);
			LinearLayout llCheckbox = alertDialog.findViewById(R.id.llCheckbox);
			vCheckbox.setBackgroundResource(R.drawable.custom_field_uncheck_icon);
			// The tag, not the background, holds the checked state: an Integer drawable id that
			// both click handlers compare with equals against the check icon id.
			vCheckbox.setTag(R.drawable.custom_field_uncheck_icon);

			if (title != null) {
				tvTitle.setText(title);
				tvTitle.setTextAppearance(activity, R.style.CustomTextAppearance_Bold);
				tvTitle.setVisibility(View.VISIBLE);
			}

			btnAction.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));

			llCheckbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After an error the background shows the error icon but the tag is still the
					// unchecked id, so this tap checks the box.
					if (vCheckbox.getTag().equals(R.drawable.custom_field_check_icon)) {
						vCheckbox.setTag(R.drawable.custom_field_uncheck_icon);
						vCheckbox.setBackgroundResource(R.drawable.custom_field_uncheck_icon);
					} else {
						vCheckbox.setTag(R.drawable.custom_field_check_icon);
						vCheckbox.setBackgroundResource(R.drawable.custom_field_check_icon);
					}
				}
			});

			// Without policy data from the builder, all three fields fall back to one placeholder
			// address.
			if (policyData == null) {
				policyData = new PolicyData();
				policyData.setTermsAndConditions("https://company.example/terms-conditions");
				policyData.setCookingPolicy("https://company.example/terms-conditions");
				policyData.setPrivacyPolicy("https://company.example/terms-conditions");
			}

			// Needs tvMessage, assigned above, and replaces any text it held.
			setupTermsText();

			btnAction.setText(actionButton);
			btnAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (vCheckbox.getTag().equals(R.drawable.custom_field_check_icon)) {
						alertDialog.dismiss();
						if (listener != null)
							listener.onAccept();
					} else {
						// Pressing the button while unchecked keeps the dialog open.
						vCheckbox.setBackgroundResource(R.drawable.custom_field_uncheck_error_icon);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Builds the message as the agreement text, a space, the terms link, the localized and text
	 * with spaces, the privacy link and a period. Each link span covers its whole string and, when
	 * tapped, starts WebViewActivity for a result through ActivityNavigator, with the page URL and
	 * header in a Bundle.
	 */
	private void setupTermsText() {
		tvMessage.setText(R.string.by_continue_you_agree);
		Spannable termsSpannable = new SpannableString(activity.getString(R.string.terms_text));

		termsSpannable.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Bundle backpack = new Bundle();
				backpack.putString("url_webview", policyData.getTermsAndConditions());
				backpack.putString("header_webview", activity.getString(R.string.terms_of_service));
				ActivityNavigator.startActivityForResult(activity, WebViewActivity.class, 319, backpack);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ContextCompat.getColor(activity, R.color.colorAccent));
				ds.setUnderlineText(false);
				ds.bgColor = Color.TRANSPARENT;
			}
		}, 0, termsSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvMessage.append(" ");
		tvMessage.append(termsSpannable);
		tvMessage.append(" " + activity.getString(R.string.and_text) + " ");

		Spannable privacySpannable = new SpannableString(activity.getString(R.string.privacy_policy));
		privacySpannable.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Bundle backpack = new Bundle();
				backpack.putString("url_webview", policyData.getPrivacyPolicy());
				backpack.putString("header_webview", activity.getString(R.string.privacy_policy));
				ActivityNavigator.startActivityForResult(activity, WebViewActivity.class, 319, backpack);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(ContextCompat.getColor(activity, R.color.colorAccent));
				ds.setUnderlineText(false);
			}
		}, 0, privacySpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvMessage.append(privacySpannable);
		tvMessage.append(".");

		// LinkMovementMethod is what lets the ClickableSpans receive taps, and the transparent
		// highlight stops a tapped link from being shaded.
		tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
		tvMessage.setHighlightColor(Color.TRANSPARENT);
	}

	/**
	 * Does nothing until build has created the dialog.
	 */
	public void show() {
		if (activity == null || alertDialog == null) {
			return;
		}

		try {
			alertDialog.show();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects settings straight into one TermsDialog. Calling build again makes a new Dialog on
	 * that same instance and replaces the earlier one in its field.
	 */
	public static class Builder {
		private TermsDialog alertDialog = new TermsDialog();

		/**
		 * An activity that implements OnAcceptListener becomes the default listener, and a later
		 * setListener call replaces it.
		 */
		public Builder(Activity context) {
			alertDialog.activity = context;
			if (context instanceof OnAcceptListener)
				alertDialog.listener = (OnAcceptListener) context;
		}

		private String getString(int resId) {
			return alertDialog.activity.getString(resId);
		}

		public TermsDialog build() {
			// Passes the current message and action label, with string-resource fallbacks, to
			// AppUtils.valueOrDefault before the dialog is created, so setters must run before
			// build.
			alertDialog.message = AppUtils.valueOrDefault(alertDialog.message, getString(R.string.message));
			alertDialog.actionButton = AppUtils.valueOrDefault(alertDialog.actionButton, getString(R.string.ok_text));
			return alertDialog.buildDialog();
		}

		public Builder setActionButtonRes(int resId) {
			return setActionButton(alertDialog.activity.getString(resId));
		}

		/**
		 * Package-private, unlike setActionButtonRes, which is the public way to set the label.
		 */
		Builder setActionButton(String actionButton) {
			alertDialog.actionButton = actionButton;
			return this;
		}

		public Builder setListener(OnAcceptListener listener) {
			alertDialog.listener = listener;
			return this;
		}

		public Builder setPolicyData(final PolicyData policyData) {
			alertDialog.policyData = policyData;
			return this;
		}

		public Builder setTermsUrl(final String termsUrl) {
			alertDialog.termsUrl = termsUrl;
			return this;
		}

		/**
		 * The signed-in manager's access token, kept with the dialog.
		 */
		public Builder setAccessToken(final String accessToken) {
			alertDialog.accessToken = accessToken;
			return this;
		}
	}

	/**
	 * onAccept runs after the action button has closed the dialog with the box checked.
	 */
	public interface OnAcceptListener {
		void onAccept();
	}
}
