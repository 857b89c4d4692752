/*
 * Shows a cached customer's signup details and lets the user set a new registration status.
 * onCreate binds the views and takes the first customer from DataCache. loadSignupDetails then
 * fetches that vendor's signup record, and its success callback fills the contact fields, renders
 * any custom template fields and builds the status spinner. The chosen status is kept as an index
 * into the actionable statuses. The submit button sends that status's id and, on success, returns
 * RESULT_OK and finishes.
 */
package com.lordato.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.operationsteam.manager.R;
import com.lordato.customfield.CustomFieldTableView;
import com.lordato.customfield.CustomFieldView;
import com.lordato.customfield.ImageFieldView;
import com.lordato.models.CustomFieldItem;
import com.lordato.models.CustomerDetails;
import com.lordato.models.EditCustomerModel.ActionableRegistrationStatusesItem;
import com.lordato.models.EditCustomerModel.EditCustomer;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppPreferences;
import com.lordato.session.DataCache;
import com.lordato.utility.plugin.MaterialEditText;
import com.lordato.utils.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class VerifyCustomerActivity extends BaseActivity implements View.OnClickListener {

    private MaterialEditText etFirstName, etEmail, etPhoneNumber, etLastName;
    private TextView tvSignupTitle, tvStatusSpinnerTitle;
    private LinearLayout llVerificationStatus, llTemplateFields;
    private Spinner spVerifyStatus;
    /**
     * -1 means no status has been chosen. Any other value is an index into
     * getActionableRegistrationStatuses, one less than the spinner position because position 0 is
     * the placeholder.
     */
    private int selectedStatus = -1;
    /**
     * Set only by a successful signup request; the spinner that sets selectedStatus is built after
     * it, so submit can only reach it once it is set.
     */
    private EditCustomer mEditCustomer;
    /**
     * Taken from the cache; supplies the user and vendor ids for both requests.
     */
    private CustomerDetails customerDetails;

    /**
     * @purpose This is invoked from button click event which calls api to update registration status.
     */
    private void submitVendorStatus() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("vendor_id", customerDetails.getVendorId());
        // With statuses [A, B] and spinner position 2 chosen, selectedStatus is 1 and B's id is
        // sent.
        builder.add("new_registration_status", mEditCustomer.getData().getActionableRegistrationStatuses().get(selectedStatus).getId());
        LinkedHashMap<String, String> myStatusParams = builder.build().getParams();
        ApiClient.getApi(this).updateSignupVendorStatus(myStatusParams).enqueue(new ApiCallback<ApiResponse>(this, true, true) {

            @Override
            public void onSuccess(ApiResponse response) {
                Intent resultIntent = new Intent();
                // The caller gets RESULT_OK with an empty intent, so it only learns that the
                // update succeeded.
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }

            @Override
            public void onFailure(ApiError error) {

            }
        });


    }

    /**
     * @purpose This is invoked to get signup info from web_api.
     */
    private void loadSignupDetails() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("user_id", customerDetails.getUserId());
        builder.add("vendor_id", customerDetails.getVendorId());
        LinkedHashMap<String, String> mySignupParams = builder.build().getParams();
        ApiClient.getApi(this).viewSignupVendor(mySignupParams).enqueue(new ApiCallback<EditCustomer>(this, true, true) {

            @Override
            public void onSuccess(EditCustomer editCustomer) {
                mEditCustomer = editCustomer;
                // The contact fields, template fields and spinner are all filled from this one
                // response, in that order.
                fillCustomerFields();
                // Rendering the custom template for selected vendor
                if (!AppUtils.isNullOrEmptyList(mEditCustomer.getData().getSignupTemplateItems())) {
                    tvSignupTitle.setVisibility(View.VISIBLE);
                    llTemplateFields.setVisibility(View.VISIBLE);
                    renderTemplateFields(mEditCustomer.getData().getSignupTemplateItems());
                } else {
                    tvSignupTitle.setVisibility(View.GONE);
                    llTemplateFields.setVisibility(View.GONE);
                }
                // Spinner setup with verification strings
                setupStatusSpinner();
            }

            @Override
            public void onFailure(ApiError error) {

            }
        });
    }


    /**
     * @purpose This is invoked to get customer info from cache.
     */
    private void loadCachedCustomer() {
        // When the cache holds no customer details, no request is made and the fields stay empty.
        if (DataCache.getCustomerDetails() != null) {
            // Only the first customer in the cached list is used.
            customerDetails = DataCache.getCustomerDetails().getData().getCustDetails().get(0);
            loadSignupDetails();
        }
    }

    /**
     * Binding main views of the layout-xml file.
     */
    private void bindViews() {
        TextView tvHeaderTitle = (TextView) findViewById(R.id.header_common_tv_heading);
        Button btnSubmit = (Button) findViewById(R.id.verify_customer_btn);
        llTemplateFields = (LinearLayout) findViewById(R.id.review_customer_verification_ll_template_field);
        tvHeaderTitle.setText(R.string.verify_customer);
        LinearLayout llBack = (LinearLayout) findViewById(R.id.header_common_ll_back);
        tvSignupTitle = (TextView) findViewById(R.id.verify_customer_signup_template_header);
        etFirstName = (MaterialEditText) findViewById(R.id.verify_customer_et_first_name);
        etLastName = (MaterialEditText) findViewById(R.id.verify_customer_et_last_name);
        etEmail = (MaterialEditText) findViewById(R.id.verify_customer_et_email);
        etPhoneNumber = (MaterialEditText) findViewById(R.id.verify_customer_et_phone_number);
        llVerificationStatus = (LinearLayout) findViewById(R.id.verify_customer_dropdown_ll_parent);
        tvStatusSpinnerTitle = (TextView) findViewById(R.id.verify_customer_dropdown_tv_value);
        spVerifyStatus = (Spinner) findViewById(R.id.verify_customer_dropdown_sp_values);
        // The submit button and the header back row both route to this class's onClick.
        AppUtils.setAllOnClickListener(this, btnSubmit, llBack);
    }

    /**
     * @param templateItems template data from the signup details response
     * @purpose This is invoked to setup custom template data on the layout
     */
    private void renderTemplateFields(ArrayList<CustomFieldItem> templateItems) {
        // Clearing first makes a repeat render replace the fields instead of appending to them.
        llTemplateFields.removeAllViews();
        for (CustomFieldItem item : templateItems) {
            View view = null;
            AppUtils.valueOrDefault(item.getFleetData(), item.getData());
            // The plain input types go to CustomFieldView with false, and the date and time types
            // go to the same view with true. Image and Table each get their own view. A type not
            // listed leaves view null, and that item is skipped.
            switch (item.getDataType()) {
                case "Checkbox":
                case "Text":
                case "Number":
                case "Barcode":
                case "Dropdown":
                case "Email":
                case "Telephone":
                case "URL":
                case "Checklist":
                    view = new CustomFieldView(VerifyCustomerActivity.this).bind(item, VerifyCustomerActivity.this, false);
                    break;
                case "Date":
                case "Datetime-Future":
                case "Datetime-Past":
                case "Date-Future":
                case "Date-Today":
                case "Date-Past":
                case "Date-Time":
                    view = new CustomFieldView(VerifyCustomerActivity.this).bind(item, VerifyCustomerActivity.this, true);
                    break;
                case "Image":
                    view = new ImageFieldView(VerifyCustomerActivity.this).bindItem(item);
                    break;
                case "Table":
                    view = new CustomFieldTableView(VerifyCustomerActivity.this).populateTable(item, VerifyCustomerActivity.this);
                    break;
            }
            if (view != null) {
                llTemplateFields.addView(view);
            }
        }
    }

    /**
     * @purpose This is invoked to fill the details of entered vendor directly on the fields
     */
    private void fillCustomerFields() {
        // AppUtils.valueOrDefault supplies "-" as the fallback for each contact field.
        etFirstName.setText(AppUtils.valueOrDefault(mEditCustomer.getData().getFirstName(), "-"));
        etLastName.setText(AppUtils.valueOrDefault(mEditCustomer.getData().getLastName(), "-"));
        etPhoneNumber.setText(AppUtils.valueOrDefault(mEditCustomer.getData().getPhoneNo(), "-"));
        etEmail.setText(AppUtils.valueOrDefault(mEditCustomer.getData().getEmail(), "-"));
    }

    /**
     * @purpose This is invoked to setup the spinner containing the verification options available for selected
     * vendor.
     */
    private void setupStatusSpinner() {
        // The title shows the current status name, falling back to the select text.
        tvStatusSpinnerTitle.setText(AppUtils.valueOrDefault(mEditCustomer.getData().getCurrentRegistrationStatusName(), getString(R.string.select_text)));
        final ArrayList<String> statusNames = new ArrayList<>();
        // The placeholder takes position 0, so spinner position n maps to actionable status n - 1.
        statusNames.add(getString(R.string.select_text));
        for (int index = 0; index < mEditCustomer.getData().getActionableRegistrationStatuses().size(); index++) {
            statusNames.add(mEditCustomer.getData().getActionableRegistrationStatuses().get(index).getName());
        }
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<>(this, R.layout.layout_custom_field_dropdown_item, statusNames);
        spVerifyStatus.setAdapter(statusAdapter);

        //On Spinner Selection
        spVerifyStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is ignored, including the selection the spinner reports when its
                // adapter is first set. Picking the placeholder again keeps the earlier choice.
                if (i != 0) {
                    selectedStatus = i - 1;
                    tvStatusSpinnerTitle.setText(statusNames.get(i));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //On Container Background Click for Spinner
        llVerificationStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping anywhere on the row opens the spinner's dropdown.
                spVerifyStatus.performClick();
            }
        });

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_common_ll_back:
                finish();
                break;
            case R.id.verify_customer_btn:
                // Submitting needs a chosen status; otherwise a snackbar asks the user to pick
                // one.
                if (selectedStatus != -1) {
                    submitVendorStatus();
                } else {
                    AppUtils.showDefaultSnackbar(this, getString(R.string.please_select_status));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews looks up views. loadCachedCustomer runs last
        // because its callbacks write into the bound views.
        setContentView(R.layout.activity_verify_customer);
        setActivity(this);
        bindViews();
        loadCachedCustomer();
    }
}
