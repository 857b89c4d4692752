/*
 * Lets a user ask for a password reset by email and hands the email back to the caller. onCreate
 * binds the views, wires the two back controls and the reset button, then prefills the field from
 * an "email" extra when one is passed. Reset sends the field's text to the reset endpoint only
 * after validation passes. On success, a non-empty server message is shown in a dialog first, and
 * the email is returned as an OK result when its button is pressed; an empty message returns at
 * once.
 */
package com.lordato.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.operationsteam.manager.R;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.RequestParams;
import com.lordato.utility.plugin.MaterialEditText;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.common.dialog.ErrorDialog;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Read at each moment it is needed (validation, request, result), so all three see the text as
     * it stands then.
     */
    private MaterialEditText etEmail;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initViews();
        // Must follow initViews, because etEmail is only bound there and loadEmailFromIntent
        // writes into it.
        loadEmailFromIntent();
    }

    private void initViews()
    {
        etEmail = findViewById(R.id.forget_password_et_email);
       AppUtils.setAllOnClickListener(this,findViewById(R.id.forget_password_ll_back),findViewById(R.id.forget_password_btn_back_login),findViewById(R.id.forget_password_btn_reset));
    }

    private boolean validateEmail()
    {
        return getValidateClass().isValidEmail(etEmail);
    }

    private void returnResult()
    {
        // setResult runs before onBackPressed, so the caller receives the "email" extra when the
        // activity finishes.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("email", etEmail.getText().toString());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    private void requestPasswordReset()
    {
        // The request carries only the "email" key, taken from the current field text.
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("email", etEmail.getText().toString());
        RequestParams params = builder.build();

        ApiClient.getApi(this).forgetPasswordManager(params.getParams()).enqueue(
                new ApiCallback<ApiResponse>(this, true, true)
                {
                    @Override
                    public void onSuccess(ApiResponse apiResponse)
                    {
                        // A null or empty message skips the dialog; otherwise returnResult waits
                        // until the dialog's button is pressed.
                        if (!AppUtils.isNullOrEmpty(apiResponse.getMessage()))
                        {
                            ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(ForgetPasswordActivity.this);
                            builder.setMessage(apiResponse.getMessage());
                            builder.setButtonText(R.string.ok_text);
                            builder.setListener(new ErrorDialog.DialogActionListener()
                            {
                                @Override
                                public void onAction()
                                {
                                    returnResult();
                                }
                            });
                            builder.build().show();
                        }
                        else
                        {
                            returnResult();
                        }

                    }

                    // On failure nothing here sets a result or closes the screen, so the user
                    // stays on the form.
                    @Override
                    public void onFailure(ApiError t)
                    {
                    }
                }
        );
    }

    private void loadEmailFromIntent()
    {
        final Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // A bundle without an "email" key still reaches setText, passed through
            // AppUtils.emptyIfNull first.
            String emailText = AppUtils.emptyIfNull(extras.getString("email"));
            etEmail.setText(emailText);
        }
    }


    @Override
    public void onBackPressed()
    {
        // Calls super first, then ActivityNavigator.finishActivity; returnResult and both back
        // controls all close through this path.
        super.onBackPressed();
        ActivityNavigator.finishActivity(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Falls through to the next case, so the header back control and the back-to-login
            // button behave identically.
            case R.id.forget_password_ll_back:

            case R.id.forget_password_btn_back_login:
                onBackPressed();
                break;
            case R.id.forget_password_btn_reset:
                // The request is sent only when getValidateClass() accepts the field; otherwise
                // nothing is sent from here.
                if(validateEmail())
                {
                    requestPasswordReset();
                }

                break;
        }
    }


}
