/*
 * Lets the signed-in user edit their name, phone, email, company name and address, and country,
 * starting from the user data stored in AppPreferences. The country-code and country fields share
 * one CountryPickerDialog. The company address field opens GetAddressActivity, whose result
 * replaces the address text and the stored coordinates. Saving checks the network first, then
 * validates the fields in order, then sends editProfile. On success the stored user data, access
 * token and dispatcher id are replaced, and a dialog closes the screen.
 */
package com.lordato.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.operationsteam.manager.R;
import com.lordato.BaseApplication;
import com.lordato.common.dialog.ErrorDialog;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppPreferences;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.utils.TypefaceManager;

import lib.countrypicker.model.CountryInfo;
import country.picker.dialog.CountryPickerDialog;
import country.picker.dialog.CountryPickerListener;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvHeader;
    private EditText etCountryCode;
    private EditText etPhone;
    private EditText etName;
    private EditText etEmail;
    private EditText etCompanyName;
    private EditText etCompanyAddress;
    private EditText etCountry;
    private UserData mUserData;
    private CountryPickerDialog picker;
    /**
     * Company coordinates kept as strings; they start at "0", are replaced by the stored values
     * and by picker results, and are sent as latitude and longitude.
     */
    private String companyLat = "0", companyLng = "0";
    /**
     * Set to the device's default dial code in initViews, replaced by the stored code in
     * populateFields, then by any country-code pick.
     */
    private String countryPhoneCode = "";

    // <editor-fold desc="Override methods">
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_revamp);
        // User data must be loaded before populateFields reads it.
        mUserData = AppPreferences.getUserData(this);
        initViews();
        // Runs after initViews, so the stored dial code and phone overwrite the device-default
        // code set there.
        populateFields();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseApplication.getSynchronizedInstance().sendScreen(getClass().getSimpleName());
    }
    // </editor-fold>

    // <editor-fold desc="UI methods">
    private void initViews() {
        LinearLayout linearLayoutBack;
        linearLayoutBack = findViewById(R.id.header_common_ll_back);
        etCountryCode = findViewById(R.id.edit_profile_et_country_Code);
        tvHeader = findViewById(R.id.header_common_tv_heading);
        etPhone = findViewById(R.id.edit_profile_et_phone);
        etName = findViewById(R.id.edit_profile_et_name);
        etEmail = findViewById(R.id.edit_profile_et_email);
        etCompanyName = findViewById(R.id.edit_profile_et_company_name);
        etCompanyAddress = findViewById(R.id.edit_profile_et_company_address);
        etCountry = findViewById(R.id.edit_profile_et_country);
        Button btnSave;
        btnSave = findViewById(R.id.edit_profile_btn_save);
        // The code, address and country fields get click listeners too, so tapping them opens a
        // picker instead of relying only on typing.
        AppUtils.setAllOnClickListener(this, linearLayoutBack, etCountryCode, etCompanyAddress, etCountry, btnSave);
        TypefaceManager.applyToButtons(this, 0, btnSave);
        // One picker instance serves both the country-code and country fields; each open installs
        // its own listener.
        picker = CountryPickerDialog.newInstance(getString(R.string.country_code_tv_title));
        picker.setCountriesList(AppUtils.getCountryList());
        CountryInfo countryInfo = CountryInfo.getDefaultCountry(this);
        // Falls back to "+1" when no default country can be determined.
        String code = (countryInfo != null) ? countryInfo.getDialCode() : "+1";
        countryPhoneCode = code;
        etCountryCode.setText(code);
        tvHeader.setText(R.string.edit_profile);
    }

    /**
     * The && chain stops at the first failing check, so only the first invalid field is reported,
     * in the order name, code, phone, email, company name, company address, country.
     */
    private boolean validateInputs() {
        return getValidateClass().validateName(etName
                , getString(R.string.PleaseEnterName), this)
                && getValidateClass().validateNotEmpty(etCountryCode, getString(R.string.PleaseEnterCountryCode), EditProfileActivity.this)
                && getValidateClass().validatePhone(etPhone, EditProfileActivity.this)
                && getValidateClass().validateEmail(etEmail, EditProfileActivity.this)
                && getValidateClass().validateNotEmpty(etCompanyName, getString(R.string.PleaseEnterCompanyName), this)
                && getValidateClass().validateNotEmpty(etCompanyAddress, getString(R.string.PleaseEnterCompanyAddress), this)
                && getValidateClass().validateNotEmpty(etCountry, getString(R.string.PleaseEnterCountry), this);
    }

    private void populateFields() {
        etName.setText(mUserData.getData().getName());
        etEmail.setText(mUserData.getData().getEmail());
        etCompanyName.setText(mUserData.getData().getCompanyName());
        etCompanyAddress.setText(mUserData.getData().getCompanyAddress());
        // The "" + concatenation turns the value into a String; a null country leaves the field
        // empty with a hint instead.
        if (mUserData.getData().getCountry() != null)
            etCountry.setText("" + mUserData.getData().getCountry());
        else
            etCountry.setHint(getString(R.string.edit_profile_et_country_hint));
        AppUtils.setPhoneFields(this, etPhone, etCountryCode, mUserData.getData().getPhone());
        companyLat = mUserData.getData().getCompanyLatitude();
        companyLng = mUserData.getData().getCompanyLongitude();
        countryPhoneCode = mUserData.getData().getCountryPhoneCode();
    }
    // </editor-fold>

    // <editor-fold desc="Network methods">
    private void updateProfile() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        // The trimmed name is sent as both name and first_name, and last_name goes as an empty
        // string.
        builder.add("name", etName.getText().toString().trim());
        builder.add("first_name", etName.getText().toString().trim());
        builder.addOptional("last_name", "", true);
        // Code and number are joined with no separator; for example "+1" and "5550100" are sent as
        // "+15550100".
        builder.add("phone", etCountryCode.getText().toString().trim() + etPhone.getText().toString().trim());
        builder.add("org_name", etCompanyName.getText().toString().trim());
        builder.add("org_address", etCompanyAddress.getText().toString().trim());
        builder.add("latitude", companyLat);
        builder.add("longitude", companyLng);
        builder.add("country", etCountry.getText().toString().trim());
        builder.add("country_phone_code", countryPhoneCode);
        builder.add("email", etEmail.getText().toString().trim());
        builder.add("device_type", 256);
        builder.add("device_token", AppPreferences.getDeviceToken(this));
        builder.add("app_version", AppPreferences.getAppVersion(this));
        RequestParams params = builder.build();
        ApiClient.getApi(this)
                .editProfile(params.getParams())
                .enqueue(new ApiCallback<UserData>(EditProfileActivity.this, true, true) {
                    @Override
                    public void onSuccess(UserData data) {
                        // The response replaces the stored user data, and its app access token is
                        // saved as well.
                        AppPreferences.saveUserData(EditProfileActivity.this, data);
                        AppPreferences.saveAppAccessToken(EditProfileActivity.this, data.getData().getAppAccessToken());
                        // A dispatcher flag of 0 stores "0" as the dispatcher id; any other value
                        // stores the id that AppUtils derives from the response.
                        if (data.getData().getIsDispatcher() == 0) {
                            AppPreferences.saveDispatcherId(EditProfileActivity.this, "0");
                        } else {
                            AppPreferences.saveDispatcherId(EditProfileActivity.this, AppUtils.getDispatcherId(data));
                        }
                        ErrorDialog.AlertDialogBuilder dialogBuilder = new ErrorDialog.AlertDialogBuilder(EditProfileActivity.this);
                        // Shows the server's message; tapping the action closes the screen.
                        dialogBuilder.setMessage(data.getMessage());
                        dialogBuilder.setActionListener(new ErrorDialog.DialogActionListener() {
                            @Override
                            public void onActionClicked() {
                                finish();
                            }
                        });
                        dialogBuilder.build().show();
                    }

                    @Override
                    public void onError(ApiError errorModel) {
                    }
                });
    }
    // </editor-fold>

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 302 matches the request code used when the company address field opens
        // GetAddressActivity.
        if (requestCode == 302) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String address = bundle.getString("address");
                    LatLng latLng = bundle.getParcelable("selected_latlng");
                    // Address and coordinates are replaced only when both a non-empty address and
                    // a location came back; otherwise the fields stay as they were.
                    if (!AppUtils.isNullOrEmpty(address) && latLng != null) {
                        etCompanyAddress.setText(address);
                        companyLat = String.valueOf(latLng.latitude);
                        companyLng = String.valueOf(latLng.longitude);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_common_ll_back:
                // Logs an analytics event and closes without saving.
                BaseApplication.getSynchronizedInstance().sendEvent("Edit Profile", "Back Click", "editProfile_back");
                finish();
                break;
            case R.id.edit_profile_et_country_Code:
                AppUtils.hideKeyboard(this);
                picker.show(getSupportFragmentManager(), "Country_Code_Picker");
                // The listener is set after show and replaces whatever the other field installed
                // on the shared picker.
                picker.setListener(new CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                        picker.dismiss();
                        etCountryCode.setText(dialCode);
                        // Kept separately because it is sent as country_phone_code as well as
                        // being the prefix of phone.
                        countryPhoneCode = dialCode;
                    }
                });
                break;
            case R.id.edit_profile_et_country:
                AppUtils.hideKeyboard(this);
                picker.show(getSupportFragmentManager(), "Country_Code_Picker");
                picker.setListener(new CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String dialCode, String code, int flagDrawableResID) {
                        picker.dismiss();
                        // Only the country name is used from this pick.
                        etCountry.setText(name);
                    }
                });
                break;
            case R.id.edit_profile_btn_save:
                BaseApplication.getSynchronizedInstance().sendEvent("Edit Profile", "Save", "editProfile_save");
                // The network check comes before validation; when offline, a dialog without an
                // action is shown and nothing is sent.
                if (AppUtils.isNetworkAvailable(this)) {
                    if (validateInputs()) {
                        updateProfile();
                    }
                } else {
                    ErrorDialog.AlertDialogBuilder dialogBuilder = new ErrorDialog.AlertDialogBuilder(this);
                    dialogBuilder.setMessage(getString(R.string.internet_connectivity_issue_text));
                    dialogBuilder.build().show();
                }
                break;
            case R.id.edit_profile_et_company_address:
                Bundle bundle = new Bundle();
                bundle.putString("address", AppUtils.sanitizeString(etCompanyAddress.getText().toString()));
                // Empty stored coordinates are sent as 0.0 instead of being parsed, since
                // Double.parseDouble rejects an empty string.
                bundle.putDouble("latitude", Double.parseDouble(AppUtils.isNullOrEmpty(companyLat) ? "0.0" : companyLat));
                bundle.putDouble("longitude", Double.parseDouble(AppUtils.isNullOrEmpty(companyLng) ? "0.0" : companyLng));
                ActivityNavigator.openForResult(this, GetAddressActivity.class,
                        302, bundle);
                break;
        }
    }


} // end class
