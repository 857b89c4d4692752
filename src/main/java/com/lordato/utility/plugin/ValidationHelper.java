/*
 * Every public check forwards to one private body (required, email, phone or password), or, for
 * password change, user name and check box, to a body of its own. In the email, phone, password
 * and user name checks, emptiness is tested first and the format or length second, so an empty
 * field gets the "enter" message rather than the "valid" one. On success a field check clears any
 * earlier error. Message texts come from string(), which uses the context passed in or else the
 * constructor's Activity. That Activity is the only state, so one instance can check a whole form.
 */
package com.lordato.utility.plugin;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lordato.utils.AppUtils;
import com.operationsteam.manager.R;

/**
 * Form checks. Each check reads the trimmed text of a field; when it fails, the field shows the
 * error message and takes the focus, and the check returns false.
 * <p>
 * The screens call the same checks under several names; each group below shares one body:
 * required (a message of the caller's), e-mail, phone, password and user name. The Activity that
 * some of them take only supplies the message texts.
 */
public class ValidationHelper {

    /**
     * Shortest password accepted.
     */
    public static final int MIN_PASSWORD_LENGTH = 6;

    /**
     * Fallback for resource lookups when a check is given no context, as the one-argument checks
     * are. If this is null too, string() throws a NullPointerException.
     */
    private final Activity mActivity;

    public ValidationHelper(Activity activity) {
        mActivity = activity;
    }

    // Showing an error

    public void showError(TextView field, String message) {
        // Every failing check in this class except checkCheckBox ends here.
        field.setError(message);
        field.requestFocus();
    }

    public void showValidationError(TextView field, String message) {
        showError(field, message);
    }

    // Shared bodies

    private static String textOf(TextView field) {
        // A null text counts as empty, and trimming makes a field of only spaces empty as well: "
        // " becomes "" and fails required.
        return field.getText() == null ? "" : field.getText().toString().trim();
    }

    private String string(Context context, int resId) {
        return (context != null ? context : mActivity).getString(resId);
    }

    private boolean required(TextView field, String message) {
        if (textOf(field).isEmpty()) {
            showError(field, message);
            return false;
        }
        // Clearing the error on success removes the message from an earlier failed attempt.
        // Without it, the old error would stay after the user fixed the field.
        field.setError(null);
        return true;
    }

    private boolean email(TextView field, Context context) {
        String email = textOf(field);
        if (email.isEmpty()) {
            showError(field, string(context, R.string.PleaseEnterEmailId));
            return false;
        }
        if (!AppUtils.isValidEmail(email)) {
            showError(field, string(context, R.string.PleaseEnterValidEmail));
            return false;
        }
        field.setError(null);
        return true;
    }

    private boolean phone(TextView field, Context context) {
        String phone = textOf(field);
        if (phone.isEmpty()) {
            showError(field, string(context, R.string.please_enter_phone_number));
            return false;
        }
        if (!AppUtils.isValidPhone(phone)) {
            showError(field, string(context, R.string.PleaseEnterValidPhoneNo));
            return false;
        }
        field.setError(null);
        return true;
    }

    /**
     * emptyMessage lets the current and new password fields ask for different texts, while the
     * too-short message and the length rule are shared.
     */
    private boolean password(TextView field, Context context, int emptyMessage) {
        String password = textOf(field);
        if (password.isEmpty()) {
            showError(field, string(context, emptyMessage));
            return false;
        }
        // Length counts the trimmed text: "  abc12  " has 5 characters after trimming and fails
        // against the minimum of 6, though the raw text has 9.
        if (password.length() < MIN_PASSWORD_LENGTH) {
            showError(field, string(context, R.string.password_too_short));
            return false;
        }
        field.setError(null);
        return true;
    }

    // Required: the text may not be empty

    public boolean validateRequired(TextView field, String message) {
        return required(field, message);
    }

    public boolean validateRequired(TextView field, String message, Activity activity) {
        return required(field, message);
    }

    public boolean checkRequired(TextView field, String message, Activity activity) {
        return required(field, message);
    }

    public boolean checkNotEmpty(TextView field, String message, Activity activity) {
        return required(field, message);
    }

    public boolean checkName(TextView field, String message, Activity activity) {
        return required(field, message);
    }

