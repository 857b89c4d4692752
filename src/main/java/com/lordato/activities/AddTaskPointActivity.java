/*
 * Shows a form for creating or editing one task point (a pickup, delivery, appointment or
 * field-workforce stop) and returns it to the calling screen as JSON. onCreate reads the intent
 * extras first, then binds and presets the views, and then loads the available templates from the
 * server. While the user fills the form, customer search, address lookup, hub lists and image
 * uploads run as asynchronous requests that write back into shared fields such as imageList,
 * isImageInProcess and selectedHub. The date and time pickers run in a fixed order, date first and
 * then time, and each result is kept both as display text and as an English date string. On save,
 * validateForm gates returnTaskPointResult, which serializes the point and finishes the activity
 * with RESULT_OK.
 */
package com.lordato.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.operationsteam.manager.R;
import com.lordato.adapters.AddTaskImagesAdapter;
import com.lordato.adapters.CustomerNameAdapter;
import com.lordato.callbacks.AddressCallback;
import com.lordato.enums.ApiStatusCode;
import com.lordato.enums.JobType;
import com.lordato.location.AddressResultReceiver;
import com.lordato.locationlib.geocoder.AddressFetchService;
import com.lordato.locationlib.location.LocationConfig;
import com.lordato.locationlib.location.LocationFetcher;
import com.lordato.models.AddTaskPointsModel;
import com.lordato.models.CustomFieldItem;
import com.lordato.models.CustomerDetails;
import com.lordato.models.CustomerDetailsListResponse;
import com.lordato.models.ImagesList;
import com.lordato.models.MerchantList.Merchant;
import com.lordato.models.ReferenceImages;
import com.lordato.models.UserLayoutFields.CustomField;
import com.lordato.models.UserLayoutFields.UserLayoutFieldResponse;
import com.lordato.models.UserLayoutFields.WorkFlowData;
import com.lordato.models.hub.Datum;
import com.lordato.models.hub.HubData;
import com.lordato.models.hub.ManagerHubData;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.MultipartParams;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppForegroundTracker;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.utils.MapHelper;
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
import java.util.Locale;

/**
 * Acts as the listener for its own clicks, both pickers, the location and address callbacks, and
 * the client-name text watcher, so all of these callbacks share the fields below.
 */
public class AddTaskPointActivity extends LocationActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener, LocationFetcher.Listener, AddressCallback, TextWatcher {

    //region Constants
    private static final String TAG = AddTaskPointActivity.class.getSimpleName();
    /**
     * Passed to LocationConfig as its time interval for the single, non-repeated location fetch
     * that getLocationConfig requests.
     */
    private static final int TIME_INTERVAL = 5000;
    //endregion

    //region Fields
    private ImageView llBack;
    /**
     * The latitude, longitude and location texts are what gets returned for the point, whichever
     * source filled them: a customer, a hub, the address picker or geocoding.
     */
    private EditText etLatitude,
            etLongitude,
            etStartDate,
            etEndDate,
            etLocation,
            etDescription,
            etTemplate,
            etCountryCode,
            etEmail,
            etOrderID,
            etPhone,
            etBarcode;
    /**
     * pickUpBefore is the label above the start field; initLayoutViews sets its text to
     * pickup-before, deliver-before or start date.
     */
    private TextView tvHeading, tvAddImage, tvImagesHeader,
            pickUpBefore;
    private RecyclerView rvImagesList;
    private Button btnAddTaskPoint;
    /**
     * llCoordinatesLayout is shown and hidden by the coordinates icon; llEndDate is visible only
     * for appointment and field-workforce layouts.
     */
    private ConstraintLayout llCoordinatesLayout, llEndDate;
    /**
     * llCustomFields holds the optional barcode field, and llTemplateFields holds the views that
     * renderTemplateFields builds for the chosen template.
     */
    private LinearLayout llCustomFields, llTemplateFields;
    /**
     * Kept in a field so that both chooser buttons can dismiss the dialog that contains them.
     */
    private AlertDialog mAlertDialog;
    /**
     * Created lazily the first time a result arrives for permission request 17.
     */
    private ImageChooser mImageChooser;
    /**
     * Read from the intent. It selects the headings, which hub list a dispatcher sees, and which
     * side of the 15-minute rule validateForm checks.
     */
    private boolean isPickupPoint;
    /**
     * The templates the user can pick from. It is replaced by the server list once
     * fetchUserLayoutFields succeeds.
     */
    private ArrayList<CustomField> mList = new ArrayList<>();

    /**
     * While true, a location fix is geocoded into the location fields. It is cleared when an
     * address comes from a customer, an edited point, the hub list or the address picker, so that
     * a later fix cannot overwrite it.
     */
    private boolean isCurrentLocationRequired = true;
    /**
     * True while any entry in imageList still lacks a server URL; validateForm refuses to save in
     * that state.
     */
    private boolean isImageInProcess = false;
    /**
     * A one-shot flag that is set just before code writes into the client-name field, so that
     * onTextChanged skips the customer search for that single change.
     */
    private boolean isClientSelected = false;
    /**
     * Created together with mPopupWindow by the first non-null search result; later results only
     * update this adapter.
     */
    private CustomerNameAdapter mCustomerNameAdapterNew;
    private PopupWindow mPopupWindow;
    private ArrayList<CustomerDetails> mListClientNames;
    private AutoCompleteTextView atvClientName;
    /**
     * The first entry of the layout-fields response, or an empty WorkFlowData when the response
     * has none.
     */
    private WorkFlowData workFlowData;
    /**
     * startDate and endDate hold the day picked in the date picker; startTime and endTime hold the
     * full date and time after onTimeSet. setDateTimeText takes the day from the first and the
     * hour and minute from the second.
     */
    private Date startTime, startDate, endDate, endTime;
    /**
     * Says whether the pickers are editing the start or the end. It is set before showDatePicker
     * and read by onDateSet, showTimePicker and onTimeSet.
     */
    private boolean mIsStartDate;
    /**
     * English strings in the form "dd MMM yyyy, hh:mm aa". These are the values returned and
     * parsed for validation, apart from the locale-formatted text shown in the fields.
     */
    private String mStartDateTime = "", mEndDateTime = "";
    /**
     * The other points of the same task, as passed by the caller. They are never null after
     * readIntentExtras, which replaces a missing list with an empty one.
     */
    private ArrayList<AddTaskPointsModel> pickupPointsArrayList, deliverPointsArrayList;
    /**
     * Each entry pairs a local file path with a server URL. Its order is the order of the returned
     * reference images.
     */
    private ArrayList<ImagesList> imageList = new ArrayList<>();
    /**
     * The chosen template; its items are the custom-field values that get returned.
     */
    private CustomField mCustomField;
    private CountryPickerDialog ccPicker;
    private boolean isConsignmentTask;
    private ConstraintLayout locationLL;
    private Spinner hubSP;
    private ConstraintLayout hubLL;
    private TextView hubTV;
    /**
     * The hub chosen in the spinner, or null while the placeholder is selected. Consignment tasks
     * require it, and its id is returned, or "0" when there is none.
     */
    private Datum selectedHub;
    private UserData userData;
    private Merchant merchant;
    /**
     * Non-null when an existing point is being edited. It is parsed from the intent and then
     * replaced by the new model just before the result is returned.
     */
    private AddTaskPointsModel taskPointDetail;
    /**
     * taskPointDetailPosition is echoed back unchanged so the caller can tell which entry was
     * edited. layoutType is compared against the JobType ids to choose fields and checks.
     */
    private int taskPointDetailPosition, layoutType;

