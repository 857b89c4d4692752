/*
 * Screen for editing an existing task stop or creating a duplicate of it, chosen by the
 * is_edit_task_details intent extra. onCreate loads the cached task profile and layout fields,
 * bindViews wires the form, and populateFields fills it from the first task record, rendering any
 * custom-field template through the customfield views. Date pickers, the address screen, image
 * uploads and customer search all write back into shared fields such as mStartDateTime, imageList
 * and mCustomField. On submit, validateForm gates the request, then buildEditParams or
 * buildCreateParams turns that state into the edit or duplicate API call, and a successful reply
 * closes the screen with RESULT_OK.
 */
package com.lordato.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.operationsteam.manager.R;
import com.lordato.adapters.AddTaskImagesAdapter;
import com.lordato.adapters.CustomerNameAdapter;
import com.lordato.adapters.CustomerSpinnerAdapter;
import com.lordato.enums.ApiStatusCode;
import com.lordato.enums.JobType;
import com.lordato.models.AddTaskPointsModel;
import com.lordato.models.ChildItem;
import com.lordato.models.CustomFieldItem;
import com.lordato.models.CustomFieldTableRequest;
import com.lordato.models.CustomFieldTableValue;
import com.lordato.models.CustomerDetails;
import com.lordato.models.CustomerDetailsListResponse;
import com.lordato.models.ImagesList;
import com.lordato.models.MerchantList.Merchant;
import com.lordato.models.ReferenceImages;
import com.lordato.models.UserLayoutFields.CheckBox;
import com.lordato.models.UserLayoutFields.CustomField;
import com.lordato.models.UserLayoutFields.Dropdown;
import com.lordato.models.UserLayoutFields.UserLayoutFieldResponse;
import com.lordato.models.taskProfile.TaskProfile;
import com.lordato.models.taskdetails.Datum;
import com.lordato.models.taskdetails.ImageText;
import com.lordato.models.taskdetails.TaskDetails;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.MultipartParams;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.session.DataCache;
import com.lordato.utility.plugin.MaterialEditText;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.camera.CameraImageHelper;
import com.lordato.camera.ImageChooser;
import com.lordato.customfield.ConditionalFieldView;
import com.lordato.customfield.CustomFieldCalendarView;
import com.lordato.customfield.CustomFieldCheckboxView;
import com.lordato.customfield.CustomFieldChecklistView;
import com.lordato.customfield.DisabledFieldView;
import com.lordato.customfield.DropdownFieldView;
import com.lordato.customfield.TableFieldView;
import com.lordato.customfield.TelephoneFieldView;
import com.lordato.customfield.TextFieldView;
import com.lordato.common.dialog.DatePickerFragment;
import com.lordato.common.dialog.ErrorDialog;
import com.lordato.common.dialog.ListDialog;
import com.lordato.common.dialog.TimePickerFragment;

import lib.countrypicker.model.CountryInfo;
import country.picker.dialog.CountryPickerDialog;
import country.picker.dialog.CountryPickerListener;
import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, date, time and text-change listener, so every dialog and view callback
 * lands back in this class and reads the shared form state held in its fields.
 */
public class EditTaskActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, TextWatcher {
    private static final int TIME_INTERVAL = 5000;
    private static final String TAG = EditTaskActivity.class.getSimpleName();
    private Locale mLocale;
    private CustomerNameAdapter mCustomerNameAdapterNew;
    private PopupWindow mPopupWindow;
    private LinearLayout llCoordinatesLayout, llCustomFields, llEndDate, llTemplateFields;
    private MaterialEditText etLatitude, etLongitude, etCountryCode, etPhone, etEmail, etDescription, etStartDate, etEndDate, etTemplate, etBarcode, etOrderID;
    private RecyclerView rvImagesList;
    private Button btnUpdateStop;
    /**
     * isEditTaskDetails picks edit (true) or duplicate (false) mode; onCreate overwrites it from
     * the intent with false as default. isImageInProcess blocks submission while an upload runs,
     * isClientSelected suppresses the customer search triggered by a programmatic setText, and
     * mIsStartDate tells the shared picker callbacks whether the start or the end fields are being
     * set.
     */
    private boolean isEditTaskDetails = true, isImageInProcess = false, isClientSelected = false, mIsStartDate;
    /**
     * Reference images shown in the strip. Entries with an empty server URL are local files still
     * uploading; only entries with a server URL are sent as ref_images.
     */
    private ArrayList<ImagesList> imageList = new ArrayList<>();
    /**
     * Start time as sent to the API. The pickers store it as English "dd MMM yyyy, hh:mm aa" text;
     * in edit mode it starts as the task's own job time string, which populateFields parses with
     * DateUtils only for display.
     */
    private String mStartDateTime = "";
    /**
     * End time for two-ended jobs, kept in the same form as mStartDateTime and compared with it in
     * validateForm.
     */
    private String mEndDateTime = "";
    private TextView tvAddImage, tvImagesHeader, tvHeading;
    private UserLayoutFieldResponse mFieldResponse;
    /**
     * Templates available from the cached layout; the template dialog lists their display names in
     * this order, so the chosen position indexes straight into this list.
     */
    private ArrayList<CustomField> mList = new ArrayList<>();
    /**
     * Template currently bound to the form. Its items are rendered by renderTemplateFields,
     * replaced in place by table results, and serialized as template_data or meta_data items when
     * a request is built.
     */
    private CustomField mCustomField;
    /**
     * First task record from the cached profile. It starts as an empty Datum so later reads still
     * have an object when onCreate finds no record.
     */
    private Datum mTaskDetails = new Datum();
    private MaterialEditText etLocation;
    private AutoCompleteTextView atvClientName;
    private LinearLayout llBack;
    private CustomerSpinnerAdapter mCustomerNameAdapter = null;
    private ArrayList<CustomerDetails> mListClientNames;
    /**
     * Picker selections: the date fields are set by onDateSet, and the time fields by onTimeSet,
     * which combines the stored date with the picked hour and minute.
     */
    private Date startTime, startDate, endDate, endTime;
    /**
     * Merchant passed in the intent; its user id is sent as merchant_id only when it is non-zero.
     */
    private Merchant merchant;
    private ArrayList<AddTaskPointsModel> pickupPointsArrayList;
    private ArrayList<AddTaskPointsModel> deliverPointsArrayList;
    private CountryPickerDialog ccPicker;
    private UserData mUserData;
    private ImageChooser mImageChooser;
    private AlertDialog mAlertDialog;
    /**
     * Feature type derived from the task's job type in onCreate; compared with the JobType ids to
     * choose appointment-style handling and also sent as layout_type.
     */
    private int workFlowType;

    /**
     * Sends the create-style parameters to the duplicate endpoint. onError is empty here, so on
     * failure the screen stays open with the form unchanged; on success it returns RESULT_OK to
     * the caller and closes.
     */
    private void duplicateTask() {
        HashMap<String, Object> hashMap = buildCreateParams();

        //LOGING REQUEST DATA
        AppUtils.logRequestBody(hashMap);

        ApiClient.getApi(this).createDuplicateTask(hashMap).enqueue(new ApiCallback<UserData>(this, true, true) {
            @Override
            public void onError(ApiError error) {

            }

            @Override
            public void onSuccess(final UserData mResponse) {

                // setResult comes before finish so the caller receives RESULT_OK when this screen
                // closes.
                setResult(Activity.RESULT_OK);
                EditTaskActivity.this.finish();
            }
        });
    }

