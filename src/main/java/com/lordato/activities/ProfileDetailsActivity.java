/*
 * Displays the signed-in user's profile and settings and links to the screens for editing the
 * profile, editing settings and changing the password. onCreate reads the user data cached in
 * AppPreferences, binds the views, and calls loadProfile, which logs in again with the stored
 * access token and saves the returned user, token and dispatcher details back to AppPreferences.
 * refreshViews draws whatever is in the userData field; it runs after that request succeeds or
 * fails, and in onResume after userData is reloaded from preferences. bindViews must run before
 * refreshViews because refreshViews writes to the TextView fields that bindViews assigns.
 */
package com.lordato.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.operationsteam.manager.R;
import com.lordato.BaseApplication;
import com.lordato.enums.Language;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.utils.AppUtils;

public class ProfileDetailsActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Replaced by the server response in loadProfile and reread from preferences in onResume;
     * refreshViews renders only this object.
     */
    private UserData userData;
    private ImageView imageViewUser;
    private TextView tvName, tvDisplayImage, tvPhone, tvEmail, tvCompanyName, tvCompanyAddress, tvCountry, tvUserId
            , tvDistanceUnit, tvNameTop, tvDefaultLanguage, tvSetAgentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details_revamp);
        // The cached copy is loaded first so that the view can be drawn even before loadProfile's
        // request returns.
        userData = AppPreferences.getUserData(this);
        bindViews();
        loadProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen to analytics and rereads the cached user, so changes saved by the
        // edit screens appear when the user comes back here.
        BaseApplication.getSynchronizedInstance().sendScreen(getClass().getSimpleName());

        userData = AppPreferences.getUserData(this);
        refreshViews();
    }

    /**
     * Exchanges the stored access token, device token and app version for fresh user data through
     * the access-token login endpoint.
     */
    private void loadProfile() {
        RequestParams.Builder rBuilder = new RequestParams.Builder();
        rBuilder.add("access_token", AppPreferences.getAccessToken(this));
        rBuilder.add("device_token", AppPreferences.getDeviceToken(this));
        rBuilder.add("app_version", AppPreferences.getAppVersion(this));
        rBuilder.add("device_type", 256);
        RequestParams requestParams = rBuilder.build();

        ApiClient.getApiInterface(this).accessTokenLogin(requestParams.getParams()).enqueue(new ApiCallback<UserData>(this, true, true) {
            @Override
            public void onSuccess(final UserData user) {
                userData = user;
                // Everything returned is saved before redrawing so that other screens reading
                // AppPreferences see the same data.
                AppPreferences.saveUserData(ProfileDetailsActivity.this, user);
                AppPreferences.saveAppAccessToken(ProfileDetailsActivity.this, userData.getData().getAppAccessToken());
                // A dispatcher flag of 0 stores "0" as the dispatcher user id; any other value
                // stores the id derived by AppUtils.getDispatcherUserId.
                if (user.getData().getIsDispatcher() == 0) {
                    AppPreferences.saveDispatcherUserId(ProfileDetailsActivity.this, "0");
                } else {
                    AppPreferences.saveDispatcherUserId(ProfileDetailsActivity.this, AppUtils.getDispatcherUserId(userData));
                }
                AppPreferences.saveIsDispatcher(ProfileDetailsActivity.this, user.getData().getIsDispatcher());
                AppPreferences.saveDispatcherPermissions(ProfileDetailsActivity.this, user.getData().getDispatcherPermissions());

                refreshViews();
            }

            @Override
            public void onError(ApiError error) {
                // On failure the screen still redraws from the cached userData that was loaded
                // earlier.
                refreshViews();
            }
        });
    }


    private void refreshViews() {
        // The same full name is written to both the top heading and the details row.
        tvName.setText(userData.getData().getFirstName() + " " + userData.getData().getLastName());
        tvNameTop.setText(userData.getData().getFirstName() + " " + userData.getData().getLastName());
        tvPhone.setText(userData.getData().getPhone());
        tvEmail.setText(userData.getData().getEmail());
        tvCompanyName.setText(userData.getData().getCompanyName());
        tvCompanyAddress.setText(userData.getData().getCompanyAddress());
        // A null country is displayed as "-", and a non-null value is converted to text by string
        // concatenation.
        if (userData.getData().getCountry() != null) {
            tvCountry.setText("" + userData.getData().getCountry());
        } else {
            tvCountry.setText("-");
        }

        tvUserId.setText("" + userData.getData().getUserId());

        tvSetAgentText.setText(userData.getData().getCallFleetAs());
        // The comparison ignores case, so "km" or "KM" selects entry 1 of R.array.distance_unit;
        // any other value, such as "miles", selects entry 0.
        boolean isKm = userData.getData().getDistanceIn().equalsIgnoreCase("km");
        tvDistanceUnit.setText(getResources().getStringArray(R.array.distance_unit)[isKm ? 1 : 0]);
        tvDefaultLanguage.setText(Language.fromLanguageCode(userData.getData().getLanguage()).nativeName);

        // When both image flags are 0 the row shows "-". When only the company flag is 0, it shows
        // the agent term. When only the driver flag is 0, it shows the company-settings label.
        // When both flags are nonzero, none of these branches runs and the text is left unchanged.
        if (userData.getData().getIsCompanyImageView() == 0 && userData.getData().getIsDriverImageView() == 0) {
            tvDisplayImage.setText("-");
        } else if (userData.getData().getIsCompanyImageView() == 0) {
            tvDisplayImage.setText(AppManager.replaceAgentTerms(this, getString(R.string.agent), true, true));
        } else if (userData.getData().getIsDriverImageView() == 0) {
            tvDisplayImage.setText(getString(R.string.company_settings));
        }

        // The company image is loaded as a bitmap only when a non-empty URL is present; otherwise
        // the image view keeps its current content.
        if (userData.getData().getCompanyImage() != null && !userData.getData().getCompanyImage().isEmpty()) {
            RequestBuilder<Bitmap> bWithHComanyImage = Glide.with(ProfileDetailsActivity.this).asBitmap();
            bWithHComanyImage.load(userData.getData().getCompanyImage());
            bWithHComanyImage.into(imageViewUser);
        }

    }


    private void bindViews() {
        LinearLayout header_common_ll_back = findViewById(R.id.header_common_ll_back);
        TextView header_common_tv_heading = findViewById(R.id.header_common_tv_heading);

        header_common_tv_heading.setText(getString(R.string.profile));
        ImageView view_profile_btn_edit = findViewById(R.id.view_profile_btn_edit);
        ImageView view_settings_btn_edit = findViewById(R.id.view_settings_btn_edit);
        imageViewUser = findViewById(R.id.image_view_user);
        Button view_profile_btn_change_password = findViewById(R.id.view_profile_btn_change_password);

        tvName = findViewById(R.id.view_profile_tv_name);
        tvNameTop = findViewById(R.id.tv_user_name_top);
        tvPhone = findViewById(R.id.view_profile_tv_phone);
        tvEmail = findViewById(R.id.view_profile_tv_email);
        tvCompanyName = findViewById(R.id.view_profile_tv_company_name);
        tvCompanyAddress = findViewById(R.id.view_profile_tv_company_address);
        tvCountry = findViewById(R.id.view_profile_tv_country);
        tvUserId = findViewById(R.id.view_profile_tv_user_id);
        tvDisplayImage = findViewById(R.id.view_settings_tv_display_image);
        tvSetAgentText = findViewById(R.id.view_settings_tv_set_agent);
        tvDefaultLanguage = findViewById(R.id.view_settings_tv_language);
        tvDistanceUnit = findViewById(R.id.view_settings_tv_distance_unit);

        // Registers this activity as the click listener for the four views handled in onClick.
        AppUtils.setAllOnClickListener(this, header_common_ll_back, view_profile_btn_edit, view_profile_btn_change_password, view_settings_btn_edit);
    }

    @Override
    public void onClick(View view) {

        // Every branch sends an analytics event before it acts: the back branch finishes the
        // activity, and each of the other branches opens its edit or change-password screen.
        switch (view.getId()) {

            case R.id.header_common_ll_back:
                BaseApplication.getSynchronizedInstance().sendEvent("Profile", "Back Click", "profile_back");
                finish();
                break;

            case R.id.view_profile_btn_edit:
                BaseApplication.getSynchronizedInstance().sendEvent("Profile", "Edit Click", "profile_edit");
                startActivity(new Intent(ProfileDetailsActivity.this, EditProfileActivity.class));
                break;

            case R.id.view_settings_btn_edit:
                BaseApplication.getSynchronizedInstance().sendEvent("Setting", "Edit Click", "setting_edit");
                startActivity(new Intent(ProfileDetailsActivity.this, EditSettingsActivity.class));
                break;

            case R.id.view_profile_btn_change_password:
                BaseApplication.getSynchronizedInstance().sendEvent("Profile", "Change Password", "profile_changePassword");
                startActivity(new Intent(ProfileDetailsActivity.this, ChangePasswordActivity.class));
                break;

        }

    }
}
