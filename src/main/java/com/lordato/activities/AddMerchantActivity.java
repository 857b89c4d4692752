/*
 * Screen that creates a new merchant or edits an existing one, depending on whether a MerchantData
 * parcel arrived under the "merchant_data" extra. onCreate binds the views, fills the form from
 * that parcel in edit mode, then sets the heading and dial code. The company address comes from a
 * place picker, GetAddressActivity or an AddressCallback, and is kept as text plus companyLatitude
 * and companyLongitude. A switch button, whose tag holds its current drawable id, reveals two
 * RecyclerViews of custom fields: free-form additional fields and documents. Files for those rows
 * are uploaded on their own, and the value the server returns is written into the row at the
 * stored position. On submit, validateForm gates either signupMerchant or updateMerchant; both
 * send the same kind of parameter set, add custom_fields JSON only while the switch is on, and on
 * success open AllMerchantActivity with the server message.
 */
package com.lordato.activities;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.operationsteam.manager.R;
import com.lordato.adapters.CustomFieldsAdapter;
import com.lordato.adapters.UploadDocumentsAdapter;
import com.lordato.callbacks.AddressCallback;
import com.lordato.enums.CustomFieldType;
import com.lordato.session.AppPreferences;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.utils.FilePathResolver;
import com.lordato.utils.MapHelper;
import com.lordato.locationlib.location.LocationConfig;
import com.lordato.models.BaseModel;
import com.lordato.models.MerchantDataModel.CustomFieldsItem;
import com.lordato.models.MerchantDataModel.MerchantData;
import com.lordato.models.userdata.Data;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.MultipartParams;
import com.lordato.retrofit2.RequestParams;
import com.lordato.utility.placeapi.PlaceLocation;
import com.lordato.utility.plugin.ValidationHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own view clicks and the callbacks from both adapters and from address resolution;
 * all of them write into the fields below, which the submit methods read when the merchant button
 * is tapped.
 */
public class AddMerchantActivity extends LocationActivity implements View.OnClickListener, CustomFieldsAdapter.CustomFieldsListener, UploadDocumentsAdapter.UploadListener, AddressCallback {

    private EditText etFullName, etPhone, etEmail, etPassword, etCompanyAddress, etCompanyName,
            etCommission, etCountryCode;

    /**
     * Records which input type etPassword has now; togglePasswordVisibility flips this flag, the
     * icon and the input type together so the three stay in step.
     */
    private boolean isPasswordShowing = false;
    private ImageView imageViewPassword;

    /**
     * Company coordinates sent with every request. They are set by onAddressResolved, a 302 result
     * or populateMerchantFields, and a latitude of 0 is treated in onClick as no location chosen
     * yet.
     */
    private double companyLatitude, companyLongitude;
    private TextView tvHeading;
    private country.picker.dialog.CountryPickerDialog picker;
    private AppCompatImageButton btnAddField;
    private ImageView imgAdditionalBar, imgUploadBar;
    /**
     * Dial code sent as phone_directory.country_code; setupHeaderAndCountryCode,
     * populateMerchantFields and the picker listener each set it to match the text of
     * etCountryCode.
     */
    private String countryCode;
    private ConstraintLayout llUploadData, llAdditionalData;
    private ConstraintLayout cvAdditionalDataBar, cvUploadDataBar;
    private UploadDocumentsAdapter uploadDataAdapter;
    private CustomFieldsAdapter additionalDataAdapter;
    /**
     * uploadDocuments and additionalData are the seed lists; bindViews points the two final-list
     * fields at these same objects, and the adapter callbacks can later replace those references
     * with lists handed back by the adapters.
     */
    private ArrayList<CustomFieldsItem> uploadDocuments;
    private ArrayList<CustomFieldsItem> additionalData;
    private ArrayList<CustomFieldsItem> uploadFinalDataList;
    private ArrayList<CustomFieldsItem> additionalFinalDataList;
    private RecyclerView rvAdditionalFieldData, rvUploadFieldData;
    private MerchantData mMerchantData = null;
    /**
     * Row indexes stored by the adapter callbacks; the upload success handlers write the returned
     * value into whichever row index is stored when the response arrives.
     */
    private int uploadDocumentPosition, additionalImagePosition;
    /**
     * The drawable ids also serve as the switch state: btnAddField's tag holds one of them and is
     * compared against these constants in validateForm, in both submit methods and in onClick.
     */
    private final static int SWITCH_OFF = R.drawable.switch_off;
    private final static int SWITCH_ON = R.drawable.switch_on;

    /**
     * Interval in milliseconds passed to LocationConfig.
     */
    private final static int TIME_INTERVAL = 5000;