    //endregion


    private void showClientNamePopup() {

        // Builds the customer suggestion list as a popup anchored under the client-name field,
        // filled from mListClientNames.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dropdown_name_search, null);
        RecyclerView rl = (RecyclerView) layout.findViewById(R.id.dropdown_name_rl);
        rl.setItemAnimator(new DefaultItemAnimator());
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rl.setLayoutManager(layoutManager);

        mCustomerNameAdapterNew = new CustomerNameAdapter(this, mListClientNames, this, null);
        rl.setAdapter(mCustomerNameAdapterNew);

        // The popup spans the screen width and wraps its height to the list.
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the background drawable set above, this lets a touch outside the popup
        // close it.
        mPopupWindow.setOutsideTouchable(true);
        // The keyboard stays usable while the popup is shown, and the popup resizes around it.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Call requires API level 21
            mPopupWindow.setElevation(5.0f);
        }

        // An exception while showing is only printed; the popup then stays hidden until a later
        // search result calls showAsDropDown again.
        try {
            mPopupWindow.showAsDropDown(atvClientName, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the time picker for whichever field mIsStartDate names and preselects the time chosen
     * earlier, if any. The choice arrives in onTimeSet. onDateSet is the only caller, so startDate
     * or endDate is already set when the time comes back.
     */
    private void showTimePicker() {
        // Hides the keyboard before the dialog opens.
        AppUtils.hideKeyboardForView(this, llBack);
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.setListener(this);
        // Uses 12- or 24-hour mode according to the user's preference.
        timePickerFragment.setIs24Format(AppPreferences.is24HourFormat(this));
        timePickerFragment.setPositiveButtonText(getString(R.string.date_time_picker_positive_button));
        timePickerFragment.setNegativeButtonText(getString(R.string.date_time_picker_negative_button));
        if (mIsStartDate) {
            if (startTime != null) {
                timePickerFragment.setTime(startTime);
            }
        } else {
            if (endTime != null) {
                timePickerFragment.setTime(endTime);
            }
        }

        timePickerFragment.show(getSupportFragmentManager(), TAG);
    }


    /**
     * Uploads the image that was appended to imageList last. It must be called right after that
     * append, because it binds the last entry as the one that receives the server URL.
     */
    private void uploadReferenceImage(String imagePath) {

        // Dispatchers upload under their dispatcher user id; all other users upload under their
        // own id.
        int userID = (userData.getData().getIsDispatcher() == 1 ? userData.getData().getDispatcherUserId() : userData.getData().getUserId());

        MultipartParams.Builder builder = new MultipartParams.Builder();
        File file = new File(imagePath);
        builder.addFile("ref_image", file);
        builder.addString("user_id", userID);

        MultipartParams multipartParams = builder.build();
        // Captured before the request starts, so that images added while this upload runs do not
        // change which entry receives this result.
        final ImagesList uploadEntry = imageList.get(imageList.size() - 1);
        ApiClient.getApi(this).getImageUrl(multipartParams.getParts()).enqueue(new ApiCallback<ReferenceImages>(this, false, true) {

            @Override
            public void onSuccess(ReferenceImages response) {
                // Unblocks validateForm once every image has a server URL.
                uploadEntry.setReload(true);
                uploadEntry.setImageServerUrl(response.getData().getRef_image());
                isImageInProcess = hasPendingUpload();

                refreshImageList();
            }

            @Override
            public void onError(ApiError apiError) {
                // A failed upload removes its entry, so an image without a URL can never block
                // saving indefinitely.
                imageList.remove(uploadEntry);
                isImageInProcess = hasPendingUpload();
                refreshImageList();
            }
        });
    }

    /**
     * Reports whether any image still has a null or empty server URL. An empty list returns false.
     */
    private boolean hasPendingUpload() {
        for (ImagesList item : imageList) {
            if (AppUtils.isNullOrEmpty(item.getImageServerUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs its checks in order and stops at the first failure, which shows its own message. It
     * returns true only when every check passes.
     */
    private boolean validateForm() {
        // Saving is refused while any upload is running, so that every image has a URL to return.
        if (isImageInProcess) {
            AppUtils.showSuccessMessage(this, getString(R.string.wait_image_uploading), btnAddTaskPoint);
            return false;
        }
        // Phone is optional, but once it has any text, a country code is required and the number
        // must pass checkPhone.
        if (!etPhone.getText().toString().isEmpty()) {
            if (!getValidateClass().checkRequired(etCountryCode, getString(R.string.PleaseEnterCountryCode), this)) {
                return false;
            }
            if (!getValidateClass().checkPhone(etPhone, this)) {
                return false;
            }
        }

        // Email is optional and is only checked when it is filled in.
        if (!etEmail.getText().toString().isEmpty()) {
            if (!getValidateClass().checkEmail(etEmail, this)) {
                return false;
            }
        }

        // Consignment points need a hub from the spinner; other points need address text instead.
        if (isConsignmentTask) {
            if (selectedHub == null) {
                AppUtils.showMessage(this, getString(R.string.PleaseEnterHubAddress), 0);
                return false;
            }
        } else {
            if (!getValidateClass().checkRequired(etLocation, getString(R.string.PleaseEnterLocationAddress), this)) {
                return false;
            }
        }


        if (!getValidateClass().checkRequired(etStartDate, getString(R.string.PleaseEnterStartDate), this)) {
            return false;
        }

        // Parses the English string kept by setDateTimeText, not the localized text shown in the
        // field.
        Date selectedStartDate = DateUtils.getInstance().parseDate(this, mStartDateTime);

        // Each delivery must start at least 15 whole minutes after this pickup. Integer division
        // truncates toward zero, so a pickup at 10:00 with a delivery at 10:14 gives 14 and fails,
        // while a delivery at 10:15 gives 15 and passes. A delivery earlier than the pickup gives
        // a negative value and fails.
        if (isPickupPoint && deliverPointsArrayList.size() > 0) {
            for (int i = 0; i < deliverPointsArrayList.size(); i++) {
                Date deliveryStartDate = DateUtils.getInstance().parseDate(this, deliverPointsArrayList.get(i).getStart_time());
                long milleSeconds = deliveryStartDate.getTime() - selectedStartDate.getTime();
                long differenceInMinutes = milleSeconds / (1000 * 60);
                if (differenceInMinutes < 15) {
                    // Doesn't pass validation
                    getValidateClass().showError(etStartDate, getString(R.string.pickup_time_difference_atleast_15_min_before_delivery));
                    return false;
                }
            }
        } else {
            // The mirror check for a delivery point: each existing pickup must start at least 15
            // minutes before it. A pickup at 09:50 and a delivery at 10:04 give 14 and fail.
            if (!isPickupPoint && pickupPointsArrayList.size() > 0) {
                for (int i = 0; i < pickupPointsArrayList.size(); i++) {
                    Date pickupStartDate = DateUtils.getInstance().parseDate(this, pickupPointsArrayList.get(i).getStart_time());
                    long milleSeconds = selectedStartDate.getTime() - pickupStartDate.getTime();
                    long differenceInMinutes = milleSeconds / (1000 * 60);
                    if (differenceInMinutes < 15) {
                        // Doesn't pass validation
                        getValidateClass().showError(etStartDate, getString(R.string.pickup_deliver_time_difference_atleast_15_min));
                        return false;
                    }
                }
            }
        }

        // Appointment and field-workforce points also need an end that is strictly after the
        // start; an equal start and end is rejected.
        if (layoutType == JobType.APPOINTMENT.id || layoutType == JobType.FIELD_WORKFORCE.id) {
            if (!getValidateClass().checkRequired(etEndDate, getString(R.string.PleaseEnterEndDate), this)) {
                return false;
            } else {
                try {
                    Date startDate = DateUtils.getInstance().parseDate(this, mStartDateTime);
                    Date endDate = DateUtils.getInstance().parseDate(this, mEndDateTime);
                    if (endDate.getTime() <= startDate.getTime()) {
                        getValidateClass().showError(etEndDate, getString(R.string.start_date_end_date_difference));
                        return false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        // Only Email and URL template fields are checked for format. Empty values and all other
        // data types pass.
        if (mCustomField != null) {
            for (CustomFieldItem customFields : mCustomField.getItems()) {
                if (!AppUtils.isNullOrEmpty(customFields.getData())) {
                    switch (customFields.getDataType()) {

                        case "Email":
                            if (!AppUtils.isValidEmail(customFields.getData())) {
                                AppUtils.showMessage(this, getString(R.string.PleaseEnterValidEmail), 0);
                                return false;
                            }
                            break;
                        case "URL":
                            if (!AppUtils.isValidUrl(customFields.getData())) {
                                AppUtils.showMessage(this, getString(R.string.PleaseEnterValidUrl), 0);
                                return false;
                            }
                            break;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds an AddTaskPointsModel from the form, stores it as JSON in the result intent together
     * with the position and pickup flag, and finishes the activity.
     */
    private void returnTaskPointResult() {
        ArrayList<CustomFieldItem> customFields = new ArrayList<>();
        String templateName = "";
        if (mCustomField != null) {
            customFields.addAll(mCustomField.getItems());
            // The template name that gets returned is the template id of the first item.
            templateName = mCustomField.getItems().get(0).getTemplateId();
        }

        String barcode = "";

        // etBarcode exists only when setupBarcodeField inflated the barcode field; otherwise an
        // empty barcode is returned.
        if (etBarcode != null) {
            barcode = etBarcode.getText().toString();
        }
        ArrayList<String> refImages = new ArrayList<>();

        // Reference images are returned as server URLs, in imageList order.
        int index = 0;
        while (index < imageList.size()) {
            refImages.add(imageList.get(index).getImageServerUrl());
            index++;
        }

        // The country code is sent only when a phone number is present. mStartDateTime fills two
        // argument slots, and the hub id is "0" when no hub was chosen.
        taskPointDetail = new AddTaskPointsModel("" + layoutType, atvClientName.getText().toString().trim(), AppUtils.isTextEmpty(etPhone) ? "" : (AppUtils.getText(etCountryCode)), AppUtils.getText(etPhone), AppUtils.getText(etEmail), AppUtils.getText(etLocation), AppUtils.getText(etLatitude), AppUtils.getText(etLongitude), mStartDateTime, mEndDateTime, AppUtils.getText(etDescription), refImages, mStartDateTime, templateName, customFields, barcode, AppUtils.getText(etOrderID), (selectedHub == null ? "0" : selectedHub.getHubId().toString()));

        Gson gson = new Gson();
        String taskPoint = gson.toJson(taskPointDetail, AddTaskPointsModel.class);

        Intent resultIntent = new Intent();
        // These keys match the ones readIntentExtras reads, so a returned point can be passed back
        // unchanged to open it for editing.
        resultIntent.putExtra("task_point_detail", taskPoint);
        resultIntent.putExtra("task_point_position", taskPointDetailPosition);
        resultIntent.putExtra("is_pickup_point", isPickupPoint);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    //region Activity Methods
    @Override
    public void onClick(View view) {
        // Every click, the back arrow included, is ignored while AppUtils.isMultipleClickAllowed
        // returns false.
        if (!AppUtils.isMultipleClickAllowed()) {
            return;
        }
        switch (view.getId()) {
            case R.id.task_point_iv_view_coordinates:
                if (llCoordinatesLayout.getVisibility() == View.GONE) {
                    llCoordinatesLayout.setVisibility(View.VISIBLE);
                } else {
                    llCoordinatesLayout.setVisibility(View.GONE);
                }
                break;
            // The picker listener is attached after show. Picking a country writes its dial code
            // into the field and closes the picker.
            case R.id.task_point_et_country_code:
                AppUtils.hideKeyboardFromFocus(this);
                ccPicker.show(getSupportFragmentManager(), "Country_Code_Picker");
                ccPicker.setListener(new CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                        ccPicker.dismiss();
                        etCountryCode.setText(dialCode);
                    }
                });
                break;

            case R.id.task_point_et_template:
                // The dialog lists display names in mList order, so the chosen position maps
                // straight back to an entry of mList. Rendering its items replaces any fields
                // already shown.
                if (mList != null && mList.size() > 0) {
                    ArrayList<String> templateNames = new ArrayList<>();
                    for (int i = 0; i < mList.size(); i++) {
                        templateNames.add(mList.get(i).getDisplayName());
                    }

                    ListDialog.create(this).show(getString(R.string.select_template), templateNames, new ListDialog.ItemSelectListener() {
                        @Override
                        public void onItemChosen(int position, String item) {
                            etTemplate.setText(item);
                            try {
                                mCustomField = mList.get(position);
                                renderTemplateFields(mCustomField.getItems());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;

            case R.id.task_point_iv_add_image:

                showImageChooser();
                break;

            // Saving needs a network connection; without one, an error dialog is shown and nothing
            // is validated.
            case R.id.task_point_btn_add: {
                if (AppUtils.isNetworkAvailable(this)) {
                    if (validateForm()) {
                        returnTaskPointResult();
                    }
                } else {
                    ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(this);
                    builder.setMessage(getString(R.string.internet_connectivity_issue_text));
                    builder.build().show();
                }
                break;
            }

            // Opens the address picker with request code 302 and hands over the current address
            // and coordinates. Empty coordinate text is sent as 0.0. The result is handled in
            // onActivityResult.
            case R.id.task_point_et_location: {
                Bundle bundle = new Bundle();
                bundle.putString("address", AppUtils.emptyIfNull(etLocation.getText().toString()));
                String latitude = etLatitude.getText().toString();
                bundle.putDouble("latitude", Double.parseDouble(AppUtils.isNullOrEmpty(latitude) ? "0.0" : latitude));
                String longitude = etLongitude.getText().toString();
                bundle.putDouble("longitude", Double.parseDouble(AppUtils.isNullOrEmpty(longitude) ? "0.0" : longitude));
                ActivityNavigator.openForResult(this, GetAddressActivity.class, 302, bundle);
                break;
            }

            // mIsStartDate must be set before the picker opens, because both picker callbacks read
            // it to decide which field to update.
            case R.id.task_point_et_start_date:
                mIsStartDate = true;
                showDatePicker();
                break;

            case R.id.task_point_et_end_date:
                mIsStartDate = false;
                showDatePicker();
                break;

            case R.id.header_common_ll_back:
                onBackPressed();
                break;

            // The spinner opens only after setupHubSpinner has put text into hubTV; until the hubs
            // have loaded, a please-wait snackbar is shown instead.
            case R.id.spinnerRL: {
                if (AppUtils.isNetworkAvailable(this)) {
                    if (!hubTV.getText().toString().isEmpty()) {
                        hubSP.performClick();
                    } else {
                        AppUtils.showSnackbar(this, getString(R.string.please_wait), hubTV, 0);
                    }
                } else {
                    ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(this);
                    builder.setMessage(getString(R.string.internet_connectivity_issue_text));
                    builder.build().show();
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. userData must be loaded before readIntentExtras, which may call
        // fetchHubs, and the intent must be read before bindViews and initLayoutViews, which use
        // the consignment flag, the layout type and the point being edited.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task_point);
        setActivity(this);

        userData = AppPreferences.getUserData(this);

        readIntentExtras();

        bindViews();

        initLayoutViews();

        fetchUserLayoutFields();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {

        // cChosenDate keeps the current time of day and only its year, month and day are replaced.
        // Because it is created after cToday, picking today always compares equal or later and is
        // accepted, while any earlier day is rejected.
        Calendar cToday = Calendar.getInstance();
        Calendar cChosenDate = Calendar.getInstance();

        cChosenDate.set(year, month, day);

        // A rejected day shows an error, and pressing OK reopens the date picker so the user can
        // choose again.
        if (!(cChosenDate.getTime().equals(cToday.getTime())) && !(cChosenDate.getTime().after(cToday.getTime()))) {
            String errorString = getString(R.string.invalid_selected_date);
            ErrorDialog.AlertDialogBuilder dialogBuilder = new ErrorDialog.AlertDialogBuilder(this);
            dialogBuilder.setMessage(errorString);
            dialogBuilder.setPositiveButton(R.string.ok_text);
            dialogBuilder.setActionListener(new ErrorDialog.DialogActionListener() {
                @Override
                public void onAction() {
                    showDatePicker();
                }
            });
            ErrorDialog errorDialog = dialogBuilder.build();
            errorDialog.show();
        } else {
            // The accepted day is kept for the start or end field; onTimeSet later combines it
            // with the chosen hour and minute.
            if (mIsStartDate) {
                startDate = cChosenDate.getTime();
            } else {
                endDate = cChosenDate.getTime();
            }
            // The time picker follows only while the date picker's view is still on screen.
            if (view.isShown()) {
                showTimePicker();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 17 is forwarded to the image chooser, which is created here if no chooser
        // exists yet.
        if (requestCode == 17) {
            if (mImageChooser == null) {
                mImageChooser = new ImageChooser(new ImageChooser.ImageChooserListener(this));
            }
            mImageChooser.onPermissionResult(requestCode, grantResults);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // A change made by code clears the one-shot flag and starts no search.
        if (isClientSelected) {
            isClientSelected = false;

        } else {
            // Each user edit with non-blank text sends a customer search. Blank text pushes an
            // empty list to the popup instead.
            if (!charSequence.toString().trim().isEmpty()) {
                searchCustomersByName(charSequence.toString());
            } else if (charSequence.toString().trim().isEmpty()) {
                updateClientNameList(new ArrayList<>());
            }
        }

    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Takes year, month and day from startDate or endDate and the hour and minute from the
        // picker; the seconds keep the current value from getInstance.
        Calendar cToday = Calendar.getInstance();
        Calendar cChosenDate = Calendar.getInstance();
        Calendar cCalendar = Calendar.getInstance();
        if (mIsStartDate) {
            cCalendar.setTime(startDate);
            cChosenDate.set(cCalendar.get(Calendar.YEAR), cCalendar.get(Calendar.MONTH), cCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
        } else {
            cCalendar.setTime(endDate);
            cChosenDate.set(cCalendar.get(Calendar.YEAR), cCalendar.get(Calendar.MONTH), cCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
        }

        // A time earlier than now is rejected and the time picker opens again. Choosing 09:30 on
        // today's date at 10:00 fails, while 10:30 passes.
        if (!(cChosenDate.getTime().equals(cToday.getTime())) && !(cChosenDate.getTime().after(cToday.getTime()))) {
            String errorString = getString(R.string.invalid_selected_date);
            ErrorDialog.AlertDialogBuilder dialogBuilder = new ErrorDialog.AlertDialogBuilder(this);
            dialogBuilder.setMessage(errorString);
            dialogBuilder.setPositiveButton(R.string.ok_text);
            dialogBuilder.setActionListener(new ErrorDialog.DialogActionListener() {
                @Override
                public void onAction() {
                    showTimePicker();
                }
            });
            ErrorDialog errorDialog = dialogBuilder.build();
            errorDialog.show();
        } else {
            // The full chosen date and time is stored. updateDateTimeField then rewrites both the
            // display text and the English string.
            if (mIsStartDate) {
                startTime = cChosenDate.getTime();
            } else {
                endTime = cChosenDate.getTime();
            }
            updateDateTimeField(mIsStartDate);
        }
    }

    /**
     * Fills the form from a customer chosen in the suggestion popup, then closes the popup and
     * hides the keyboard.
     */
    public void selectCustomer(CustomerDetails customerDetails) {

        // Set before the client name is written, so that this setText does not start another
        // search.
        isClientSelected = true;

        atvClientName.setText(customerDetails.getName());
        atvClientName.setSelection(atvClientName.getText().length());
        // The customer's number is handed to AppUtils.setPhoneFields along with both the phone and
        // country-code fields.
        AppUtils.setPhoneFields(this, etPhone, etCountryCode, customerDetails.getNumber());

        // A customer without an email leaves whatever email text was already there.
        if (customerDetails.getEmail() != null) {
            etEmail.setText(customerDetails.getEmail());
        }

        // The customer's address is used only when the address is non-empty and both coordinates
        // are present. In that case geocoding of the current location stops, so it cannot
        // overwrite this address.
        if (!(customerDetails.getAddress() == null || customerDetails.getAddress().isEmpty()) && customerDetails.getLatitude() != null && customerDetails.getLongitude() != null) {
            isCurrentLocationRequired = false;
            etLocation.setText(customerDetails.getAddress());
            etLatitude.setText("" + customerDetails.getLatitude());
            etLongitude.setText("" + (customerDetails.getLongitude()));
        }

        try {
            mPopupWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppUtils.hideKeyboard(this, atvClientName);
    }


    /**
     * Saves every fix through MapHelper. Only while isCurrentLocationRequired is true, and only
     * for points that are not consignments, is the fix sent to AddressFetchService, whose answer
     * returns through the receiver to onAddressResolved.
     */
    @Override
    public void handleLocation(Location location) {
        // Get geo-coder-address
        MapHelper.saveLastLocation(this, location);
        if (isCurrentLocationRequired && !isConsignmentTask) {
            Intent addressFetchIntent = new Intent(this, AddressFetchService.class);
            AddressResultReceiver resultReceiver = new AddressResultReceiver(this, new Handler(), this);
            addressFetchIntent.putExtra("INTENT_ADDRESS_RESULT_RECEIVER", resultReceiver);
            addressFetchIntent.putExtra("INTENT_LAT", location.getLatitude());
            addressFetchIntent.putExtra("INTENT_LNG", location.getLongitude());
            // The service is started only while the app is in the foreground; otherwise the fix is
            // saved but not geocoded.
            if (AppForegroundTracker.getInstance().isInForeground())
                startService(addressFetchIntent);
        }
    }

    @Override
    public LocationConfig getLocationConfig() {
        // Requests a single location fix rather than repeated updates.
        return new LocationConfig().setRepeated(false).setTimeInterval(TIME_INTERVAL);
    }

    @Override
    public void onAddressResolved(Address address) {
        // Uses the first address line, with the locality appended after a comma when it is
        // non-blank; the coordinates are written in both cases.
        if (address.getLocality() != null && !address.getLocality().trim().isEmpty()) {
            etLatitude.setText("" + (address.getLatitude()));
            etLongitude.setText("" + (address.getLongitude()));
            etLocation.setText(address.getAddressLine(0) + ", " + address.getLocality());
        } else {
            etLatitude.setText("" + (address.getLatitude()));
            etLongitude.setText("" + (address.getLongitude()));
            etLocation.setText(address.getAddressLine(0));
        }
    }
    //endregion

    //region Public Methods
    public void refreshImageList() {
        // Refresh the recycler view adapter
        if (imageList.size() > 0) {
            // Shows either the add-image hint or the images header, which uses the plural string
            // when there is more than one image. A new adapter is attached on every refresh.
            tvAddImage.setVisibility(View.GONE);
            tvImagesHeader.setVisibility(View.VISIBLE);
            tvImagesHeader.setText(getString(imageList.size() > 1 ? R.string.images : R.string.image_ep));
        } else {
            tvAddImage.setVisibility(View.VISIBLE);
            tvImagesHeader.setVisibility(View.GONE);
        }
        AddTaskImagesAdapter adapter = new AddTaskImagesAdapter(this, imageList);
        rvImagesList.setAdapter(adapter);
    }
    //endregion

    //region Private Methods
    private void readIntentExtras() {
        // Reads everything the caller passes. The point JSON and the position are present only
        // when an existing point is edited.
        Intent intent = getIntent();
        if (intent != null) {
            isPickupPoint = intent.getBooleanExtra("is_pickup_point", false);

            String taskDetail = intent.getStringExtra("task_point_detail");

            Gson gson = new Gson();
            // With no detail extra, Gson returns null, which marks the point as new for all the
            // code that checks taskPointDetail.
            taskPointDetail = gson.fromJson(taskDetail, AddTaskPointsModel.class);
            taskPointDetailPosition = intent.getIntExtra("task_point_position", 0);

            pickupPointsArrayList = intent.getParcelableArrayListExtra("pickup_arraylist");
            deliverPointsArrayList = intent.getParcelableArrayListExtra("deliver_arraylist");

            merchant = intent.getParcelableExtra("merchant_id");

            layoutType = intent.getIntExtra("layout_type", 0);

            // Consignment points start loading hubs right away, while the intent is being read.
            isConsignmentTask = getIntent().getExtras().getBoolean("consignment_task");

            if (isConsignmentTask) {
                fetchHubs();
            }
        }

        // Missing sibling lists become empty lists, so the validation and default-time loops need
        // no null checks.
        if (pickupPointsArrayList == null) {
            pickupPointsArrayList = new ArrayList<>();
        }

        if (deliverPointsArrayList == null) {
            deliverPointsArrayList = new ArrayList<>();
        }
    }

    /**
     * Loads the templates for this layout type, adding the merchant id only when a merchant with a
     * non-zero user id was passed in.
     */
    private void fetchUserLayoutFields() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("layout_type", layoutType);

        if (merchant != null && merchant.getUserId() != 0) {
            builder.add("merchant_id", merchant.getUserId());
        }

        RequestParams requestParams = builder.build();
        ApiClient.getApi(this).getUserLayoutFields(requestParams.getParams()).enqueue(new ApiCallback<UserLayoutFieldResponse>(this, false, true) {
            @Override
            public void onSuccess(UserLayoutFieldResponse response) {

                // Only the first workflow entry is used; with no data, an empty WorkFlowData takes
                // its place.
                if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                    workFlowData = response.getData().get(0);
                } else {
                    workFlowData = new WorkFlowData();
                }

                // When editing a point that has saved template values, a CustomField is rebuilt
                // from those values and their display name is looked up among the server
                // templates. The saved template name serves as both the template and the template
                // id.
                if (taskPointDetail != null) {
                    if (taskPointDetail.getTemplate_data().size() > 0) {

                        String templateDisplayName = AppManager.getCustomFieldName(taskPointDetail.getTemplate_data().get(0).getTemplateId(), workFlowData.getFields().getCustomField());
                        CustomField customField = new CustomField();
                        customField.setTemplate(taskPointDetail.getTemplate_name());
                        customField.setDisplayName(templateDisplayName);
                        customField.setTemplateId(taskPointDetail.getTemplate_name());
                        customField.setItems(taskPointDetail.getTemplate_data());
                        etTemplate.setText(templateDisplayName);
                        mCustomField = customField;

                        ArrayList<CustomFieldItem> customFields = taskPointDetail.getTemplate_data();
                        renderTemplateFields(customFields);
                    }
                }


                // The server list replaces the default template list. A failed request changes
                // nothing, so the picker keeps the visibility that initLayoutViews set.
                if (workFlowData != null && workFlowData.getFields() != null) {
                    mList = workFlowData.getFields().getCustomField();
                }

                updateTemplateFieldVisibility();
            }

            @Override
            public void onError(ApiError apiError) {
            }
        });
    }


    /**
     * Looks up the views and registers this activity as their click listener. It also sets up the
     * country picker with a default dial code and attaches the client-name text watcher.
     */
    private void bindViews() {
        llBack = (ImageView) findViewById(R.id.header_common_ll_back);
        tvHeading = (TextView) findViewById(R.id.header_common_tv_heading);
        atvClientName = (AutoCompleteTextView) findViewById(R.id.task_point_atv_client_name);

        etCountryCode = (EditText) findViewById(R.id.task_point_et_country_code);
        etPhone = (EditText) findViewById(R.id.task_point_et_phone);
        etEmail = (EditText) findViewById(R.id.task_point_et_email);
        etLocation = (EditText) findViewById(R.id.task_point_et_location);

        ImageView ivViewCoordinates = (ImageView) findViewById(R.id.task_point_iv_view_coordinates);
        pickUpBefore = (TextView) findViewById(R.id.text_view_pickup_before_label);
        llCoordinatesLayout = (ConstraintLayout) findViewById(R.id.task_point_ll_coordinates_layout);
        etLatitude = (EditText) findViewById(R.id.task_point_et_latitude);
        etLongitude = (EditText) findViewById(R.id.task_point_et_longitude);

        etStartDate = (EditText) findViewById(R.id.task_point_et_start_date);

        llEndDate = (ConstraintLayout) findViewById(R.id.task_point_ll_end_date);
        etEndDate = (EditText) findViewById(R.id.task_point_et_end_date);
        etDescription = (EditText) findViewById(R.id.task_point_et_description);
        etTemplate = (EditText) findViewById(R.id.task_point_et_template);
        llCustomFields = (LinearLayout) findViewById(R.id.task_point_ll_custom_fields);

        // Limits which characters the description field accepts, through AppUtils.
        AppUtils.restrictInputCharacters(etDescription);

        rvImagesList = (RecyclerView) findViewById(R.id.task_point_rv_images_list);
        ImageView ivAddImage = (ImageView) findViewById(R.id.task_point_iv_add_image);

        tvAddImage = (TextView) findViewById(R.id.task_point_tv_add_image);
        tvImagesHeader = (TextView) findViewById(R.id.task_point_tv_images_header);
        btnAddTaskPoint = (Button) findViewById(R.id.task_point_btn_add);
        llTemplateFields = (LinearLayout) findViewById(R.id.task_point_ll_template_field);
        etOrderID = (EditText) findViewById(R.id.task_point_et_order_id);

        locationLL = (ConstraintLayout) findViewById(R.id.locationLL);
        hubLL = (ConstraintLayout) findViewById(R.id.hubLL);
        hubTV = (TextView) findViewById(R.id.hubTV);
        hubSP = (Spinner) findViewById(R.id.hubSP);
        ConstraintLayout spinnerRL = (ConstraintLayout) findViewById(R.id.spinnerRL);

        // Relies on readIntentExtras having already set the consignment flag; consignment points
        // show the hub selector in place of the address row.
        if (isConsignmentTask) {
            locationLL.setVisibility(View.GONE);
            hubLL.setVisibility(View.VISIBLE);
        }

        rvImagesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        AppUtils.setAllOnClickListener(this, llBack, etCountryCode, etLocation, ivViewCoordinates, etStartDate, etEndDate, etTemplate, ivAddImage, btnAddTaskPoint, spinnerRL);
        ccPicker = CountryPickerDialog.newInstance(getString(R.string.country_code_tv_title));
        ccPicker.setCountriesList(AppUtils.getCountryList());
        CountryInfo ccDefault = CountryInfo.getDefaultCountry(this);
        // Falls back to "+1" when no default country can be determined.
        etCountryCode.setText(ccDefault != null ? ccDefault.getDialCode() : "+1");

        atvClientName.addTextChangedListener(this);
    }


    /**
     * Adds the barcode field only when the user has barcode set to "1" or automatic barcodes
     * enabled, and restores a saved barcode when editing. Each call inflates another field;
     * initLayoutViews calls it once.
     */
    private void setupBarcodeField() {
        if (userData.getData().getBarcode().equals("1") || userData.getData().getAutomatic_barcode()
        ) {
            llCustomFields.setVisibility(View.VISIBLE);
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View barcodeLayout = inflater.inflate(R.layout.layout_custom_field_barcode_revamp, null);
            etBarcode = (EditText) barcodeLayout.findViewById(R.id.custom_layout_et_barcode);
            llCustomFields.addView(barcodeLayout);

            if (taskPointDetail != null && taskPointDetail.getBarcode() != null && !taskPointDetail.getBarcode().isEmpty()) {
                etBarcode.setText(taskPointDetail.getBarcode());
            }

        } else {
            llCustomFields.setVisibility(View.GONE);

        }
    }

    private void updateTemplateFieldVisibility() {
        // The template field is shown only when at least one template is available.
        if (mList != null && !mList.isEmpty()) {
            etTemplate.setVisibility(View.VISIBLE);
        } else {
            etTemplate.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the date picker with today as the earliest date, preselecting the date chosen earlier
     * for the same field; the result arrives in onDateSet.
     */
    private void showDatePicker() {
        AppUtils.hideKeyboardForView(this, llBack);
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setOnDateSetListener(this);
        datePickerFragment.setMinimumDate(System.currentTimeMillis());
        datePickerFragment.setPositiveButtonText(getString(R.string.date_time_picker_positive_button));
        datePickerFragment.setNegativeButtonText(getString(R.string.date_time_picker_negative_button));

        if (mIsStartDate && startDate != null) {
            datePickerFragment.setDate(startDate);
        } else if (!mIsStartDate && endDate != null) {
            datePickerFragment.setDate(endDate);
        }


        datePickerFragment.show(getSupportFragmentManager(), TAG);
    }


    /**
     * Offers the camera on the positive button and the gallery on the negative one. The gallery
     * mode allows a single image and hides its own camera option. The picked image comes back
     * through onActivityResult.
     */
    private void showImageChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.image_chooser_tv_title));
        builder.setPositiveButton(getString(R.string.image_chooser_btn_camera), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mAlertDialog.dismiss();

                ImagePicker.cameraOnly().start(AddTaskPointActivity.this);
            }
        });

        builder.setNegativeButton(getString(R.string.image_chooser_btn_gallery), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                mAlertDialog.dismiss();

                ImagePicker imagePicker = ImagePicker.create(AddTaskPointActivity.this);
                imagePicker.single();
                imagePicker.showCamera(false);
                imagePicker.returnMode(ReturnMode.GALLERY_ONLY);
                imagePicker.start();

            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.show();
    }


    /**
     * Searches customers by name. Any status other than ACTION_COMPLETE shows an empty list, and
     * request errors leave the list as it is.
     */
    private void searchCustomersByName(String customerName) {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("customer_name", customerName);

        RequestParams requestParams = builder.build();
        ApiClient.getApi(this).findCustomerWithName(requestParams.getParams()).enqueue(new ApiCallback<CustomerDetailsListResponse>(this, Boolean.FALSE, Boolean.FALSE) {

            @Override
            public void onSuccess(CustomerDetailsListResponse customerDetailsListResponse) {

                if (customerDetailsListResponse.getStatus() == ApiStatusCode.ACTION_COMPLETE.getStatusCode()) {
                    ArrayList<CustomerDetails> customerDetails = customerDetailsListResponse.getData();
                    updateClientNameList(customerDetails);
                } else {
                    ArrayList<CustomerDetails> customerDetails = new ArrayList<>();
                    updateClientNameList(customerDetails);
                }

            }

            @Override
            public void onError(ApiError apiError) {
            }
        });
    }


    /**
     * A null list is ignored. The first non-null list creates the popup and its adapter, and later
     * lists reopen the popup if it is hidden and push the new names into the adapter.
     */
    private void updateClientNameList(ArrayList<CustomerDetails> customerDetails) {
        if (customerDetails != null) {
            mListClientNames = new ArrayList<>();
            mListClientNames = customerDetails;

            if (mCustomerNameAdapterNew == null) {
                showClientNamePopup();
            } else {

                if (mPopupWindow != null && !mPopupWindow.isShowing()) {
                    mPopupWindow.showAsDropDown(atvClientName, 0, 0);
                }
                mCustomerNameAdapterNew.updateFilterList(mListClientNames);

            }

        }
    }

    private void initLayoutViews() {
        // Pickup-and-delivery points have a single "before" time, so the end-date row is hidden
        // and the labels depend on the pickup flag.
        if (layoutType == JobType.PICKUP_AND_DELIVERY.id) {
            AppUtils.setAllVisibility(View.GONE, llEndDate);

            etStartDate.setHint(isPickupPoint ? getString(R.string.pickup_before) : getString(R.string.deliver_before));
            pickUpBefore.setText(isPickupPoint ? getString(R.string.pickup_before) : getString(R.string.deliver_before));
            tvHeading.setText(getString(isPickupPoint ? (taskPointDetail != null ? R.string.edit_pickup_point : R.string.add_pickup_point) : (taskPointDetail != null ? R.string.edit_delivery_point : R.string.add_delivery_point)));
            btnAddTaskPoint.setText(getString(isPickupPoint ? R.string.save_pickup_point : R.string.save_delivery_point));
            long lastPickupTime = 0;

            // For a delivery point, finds the latest start time among the existing pickups.
            if (!isPickupPoint && pickupPointsArrayList.size() > 0) {
                for (int i = 0; i < pickupPointsArrayList.size(); i++) {
                    Date pickupStartTime = DateUtils.getInstance().parseDate(this, pickupPointsArrayList.get(i).getStart_time());
                    if (pickupStartTime.getTime() > lastPickupTime) {
                        lastPickupTime = pickupStartTime.getTime();
                    }
                }
            }

            if (lastPickupTime != 0) {
                // The date, hour and minute all come from the latest pickup + 15 minutes. A latest
                // pickup at 14:20 gives 14:35.
                Date deliveryDefault = DateUtils.getDateAfterMinutesFrom(15, lastPickupTime);
                setDateTimeText(deliveryDefault, deliveryDefault, etStartDate, true);

            } else {
                // With no pickup to follow, the default start time is 15 minutes from now.
                setDateTimeText(DateUtils.getDateAfterMinutes(15), DateUtils.getDateAfterMinutes(15), etStartDate, true);
            }

        } else if (layoutType == JobType.APPOINTMENT.id || layoutType == JobType.FIELD_WORKFORCE.id) {

            // Appointment and field-workforce points default to a start 15 minutes from now and an
            // end 45 minutes from now, which gives a 30-minute slot.
            AppUtils.setAllVisibility(View.VISIBLE, llEndDate);
            etStartDate.setHint(getString(R.string.start_date));
            pickUpBefore.setText(getString(R.string.start_date));
            tvHeading.setText(getString((layoutType == JobType.APPOINTMENT.id ? (taskPointDetail != null ? R.string.edit_appointment : R.string.add_appointment) : (taskPointDetail != null ? R.string.edit_fos : R.string.add_fos))));
            btnAddTaskPoint.setText(getString(layoutType == JobType.APPOINTMENT.id ? R.string.save_appointment : R.string.save_fos));
            setDateTimeText(DateUtils.getDateAfterMinutes(15), DateUtils.getDateAfterMinutes(15), etStartDate, true);
            setDateTimeText(DateUtils.getDateAfterMinutes(45), DateUtils.getDateAfterMinutes(45), etEndDate, false);
        }

        // When editing, the saved values replace the defaults set above, including the English
        // date strings, which are copied as they are.
        if (taskPointDetail != null) {
            mStartDateTime = taskPointDetail.getStart_time();
            mEndDateTime = taskPointDetail.getEnd_time();

            // Set before the name is written so that restoring it does not start a customer
            // search; the location flag is cleared so that geocoding keeps the saved address.
            isClientSelected = true;
            atvClientName.setText(taskPointDetail.getName());
            etCountryCode.setText(taskPointDetail.getCountryCode());
            etPhone.setText(taskPointDetail.getPhoneNumber());
            etEmail.setText(taskPointDetail.getEmail());
            isCurrentLocationRequired = false;
            etLocation.setText(taskPointDetail.getAddress());
            etLatitude.setText(taskPointDetail.getLatitude());
            etLongitude.setText(taskPointDetail.getLongitude());
            etOrderID.setText(taskPointDetail.getOrderID());
            if (!AppUtils.isNullOrEmpty(taskPointDetail.getStart_time())) {
                Date start_time = DateUtils.getInstance().parseDate(this, taskPointDetail.getStart_time());
                etStartDate.setText(DateUtils.getInstance().formatDateWithLocale(start_time, AppPreferences.getDateTimeFormat(this), AppPreferences.getLocale(this)));
            }

            if (!AppUtils.isNullOrEmpty(taskPointDetail.getEnd_time())) {
                Date end_time = DateUtils.getInstance().parseDate(this, taskPointDetail.getEnd_time());
                etEndDate.setText(DateUtils.getInstance().formatDateWithLocale(end_time, AppPreferences.getDateTimeFormat(this), AppPreferences.getLocale(this)));
            }
            etDescription.setText(taskPointDetail.getJob_description());

            // Saved reference images are rebuilt into imageList; no upload is started for them.
            imageList.clear();
            // Convert the image list to ImageList for adapter
            if (taskPointDetail.getRef_images() != null) {
                for (int k = 0; k < taskPointDetail.getRef_images().size(); k++) {
                    ImagesList imageModel = new ImagesList(false, taskPointDetail.getRef_images().get(k), "");
                    imageList.add(imageModel);
                }
            }

            refreshImageList();
        }

        // Runs after the edit branch so the barcode field can restore the saved barcode.
        setupBarcodeField();
        updateTemplateFieldVisibility();
    }


    /**
     * Rewrites either the start or the end field from its stored day and time.
     */
    private void updateDateTimeField(boolean isStart) {

        if (isStart) {
            setDateTimeText(startDate, startTime, etStartDate, isStart);
        } else {
            setDateTimeText(endDate, endTime, etEndDate, isStart);
        }

    }

    /**
     * Builds a "d/M/yyyy H m" string from the day of the first date and the hour and minute of the
     * second. It reformats that string into the user's display format for the field, and into the
     * English "dd MMM yyyy, hh:mm aa" form for mStartDateTime or mEndDateTime. A time of 14:07
     * becomes "14 7" and is stored as "02:07 PM".
     */
    private void setDateTimeText(Date startDate, Date startTime, EditText etStartDate, boolean isStart) {
        Calendar cCalendar = Calendar.getInstance();
        cCalendar.setTime(startDate);

        // Calendar.MONTH counts from zero, hence the +1.
        String sDate = cCalendar.get(Calendar.DATE) + "/" + (cCalendar.get(Calendar.MONTH) + 1) + "/" + cCalendar.get(Calendar.YEAR);

        cCalendar.setTime(startTime);
        String sTime = cCalendar.get(Calendar.HOUR_OF_DAY) + " " + cCalendar.get(Calendar.MINUTE);
        etStartDate.setText(DateUtils.getInstance().reformatDateWithLocale(sDate + " " + sTime, "dd/MM/yyyy HH mm", AppPreferences.getDateTimeFormat(this), AppPreferences.getLocale(this)));
        if (isStart) {
            mStartDateTime = DateUtils.getInstance().reformatDateWithLocale(sDate + " " + sTime, "dd/MM/yyyy HH mm", "dd MMM yyyy, hh:mm aa", Locale.ENGLISH);
        } else {
            mEndDateTime = DateUtils.getInstance().reformatDateWithLocale(sDate + " " + sTime, "dd/MM/yyyy HH mm", "dd MMM yyyy, hh:mm aa", Locale.ENGLISH);
        }
    }


    /**
     * Dispatchers request every hub through the manager endpoint and see either pickup or delivery
     * hubs, depending on the point; other users get the plain hub list. Both paths put a
     * placeholder name at index 0 ahead of the hub names.
     */
    private void fetchHubs() {

        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("user_id", userData.getData().getUserId());
        if (userData.getData().getIsDispatcher() == 1) {
            // Dispatchers fetch all hubs
            builder.add("get_all_hub", "1");
            ApiClient.getApi(this).getManagerHubs(builder.build().getParams()).enqueue(new ApiCallback<ManagerHubData>(this, Boolean.FALSE, Boolean.FALSE) {
                @Override
                public void onSuccess(ManagerHubData hubsData) {
                    try {
                        ArrayList<Datum> hubList = new ArrayList<>();
                        ArrayList<String> hubNames = new ArrayList<>();
                        hubNames.add(getString(R.string.select_hub));
                        if (isPickupPoint) {
                            hubList = hubsData.getData().getManagerData().getPickup_hubs();
                            for (Datum datum : hubsData.getData().getManagerData().getPickup_hubs()) {
                                hubNames.add(datum.getHubName());
                            }
                        } else {
                            hubList = hubsData.getData().getManagerData().getDelivery_hubs();
                            for (Datum datum : hubsData.getData().getManagerData().getDelivery_hubs()) {
                                hubNames.add(datum.getHubName());
                            }
                        }

                        // Any exception while reading the response is printed. hubTV then stays
                        // empty, so tapping the hub row keeps showing the please-wait message.
                        setupHubSpinner(hubList, hubNames);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ApiError apiError) {
                }
            });
        } else {
            ApiClient.getApi(this).getAllHubs(builder.build().getParams()).enqueue(new ApiCallback<HubData>(this, Boolean.FALSE, Boolean.FALSE) {
                @Override
                public void onSuccess(HubData hubsData) {
                    try {
                        ArrayList<Datum> hubList = new ArrayList<>();
                        ArrayList<String> hubNames = new ArrayList<>();
                        hubList = hubsData.getData().getData();
                        hubNames.add(getString(R.string.select_hub));
                        for (Datum datum : hubList) {
                            hubNames.add(datum.getHubName());
                        }
                        setupHubSpinner(hubList, hubNames);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ApiError apiError) {
                }
            });
        }

    }

    private void setupHubSpinner(ArrayList<Datum> hubList, ArrayList<String> hubNames) {
        // Clearing the flag keeps geocoding from touching the address fields of a hub-based point.
        isCurrentLocationRequired = false;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.layout_custom_field_dropdown_item, hubNames);
        hubSP.setAdapter(adapter);
        // An edited point starts on its saved hub, so the placeholder does not clear its details.
        int savedHubPosition = 0;
        // Hub ids are compared as strings with the saved hub_id; the match at hubList index i
        // becomes spinner position i + 1 because of the placeholder. An id at index 2 selects
        // position 3. If several hubs match, the last one wins.
        for (int i = 0; taskPointDetail != null && i < hubList.size(); i++) {
            if (String.valueOf(hubList.get(i).getHubId()).equals(taskPointDetail.getHub_id())) {
                savedHubPosition = i + 1;
            }
        }
        hubSP.setSelection(savedHubPosition);
        // Any text in hubTV lets clicks on the hub row open the spinner.
        hubTV.setText(getString(R.string.select_hub));
        hubSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A real hub copies its name, address and coordinates into the form, with the
                // one-shot flag set so that writing the name starts no search. The placeholder
                // clears the hub and empties those fields.
                if (position != 0) {
                    selectedHub = hubList.get(position - 1);
                    hubTV.setText(selectedHub.getHubName());
                    isClientSelected = true;
                    atvClientName.setText(selectedHub.getHubName());
                    etLocation.setText(selectedHub.getHubAddress());
                    etLatitude.setText(String.valueOf(selectedHub.getHubLat()));
                    etLongitude.setText(String.valueOf(selectedHub.getHubLong()));
                } else {
                    selectedHub = null;
                    hubTV.setText(getString(R.string.select_hub));

                    atvClientName.setText("");
                    etLocation.setText("");
                    etLatitude.setText("");
                    etLongitude.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Clears the template area and adds one view per item, chosen by its data type. Types not
     * listed below add no view.
     */
    private void renderTemplateFields(ArrayList<CustomFieldItem> customFields) {

        llTemplateFields.removeAllViews();

        for (CustomFieldItem customField : customFields) {
            View childView = null;
            switch (customField.getDataType()) {
                case "Text":
                case "Number":
                case "Email":
                case "URL":
                case "Barcode":
                    childView = new TextFieldView(this).bindView(customField, false);
                    break;
                case "Table":
                    // The table view receives the item's index; the table editor's result with
                    // request code 316 uses it to replace that same item.
                    int position = customFields.indexOf(customField);
                    childView = new TableFieldView(this).bind(customField, position);
                    break;
                case "Date":
                case "Date-Time":
                case "Date-Past":
                case "Date-Today":
                case "Datetime-Past":
                    childView = new CustomFieldCalendarView(this).bindView(customField, false, false);
                    break;
                case "Date-Future":
                case "Datetime-Future":
                    childView = new CustomFieldCalendarView(this).bindView(customField, false, false);
                    break;
                case "Telephone":
                    childView = new TelephoneFieldView(this).bindView(customField, false);
                    break;
                case "Dropdown":
                    childView = new DropdownFieldView(this).bind(customField, false);
                    break;
                case "Checklist":
                    childView = new CustomFieldChecklistView(this).bindView(customField, false);
                    break;
                // Audio, image and document fields are shown only as disabled views on this form.
                case "Audio":
                case "Image":
                case "Document":
                    childView = new DisabledFieldView(this).bind(customField);
                    break;
                case "Checkbox":
                    childView = new CustomFieldCheckboxView(this).bindView(customField, false);
                    break;
                case "Conditional-Dropdown":
                case "Conditional-Checkbox":
                    childView = new ConditionalFieldView(this).bind(customField, false);
                    break;

            }

            if (childView != null) {
                llTemplateFields.addView(childView);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A table editor result replaces the item at the returned position in mCustomField and
        // redraws every template field.
        if (requestCode == 316) {
            if (resultCode == RESULT_OK) {
                String json = data.getStringExtra("table_fields");
                int pos = data.getIntExtra("position", 0);
                Gson gson = new Gson();
                CustomFieldItem fieldItem = gson.fromJson(json, CustomFieldItem.class);
                mCustomField.getItems().set(pos, fieldItem);
                renderTemplateFields(mCustomField.getItems());

            }



        } else if (requestCode == 302) {
            // Handle the result of get-address-activity
            if (resultCode == RESULT_OK) {
                Bundle resultBundle = data.getExtras();
                if (resultBundle != null) {
                    String address = resultBundle.getString("address");
                    LatLng latLng = resultBundle.getParcelable("selected_latlng");

                    // The flag is cleared for any successful result, but the fields change only
                    // when both the address and the coordinates came back.
                    isCurrentLocationRequired = false;
                    if (!AppUtils.isNullOrEmpty(address) && latLng != null) {
                        etLocation.setText(AppUtils.emptyIfNull(address));
                        etLatitude.setText(String.valueOf(latLng.latitude));
                        etLongitude.setText(String.valueOf(latLng.longitude));
                    }
                }
            }


        } else if (requestCode == 553) {

            // A missing result intent shows a snackbar and adds no image.
            if (data == null) {
                AppUtils.showDefaultSnackbar(this, getString(R.string.unable_to_fetch_file));
            } else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                Image image = ImagePicker.getFirstImageOrNull(data);
                CameraImageHelper helper = new CameraImageHelper(this);
                // The picked image is resized and saved by CameraImageHelper, and that new file is
                // the one uploaded.
                String imagePath = helper.resizeAndSaveImage(image.getPath());
                // The new entry is appended before uploadReferenceImage runs, because the upload
                // binds the last entry in imageList.
                isImageInProcess = true;

                ImagesList imageList = new ImagesList(false, "", imagePath);
                this.imageList.add(imageList);
                refreshImageList();
                uploadReferenceImage(imagePath);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Leaving by back sets no result here, so the caller gets the Activity default,
        // RESULT_CANCELED, and no point data.
        super.onBackPressed();


    }
    //endregion
}