    /**
     * Edit-mode counterpart of duplicateTask: posts buildEditParams to the edit endpoint and, on
     * success, closes with RESULT_OK. A failure leaves the form as it is.
     */
    private void updateTask() {
        HashMap<String, Object> hashMap = buildEditParams();
        ApiClient.getApi(this).editTask(hashMap).enqueue(new ApiCallback<ApiResponse>(this, true, true) {
            @Override
            public void onError(ApiError error) {

            }

            @Override
            public void onSuccess(final ApiResponse rep) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Looks up customers by the typed name with the stored access token. Any status other than
     * ACTION_COMPLETE is shown as an empty list, so suggestions from an earlier query are replaced
     * rather than kept.
     */
    private void searchCustomers(String query) {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("customer_name", query);
        RequestParams params = builder.build();
        ApiClient.getApi(this).findCustomerWithName(params.getParams()).enqueue(new ApiCallback<CustomerDetailsListResponse>(this, false, false) {
            @Override
            public void onError(ApiError error) {

            }

            @Override
            public void onSuccess(final CustomerDetailsListResponse response) {
                if (response.getStatus() == ApiStatusCode.ACTION_COMPLETE.getStatusCode()) {
                    ArrayList<CustomerDetails> list = response.getData();
                    showCustomerSuggestions(list);
                } else {
                    ArrayList<CustomerDetails> list = new ArrayList<>();
                    showCustomerSuggestions(list);
                }
            }
        });
    }

    /**
     * Serializes template items, in order, into a JSON array through buildCustomFieldJson;
     * isTaskDetails is passed through and only changes how Checklist items are written. A null
     * list yields an empty array, and a JSONException stops the loop and returns the entries built
     * so far.
     */
    private JSONArray buildTemplateData(ArrayList<CustomFieldItem> list, boolean isTaskDetails) {
        JSONArray array = new JSONArray();
        try {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    CustomFieldItem item = list.get(i);
                    if (item.getDataType().equals("Conditional-Dropdown") ||
                            item.getDataType().equals("Conditional-Checkbox")) {
                        // Conditional items first walk into their selected child branch; the array
                        // entry itself is still built from the parent item on the next step.
                        expandConditionalItems(isTaskDetails, item);
                    }
                    JSONObject obj = buildCustomFieldJson(isTaskDetails, item);
                    array.put(obj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Builds the body for the duplicate request from the form. The stop is written as one JSON
     * object in a one-element array and placed under exactly one of appointments, pickups or
     * deliveries, with the other two sent as empty strings. A JSONException is only printed, so
     * the map can come back without the keys after the failing step.
     */
    private HashMap<String, Object> buildCreateParams() {
        HashMap<String, Object> hashMap = new HashMap<>();
        try {
            pickupPointsArrayList.clear();
            deliverPointsArrayList.clear();
            String barcode = "";
            // etBarcode exists only when setupBarcodeField inflated the barcode view, so the
            // barcode stays empty otherwise.
            if (etBarcode != null) {
                barcode = etBarcode.getText().toString();
            }
            ArrayList<CustomFieldItem> list = new ArrayList<>();
            String templateId = "";
            // Without a template holding items the list stays empty and template_name is an empty
            // string; otherwise the first item's template id stands for the whole template.
            if (mCustomField != null) {
                if (mCustomField.getItems() != null && mCustomField.getItems().size() > 0) {
                    list = mCustomField.getItems();
                    templateId = mCustomField.getItems().get(0).getTemplateId();
                }
            }

            // The stop's fields as one JSON object, describing the single point being duplicated.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("workflowType", workFlowType);
            jsonObject.put("name", AppUtils.getText(atvClientName));
            // The phone keys join country code and number, for example "+1" and "2345" give
            // "+12345". When the phone box is empty, countryCode and both phone keys are empty
            // even though the country code box still holds a value.
            jsonObject.put("countryCode", AppUtils.isTextEmpty(etPhone) ? "" : AppUtils.getText(etCountryCode));
            jsonObject.put("phoneNumber", AppUtils.isTextEmpty(etPhone) ? "" : AppUtils.getText(etCountryCode) + AppUtils.getText(etPhone));
            jsonObject.put("phone", AppUtils.isTextEmpty(etPhone) ? "" : AppUtils.getText(etCountryCode) + AppUtils.getText(etPhone));
            jsonObject.put("email", AppUtils.getText(etEmail));
            jsonObject.put("address", AppUtils.getText(etLocation));
            jsonObject.put("latitude", AppUtils.getText(etLatitude));
            jsonObject.put("longitude", AppUtils.getText(etLongitude));
            jsonObject.put("job_description", AppUtils.getText(etDescription));
            // start_time and time carry the same value.
            jsonObject.put("start_time", mStartDateTime);
            jsonObject.put("end_time", mEndDateTime);
            jsonObject.put("time", mStartDateTime);
            jsonObject.put("template_name", templateId);
            jsonObject.put("barcode", barcode);
            jsonObject.put("order_id", AppUtils.getText(etOrderID));

            JSONArray urls = new JSONArray();

            // Images still uploading have an empty server URL and are skipped; validateForm
            // refuses to submit while isImageInProcess is set.
            if (imageList != null && imageList.size() > 0) {
                for (int i = 0; i < imageList.size(); i++) {
                    if (imageList.get(i).getImageServerUrl() != null && !imageList.get(i).getImageServerUrl().isEmpty()) {
                        urls.put(imageList.get(i).getImageServerUrl());
                    }
                }
            }

            jsonObject.put("ref_images", urls);
            jsonObject.put("template_data", buildTemplateData(list, false));

            boolean isCustomWorkFlow = false;

            // Appointment and field-workforce flows send the stop as an appointment and leave
            // has_pickup and has_delivery at 0.
            if (workFlowType == JobType.APPOINTMENT.id || workFlowType == JobType.FIELD_WORKFORCE.id) {
                isCustomWorkFlow = true;
            }

            int hasPickup = 0, hasDelivery = 0;

            // The same one-element array goes into whichever slot receives the point.
            final JSONArray array = new JSONArray();
            array.put(jsonObject);

            if (isCustomWorkFlow) {
                hashMap.put("pickups", "");
                hashMap.put("deliveries", "");
                hashMap.put("appointments", array);
            } else {
                // Other flows keep the original task's side: a task with has_pickup 1 is
                // duplicated as a pickup, anything else as a delivery, and the matching has_ flag
                // is set to 1.
                if (mTaskDetails != null && mTaskDetails.getHasPickup() == 1) {
                    hasPickup = 1;
                    hashMap.put("pickups", array);
                    hashMap.put("deliveries", "");
                    hashMap.put("appointments", "");
                } else {
                    hasDelivery = 1;
                    hashMap.put("pickups", "");
                    hashMap.put("deliveries", array);
                    hashMap.put("appointments", "");
                }
            }
            hashMap.put("app_device_type", 256);
            hashMap.put("access_token", AppPreferences.getAccessToken(this));
            hashMap.put("fleet_id", mTaskDetails.getFleetId());
            // The stored offset is negated before sending; for example 330 is sent as -330.
            hashMap.put("timezone", -AppPreferences.getTimeZoneOffsetMinutes());
            hashMap.put("has_pickup", hasPickup);
            hashMap.put("has_delivery", hasDelivery);
            hashMap.put("layout_type", workFlowType);
            // Any non-zero geofence value is normalised to 1.
            hashMap.put("geofence", mTaskDetails.getGeofence() != 0 ? 1 : 0);
            hashMap.put("tags", "");

            // The task's own team wins unless it is empty or "0"; otherwise a dispatcher falls
            // back to the active team from the user data, and for other users team_id is left out
            // entirely.
            if (mTaskDetails != null && !mTaskDetails.getTeamId().toString().isEmpty() && !mTaskDetails.getTeamId().toString().equals("0")) {
                hashMap.put("team_id", mTaskDetails.getTeamId());
            } else if (AppPreferences.getUserData(this).getData().getIsDispatcher() == 1) {
                hashMap.put("team_id", AppUtils.getActiveTeamId(mUserData));
            }

            // auto_assignment is added only when the first layout entry has auto-assign enabled;
            // otherwise the key is absent rather than 0.
            if (mFieldResponse != null && mFieldResponse.getData() != null && !mFieldResponse.getData().isEmpty() &&
                    mFieldResponse.getData().get(0).getAutoAssign() != null &&
                    mFieldResponse.getData().get(0).getAutoAssign().getIsEnabled() == 1) {
                hashMap.put("auto_assignment", 1);
            }

            // merchant_id is omitted for a missing merchant or a user id of 0.
            if (merchant != null && merchant.getUserId() != 0) {
                hashMap.put("merchant_id", merchant.getUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return hashMap;
    }

    /**
     * Builds the body for the edit request. Unlike the create body, the point's fields go out as
     * flat keys whose names depend on the task's job type, and template items travel inside
     * meta_data. As in buildCreateParams, a JSONException is printed and the partly filled map is
     * returned.
     */
    private HashMap<String, Object> buildEditParams() {
        HashMap<String, Object> hashMap = new HashMap<>();
        try {
            hashMap.put("access_token", AppPreferences.getAccessToken(this));
            hashMap.put("timezone", -AppPreferences.getTimeZoneOffsetMinutes());
            // job_id identifies the task being changed; fleet_id is copied from it and its
            // geofence is normalised to 1 when non-zero.
            hashMap.put("job_id", mTaskDetails.getJobId());
            hashMap.put("fleet_id", mTaskDetails.getFleetId());
            hashMap.put("geofence", mTaskDetails.getGeofence() != 0 ? 1 : 0);

            boolean isCustomWorkFlow = false;
            // Job types 3 and 2 are treated as two-ended jobs here; validateForm uses the same
            // pair to require an end date.
            if (mTaskDetails.getJobType() == 3 || mTaskDetails.getJobType() == 2) {
                isCustomWorkFlow = true;
            }


            JSONArray urls = new JSONArray();

            if (imageList != null && imageList.size() > 0) {
                for (int i = 0; i < imageList.size(); i++) {
                    if (imageList.get(i).getImageServerUrl() != null && !imageList.get(i).getImageServerUrl().isEmpty()) {
                        urls.put(imageList.get(i).getImageServerUrl());
                    }
                }
            }

            int hasDelivery = 0, hasPickup = 0;
            // Two-ended jobs blank every pickup field except the start time and put the form's
            // contact and location into the customer fields, with mEndDateTime as the delivery
            // time; has_pickup and has_delivery stay 0.
            if (isCustomWorkFlow) {
                hashMap.put("job_pickup_latitude", "");
                hashMap.put("job_pickup_longitude", "");
                hashMap.put("job_pickup_address", "");
                hashMap.put("job_pickup_phone", "");
                hashMap.put("job_pickup_name", "");
                hashMap.put("job_pickup_datetime", mStartDateTime);
                hashMap.put("job_pickup_email", "");
                hashMap.put("latitude", AppUtils.getText(etLatitude));
                hashMap.put("longitude", AppUtils.getText(etLongitude));
                hashMap.put("customer_address", AppUtils.getText(etLocation));
                hashMap.put("customer_phone", AppUtils.isTextEmpty(etPhone) ? "" : AppUtils.getText(etCountryCode) + AppUtils.getText(etPhone));
                hashMap.put("customer_username", AppUtils.getText(atvClientName));
                hashMap.put("job_delivery_datetime", mEndDateTime);
                hashMap.put("customer_email", AppUtils.getText(etEmail));
            } else if (mTaskDetails.getJobType() == 0) {
                hasDelivery = mTaskDetails.getHasDelivery();
                hasPickup = mTaskDetails.getHasPickup();
                hashMap.put("job_pickup_latitude", AppUtils.getText(etLatitude));
                hashMap.put("job_pickup_longitude", AppUtils.getText(etLongitude));
                hashMap.put("job_pickup_address", AppUtils.getText(etLocation));
                hashMap.put("job_pickup_phone", AppUtils.isTextEmpty(etPhone) ? "" : AppUtils.getText(etCountryCode) + AppUtils.getText(etPhone));
                hashMap.put("job_pickup_name", AppUtils.getText(atvClientName));
                hashMap.put("job_pickup_datetime", mStartDateTime);
                hashMap.put("job_pickup_email", AppUtils.getText(etEmail));
            } else if (mTaskDetails.getJobType() == 1) {
                hasDelivery = mTaskDetails.getHasDelivery();
                hasPickup = mTaskDetails.getHasPickup();
                hashMap.put("latitude", AppUtils.getText(etLatitude));
                hashMap.put("longitude", AppUtils.getText(etLongitude));
                hashMap.put("customer_address", AppUtils.getText(etLocation));
                hashMap.put("customer_phone", AppUtils.isTextEmpty(etPhone) ? "" : AppUtils.getText(etCountryCode) + AppUtils.getText(etPhone));
                hashMap.put("customer_username", AppUtils.getText(atvClientName));
                hashMap.put("job_delivery_datetime", mStartDateTime);
                hashMap.put("customer_email", AppUtils.getText(etEmail));
            }
            // p_ref_images is always sent empty, while ref_images lists only images that have a
            // server URL.
            hashMap.put("p_ref_images", "");
            hashMap.put("ref_images", urls);
            hashMap.put("job_description", AppUtils.getText(etDescription));

            hashMap.put("has_pickup", hasPickup);
            hashMap.put("has_delivery", hasDelivery);
            hashMap.put("pickup_delivery_relationship", mTaskDetails.getPickupDeliveryRelationship());
            hashMap.put("layout_type", workFlowType);
            hashMap.put("job_status", mTaskDetails.getJobStatus());

            // Existing tags are passed back unchanged; null becomes an empty string.
            if (mTaskDetails.getTags() != null) {
                hashMap.put("tags", mTaskDetails.getTags());
            } else {
                hashMap.put("tags", "");
            }

            // Same team rule as the create request: the task's team unless empty or "0", then the
            // dispatcher's active team.
            if (mTaskDetails != null && !mTaskDetails.getTeamId().toString().isEmpty() && !mTaskDetails.getTeamId().toString().equals("0")) {
                hashMap.put("team_id", mTaskDetails.getTeamId());
            } else if (AppPreferences.getUserData(this).getData().getIsDispatcher() == 1) {
                hashMap.put("team_id", AppUtils.getActiveTeamId(mUserData));
            }

            hashMap.put("order_id", AppUtils.getText(etOrderID));
            // The current device time is formatted with Locale.ENGLISH so its digits and pattern
            // do not depend on the app locale.
            String date = AppUtils.formatDate(Locale.ENGLISH, Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm:ss");
            hashMap.put("current_date", date);

            // Same auto_assignment rule as the create request: present only when the first layout
            // entry enables it.
            if (mFieldResponse != null && mFieldResponse.getData() != null && !mFieldResponse.getData().isEmpty() &&
                    mFieldResponse.getData().get(0).getAutoAssign() != null &&
                    mFieldResponse.getData().get(0).getAutoAssign().getIsEnabled() == 1) {
                hashMap.put("auto_assignment", 1);
            }

            // The barcode is sent empty when the barcode field was not added.
            if (etBarcode != null) {
                hashMap.put("barcode", AppUtils.getText(etBarcode));
            } else {
                hashMap.put("barcode", "");
            }

            // meta_data holds an empty extras object and the template items built with
            // isTaskDetails true, so Checklist items keep their data; with no template, items is
            // an empty string.
            JSONObject metaObject = new JSONObject();
            metaObject.put("extras", new JSONObject()); //Constant empty object

            if (mCustomField != null && mCustomField.getItems() != null) {
                metaObject.put("items", buildTemplateData(mCustomField.getItems(), true));
            } else {
                metaObject.put("items", "");
            }
            hashMap.put("meta_data", metaObject);

            // Same merchant rule as the create request: omitted when there is no merchant or its
            // user id is 0.
            if (merchant != null && merchant.getUserId() != 0) {
                hashMap.put("merchant_id", merchant.getUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    /**
     * Fills the contact fields from a suggestion. isClientSelected is raised before setText so the
     * resulting onTextChanged call consumes the flag instead of starting another search. The phone
     * is always overwritten, the email only when non-null, and the location only when the customer
     * has an address and both coordinates; an address without coordinates leaves the current
     * location untouched. The popup is dismissed last, which relies on it having been created when
     * suggestions were shown.
     */
    public void selectCustomer(CustomerDetails selectedCustomer) {

        isClientSelected = true;
        atvClientName.setText(selectedCustomer.getName());
        atvClientName.setSelection(atvClientName.getText().length());
        //Append selected customer details to text fields

        AppUtils.setPhoneNumber(EditTaskActivity.this, etPhone, etCountryCode, selectedCustomer.getNumber());
        if (selectedCustomer.getEmail() != null) {
            etEmail.setText(selectedCustomer.getEmail());
        }
        if (selectedCustomer.getAddress() != null && !selectedCustomer.getAddress().isEmpty()) {
            if (selectedCustomer.getLatitude() != null && selectedCustomer.getLongitude() != null) {
                etLocation.setText(selectedCustomer.getAddress());
                etLatitude.setText(selectedCustomer.getLatitude() + "");
                etLongitude.setText(selectedCustomer.getLongitude() + "");
            }
        }
        mPopupWindow.dismiss();
        AppUtils.hideKeyboard(EditTaskActivity.this, atvClientName);
    }

    /**
     * Toggles between the add-image prompt and the images header, using the plural header text for
     * two or more images, and binds a new adapter on every call, so any change to imageList needs
     * this call to show up.
     */
    public void refreshImageList() {
        if (imageList.size() > 0) {
            tvAddImage.setVisibility(View.GONE);
            tvImagesHeader.setVisibility(View.VISIBLE);
            tvImagesHeader.setText(imageList.size() > 1 ? getString(R.string.images_add_task_caps) : getString(R.string.image_add_task_caps));
        } else {
            tvAddImage.setVisibility(View.VISIBLE);
            tvImagesHeader.setVisibility(View.GONE);
        }

        AddTaskImagesAdapter adapter = new AddTaskImagesAdapter(this, imageList);
        rvImagesList.setAdapter(adapter);

    }


    /**
     * Looks up the form views and routes their clicks to onClick; it must run before
     * populateFields, which writes into these views. The client name box gets this activity as its
     * TextWatcher, which drives customer search. The country code starts from the device's default
     * country, or "+1" when none is found, and populateFields may later replace it through
     * AppUtils.setPhoneNumber.
     */
    private void bindViews() {
        llBack = (LinearLayout) findViewById(R.id.header_common_ll_back);
        tvHeading = (TextView) findViewById(R.id.header_common_tv_heading);
        atvClientName = (AutoCompleteTextView) findViewById(R.id.task_point_atv_client_name);
        etCountryCode = (MaterialEditText) findViewById(R.id.task_point_et_country_code);
        etPhone = (MaterialEditText) findViewById(R.id.task_point_et_phone);
        etEmail = (MaterialEditText) findViewById(R.id.task_point_et_email);
        etLocation = (MaterialEditText) findViewById(R.id.task_point_et_location);
        ImageView ivViewCoordinates = (ImageView) findViewById(R.id.task_point_iv_view_coordinates);
        llCoordinatesLayout = (LinearLayout) findViewById(R.id.task_point_ll_coordinates_layout);
        etLatitude = (MaterialEditText) findViewById(R.id.task_point_et_latitude);
        etLongitude = (MaterialEditText) findViewById(R.id.task_point_et_longitude);
        etStartDate = (MaterialEditText) findViewById(R.id.task_point_et_start_date);
        llEndDate = (LinearLayout) findViewById(R.id.task_point_ll_end_date);
        etEndDate = (MaterialEditText) findViewById(R.id.task_point_et_end_date);
        etDescription = (MaterialEditText) findViewById(R.id.task_point_et_description);
        etTemplate = (MaterialEditText) findViewById(R.id.task_point_et_template);
        llTemplateFields = (LinearLayout) findViewById(R.id.edit_task_ll_template_field);
        llCustomFields = findViewById(R.id.task_point_ll_custom_fields);
        rvImagesList = (RecyclerView) findViewById(R.id.task_point_rv_images_list);
        ImageView ivAddImage = (ImageView) findViewById(R.id.task_point_iv_add_image);
        tvAddImage = (TextView) findViewById(R.id.task_point_tv_add_image);
        tvImagesHeader = (TextView) findViewById(R.id.task_point_tv_images_header);
        btnUpdateStop = findViewById(R.id.edit_task_btn_update);
        etOrderID = (MaterialEditText) findViewById(R.id.task_point_et_order_id);

        atvClientName.addTextChangedListener(this);
        rvImagesList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        AppUtils.setOnClickListeners(this, llBack, etCountryCode, etLocation, ivViewCoordinates, etStartDate, etEndDate, etTemplate, ivAddImage, btnUpdateStop);
        //USED TO SHOW ALL COUNTRY LIST ON UI
        ccPicker = CountryPickerDialog.newInstance(getString(R.string.country_code_tv_title));
        List<CountryInfo> countryList = AppUtils.getCountryList();
        ccPicker.setCountriesList(countryList);
        CountryInfo countryInfo = CountryInfo.getDefaultCountry(this);
        if (countryInfo != null) {
            etCountryCode.setText(countryInfo.getDialCode());
        } else {
            etCountryCode.setText("+1");
        }

        AppUtils.configureInputField(etDescription);

    }

    /**
     * Adds the barcode input to the custom field area when the user data enables barcodes, either
     * by the barcode flag "1" or by automatic barcodes, and prefills it from the task. Otherwise
     * the area is hidden and etBarcode stays null, which is why both request builders check it.
     */
    private void setupBarcodeField() {
        if (mUserData.getData().getBarcode().equals("1") || mUserData.getData().getAutomatic_barcode()) { //Ebable barcode
            llCustomFields.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View barcodeView = inflater.inflate(R.layout.layout_custom_field_barcode, null);
            etBarcode = (MaterialEditText) barcodeView.findViewById(R.id.custom_layout_et_barcode);
            llCustomFields.addView(barcodeView);

            if (mTaskDetails.getBarcode() != null && !mTaskDetails.getBarcode().isEmpty()) {
                etBarcode.setText(mTaskDetails.getBarcode());
            }
        } else {
            llCustomFields.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the template field only when the first layout entry offers at least one custom-field
     * template.
     */
    private void updateTemplateVisibility() {
        if (mFieldResponse != null && mFieldResponse.getData() != null &&
                !mFieldResponse.getData().isEmpty() &&
                mFieldResponse.getData().get(0).getFields().getCustomField() != null &&
                !mFieldResponse.getData().get(0).getFields().getCustomField().isEmpty()) {
            etTemplate.setVisibility(View.VISIBLE);
        } else {
            etTemplate.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the date step of the two-step picker. Dates before now are disabled, and the dialog is
     * prefilled with a previously chosen date when one exists. The result comes back through
     * onDateSet, which reads mIsStartDate, so callers set that flag first.
     */
    private void showDateTimePicker() {
        AppUtils.hideSoftInput(this, llBack);
        DatePickerFragment dialog = new DatePickerFragment();
        dialog.setOnDateSetListener(this);
        dialog.setMinimumDate(System.currentTimeMillis());
        dialog.setPositiveButtonText(getString(R.string.date_time_picker_positive_button));
        dialog.setNegativeButtonText(getString(R.string.date_time_picker_negative_button));
        if (mIsStartDate && startDate != null) {
            dialog.setDate(startDate);
        } else if (endDate != null) {
            dialog.setDate(endDate);
        }
        dialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Offers camera or gallery through the image picker library; both paths return through
     * onActivityResult, where the picked file is resized and uploaded. The gallery path allows a
     * single image and hides the camera tile.
     */
    private void showImageChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.image_chooser_tv_title));
        builder.setPositiveButton(getString(R.string.image_chooser_btn_camera), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                // mAlertDialog is assigned below before the dialog is shown, so these handlers can
                // dismiss it.
                mAlertDialog.dismiss();
                ImagePicker.cameraOnly().start(EditTaskActivity.this);
            }
        });
        builder.setNegativeButton(getString(R.string.image_chooser_btn_gallery), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                mAlertDialog.dismiss();
                ImagePicker imagePicker = ImagePicker.create(EditTaskActivity.this);
                imagePicker.single();
                imagePicker.showCamera(false);
                imagePicker.returnMode(ReturnMode.GALLERY_ONLY);
                imagePicker.start();
            }
        });

        // create and show the alert dialog
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Shows search results under the client name box; a null list is ignored. The first non-null
     * result creates the popup and its adapter, and later results reuse them, reopening the popup
     * if it was closed and pushing the new list into the adapter.
     */
    private void showCustomerSuggestions(ArrayList<CustomerDetails> list) {
        if (list != null) {
            // The list reference is kept in mListClientNames, which showCustomerPopup hands to the
            // adapter it creates.
            mListClientNames = new ArrayList<>();
            mListClientNames = list;
            if (mCustomerNameAdapterNew == null) {
                showCustomerPopup();
            } else {
                // Reopens the popup when a tap outside or a selection closed it since the last
                // search.
                if (mPopupWindow != null && !mPopupWindow.isShowing()) {
                    mPopupWindow.showAsDropDown(atvClientName, 0, 0);
                }
                mCustomerNameAdapterNew.updateFilterList(mListClientNames);
            }
        }
    }

    /**
     * Walks the child branch whose value matches the item's current data, ignoring case. Each
     * child is serialized with buildCustomFieldJson and read back through Gson into a new
     * CustomFieldItem, and nested conditional children are walked the same way, so branches of any
     * depth are visited. The passed item is returned unchanged, and any exception, such as a null
     * child list, is printed and ends the walk.
     */
    private CustomFieldItem expandConditionalItems(boolean isTaskDetails, CustomFieldItem item) {
        if (item.getDataType().equals("Conditional-Dropdown") ||
                item.getDataType().equals("Conditional-Checkbox")) {
            try {
                for (int i = 0; i < item.getChildItemList().size(); i++) {
                    if (item.getChildItemList().get(i).getValue().equalsIgnoreCase(item.getData())) {
                        ChildItem childItem = item.getChildItemList().get(i);
                        ArrayList<CustomFieldItem> childItemList = childItem.getItems();
                        for (CustomFieldItem item1 : childItemList) {
                            JSONObject obj = buildCustomFieldJson(isTaskDetails, item1);
                            Gson gson = new Gson();
                            CustomFieldItem item2 = gson.fromJson(obj.toString(), CustomFieldItem.class);
                            if (item2.getDataType().equals("Conditional-Dropdown") ||
                                    item2.getDataType().equals("Conditional-Checkbox")) {
                                expandConditionalItems(isTaskDetails, item2);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * Fills the form from mTaskDetails in a fixed order: client name, the mode-specific button,
     * title and dates, then the template, then location and contact, then images, barcode and
     * template visibility. Edit mode keeps the task's stored times; duplicate mode ignores them
     * and proposes new ones.
     */
    private void populateFields() {
        if (mTaskDetails != null) {
            // Raised before setText so the resulting text change does not start a customer search.
            isClientSelected = true;
            atvClientName.setText(mTaskDetails.getCustomerUsername());
            atvClientName.setSelection(atvClientName.getText().length());
            if (isEditTaskDetails) {
                btnUpdateStop.setText(getString(R.string.edit_task_btn_update));
                tvHeading.setText(getString(R.string.edit_stop));
                // In edit mode the task's job time string is kept as-is for the request and only
                // reformatted for display with the user's date-time format.
                mStartDateTime = mTaskDetails.getJob_time();
                if (mStartDateTime != null) {
                    Date date = DateUtils.getInstance().parseDate(this, mStartDateTime);
                    String formatted = AppUtils.formatDate(mLocale, date, AppPreferences.getDateTimeFormat(this));
                    etStartDate.setText(formatted);
                }

                // Appointment-style flows show a start label and the end-date row, loaded from the
                // task's delivery time.
                if (workFlowType == JobType.APPOINTMENT.id || workFlowType == JobType.FIELD_WORKFORCE.id) {
                    etStartDate.setHint(getString(R.string.start_date));
                    etStartDate.setFloatingLabelText(getString(R.string.start_date_caps));

                    AppUtils.setVisibility(View.VISIBLE, llEndDate);

                    mEndDateTime = mTaskDetails.getJobDeliveryDatetime();
                    Date date = DateUtils.getInstance().parseDate(this, mTaskDetails.getJobDeliveryDatetime());
                    String formattedDate = AppUtils.formatDate(mLocale, date, AppPreferences.getDateTimeFormat(this));
                    etEndDate.setText(formattedDate);
                } else {
                    // Single-point flows label the one date as a pickup or delivery deadline
                    // according to AppManager.isPickupStatus.
                    boolean isPickupStatus = AppManager.isPickupStatus(mTaskDetails.getHasPickup(), mTaskDetails.getHasDelivery());
                    if (isPickupStatus) {
                        etStartDate.setHint(getString(R.string.pickup_before));
                        etStartDate.setFloatingLabelText(getString(R.string.pickup_before_caps));
                    } else {
                        etStartDate.setHint(getString(R.string.deliver_before));
                        etStartDate.setFloatingLabelText(getString(R.string.deliver_before_caps));
                    }
                }
            } else {
                btnUpdateStop.setText(getString(R.string.edit_task_btn_create));
                tvHeading.setText(getString(R.string.duplicate_stop));
                // Duplicate mode proposes values from DateUtils.getDateAfterMinutes, 15 for the
                // start and 45 for the end of appointment-style flows, so the two differ by 30
                // minutes and pass the end-after-start check. formatDateTime also fills
                // mStartDateTime and mEndDateTime.
                formatDateTime(DateUtils.getDateAfterMinutes(15), DateUtils.getDateAfterMinutes(15), etStartDate, true);

                if (workFlowType == JobType.APPOINTMENT.id || workFlowType == JobType.FIELD_WORKFORCE.id) {
                    formatDateTime(DateUtils.getDateAfterMinutes(45), DateUtils.getDateAfterMinutes(45), etEndDate, false);

                    etStartDate.setHint(getString(R.string.start_date));
                    etStartDate.setFloatingLabelText(getString(R.string.start_date_caps));

                    AppUtils.setVisibility(View.VISIBLE, llEndDate);
                } else {
                    boolean isPickupStatus = AppManager.isPickupStatus(mTaskDetails.getHasPickup(), mTaskDetails.getHasDelivery());
                    if (isPickupStatus) {
                        etStartDate.setHint(getString(R.string.pickup_before));
                        etStartDate.setFloatingLabelText(getString(R.string.pickup_before_caps));
                    } else {
                        etStartDate.setHint(getString(R.string.deliver_before));
                        etStartDate.setFloatingLabelText(getString(R.string.deliver_before_caps));
                    }
                }

            }

            // When the task carries custom-field values, a CustomField is rebuilt around them: the
            // display name is looked up by template id among the layout's templates (or an empty
            // list without a layout), and the task's own items become the bound template and are
            // rendered.
            if (mTaskDetails.getFields().getCustom_field() != null && mTaskDetails.getFields().getCustom_field().size() > 0) {
                String templateName = AppManager.getCustomFieldName(mTaskDetails.getFields().getCustom_field().get(0).getTemplateId(), mFieldResponse != null && mFieldResponse.getData() != null &&
                        !mFieldResponse.getData().isEmpty() ? mFieldResponse.getData().get(0).getFields().getCustomField() : new ArrayList<CustomField>());

                CustomField customField = new CustomField();
                customField.setTemplate(mTaskDetails.getFields().getCustom_field().get(0).getTemplateId());
                customField.setDisplayName(templateName);
                customField.setTemplateId(mTaskDetails.getFields().getCustom_field().get(0).getTemplateId());
                customField.setItems(mTaskDetails.getFields().getCustom_field());

                etTemplate.setText(templateName);
                mCustomField = customField;

                ArrayList<CustomFieldItem> templateData = mTaskDetails.getFields().getCustom_field();

                renderTemplateFields(templateData);
            }


            // Pickup tasks read address, coordinates, email and phone from the pickup fields;
            // others read the customer fields. The customer phone is applied only when it is
            // non-empty and not "0", so the country code keeps its default for tasks without one.
            boolean isPickupStatus = AppManager.isPickupStatus(mTaskDetails.getHasPickup(), mTaskDetails.getHasDelivery());
            if (isPickupStatus) {
                etLocation.setText(mTaskDetails.getJobPickupAddress());
                etLatitude.setText(mTaskDetails.getJobPickupLatitude());
                etLongitude.setText(mTaskDetails.getJobPickupLongitude());
                etEmail.setText(mTaskDetails.getJobPickupEmail());
                etDescription.setText(mTaskDetails.getJobDescription());
                etOrderID.setText(mTaskDetails.getOrderId());
                AppUtils.setPhoneNumber(this, etPhone, etCountryCode, mTaskDetails.getJobPickupPhone());
            } else {
                etLocation.setText(mTaskDetails.getJobAddress());
                etLatitude.setText(mTaskDetails.getJobLatitude());
                etLongitude.setText(mTaskDetails.getJobLongitude());
                etEmail.setText(mTaskDetails.getCustomerEmail());
                etOrderID.setText(mTaskDetails.getOrderId());
                etDescription.setText(mTaskDetails.getJobDescription());
                if (mTaskDetails.getCustomerPhone() != null && !"0".equals(mTaskDetails.getCustomerPhone()) && !mTaskDetails.getCustomerPhone().isEmpty()) {
                    AppUtils.setPhoneNumber(this, etPhone, etCountryCode, mTaskDetails.getCustomerPhone());
                }
            }

            // Existing reference images are already on the server, so each is listed with its URL
            // as server URL and an empty local path, and is therefore sent again in ref_images.
            imageList.clear();
            if (mTaskDetails.getFields().getRef_images() != null) {
                for (int i = 0; i < mTaskDetails.getFields().getRef_images().size(); i++) {
                    ImagesList images = new ImagesList(false, mTaskDetails.getFields().getRef_images().get(i), "");
                    imageList.add(images);
                }
            }
            refreshImageList();
            setupBarcodeField();
            updateTemplateVisibility();
        }
    }


    /**
     * Formats the picked values into one field; the flag is mIsStartDate, so true targets the
     * start field and mStartDateTime, false the end field and mEndDateTime.
     */
    private void updateDateTimeFields(boolean isDateTimeSet) {
        if (isDateTimeSet) {
            formatDateTime(startDate, startTime, etStartDate, isDateTimeSet);
        } else {
            formatDateTime(endDate, endTime, etEndDate, isDateTimeSet);
        }
    }

    /**
     * Joins the day of date with the hour and minute of time into "d/M/yyyy H m" text, then
     * derives the display text in the user's date-time format and the request value in English "dd
     * MMM yyyy, hh:mm aa". For example day 7, month index 0, hour 9 and minute 5 produce "7/1/"
     * plus the year, then " 9 5". Both date and time must be non-null.
     */
    private void formatDateTime(Date date, Date time, EditText editText, boolean isDateTimeSet) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar months are zero-based, hence the +1.
        String dateString = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
        c.setTime(time);
        String timeString = c.get(Calendar.HOUR_OF_DAY) + " " + c.get(Calendar.MINUTE);
        String dateTime = dateString + " " + timeString;
        String formatted = DateUtils.getInstance().reformatDateLenient(dateTime, "dd/MM/yyyy HH mm", AppPreferences.getDateTimeFormat(this));
        editText.setText(formatted);
        if (isDateTimeSet) {
            mStartDateTime = DateUtils.getInstance().reformatDateWithLocale(dateTime, "dd/MM/yyyy HH mm", "dd MMM yyyy, hh:mm aa", Locale.ENGLISH);
        } else {
            mEndDateTime = DateUtils.getInstance().reformatDateWithLocale(dateTime, "dd/MM/yyyy HH mm", "dd MMM yyyy, hh:mm aa", Locale.ENGLISH);
        }
    }

    /**
     * Writes one template item as the JSON the API receives. The common keys are set first; the
     * switch on data type then adds or overwrites data, fleet_data and input, and adds option
     * lists where the type has them. Only JSONException escapes; a failure while rebuilding a
     * Table is printed and leaves that item with just its common keys.
     */
    private JSONObject buildCustomFieldJson(boolean isTaskDetails, CustomFieldItem item) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("input", item.getInput());
        obj.put("label", item.getLabel());
        obj.put("data_type", item.getDataType());
        obj.put("app_side", item.getAppSide());
        obj.put("required", item.getRequired());
        obj.put("value", item.getValue());
        obj.put("item_id", item.getItemId());
        obj.put("template_id", item.getTemplateId());
        obj.put("display_name", item.getDisplayName());
        obj.put("appCheck", item.getAppCheck());
        switch (item.getDataType()) {
            case "Date-Time":
            case "Date-Future":
            case "Datetime-Past":
            case "Datetime-Future":
            case "Date-Today":
            case "Date-Past":
            case "Date":
                obj.put("input", item.getInput());
                // Empty values and the all-zero timestamp "0000-00-00 00:00:00" are left out, so
                // no placeholder date is sent.
                if (!AppUtils.isNullOrEmpty(item.getData()) && !item.getData().equalsIgnoreCase("0000-00-00 00:00:00")) {
                    obj.put("data", AppUtils.emptyIfNull(item.getData()));
                }
                if (!AppUtils.isNullOrEmpty(item.getFleetData()) && !item.getFleetData().equalsIgnoreCase("0000-00-00 00:00:00")) {
                    obj.put("fleet_data", AppUtils.emptyIfNull(item.getFleetData()));
                }
                break;
            case "Dropdown":
                obj.put("show_dropdown", true);
                obj.put("input", item.getInput());
                obj.put("data", item.getData());
                obj.put("fleet_data", item.getFleetData());
                // The option list is rebuilt as id/value pairs; getDropdown() must not be null
                // here.
                JSONArray array = new JSONArray();
                for (int i = 0; i < item.getDropdown().size(); i++) {
                    Dropdown dropdown = item.getDropdown().get(i);
                    JSONObject dropdownObj = new JSONObject();
                    dropdownObj.put("id", dropdown.getDropdownId());
                    dropdownObj.put("value", dropdown.getDropdownValue());
                    array.put(dropdownObj);
                }
                obj.put("dropdown", array);
                break;
            case "Table":
                try {
                    // The table JSON comes from AppUtils.valueOrDefault over fleet data and data,
                    // with double-backslash sequences removed before Gson parses it into head
                    // columns and body rows.
                    String tableJson = AppUtils.valueOrDefault(item.getFleetData(), item.getData()).replace("\\\\", "").replace("\\\\", "");
                    Gson gson = new Gson();
                    CustomFieldTableRequest servicesRequest = gson.fromJson(tableJson, CustomFieldTableRequest.class);

                    JSONObject tableJsonObj = new JSONObject();
                    JSONArray arrayHead = new JSONArray();
                    JSONArray arrayBody = new JSONArray();
                    JSONArray arrayOther = new JSONArray();
                    JSONArray arraySubhead = new JSONArray();

                    // Each head column is copied with its settings and, when present, its dropdown
                    // choices; it also yields a subHead entry holding its id, its label and an
                    // empty val.
                    for (int i = 0; i < servicesRequest.getHead().size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        CustomFieldTableRequest.Head head = servicesRequest.getHead().get(i);
                        jsonObject.put("label", head.getLabel());
                        jsonObject.put("display_name", head.getDisplay_name());
                        jsonObject.put("type", head.getType());
                        jsonObject.put("arth", head.getArth());
                        jsonObject.put("id", head.getId());
                        jsonObject.put("show", head.getShow());
                        jsonObject.put("app_side", head.getApp_side());
                        jsonObject.put("required", head.getRequired());
                        jsonObject.put("input", head.getInput());
                        ArrayList<String> headDrop = head.getDropdown();
                        if (headDrop != null) {
                            JSONArray array1 = new JSONArray();
                            for (int k = 0; k < headDrop.size(); k++) {
                                array1.put(headDrop.get(k));
                            }
                            jsonObject.put("dropdown", array1);
                        }

                        arrayHead.put(jsonObject);

                        JSONObject jsonSubhead = new JSONObject();
                        jsonSubhead.put("val", "");
                        jsonSubhead.put("id", head.getId());
                        jsonSubhead.put("head", head.getLabel());

                        arraySubhead.put(jsonSubhead);
                    }

                    // Body cells are matched to head columns by position: cell j of every row is
                    // typed by head j, so each row must list its cells in head order and be no
                    // longer than the head list.
                    for (int i = 0; i < servicesRequest.getBody().size(); i++) {
                        ArrayList<CustomFieldTableRequest.Body> bodyList = servicesRequest.getBody().get(i);
                        JSONArray jArray = new JSONArray();
                        for (int j = 0; j < bodyList.size(); j++) {
                            JSONObject jBody = new JSONObject();
                            jBody.put("id", bodyList.get(j).getId());
                            jBody.put("head", bodyList.get(j).getHead());
                            // Location cells copy loc and rebuild val as an add/lat/lng object.
                            // val may arrive as a JSON string or, when Gson already decoded it, as
                            // a map, which the catch reads key by key.
                            if (servicesRequest.getHead().get(j).getType().equals("location") && bodyList.get(j).getVal() != null
                                    && !bodyList.get(j).getVal().toString().isEmpty()) {
                                jBody.put("loc", bodyList.get(j).getLoc());
                                CustomFieldTableValue mFleetData;
                                try {
                                    mFleetData = gson.fromJson(bodyList.get(j).getVal().toString(), CustomFieldTableValue.class);
                                } catch (JsonSyntaxException e) {
                                    // The value was already parsed into a map instead of a JSON string
                                    LinkedTreeMap mapper = (LinkedTreeMap) bodyList.get(j).getVal();
                                    String add = mapper.get("add").toString();
                                    String lat = mapper.get("lat").toString();
                                    String lng = mapper.get("lng").toString();
                                    mFleetData = new CustomFieldTableValue(add, lat, lng);
                                }

                                JSONObject jloc = new JSONObject();
                                jloc.put("add", mFleetData.getAdd());
                                jloc.put("lat", mFleetData.getLat());
                                jloc.put("lng", mFleetData.getLng());
                                jBody.put("val", jloc);
                            } else {
                                // Status cells are sent as whole numbers through floor: "2.0" and
                                // "2.7" both become 2.
                                if (servicesRequest.getHead().get(j).getType().equals("status") && bodyList.get(j).getVal() != null &&
                                        !bodyList.get(j).getVal().toString().isEmpty()) {
                                    int value = (int) Math.floor(Double.parseDouble(bodyList.get(j).getVal().toString()));
                                    jBody.put("val", value);
                                } else {
                                    // Image cells always become an array of one text object. A val
                                    // holding a list or map is turned back into JSON, its brackets
                                    // stripped and read as ImageText, so [{"text":"u"}] becomes
                                    // {"text":"u"}; a plain string is used as the URL directly,
                                    // and an empty val is sent as an empty string.
                                    if (servicesRequest.getHead().get(j).getType().equals("image")) {
                                        if (bodyList.get(j).getVal() != null && !bodyList.get(j).getVal().toString().isEmpty()) {
                                            Log.e(EditTaskActivity.class.getSimpleName(), "VAL: " + bodyList.get(j).getVal().toString());
                                            String imgUrl;
                                            if (bodyList.get(j).getVal().toString().contains("[") || bodyList.get(j).getVal().toString().contains("{")) {
                                                String replacedString = gson.toJson(bodyList.get(j).getVal()).replace("[", "").replace("]", "");
                                                ImageText imageText = gson.fromJson(replacedString, ImageText.class);
                                                imgUrl = imageText.getText();
                                            } else {
                                                imgUrl = bodyList.get(j).getVal().toString();
                                            }
                                            JSONArray jvalArray = new JSONArray();
                                            JSONObject textObject = new JSONObject();
                                            textObject.put("text", imgUrl);
                                            jvalArray.put(textObject);
                                            jBody.put("val", jvalArray);
                                        } else {
                                            jBody.put("val", "");
                                        }
                                    } else {
                                        jBody.put("val", bodyList.get(j).getVal());
                                    }
                                }
                            }
                            jArray.put(jBody);
                        }
                        arrayBody.put(jArray);
                    }
                    // other is always an empty array, and the rebuilt table is written to input,
                    // data and fleet_data alike.
                    tableJsonObj.put("head", arrayHead);
                    tableJsonObj.put("other", arrayOther);
                    tableJsonObj.put("body", arrayBody);
                    tableJsonObj.put("subHead", arraySubhead);
                    obj.put("input", tableJsonObj);
                    obj.put("data", tableJsonObj);
                    obj.put("fleet_data", tableJsonObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case "Checklist":
                // Checklist data is sent only when isTaskDetails is true, as for the edit
                // request's meta_data; the duplicate request leaves it out.
                if (isTaskDetails) {
                    obj.put("data", item.getData());
                    obj.put("fleet_data", item.getFleetData());
                }
                break;
            // Every other type sends its input and null-safe data. Conditional types also carry
            // their option list and child_items, which Gson serializes straight from the child
            // item list, nested branches included.
            default:
                obj.put("input", item.getInput());
                obj.put("data", AppUtils.emptyIfNull(item.getData()));
                obj.put("fleet_data", AppUtils.emptyIfNull(item.getFleetData()));
                if (item.getDataType().equalsIgnoreCase("Conditional-Dropdown") ||
                        item.getDataType().equalsIgnoreCase("Conditional-Checkbox")) {
                    if (item.getDataType().equalsIgnoreCase("Conditional-Dropdown")) {
                        JSONArray cArray = new JSONArray();
                        for (int i = 0; i < item.getDropdown().size(); i++) {
                            Dropdown dropdown = item.getDropdown().get(i);
                            JSONObject dropdownObj = new JSONObject();
                            dropdownObj.put("id", dropdown.getDropdownId());
                            dropdownObj.put("value", dropdown.getDropdownValue());
                            cArray.put(dropdownObj);
                        }
                        obj.put("dropdown", cArray);
                        obj.put("show_dropdown", true);
                    } else if (item.getDataType().equalsIgnoreCase("Conditional-Checkbox")) {
                        JSONArray cArray = new JSONArray();
                        for (int i = 0; i < item.getCheckbox().size(); i++) {
                            CheckBox checkBox = item.getCheckbox().get(i);
                            JSONObject cObj = new JSONObject();
                            cObj.put("id", checkBox.getCheckBoxId());
                            cObj.put("value", checkBox.getCheckBoxValue());
                            cArray.put(cObj);
                        }
                        obj.put("checkbox", cArray);
                    }


                    Gson gson = new Gson();
                    JSONArray childArray = new JSONArray(gson.toJson(item.getChildItemList()));
                    obj.put("child_items", childArray);
                }
                break;
        }

        return obj;
    }

    /**
     * Replaces the template area with one view per item, chosen by data type; unknown types get no
     * view. Most views receive !isEditTaskDetails, so the same item binds differently in edit and
     * duplicate mode. Table views get the item's index in the list, the same index the table
     * branch of onActivityResult writes its result into.
     */
    private void renderTemplateFields(ArrayList<CustomFieldItem> templateData) {
        llTemplateFields.removeAllViews();
        for (CustomFieldItem item : templateData) {
            View view = null;
            switch (item.getDataType()) {
                case "Email":
                case "Text":
                case "URL":
                case "Number":
                case "Barcode":
                    view = new TextFieldView(this).bindView(item, !isEditTaskDetails);
                    break;
                case "Date":
                case "Date-Today":
                case "Date-Future":
                case "Date-Past":
                case "Datetime-Future":
                case "Datetime-Past":
                case "Date-Time":
                    view = new CustomFieldCalendarView(this).bindView(item, !isEditTaskDetails, false);
                    break;
                case "Checklist":
                    view = new CustomFieldChecklistView(this).bindView(item, !isEditTaskDetails);
                    break;
                case "Dropdown":
                    view = new DropdownFieldView(this).bind(item, !isEditTaskDetails);
                    break;
                case "Conditional-Dropdown":
                case "Conditional-Checkbox":
                    view = new ConditionalFieldView(this).bind(item, !isEditTaskDetails);
                    break;
                case "Telephone":
                    view = new TelephoneFieldView(this).bindView(item, !isEditTaskDetails);
                    break;
                case "Document":
                case "Image":
                case "Audio":
                    // File-type items are shown through DisabledFieldView, which is bound without
                    // the mode flag.
                    view = new DisabledFieldView(this).bind(item);
                    break;
                case "Table":
                    view = new TableFieldView(this).bind(item, templateData.indexOf(item));
                    break;
                case "Checkbox":
                    view = new CustomFieldCheckboxView(this).bindView(item, !isEditTaskDetails);
                    break;
                default:
                    break;
            }

            if (view != null) {
                llTemplateFields.addView(view);
            }
        }
    }

    /**
     * Creates the suggestion popup and its adapter, anchored under the client name box at full
     * width. A background drawable together with outside-touchable lets a tap outside close it,
     * and INPUT_METHOD_NEEDED keeps the keyboard usable while it shows. Elevation is set only from
     * Lollipop on, where setElevation exists.
     */
    private void showCustomerPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.dropdown_name_search, null);

        RecyclerView rvNamesList = (RecyclerView) customView.findViewById(R.id.dropdown_name_rl);
        rvNamesList.setItemAnimator(new DefaultItemAnimator());
        rvNamesList.setLayoutManager(new LinearLayoutManager(this));
        mCustomerNameAdapterNew = new CustomerNameAdapter(this, mListClientNames, null, this);
        rvNamesList.setAdapter(mCustomerNameAdapterNew);

        mPopupWindow = new PopupWindow(
                customView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPopupWindow.setElevation(5.0f);
        }
        mPopupWindow.showAsDropDown(atvClientName, 0, 0);

    }

    /**
     * Second step of the picker, opened from onDateSet. It follows the user's 12/24-hour
     * preference and prefills the earlier start or end time; the answer returns to onTimeSet.
     */
    private void showTimePicker() {
        AppUtils.hideSoftInput(this, llBack);
        TimePickerFragment fragment = new TimePickerFragment();
        fragment.setIs24Format(AppPreferences.is24HourFormat(this));
        fragment.setListener(EditTaskActivity.this);
        fragment.setPositiveButtonText(getString(R.string.date_time_picker_positive_button));
        fragment.setNegativeButtonText(getString(R.string.date_time_picker_negative_button));
        if (mIsStartDate) {
            if (startTime != null)
                fragment.setTime(startTime);
        } else {
            if (endTime != null)
                fragment.setTime(endTime);
        }

        fragment.show(getSupportFragmentManager(), TAG);
    }

    /*
     * Upload Image
     */
    private void uploadImage(String path) {
        // Dispatchers upload under their dispatcher user id, other users under their own user id.
        int userId = mUserData.getData().getIsDispatcher() == 1 ? mUserData.getData().getDispatcherUserId() : mUserData.getData().getUserId();
        MultipartParams.Builder builder = new MultipartParams.Builder();
        // The resized file goes as the ref_image part with the user id beside it.
        builder.addFile("ref_image", new File(path));
        builder.addString("user_id", userId);
        MultipartParams multipartParams = builder.build();
        // onActivityResult appends the local image just before calling uploadImage, so the last
        // entry at this moment is the one this upload belongs to.
        final ImagesList entry = imageList.get(imageList.size() - 1);
        ApiClient.getApi(this).getImageUrl(multipartParams.getParts()).enqueue(new ApiCallback<ReferenceImages>(this, false, true) {
            @Override
            public void onError(ApiError error) {
                isImageInProcess = false;
                if (imageList != null && !imageList.isEmpty()) {
                    // On failure the local image appended before this upload is removed. The
                    // in-process flag is cleared first so the form can be submitted afterwards.
                    imageList.remove(entry);
                    refreshImageList();
                }
            }

            @Override
            public void onSuccess(final ReferenceImages images) {
                isImageInProcess = false;
                // The upload being answered belongs to the entry captured when it started. The
                // server URL written onto that entry is what lets both request builders include it
                // in ref_images.
                entry.setReload(true);
                entry.setImageServerUrl(images.getData().getRef_image());
                refreshImageList();
            }
        });
    }

    /**
     * Checks the form in order and stops at the first failure, each check showing its own error:
     * no upload in progress, then country code and phone only when a phone was typed, email only
     * when typed, then location and start date, and for job types 3 and 2 an end date later than
     * the start. An end equal to the start fails because the comparison uses <=.
     */
    private boolean validateForm() {
        boolean isValid = true;
        if (isImageInProcess) {
            AppUtils.showSnackbar(this, getString(R.string.wait_image_uploading), btnUpdateStop);
            isValid = false;
        } else {
            if (!AppUtils.isTextEmpty(etPhone)) {
                if (!getValidateClass().isNotEmpty(etCountryCode, getString(R.string.PleaseEnterCountryCode))) {
                    isValid = false;
                } else if (!getValidateClass().isValidPhone(etPhone)) {
                    isValid = false;
                }
            }

            if (!isValid || (!AppUtils.isTextEmpty(etEmail) && !getValidateClass().isValidEmail(etEmail))) {
                isValid = false;
            } else if (!getValidateClass().isNotEmpty(etLocation, getString(R.string.PleaseEnterLocationAddress))) {
                isValid = false;
            } else if (!getValidateClass().isNotEmpty(etStartDate, getString(R.string.PleaseEnterStartDate))) {
                isValid = false;
            } else if (mTaskDetails.getJobType() == 3 ||
                    mTaskDetails.getJobType() == 2) {
                if (!getValidateClass().isNotEmpty(etEndDate, getString(R.string.PleaseEnterEndDate))) {
                    isValid = false;
                } else {
                    try {
                        // Both values are parsed from the request strings, not the display text,
                        // so they use whatever form mStartDateTime and mEndDateTime currently
                        // hold.
                        Date startDate = DateUtils.getInstance().parseDate(this, mStartDateTime);
                        Date endDate = DateUtils.getInstance().parseDate(this, mEndDateTime);
                        long value = endDate.getTime();
                        if (value <= startDate.getTime()) {
                            getValidateClass().showError(etEndDate, getString(R.string.start_date_end_date_difference));
                            isValid = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isValid;
    }


    /**
     * Handles three request codes: 553 for results the image picker recognises, 302 for the
     * address returned by GetAddressActivity, and 316 for a returned table field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 553) {
            // A null result shows an unable-to-fetch message; otherwise ImagePicker decides
            // whether the result is its own.
            if (data == null) {
                AppUtils.showToast(this, getString(R.string.unable_to_fetch_file));
            } else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                // The first picked image is resized and saved by CameraImageHelper, and the saved
                // copy's path is what gets listed and uploaded.
                Image image = ImagePicker.getFirstImageOrNull(data);
                CameraImageHelper cameraImageHelper = new CameraImageHelper(this);
                String imagePath = cameraImageHelper.resizeAndSaveImage(image.getPath());
                // The local entry is appended and the flag raised before uploadImage runs, since
                // uploadImage ties its callback to the last list entry and validateForm blocks
                // submission while the flag is set.
                isImageInProcess = true;
                ImagesList imagesList = new ImagesList(false, "", imagePath);
                imageList.add(imagesList);
                refreshImageList();
                uploadImage(imagePath);
            }
        } else if (requestCode == 302) {
            // Address results are applied only when the address screen returns RESULT_OK.
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String selectedAddress = bundle.getString("address");

                    LatLng coordinates = bundle.getParcelable("selected_latlng");
                    // Address and coordinates are applied together, and only when both came back.
                    if (!AppUtils.isNullOrEmpty(selectedAddress) && coordinates != null) {
                        etLocation.setText(AppUtils.emptyIfNull(selectedAddress));
                        etLatitude.setText(String.valueOf(coordinates.latitude));
                        etLongitude.setText(String.valueOf(coordinates.longitude));
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 316) {
            // The returned JSON replaces the template item at the given position (0 if absent) and
            // the whole template is re-rendered; mCustomField is set whenever a table view has
            // been rendered, since every render draws from its items.
            String tableJson = data.getStringExtra("table_fields");
            int position = data.getIntExtra("position", 0);
            Gson gson = new Gson();
            CustomFieldItem item = gson.fromJson(tableJson, CustomFieldItem.class);
            mCustomField.getItems().set(position, item);

            renderTemplateFields(mCustomField.getItems());
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    /**
     * Central click handler for the views registered in bindViews; clicks that
     * AppUtils.isClickAllowed rejects are dropped before any handling.
     */
    @Override
    public void onClick(View v) {
        if (!AppUtils.isClickAllowed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.header_common_ll_back:onBackPressed();
                break;
            case R.id.task_point_et_location:
                // The address screen receives the current address and coordinates, blank
                // coordinates sent as 0.0, and answers under request code 302.
                Bundle bundle = new Bundle();
                String address = etLocation.getText().toString();
                bundle.putString("address", AppUtils.emptyIfNull(address));
                bundle.putDouble("latitude", Double.parseDouble(AppUtils.isNullOrEmpty(etLatitude.getText().toString()) ? "0.0" : etLatitude.getText().toString()));
                bundle.putDouble("longitude", Double.parseDouble(AppUtils.isNullOrEmpty(etLongitude.getText().toString()) ? "0.0" : etLongitude.getText().toString()));
                ActivityNavigator.startForResult(this, GetAddressActivity.class, 302, bundle);
                break;
            case R.id.task_point_et_country_code:
                AppUtils.closeKeyboard(this);
                ccPicker.show(getSupportFragmentManager(), "Country_Code_Picker");
                // The listener is set on each tap; the chosen dial code replaces the country code
                // text and closes the picker.
                ccPicker.setListener(new CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String countryName, String countryIsoCode, String dialCode, int flagResId) {
                        ccPicker.dismiss();
                        etCountryCode.setText(dialCode);
                    }
                });
                break;
            case R.id.task_point_iv_view_coordinates:
                // Toggles the coordinates row between visible and gone.
                if (llCoordinatesLayout.getVisibility() == View.GONE) {
                    llCoordinatesLayout.setVisibility(View.VISIBLE);
                } else {
                    llCoordinatesLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.task_point_et_start_date:
                // mIsStartDate is set before the picker opens because onDateSet and onTimeSet read
                // it to decide which fields to fill.
                mIsStartDate = true;
                showDateTimePicker();
                break;
            case R.id.task_point_et_end_date:
                mIsStartDate = false;
                showDateTimePicker();
                break;
            case R.id.task_point_iv_add_image:
                showImageChooser();
                break;
            case R.id.edit_task_btn_update:
                // Submission needs a network connection and then a valid form; edit mode updates
                // the task and duplicate mode creates a copy.
                if (AppUtils.isNetworkAvailable(this)) {
                    if (validateForm()) {
                        if (isEditTaskDetails) {
                            updateTask();
                        } else {
                            duplicateTask();
                        }
                    }
                } else {
                    ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(EditTaskActivity.this);
                    builder.setMessage(getString(R.string.internet_connectivity_issue_text));
                    builder.build().show();
                }
                break;
            case R.id.task_point_et_template:
                // The dialog lists mList display names in order, so the chosen position selects
                // the matching CustomField.
                if (mFieldResponse != null && mList.size() > 0) {
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < mList.size(); i++) {
                        list.add(mList.get(i).getDisplayName());
                    }

                    ListDialog.create(this).show(getString(R.string.select_template), list, new ListDialog.ItemSelectListener() {
                        @Override
                        public void onItemChosen(int position, String text) {
                            try {
                                // Choosing a template replaces mCustomField and redraws the
                                // template area from the new template's items.
                                etTemplate.setText(text);
                                etTemplate.setHideUnderline(true);
                                mCustomField = mList.get(position);
                                renderTemplateFields(mCustomField.getItems());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Loads state before touching views: user data, locale, the task, the mode, the workflow type,
     * the layout templates and the merchant; then binds and fills the views.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_task);
        setActivity(this);
        // mUserData feeds the barcode setting, the upload user id and the dispatcher team
        // fallback.
        mUserData = AppPreferences.getUserData(this);
        mLocale = AppPreferences.getLocale(this);
        pickupPointsArrayList = new ArrayList<>();
        deliverPointsArrayList = new ArrayList<>();
        if (getIntent() != null) {
            // The cached profile is converted to JSON as a TaskProfile and read back as
            // TaskDetails, so Gson maps one model onto the other by field names.
            String taskProfile = getGson().toJson(DataCache.getTaskProfile(this), TaskProfile.class);
            // Without the extra the screen runs in duplicate mode.
            isEditTaskDetails = getIntent().getBooleanExtra("is_edit_task_details", false);
            if (taskProfile != null) {
                TaskDetails taskDetails = getGson().fromJson(taskProfile, TaskDetails.class);
                // When the profile has no task record, an error dialog offers to leave;
                // mTaskDetails keeps its empty default, so the rest of onCreate still runs against
                // it.
                if (taskDetails != null && taskDetails.getData() != null && !taskDetails.getData().isEmpty()) {
                    mTaskDetails = taskDetails.getData().get(0);
                } else {
                    ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(this);
                    builder.setMessage(getString(R.string.no_data_found));
                    builder.setActionListener(new ErrorDialog.DialogActionListener() {
                        @Override
                        public void onAction() {
                            onBackPressed();
                        }
                    });
                    builder.build().show();
                }
            }
            // workFlowType depends on the task's job type, so it is derived only after
            // mTaskDetails is chosen.
            workFlowType = AppManager.getInstance().getFeatureType(mTaskDetails.getJobType());

            mFieldResponse = DataCache.getUserLayoutFields();
            // With no cached layout mList keeps its empty initial list, and a layout without
            // templates also ends with an empty list.
            if (mFieldResponse != null) {
                if (mFieldResponse.getData() != null && !mFieldResponse.getData().isEmpty() &&
                        mFieldResponse.getData().get(0) != null && mFieldResponse.getData().get(0).getFields() != null &&
                        mFieldResponse.getData().get(0).getFields().getCustomField() != null) {
                    mList = mFieldResponse.getData().get(0).getFields().getCustomField();
                } else {
                    mList = new ArrayList<>();
                }
            }

            // merchant stays null when the extra is missing, and then no merchant_id is sent.
            merchant = getIntent().getParcelableExtra("merchant_id");
        }
        bindViews();
        populateFields();
        updateTemplateVisibility();
    }

    /**
     * Accepts today or later. calendar is created after currentDate and set only replaces year,
     * month and day, so choosing today keeps a time of day no earlier than currentDate's and
     * passes, while any earlier day fails. An accepted date goes to startDate or endDate and opens
     * the time step; a rejected one shows an error whose button reopens the date picker.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar currentDate = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        if ((calendar.getTime().equals(currentDate.getTime())) || calendar.getTime().after(currentDate.getTime())) {
            if (mIsStartDate) {
                startDate = calendar.getTime();
            } else {
                endDate = calendar.getTime();
            }

            // The time step opens only while the date picker's view is still shown.
            if (view.isShown()) {
                showTimePicker();
            }

        } else {
            String message = getString(R.string.invalid_selected_date);
            ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(EditTaskActivity.this);
            builder.setMessage(message);
            builder.setButtonText(R.string.ok_text);
            builder.setActionListener(new ErrorDialog.DialogActionListener() {
                @Override
                public void onAction() {
                    showDateTimePicker();
                }
            });
            builder.build().show();
        }
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 17) {
            mImageChooser.onPermissionResult(requestCode, grantResults);
        }
    }

    /**
     * Each text change searches customers with the full current text, except blank text and the
     * one change that follows a programmatic setText, which isClientSelected marks and this method
     * clears.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (isClientSelected) {
            isClientSelected = false;
        } else {
            if (!charSequence.toString().trim().isEmpty()) {
                searchCustomers(charSequence.toString());
            }
        }

    }

    /**
     * Combines the stored date of the side being edited with the picked hour and minute, so
     * onDateSet must have set that date first. Seconds and milliseconds stay those of the moment
     * calendar was created, so picking the current minute passes the not-in-the-past check: at
     * 10:30:45 today, 10:30 gives 10:30:45 and is accepted, while 10:29 is rejected and the time
     * picker reopens.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar currentDate = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        Calendar tempCalendar = Calendar.getInstance();
        if (mIsStartDate) {
            tempCalendar.setTime(startDate);
            calendar.set(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
        } else {
            tempCalendar.setTime(endDate);
            calendar.set(tempCalendar.get(Calendar.YEAR), tempCalendar.get(Calendar.MONTH), tempCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
        }
        if ((calendar.getTime().equals(currentDate.getTime())) || calendar.getTime().after(currentDate.getTime())) {
            if (mIsStartDate) {
                startTime = calendar.getTime();
            } else {
                endTime = calendar.getTime();
            }

            // Accepted values reach both the text field and the request string through
            // updateDateTimeFields.
            updateDateTimeFields(mIsStartDate);
        } else {
            String message = getString(R.string.invalid_selected_date);
            ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(EditTaskActivity.this);
            builder.setMessage(message);
            builder.setButtonText(R.string.ok_text);
            builder.setActionListener(new ErrorDialog.DialogActionListener() {
                @Override
                public void onAction() {
                    showTimePicker();
                }
            });
            builder.build().show();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }


}