    public boolean validateNotEmpty(TextView field, String message, Activity activity) {
        return required(field, message);
    }

    public boolean validateName(TextView field, String message, Activity activity) {
        return required(field, message);
    }

    public boolean validateText(TextView field, String message) {
        return required(field, message);
    }

    public boolean validateEditText(TextView field, String message, Activity activity) {
        return required(field, message);
    }

    public boolean validateTextView(TextView field, String message, Activity activity) {
        return required(field, message);
    }

    public boolean isFieldFilled(TextView field, String message, Activity activity) {
        return required(field, message);
    }

    public boolean isTextViewFilled(TextView field, String message, Activity activity) {
        return required(field, message);
    }

    public boolean isNotEmpty(TextView field, String message) {
        return required(field, message);
    }

    // E-mail: present and well formed

    public boolean validateEmail(TextView field) {
        // A null context makes string() fall back to the constructor's Activity.
        return email(field, null);
    }

    public boolean validateEmail(TextView field, Activity activity) {
        return email(field, activity);
    }

    public boolean checkEmail(TextView field, Activity activity) {
        return email(field, activity);
    }

    public boolean isValidEmail(TextView field) {
        return email(field, null);
    }

    public boolean isValidEmail(TextView field, Activity activity) {
        return email(field, activity);
    }

    // Phone: present and a valid number (6 to 15 characters)

    public boolean validatePhone(TextView field) {
        return phone(field, null);
    }

    public boolean validatePhone(TextView field, Activity activity) {
        return phone(field, activity);
    }

    public boolean checkPhone(TextView field, Activity activity) {
        return phone(field, activity);
    }

    public boolean isValidPhone(TextView field) {
        return phone(field, null);
    }

    public boolean isValidPhone(TextView field, Activity activity) {
        return phone(field, activity);
    }

    // Password: present and at least MIN_PASSWORD_LENGTH characters

    public boolean validatePassword(TextView field) {
        return password(field, null, R.string.PleaseEnterPassword);
    }

    public boolean validatePassword(TextView field, Activity activity) {
        return password(field, activity, R.string.PleaseEnterPassword);
    }

    public boolean checkPassword(TextView field, Activity activity) {
        return password(field, activity, R.string.PleaseEnterPassword);
    }

    public boolean isValidPassword(TextView field, Activity activity) {
        return password(field, activity, R.string.PleaseEnterPassword);
    }

    public boolean validateNewPassword(TextView field, Activity activity) {
        return password(field, activity, R.string.please_enter_new_password);
    }

    /**
     * The new password must differ from the current one; the error shows on the new one.
     */
    public boolean validatePasswordChange(TextView currentPassword, TextView newPassword, Activity activity) {
        // Trimmed texts are compared, so "secret1" and " secret1 " count as the same. Two empty
        // fields are also equal and fail with the same-as-current message, so the empty checks
        // must run before this one for the user to see the "enter" message.
        if (textOf(currentPassword).equals(textOf(newPassword))) {
            showError(newPassword, string(activity, R.string.new_password_same_as_current));
            return false;
        }
        // Only the new field's error is cleared; an error on the current field is left as it is.
        newPassword.setError(null);
        return true;
    }

    // User name: present and without spaces

    public boolean checkUserName(TextView field, Activity activity) {
        String userName = textOf(field);
        if (userName.isEmpty()) {
            showError(field, string(activity, R.string.please_enter_user_name));
            return false;
        }
        // The test runs after trimming and looks only for the space character: " bob" passes as
        // "bob", "b ob" fails, and a tab inside the name is not caught here.
        if (userName.contains(" ")) {
            showError(field, string(activity, R.string.user_name_without_spaces));
            return false;
        }
        field.setError(null);
        return true;
    }

    /**
     * A box that must be ticked, e.g. the terms; when it is not, the message is shown to the user.
     */
    public boolean checkCheckBox(Activity activity, CompoundButton checkBox, String message) {
        // A null box counts as not ticked, so the message is shown and false is returned.
        if (checkBox != null && checkBox.isChecked()) {
            return true;
        }
        // Unlike the field checks, the failure is reported through AppUtils.showMessage with the
        // given Activity, or the constructor's one when that is null, and no field takes the
        // focus.
        AppUtils.showMessage(activity != null ? activity : mActivity, message, 0);
        return false;
    }
}