    @Override
    public LocationConfig getLocationConfig() {
        // Asks the base LocationActivity for a single, non-repeating location update.
        return new LocationConfig().setRepeated(false).setTimeInterval(TIME_INTERVAL);
    }

    @Override
    public void handleLocation(Location location) {
        // Each fix is stored through MapHelper; nothing else in this class reads the Location.
        MapHelper.saveLastLocation(this, location);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_merchant_revamp);
        // The parcel is read first so that mMerchantData decides, below, whether the form gets
        // prefilled.
        loadMerchantFromIntent();
        bindViews();

        if (mMerchantData != null) {
            // Must follow bindViews, since it writes into the bound views and clears the lists
            // that bindViews created.
            populateMerchantFields();
        }

        // Runs last: in add mode it sets the default dial code, in edit mode it leaves countryCode
        // as populateMerchantFields derived it from the stored phone.
        setupHeaderAndCountryCode();
    }

    // ---------- INITIAL METHODS ----------

    private void loadMerchantFromIntent() {
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // Stays null when there are no extras or no merchant_data entry, which keeps the
            // screen in add mode.
            mMerchantData = mBundle.getParcelable("merchant_data");
        }
    }

    private void bindViews() {
        etFullName = findViewById(R.id.add_merchant_et_full_name);
        etPhone = findViewById(R.id.add_merchant_et_phone);
        etEmail = findViewById(R.id.add_merchant_et_email);
        etPassword = findViewById(R.id.add_merchant_et_password);
        imageViewPassword = findViewById(R.id.image_view_password);
        etCompanyAddress = findViewById(R.id.add_mechant_et_company_address);
        etCompanyName = findViewById(R.id.add_merchant_et_company_name);
        etCommission = findViewById(R.id.add_merchant_et_commission);
        LinearLayout llBack = findViewById(R.id.header_common_ll_back);
        tvHeading = findViewById(R.id.header_common_tv_heading);
        etCountryCode = findViewById(R.id.add_merchant_et_country_code);
        btnAddField = findViewById(R.id.add_merchant__btn_add_additional_content);
        ConstraintLayout llAddField = findViewById(R.id.add_merchant_ll_add_additional_fields);
        rvAdditionalFieldData = findViewById(R.id.add_merchant_additional_field_layout);
        rvUploadFieldData = findViewById(R.id.add_merchant_upload_field_layout);
        Button btnAddMoreData = findViewById(R.id.add_merchant_btn_add_more_additional_data);
        Button btnAddMoreUploadData = findViewById(R.id.add_merchant__btn_add_more_upload_data);
        llUploadData = findViewById(R.id.add_merchant_ll_upload_data);
        llAdditionalData = findViewById(R.id.add_merchant_ll_additional_data);
        Button btnAddMerchant = findViewById(R.id.add_merchant_btn_add_merchant);
        // The switch starts off, so the custom field panels stay hidden and no adapter is attached
        // until it is turned on or existing custom fields are loaded.
        btnAddField.setImageResource(SWITCH_OFF);
        btnAddField.setTag(SWITCH_OFF);
        cvAdditionalDataBar = findViewById(R.id.add_merchant_ll_add_additional_data_bar);
        cvUploadDataBar = findViewById(R.id.add_merchant_ll_add_upload_data_bar);
        imgAdditionalBar = findViewById(R.id.add_merchant_arrowUpDownMerchant);
        imgUploadBar = findViewById(R.id.add_merchant_upload_arrowUpDownMerchant);
        additionalData = new ArrayList<>();
        uploadDocuments = new ArrayList<>();
        additionalFinalDataList = new ArrayList<>();
        uploadFinalDataList = new ArrayList<>();
        // Each list starts with one blank row, so a panel shows one empty entry when first opened.
        additionalData.add(new CustomFieldsItem());
        uploadDocuments.add(new CustomFieldsItem());
        // These assignments replace the empty lists created just above; each final list and its
        // seed list become the same object, which is also the one given to the adapter built next.
        additionalFinalDataList = additionalData;
        uploadFinalDataList = uploadDocuments;
        additionalDataAdapter = new CustomFieldsAdapter(additionalFinalDataList, this);
        uploadDataAdapter = new UploadDocumentsAdapter(uploadFinalDataList, this);

        // The picker is built once here; onClick rebuilds it only if this reference is null.
        picker = country.picker.dialog.CountryPickerDialog.newInstance(getString(R.string.country_code_tv_title));
        picker.setCountriesList(AppUtils.getCountryList());
        // One OnClickListener covers all these views and is dispatched by view id in onClick; the
        // password icon gets its own lambda in setupListeners.
        AppUtils.setAllOnClickListener(this, llBack, etCountryCode, etCompanyAddress,
                llAddField, btnAddMoreData, btnAddMoreUploadData, btnAddMerchant,
                cvUploadDataBar, cvAdditionalDataBar);
        setupListeners();

    }

    private void setupHeaderAndCountryCode() {
        if (mMerchantData != null) {
            tvHeading.setText(getString(R.string.update_merchant));
            // In edit mode only the password hint changes; validateForm then accepts an empty
            // password and updateMerchant leaves it out of the request.
            etPassword.setHint(getString(R.string.password));
        } else {
            tvHeading.setText(getString(R.string.add_merchant));
            // The default dial code comes from the device country, with +1 used when none is
            // found; the field and countryCode get the same value.
            lib.countrypicker.model.CountryInfo countryInfo = lib.countrypicker.model.CountryInfo.getDefaultCountry(this);
            String code = countryInfo != null ? countryInfo.getDialCode() : "+1";
            countryCode = code; etCountryCode.setText(code);
        }
    }

    private void setupListeners() {
        imageViewPassword.setOnClickListener(v -> togglePasswordVisibility(v));
    }

    // ---------- FORM VALIDATION ----------

    private boolean validateForm() {
        // Checks stop at the first failure, so one error shows per submit; the order is name,
        // phone, email, password, company name, address, commission, then custom field rows.
        ValidationHelper helper = new ValidationHelper(this);

        if (AppUtils.isTextEmpty(etFullName)) {
            helper.showError(etFullName, getString(R.string.full_name) + " " + getString(R.string.cannot_be_empty));
            return false;
        }

        if (AppUtils.isTextEmpty(etPhone)) {
            helper.showError(etPhone, getString(R.string.phone_ep) + " " + getString(R.string.cannot_be_empty));
            return false;
        }

        // The format checks for phone and email call setError on the field directly rather than
        // going through the helper.
        if (!AppUtils.isValidPhone(etPhone.getText().toString())) {
            etPhone.setError(getString(R.string.PleaseEnterValidPhoneNo));
            return false;
        }

        if (AppUtils.isTextEmpty(etEmail)) {
            helper.showError(etEmail, getString(R.string.email_ep) + " " + getString(R.string.cannot_be_empty));
            return false;
        }

        if (!AppUtils.isValidEmail(etEmail.getText().toString())) {
            etEmail.setError(getString(R.string.PleaseEnterValidEmail));
            return false;
        }

        // The password is validated whenever something was typed, and always in add mode; an empty
        // password in edit mode passes, and updateMerchant then sends none.
        if ((!AppUtils.isTextEmpty(etPassword) || mMerchantData == null) &&
                !new ValidationHelper(AddMerchantActivity.this)
                        .validatePassword(etPassword, AddMerchantActivity.this)) {
            return false;
        }

        if (AppUtils.isTextEmpty(etCompanyName)) {
            helper.showError(etCompanyName, getString(R.string.company_name) + " " + getString(R.string.cannot_be_empty));
            return false;
        }

        if (AppUtils.isTextEmpty(etCompanyAddress)) {
            helper.showError(etCompanyAddress, getString(R.string.company_address) + " " + getString(R.string.cannot_be_empty));
            return false;
        }

        if (AppUtils.isTextEmpty(etCommission)) {
            helper.showError(etCommission, getString(R.string.commission) + " " + getString(R.string.cannot_be_empty));
            return false;
        }

        // Custom field rows are checked only while the switch is on, which matches the submit
        // methods sending custom_fields only then.
        if (btnAddField.getTag().equals(SWITCH_ON)) {

            if (additionalFinalDataList != null) {

                for (int i = 0; i < additionalFinalDataList.size(); i++) {
                    // An additional row needs a label and a display name; its value is not checked
                    // here.
                    if (additionalFinalDataList.get(i).getLabel().isEmpty() || additionalFinalDataList.get(i).getDisplayName().isEmpty()) {
                        // Rebinds the list with the flag true, unlike the false passed when rows
                        // are added or first shown.
                        additionalDataAdapter.setData(true, additionalFinalDataList);
                        AppUtils.showMessage(this, getString(R.string.fill_the_required_details), 0);
                        return false;
                    }
                }
            }
            if (uploadFinalDataList != null) {

                for (int i = 0; i < uploadFinalDataList.size(); i++) {
                    // A document row needs label, value and expiry date; the value is set only
                    // when its file upload succeeds, so a row whose upload has not returned fails
                    // this check.
                    if (uploadFinalDataList.get(i).getLabel().isEmpty() || uploadFinalDataList.get(i).getValue().isEmpty() || uploadFinalDataList.get(i).getExpiryDate().isEmpty()) {
                        uploadDataAdapter.setData(true, uploadFinalDataList);
                        AppUtils.showMessage(this, getString(R.string.fill_the_required_details), 0);
                        return false;
                    }
                }
            }
        }

        return true;
    }

    // ---------- PASSWORD TOGGLE ----------

    private void togglePasswordVisibility(View view) {
        if (isPasswordShowing) {
            isPasswordShowing = false;
            imageViewPassword.setImageDrawable(getDrawable(R.drawable.ic_password_show));
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            isPasswordShowing = true;
            imageViewPassword.setImageDrawable(getDrawable(R.drawable.ic_password_hide));
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
        }
        // Move the cursor to the end of the text
        etPassword.setSelection(etPassword.getText().length());
    }

    // ---------- API CALLS ----------

    /**
     * API call to add a merchant
     */
    private void signupMerchant() {
        // Only the first two pieces of the split are read, as first_name and last_name, while the
        // unsplit text goes as name; with a single piece last_name is sent empty.
        String[] fullNameSplit = AppUtils.splitOnChar(etFullName.getText().toString(), ' ');
        JSONObject phoneDirectoryObject = new JSONObject();

        try {
            // The phone is the dial code text followed by the local number, so +44 and 7700 give
            // +447700; country_code repeats the dial code on its own.
            phoneDirectoryObject.put("phone",
                    etCountryCode.getText().toString() + etPhone.getText().toString());
            phoneDirectoryObject.put("country_code", countryCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // For a dispatcher account the dispatcher user id is sent in place of the account's own
        // user id.
        Data mData = AppPreferences.getUserData(AddMerchantActivity.this).getData();
        int userId = mData.getUserId();
        if (mData.getIsDispatcher() == 1) {
            userId = mData.getDispatcherUserId();
        }

        RequestParams.Builder builder = new RequestParams.Builder();

        builder.add("name",etFullName.getText().toString());
        builder.add("first_name", fullNameSplit[0]);
        builder.add("last_name", fullNameSplit.length > 1 ? fullNameSplit[1] : "");
        builder.add("company_address", etCompanyAddress.getText().toString());
        builder.add("company_latitude", companyLatitude);
        builder.add("company_longitude", companyLongitude);
        builder.add("company_name", etCompanyName.getText().toString());
        builder.add("email", etEmail.getText().toString());
        builder.add("password", etPassword.getText().toString());
        // The sign of the stored offset is inverted: if getTimeZoneOffset returns -330, the
        // request carries 330.
        builder.add("timezone", -AppPreferences.getTimeZoneOffset());
        builder.add("phone_directory",phoneDirectoryObject);
        builder.add("merchant_permission",buildMerchantPermissions());
        builder.add("commission_percentage", etCommission.getText().toString());
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("user_id", userId);

        // custom_fields is added only while the switch is on; turning it off keeps the rows but
        // leaves them out of the request.
        if (btnAddField.getTag().equals(SWITCH_ON)) {
            builder.add("custom_fields", buildCustomFieldsJson());
        }
        ApiClient.getApi(this).signupMerchant(builder.build().getParams())
                .enqueue(new ApiCallback<BaseModel>(this, true, true) {
            @Override
            public void onFailure(ApiError error) {
                Log.d("Failure", "failure: " + error);
            }

            @Override
            public void onSuccess(BaseModel model) {
                Bundle bundle = new Bundle();
                bundle.putString("merchant_message", model.message);
                ActivityNavigator.navigateTo(AddMerchantActivity.this, AllMerchantActivity.class, bundle, true, true);
                Log.d("UpdateMerchant", "success: ");
                Log.d("TEst", "success: ");
            }
        });
    }
    /**
     * Uploads one picked file as merchant_docs with the access token; the response's data message
     * becomes the value of the document row at uploadDocumentPosition, and only that row is
     * redrawn.
     */
    private void uploadUploadDocument(File file) {
        MultipartParams.Builder builder = new MultipartParams.Builder();
        builder.addFile("merchant_docs", file);
        builder.addString("access_token", AppPreferences.getAccessToken(this));
        MultipartParams params = builder.build();
        ApiClient.getApi(this).uploadMerchantDocs(params.getParts())
                .enqueue(new ApiCallback<BaseModel>(this, true, true) {
            @Override
            public void onFailure(ApiError error) {
                Log.d("Failure", "failure: " + error);
            }

            @Override
            public void onSuccess(BaseModel model) {
                Log.d("Test", "success: " + model.getDataMessage());
                uploadFinalDataList.get(uploadDocumentPosition).setValue(model.getDataMessage());
                uploadDataAdapter.notifyItemChanged(uploadDocumentPosition);
            }
        });
    }
    /**
     * Sends the same upload request as uploadUploadDocument, but the returned value goes into the
     * additional field row at additionalImagePosition.
     */
    private void uploadAdditionalDocument(File file) {
        MultipartParams.Builder builder = new MultipartParams.Builder();
        builder.addFile("merchant_docs", file);
        builder.addString("access_token", AppPreferences.getAccessToken(this));
        MultipartParams params = builder.build();
        ApiClient.getApi(this).uploadMerchantDocs(params.getParts())
                .enqueue(new ApiCallback<BaseModel>(this, true, true) {
            @Override
            public void onFailure(ApiError error) {
                Log.d("Failure", "failure: " + error);
            }

            @Override
            public void onSuccess(BaseModel model) {
                Log.d("Test", "success: " + model.getDataMessage());
                additionalFinalDataList.get(additionalImagePosition).setValue(model.getDataMessage());
                additionalDataAdapter.notifyItemChanged(additionalImagePosition);

            }
        });
    }
    /**
     * Builds the same parameters as signupMerchant plus merchant_id, and calls editMerchant
     * instead of signupMerchant.
     */
    private void updateMerchant() {
        String[] fullNameSplit = AppUtils.splitOnChar(etFullName.getText().toString(), ' ');
        JSONObject phoneDirectoryObject = new JSONObject();

        try {
            phoneDirectoryObject.put("phone",
                    etCountryCode.getText().toString() + etPhone.getText().toString());
            phoneDirectoryObject.put("country_code", countryCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Data mData = AppPreferences.getUserData(AddMerchantActivity.this).getData();
        int userId = mData.getUserId();
        if (mData.getIsDispatcher() == 1) {
            userId = mData.getDispatcherUserId();
        }

        RequestParams.Builder builder = new RequestParams.Builder();

        builder.add("name",etFullName.getText().toString());
        builder.add("first_name", fullNameSplit[0]);
        builder.add("last_name", fullNameSplit.length > 1 ? fullNameSplit[1] : "");
        builder.add("company_address", etCompanyAddress.getText().toString());
        builder.add("company_latitude", companyLatitude);
        builder.add("company_longitude", companyLongitude);
        builder.add("company_name", etCompanyName.getText().toString());
        builder.add("email", etEmail.getText().toString());
        builder.add("timezone", -AppPreferences.getTimeZoneOffset());
        builder.add("phone_directory",phoneDirectoryObject);
        builder.add("merchant_permission",buildMerchantPermissions());
        builder.add("commission_percentage", etCommission.getText().toString());
        builder.add("access_token", AppPreferences.getAccessToken(this));
        // The merchant id is taken from the parcel's merchant permission, so this needs
        // mMerchantData; onClick only calls updateMerchant when it is set.
        builder.add("merchant_id",mMerchantData.getData().getMerchantPermission().getMerchantId());
        builder.add("user_id", userId);

        // The password goes only when typed, consistent with validateForm allowing an empty one in
        // edit mode.
        if (!etPassword.getText().toString().isEmpty()) {
            builder.add("password", etPassword.getText().toString());
        }

        if (btnAddField.getTag().equals(SWITCH_ON)) {
            builder.add("custom_fields", buildCustomFieldsJson());
        }
        ApiClient.getApi(this).editMerchant(builder.build().getParams())
                .enqueue(new ApiCallback<BaseModel>(this, true, true) {
            @Override
            public void onFailure(ApiError error) {
                Log.d("Failure", "failure: " + error);
            }

            @Override
            public void onSuccess(BaseModel model) {
                Bundle bundle = new Bundle();
                bundle.putString("merchant_message", model.message);
                ActivityNavigator.navigateTo(AddMerchantActivity.this, AllMerchantActivity.class, bundle, true, true);
                Log.d("UpdateMerchant", "success: ");
            }
        });
    }

    /**
     * Additional rows come first, then document rows, in one array. counter keeps the array slots
     * contiguous across both lists while order restarts at 0 for each list: two additional rows
     * and one document give slots 0, 1, 2 and orders 0, 1, 0.
     */
    private JSONArray buildCustomFieldsJson() {

        JSONArray customFieldsArray = new JSONArray();
        try {
            int counter = 0;
            if (additionalFinalDataList != null) {
                // Loop through each object and process the value
                for (int i = 0; i < additionalFinalDataList.size(); i++) {
                    CustomFieldsItem item = additionalFinalDataList.get(i);
                    JSONObject customFieldObject = new JSONObject();
                    customFieldObject.put("label", item.getLabel());
                    customFieldObject.put("data_type", item.getDataType());
                    customFieldObject.put("display_name", item.getDisplayName());
                    customFieldObject.put("value", item.getValue());
                    // Additional fields are always sent as not required, searchable and shown on
                    // signup.
                    customFieldObject.put("required", false);
                    customFieldObject.put("order", i);
                    customFieldObject.put("search_enable", true);
                    customFieldObject.put("on_signup", true);
                    // With a null value, org.json's put removes the key, so no language entry is
                    // written.
                    customFieldObject.put("language", null);
                    JSONArray jsonArray = new JSONArray();
                    // For single- and multi-select types the current value is also sent as the
                    // only entry of allowed_values.
                    if (item.getDataType().equals(CustomFieldType.MERCHANT_MULTI_SELECT.label) || item.getDataType().equals(CustomFieldType.MERCHANT_SINGLE_SELECT.label)) {
                            jsonArray.put(0, item.getValue());
                        customFieldObject.put("allowed_values", jsonArray);
                    }
                    customFieldsArray.put(counter++, customFieldObject);
                }
            }
            if (uploadFinalDataList != null) {
                // Loop through each object and process the value
                for (int i = 0; i < uploadFinalDataList.size(); i++) {
                    CustomFieldsItem item = uploadFinalDataList.get(i);
                    JSONObject customFieldObject = new JSONObject();
                        customFieldObject.put("label", item.getLabel());
                        // Document rows get the data type document, which populateMerchantFields
                        // uses to sort fields back into the upload list, and reuse the label as
                        // display_name.
                        customFieldObject.put("data_type", "document");
                        customFieldObject.put("display_name", item.getLabel());
                        customFieldObject.put("value", item.getValue());
                        customFieldObject.put("required", true);
                        customFieldObject.put("order", i);
                        customFieldObject.put("search_enable", true);
                        customFieldObject.put("expiry_date", item.getExpiryDate());
                    customFieldsArray.put(counter++, customFieldObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return customFieldsArray;
    }

    /**
     * Every listed permission is sent as 0, the same for add and update.
     */
    private JSONObject buildMerchantPermissions() {
        JSONObject merchantPermissionObject = new JSONObject();
        try {
            merchantPermissionObject.put("view_task", 0);
            merchantPermissionObject.put("add_task", 0);
            merchantPermissionObject.put("add_team", 0);
            merchantPermissionObject.put("view_team", 0);
            merchantPermissionObject.put("add_region", 0);
            merchantPermissionObject.put("view_region", 0);
            merchantPermissionObject.put("add_agent", 0);
            merchantPermissionObject.put("view_agent", 0);
            merchantPermissionObject.put("view_fleet_avalibility", 0);
            merchantPermissionObject.put("edit_fleet_avalibility", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return merchantPermissionObject;
    }

    private void populateMerchantFields() {
        // The full name is rebuilt as first and last name joined by a space; this field and the
        // email are then locked against editing.
        etFullName.setText(mMerchantData.getData().getFirstName() + " " + mMerchantData.getData().getLastName());
        // setPhoneFields fills both phone fields from the stored phone; countryCode is then read
        // back from the code field so the next submit sends that same dial code.
        AppUtils.setPhoneFields(this, etPhone, etCountryCode, mMerchantData.getData().getPhoneDirectory().getPhone());
        countryCode = etCountryCode.getText().toString();
        etEmail.setText(mMerchantData.getData().getEmail());
        etEmail.setEnabled(false);
        etFullName.setEnabled(false);
        etCompanyName.setText(mMerchantData.getData().getCompanyName());
        etCompanyAddress.setText(mMerchantData.getData().getCompanyAddress());
        // The saved coordinates are restored, so tapping the address opens GetAddressActivity
        // rather than the picker unless the latitude is 0.
        companyLatitude = mMerchantData.getData().getCompany_latitude();
        companyLongitude = mMerchantData.getData().getCompany_longitude();
        etCommission.setText(String.valueOf(mMerchantData.getData().getCommissionPercentage()));

        // Only when the merchant has custom fields are the blank seed rows dropped and the switch
        // turned on; otherwise the form keeps one blank row per list and the switch off.
        if (mMerchantData.getData().getCustomFields() != null && mMerchantData.getData().getCustomFields().size() != 0) {
            additionalFinalDataList.clear();
            uploadFinalDataList.clear();
            for (int i = 0; i < mMerchantData.getData().getCustomFields().size(); i++) {
                // Fields typed document go to the upload list and all others to the additional
                // list, the reverse of how buildCustomFieldsJson writes them.
                if (mMerchantData.getData().getCustomFields().get(i).getDataType().equals("document")) {
                    uploadFinalDataList.add(mMerchantData.getData().getCustomFields().get(i));
                } else {
                    additionalFinalDataList.add(mMerchantData.getData().getCustomFields().get(i));
                }
            }
            btnAddField.setImageResource(SWITCH_ON);
            btnAddField.setTag(SWITCH_ON);
            llAdditionalData.setVisibility(View.VISIBLE);
            llUploadData.setVisibility(View.VISIBLE);
            cvUploadDataBar.setVisibility(View.VISIBLE);
            cvAdditionalDataBar.setVisibility(View.VISIBLE);
            // Adapters are attached only now, after both lists hold the loaded fields.
            setupRecyclerViews();
        }
    }

    /**
     * Attaches layout managers, animators and adapters and rebinds both lists from the current
     * references; it is called each time the switch goes on and after existing fields load.
     */
    private void setupRecyclerViews() {
        additionalDataAdapter.setData(false, additionalFinalDataList);
        uploadDataAdapter.setData(false, uploadFinalDataList);
        rvAdditionalFieldData.setLayoutManager(new LinearLayoutManager(this));
        rvUploadFieldData.setLayoutManager(new LinearLayoutManager(this));
        rvUploadFieldData.setItemAnimator(new DefaultItemAnimator());
        rvAdditionalFieldData.setItemAnimator(new DefaultItemAnimator());
        rvAdditionalFieldData.setAdapter(additionalDataAdapter);
        rvUploadFieldData.setAdapter(uploadDataAdapter);
    }
    @Override
    public void onAddressResolved(Address address) {
        if (address.getLocality() != null && !address.getLocality().trim().isEmpty()) {
            etCompanyAddress.setText(address.getAddressLine(0) + ", " + address.getLocality());
        } else {
            etCompanyAddress.setText(address.getAddressLine(0));
        }
        companyLatitude = address.getLatitude();
        companyLongitude = address.getLongitude();
    }

    @Override
    public void onFilePickRequested(int uploadDocumentPosition) {
        // Only records the row index; uploadUploadDocument's success handler later reads it.
        this.uploadDocumentPosition = uploadDocumentPosition;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 302 is the request code used when onClick starts GetAddressActivity.
        if (requestCode == 302 && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                String resultAddress = extras.getString("address");
                LatLng selectedLatLng = extras.getParcelable("selected_latlng");
                PlaceLocation obj = extras.getParcelable(PlaceLocation.class.getName());
                // When no usable LatLng came back (missing, or latitude 0), coordinates from a
                // PlaceLocation extra with a non-empty latitude are used instead.
                if ((selectedLatLng == null || selectedLatLng.latitude == 0) && obj != null && !AppUtils.isNullOrEmpty(obj.getLat()))
                    selectedLatLng = obj.toLatLng();

                // The form is left unchanged unless both an address text and coordinates are
                // available.
                if (AppUtils.isNullOrEmpty(resultAddress) || selectedLatLng == null) return;
                etCompanyAddress.setText(resultAddress);
                companyLatitude = selectedLatLng.latitude;
                companyLongitude = selectedLatLng.longitude;

            }
        }
        // A result under 546 is read as a picked document: its content Uri is resolved to a path
        // and uploaded, and without a path nothing is uploaded. Exceptions, including the
        // NullPointerException from a null data Intent, are caught and printed.
        if (requestCode == 546) {
            try {
                Uri imgUri = data.getData();
                String pathFile = FilePathResolver.getPath(AddMerchantActivity.this, imgUri);
                File fileToUpload = null;
                if (pathFile != null) fileToUpload = new File(pathFile);
                if (fileToUpload == null) return;
                uploadUploadDocument(fileToUpload);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 551 follows the same steps but uploads into the additional field list.
        if (requestCode == 551) {
            try {
                Uri imgUri = data.getData();
                String pathFile = FilePathResolver.getPath(AddMerchantActivity.this, imgUri);
                File fileToUpload = null;
                if (pathFile != null) fileToUpload = new File(pathFile);
                if (fileToUpload == null) return;
                uploadAdditionalDocument(fileToUpload);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Both the system back and the header back button go through
        // ActivityNavigator.navigateBack.
        ActivityNavigator.navigateBack(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_common_ll_back:
                onBackPressed();
                break;
            case R.id.add_mechant_et_company_address:
                // A latitude of 0 opens the place picker; otherwise GetAddressActivity starts with
                // the current address and coordinates, and its result returns under 302.
                if (companyLatitude == 0) AppUtils.openPlacePicker(this);
                else {
                    Bundle bundle = new Bundle();
                    bundle.putString("address", AppUtils.emptyIfNull(etCompanyAddress.getText().toString()));
                    bundle.putDouble("latitude", companyLatitude);
                    bundle.putDouble("longitude", companyLongitude);
                    ActivityNavigator.startActivityForResult(AddMerchantActivity.this, GetAddressActivity.class, 302, bundle);
                }
                break;
            case R.id.add_merchant_et_country_code:
                // The keyboard is hidden before the dialog shows, and the listener is attached
                // after show on every tap.
                AppUtils.hideKeyboardFromFocus(this);

                if (picker == null) {
                    picker = country.picker.dialog.CountryPickerDialog.newInstance(getString(R.string.country_code_tv_title));
                    picker.setCountriesList(AppUtils.getCountryList());
                }
                picker.show(getSupportFragmentManager(), "Country_Code_Picker");
                // The listener closes the picker, shows the dial code in the field and keeps the
                // same dial code in countryCode.
                picker.setListener(new country.picker.dialog.CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                        picker.dismiss();
                        etCountryCode.setText(dialCode);
                        countryCode = dialCode;
                    }
                });
                break;
            case R.id.add_merchant_ll_add_additional_data_bar:
                // Each bar collapses or expands only its own panel; the arrow sits at 180 degrees
                // when open and 0 when closed.
                if (llAdditionalData.getVisibility() == View.VISIBLE) {
                    llAdditionalData.setVisibility(View.GONE);
                    imgAdditionalBar.setRotation(0);
                } else {
                    llAdditionalData.setVisibility(View.VISIBLE);
                    imgAdditionalBar.setRotation(180);
                }
                break;
            case R.id.add_merchant_ll_add_upload_data_bar:
                if (llUploadData.getVisibility() == View.VISIBLE) {
                    llUploadData.setVisibility(View.GONE);
                    imgUploadBar.setRotation(0);
                } else {
                    imgUploadBar.setRotation(180);
                    llUploadData.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.add_merchant_ll_add_additional_fields:

                // The tag is compared as an Integer with the drawable id. Turning on shows both
                // bars and panels, makes sure each list holds at least one row and attaches the
                // adapters; turning off hides everything without clearing any rows.
                if ((Integer) btnAddField.getTag() == SWITCH_OFF) {
                    btnAddField.setImageResource(SWITCH_ON);
                    btnAddField.setTag(SWITCH_ON);
                    cvAdditionalDataBar.setVisibility(View.VISIBLE);
                    llAdditionalData.setVisibility(View.VISIBLE);
                    imgAdditionalBar.setRotation(180);
                    if (additionalFinalDataList.size() < 1) {
                        additionalFinalDataList.add(new CustomFieldsItem());
                    }
                    if (uploadFinalDataList.size() < 1) {
                        uploadFinalDataList.add(new CustomFieldsItem());
                    }
                    imgUploadBar.setRotation(180);
                    cvUploadDataBar.setVisibility(View.VISIBLE);
                    llUploadData.setVisibility(View.VISIBLE);
                    setupRecyclerViews();
                } else {
                    imgAdditionalBar.setRotation(0);
                    imgUploadBar.setRotation(0);
                    cvAdditionalDataBar.setVisibility(View.GONE);
                    cvUploadDataBar.setVisibility(View.GONE);
                    llAdditionalData.setVisibility(View.GONE);
                    llUploadData.setVisibility(View.GONE);
                    btnAddField.setTag(SWITCH_OFF);
                    btnAddField.setImageResource(SWITCH_OFF);
                }
                break;


            case R.id.add_merchant_btn_add_more_additional_data:
                // Appends a blank row to whichever list the field now references and rebinds the
                // adapter to it.
                additionalFinalDataList.add(new CustomFieldsItem());
                additionalDataAdapter.setData(false, additionalFinalDataList);
                break;
            case R.id.add_merchant__btn_add_more_upload_data:
                uploadFinalDataList.add(new CustomFieldsItem());
                uploadDataAdapter.setData(false, uploadFinalDataList);
                break;
            case R.id.add_merchant_btn_add_merchant:
                // Submits only after validateForm passes; mMerchantData chooses between update and
                // add.
                if (validateForm()) {
                    if (mMerchantData != null) {
                        updateMerchant();
                    } else {
                        signupMerchant();
                    }
                }

        }
    }

    @Override
    public void onListChanged(ArrayList<CustomFieldsItem> list) {
        // Replaces the upload list reference with the adapter's list; later validation, JSON
        // building and upload callbacks use this one.
        this.uploadFinalDataList = list;
    }

    @Override
    public void onImageTypeSelected(int position) {
        // Row index for the next additional field file upload, read by uploadAdditionalDocument's
        // success handler.
        this.additionalImagePosition = position;
    }

    @Override
    public void onCustomFieldsChanged(ArrayList<CustomFieldsItem> list) {
        // Replaces the additional list reference with the adapter's list, which later validation,
        // JSON building and the add-more button then use.
        this.additionalFinalDataList = list;
    }
}
