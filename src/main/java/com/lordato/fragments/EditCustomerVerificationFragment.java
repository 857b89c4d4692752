/*
 * Lets the user review and submit a vendor's signup template fields. newInstance puts the
 * EditCustomer into the arguments, and onCreateView reads it back. It then builds one view per
 * template item by data type, or shows a no-data text when there are none. Tapping submit checks
 * click throttling and the network, then runs validateFields over the same item list, and only if
 * it passes builds the request and sends it. On a successful reply the host, which must implement
 * CancelListener, gets onCancelled and the activity result is set to OK.
 */
package com.lordato.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.operationsteam.manager.R;
import com.lordato.callbacks.CancelListener;
import com.lordato.customfield.CustomFieldCalendarView;
import com.lordato.customfield.CustomFieldCheckboxView;
import com.lordato.customfield.DisabledFieldView;
import com.lordato.customfield.DropdownFieldView;
import com.lordato.customfield.TelephoneFieldView;
import com.lordato.customfield.TextFieldView;
import com.lordato.customfield.ImageFieldView;
import com.lordato.models.CustomFieldItem;
import com.lordato.models.EditCustomerModel.EditCustomer;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppPreferences;
import com.lordato.common.dialog.ErrorDialog;
import com.lordato.utils.AppUtils;

import java.util.ArrayList;

