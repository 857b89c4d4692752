/*
 * Lets a signed-in user change their password using a current-password field, a new-password field
 * and a save button, with an eye icon on each field that toggles masking. Save first checks
 * connectivity, then runs validation, then posts the old and new passwords with the stored access
 * token and device details. On success the access token returned by the server replaces the stored
 * one. A message dialog is then shown, and dismissing it closes the screen.
 */
package com.lordato.activities;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.operationsteam.manager.R;
import com.lordato.BaseApplication;
import com.lordato.models.ChangePasswordModel;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppPreferences;
import com.lordato.utils.AppUtils;
import com.lordato.utils.TypefaceManager;
import com.lordato.common.dialog.ErrorDialog;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read only when validating and when building the request; their text is sent exactly as
     * typed, with no trimming.
     */
    private EditText etCurrentPassword,etNewPassword;
    private ImageView image_view_current_password, image_view_new_password;
    /**
     * Each flag records whether its field is currently unmasked; both start false, so the first
     * tap on an icon unmasks its field.
     */
    private boolean IsNewPasswordShowing=false;
    private boolean IsCurrentPasswordShowing=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password_revamp);
        initViews();
    }

    private void initViews() {
        LinearLayout llHeaderBack = findViewById(R.id.header_common_ll_back);
        TextView tvHeading = findViewById(R.id.header_common_tv_heading);
        etCurrentPassword = findViewById(R.id.change_password_et_current_pass);
        etNewPassword = findViewById(R.id.change_password_et_new_pass);
        image_view_current_password = findViewById(R.id.image_view_current_password);
        image_view_new_password = findViewById(R.id.image_view_new_password);
        Button btnSave = findViewById(R.id.change_password_btn_save);
        tvHeading.setText(getString(R.string.set_password));
        // Both views route to onClick below, which switches on their ids.
        AppUtils.setClickListeners(this, llHeaderBack, btnSave);
        TypefaceManager.setTypeface(this, 0, btnSave);
        // The eye icons get their own method-reference listeners, so their taps never reach
        // onClick.
        setNewPasswordToggleListener();
        setCurrentPasswordToggleListener();
    }

    private boolean validateInputs() {
        boolean isValid = true;
        // The && chain stops at the first failing check, so later checks do not run once one
        // fails; the third check takes both fields so it can compare them.
        isValid = isValid && getValidateClass().validateRequired(etCurrentPassword, getString(R.string.PleaseEnterPassword),this);
        isValid = isValid && getValidateClass().validateNewPassword(etNewPassword,this);
        isValid = isValid && getValidateClass().validatePasswordChange(etCurrentPassword, etNewPassword,this);
        return isValid;
    }

    /**
     * Masked means a text type with the password variation and the show icon; unmasked means plain
     * text with the hide icon.
     */
    private void toggleCurrentPasswordVisibility(View view) {
        if(IsCurrentPasswordShowing) {
            IsCurrentPasswordShowing=false;
            image_view_current_password.setImageDrawable(getDrawable(R.drawable.ic_password_show));
            etCurrentPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            IsCurrentPasswordShowing=true;
            image_view_current_password.setImageDrawable(getDrawable(R.drawable.ic_password_hide));
            etCurrentPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Changing the input type can move the cursor, so it is put back after the last character.
        etCurrentPassword.setSelection(etCurrentPassword.getText().length());
    }

    /**
     * Same toggle as above for the new-password field, with its own flag and icon.
     */
    private void toggleNewPasswordVisibility(View view) {
        if(IsNewPasswordShowing) {
            IsNewPasswordShowing=false;
            image_view_new_password.setImageDrawable(getDrawable(R.drawable.ic_password_show));
            etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            IsNewPasswordShowing=true;
            image_view_new_password.setImageDrawable(getDrawable(R.drawable.ic_password_hide));
            etNewPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        etNewPassword.setSelection(etNewPassword.getText().length());
    }

    private void setCurrentPasswordToggleListener() {
        image_view_current_password.setOnClickListener(this::toggleCurrentPasswordVisibility);
    }

    private void setNewPasswordToggleListener() {
        image_view_new_password.setOnClickListener(this::toggleNewPasswordVisibility);
    }

    private void submitPasswordChange() {
        RequestParams.Builder builder = new RequestParams.Builder();
        // The request carries the stored access token, and the device fields come from saved
        // preferences; device_type is a fixed value.
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("old_password", etCurrentPassword.getText().toString());
        builder.add("new_password", etNewPassword.getText().toString());
        builder.add("device_type", 256);
        builder.add("device_token", AppPreferences.getDeviceToken(this));
        builder.add("app_version", AppPreferences.getAppVersion(this));
        RequestParams requestParams = builder.build();
        ApiClient.getApiService(this).changePassword(requestParams.getMap())
                .enqueue(new ApiCallback<ChangePasswordModel>(this, true, true) {
                    @Override
                    public void onSuccess(ChangePasswordModel changePasswordModel) {
                        // The token in the response is saved before the dialog appears, so the
                        // next request that reads it from preferences sends the new one.
                        AppPreferences.saveAccessToken(ChangePasswordActivity.this, changePasswordModel.getData().getApp_access_token());
                        String sMessage = changePasswordModel.getMessage();
                        ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(ChangePasswordActivity.this);
                        builder.setMessage(sMessage);
                        builder.setListener(new ErrorDialog.DialogActionListener() {
                            @Override
                            public void onOkClick() {
                                // The screen closes only when the user dismisses the success
                                // dialog.
                                finish();
                            }
                        });
                        builder.build().show();
                    }

                    @Override
                    public void onFailure(ApiError error) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_common_ll_back:
                BaseApplication.getSynchronizedInstance().sendEvent("Set Password", "Back Click", "setPassword_back");
                finish();
                break;

            case R.id.change_password_btn_save:
                BaseApplication.getSynchronizedInstance().sendEvent("Set Password", "Save", "setPassword_save");
                // Connectivity is checked before validation, so offline users see the connectivity
                // dialog even when the fields are empty or invalid.
                if (AppUtils.isNetworkAvailable(this)) {
                    if (validateInputs())
                        submitPasswordChange();
                } else {
                    ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(ChangePasswordActivity.this);
                    builder.setMessage(getString(R.string.internet_connectivity_issue_text));
                    builder.build().show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen by its class name on every resume, not only on first creation.
        BaseApplication.getSynchronizedInstance().sendScreen(getClass().getSimpleName());
    }
}