public class EditCustomerVerificationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Container that addTemplateFields refills; it is hidden when the template has no items.
     */
    private LinearLayout llTemplateFields;
    private Context mContext;
    private Activity mActivity;
    /**
     * Read from the fragment arguments in onCreateView; its template items are drawn as views,
     * then validated and sent.
     */
    private EditCustomer editCustomer;
    /**
     * The host context cast to CancelListener in onCreateView; it is called after a successful
     * submit.
     */
    private CancelListener onEditCustomerListener;
    private TextView tvNoDataFound;


    private void addTemplateFields(ArrayList<CustomFieldItem> kTaskFieldsItems) {
        // Cleared first so that calling this again replaces the field views instead of adding a
        // second set.
        llTemplateFields.removeAllViews();
        for (CustomFieldItem item : kTaskFieldsItems) {
            View fieldView = null;
            // Each data type picks a view class, and several types share one: "Email" and "URL"
            // both use TextFieldView. A type not listed here yields no view, and that item is
            // skipped.
            switch (item.getDataType()) {
                case "Telephone": {
                    fieldView = new TelephoneFieldView(mContext).bindView(item, false);
                    break;
                }

                case "Text":
                case "Email":
                case "Number":
                case "Checklist":
                case "URL":
                case "Barcode": {
                    fieldView = new TextFieldView(mContext).bindView(item, false);
                    break;
                }

                case "Dropdown": {
                    fieldView = new DropdownFieldView(mContext).bind(item, false);
                    break;
                }

                case "Document":
                case "Audio": {
                    fieldView = new DisabledFieldView(mContext).bind(item);
                    break;
                }

                case "Image": {
                    // Unlike the other views, this one is built with the Activity stored in
                    // onAttach.
                    fieldView = new ImageFieldView(mActivity).bindItem(item);
                    break;
                }

                case "Checkbox": {
                    fieldView = new CustomFieldCheckboxView(mContext).bindView(item, false);
                    break;
                }

                case "Date":
                case "Datetime-Past":
                case "Datetime-Future":
                case "Date-Time":
                case "Date-Future":
                case "Date-Today":
                case "Date-Past": {
                    fieldView = new CustomFieldCalendarView(mContext).bindView(item, false, true);
                    break;
                }

                default:
                    break;
            }

            if (fieldView != null) {
                llTemplateFields.addView(fieldView);
            }
        }
    }

    private void putSignupFields(RequestParams.Builder builder) {
        // Gson writes a null list as the text "null", not as a null string, so the items check on
        // the next line is what keeps "fields" out of the request when the list is absent.
        String signupFields = new Gson().toJson(editCustomer.getData().getSignupTemplateItems());

        if (editCustomer.getData().getSignupTemplateItems() != null && signupFields != null) {
            builder.add("fields", signupFields);
        }
    }


    /**
     * Returns true when there are no template items. Otherwise it stops at the first required item
     * with no data and shows that item's label. Format errors from the other items are collected
     * into one snackbar. Errors collected so far are dropped if a missing required item is found
     * later.
     */
    private boolean validateFields() {
        ArrayList<CustomFieldItem> signupTemplateItems = editCustomer.getData().getSignupTemplateItems();
        if (signupTemplateItems != null) {

            boolean isSuccess = true;
            ArrayList<String> errorMessageList = new ArrayList<>();
            for (CustomFieldItem item : editCustomer.getData().getSignupTemplateItems()) {
                String itemData = item.getData();
                String errorMessage = null;
                // Format checks run only for required items (flag "1") that have data, so an
                // optional email with a bad value passes. Each item's data and required flag must
                // be non-null, since both are dereferenced here.
                if (!itemData.isEmpty() && item.getRequired().equals("1")) {
                    switch (item.getDataType()) {
                        case "Email":
                            if (!AppUtils.isValidEmail(itemData)) {
                                errorMessage = getSafeContext().getString(R.string.PleaseEnterValidEmail);
                            }
                            break;
                        case "Telephone":
                            if (!AppUtils.isValidPhone(itemData)) {
                                errorMessage = getSafeContext().getString(R.string.PleaseEnterValidPhoneNo);
                            }
                            break;
                        case "URL":
                            if (!AppUtils.isValidUrl(itemData)) {
                                errorMessage = getSafeContext().getString(R.string.PleaseEnterValidUrl);
                            }
                            break;
                    }

                }
                // An empty value or the text "[]" counts as missing. A label "company_name"
                // becomes "Company name" followed by the required suffix.
                if ((itemData.isEmpty() || itemData.equalsIgnoreCase("[]")) && item.getRequired().equals("1")) {
                    String message = item.getLabel().replace("_", " ");
                    message = message.substring(0, 1).toUpperCase() + message.substring(1).toLowerCase();
                    message = message + getSafeContext().getString(R.string.required);
                    AppUtils.showDefaultSnackbar(mActivity, message);
                    return false;
                }

                if (errorMessage != null) {
                    errorMessageList.add(errorMessage);
                    isSuccess = false;
                }
            }
            // Messages are joined with a leading dash each: with two errors A and B the text is
            // "-A\n-B".
            if (!isSuccess) {
                String errorMessages = "";
                for (String message : errorMessageList) {
                    if (errorMessages.isEmpty()) {
                        message = "-" + errorMessages.concat(AppUtils.emptyIfNull(message));
                    } else {
                        message = errorMessages.concat("\n-" + AppUtils.emptyIfNull(message));
                    }
                    errorMessages = message;
                }
                errorMessages = errorMessages.replace("_", " ");
                // The first character is the dash, so uppercasing it changes nothing. The rest of
                // the text, including every message, is lowercased.
                errorMessages = errorMessages.substring(0, 1).toUpperCase() + errorMessages.substring(1).toLowerCase();
                // The fields_invalid_text string is prepended on its own line above the list.
                errorMessages = getStringSafe(R.string.fields_invalid_text) + "\n" + errorMessages;
                AppUtils.showDefaultSnackbar(mActivity, errorMessages);
            }

            return isSuccess;
        }
        return true;
    }

    private void submitSignupVendor() {
        // The same value is passed for both loader flags of ApiCallback.
        Boolean showLoader = true;
        ApiClient.getApi(mContext).editSignupVendor(buildEditRequest().build().getParams()).enqueue(new ApiCallback<ApiResponse>(mActivity, showLoader, showLoader) {
            @Override
            public void onSuccess(ApiResponse response) {
                // Tells the host the edit is done, then marks the activity result as OK with an
                // empty intent.
                onEditCustomerListener.onCancelled();
                Intent intent = new Intent();
                mActivity.setResult(Activity.RESULT_OK, intent);
            }

            @Override
            public void onFailure(ApiError error) {

            }
        });
    }

    /**
     * The template fields go in first, then the access token from preferences, then the vendor id
     * and template name of the loaded customer.
     */
    private RequestParams.Builder buildEditRequest() {
        RequestParams.Builder requestBuilder = new RequestParams.Builder();
        putSignupFields(requestBuilder);
        requestBuilder.add("access_token", AppPreferences.getAccessToken(mContext));
        requestBuilder.add("vendor_id", editCustomer.getData().getVendorId());
        requestBuilder.add("template_name", editCustomer.getData().getSignupTemplateName());
        return requestBuilder;
    }

    //View intialization/ findViewById Method
    private void initViews(View rootView) {
        this.llTemplateFields = rootView.findViewById(R.id.edit_customer_verification_ll_template_field);
        Button btSubmit = rootView.findViewById(R.id.edit_customer_verification_bt_submit);
        this.tvNoDataFound = rootView.findViewById(R.id.tvCustomerVerificationNoData);
        AppUtils.setAllOnClickListener(this, btSubmit);
    }

    /**
     * The key must match the one read in onCreateView.
     */
    public static EditCustomerVerificationFragment newInstance(EditCustomer editCustomer) {
        Bundle arguments = new Bundle();
        arguments.putParcelable("edit_customer_details", editCustomer);
        EditCustomerVerificationFragment fragment = new EditCustomerVerificationFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The cast requires the host to be an Activity, which is used for snackbars, the API
        // callback and the result.
        this.mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_customer_verification, container, false);
        initViews(rootView);
        // Without arguments or a parcelled customer, neither the fields nor the no-data text
        // change from the layout.
        if (getArguments() != null) {
            this.editCustomer = getArguments().getParcelable("edit_customer_details");
            if (this.editCustomer != null) {
                if (editCustomer.getData().getSignupTemplateItems() != null && !editCustomer.getData().getSignupTemplateItems().isEmpty()) {
                    this.tvNoDataFound.setVisibility(View.GONE);
                    this.llTemplateFields.setVisibility(View.VISIBLE);
                    addTemplateFields(this.editCustomer.getData().getSignupTemplateItems());
                } else {
                    this.llTemplateFields.setVisibility(View.GONE);
                    this.tvNoDataFound.setVisibility(View.VISIBLE);
                }
            }
        }
        if (getContext() != null) {
            // Throws ClassCastException if the host does not implement CancelListener.
            this.onEditCustomerListener = (CancelListener) this.mContext;
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_customer_verification_bt_submit: {
                // Ignores taps that come too soon after a previous one, as decided by AppUtils.
                if (!AppUtils.isMultipleClickAllowed()) {
                    return;
                }
                if (AppUtils.isNetworkAvailable(mActivity)) {
                    // The request is sent only when validation passes; validateFields shows its
                    // own messages otherwise.
                    if (validateFields())
                        submitSignupVendor();
                } else {
                    // Shows the connectivity message in an error dialog instead of sending the
                    // request.
                    ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(this);
                    builder.setMessage(getStringSafe(R.string.internet_connectivity_issue_text));
                    ErrorDialog errorDialog = builder.build();
                    errorDialog.show();
                }
                break;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
