/*
 * Runs a screen that collects a new customer's details, validates them and posts them to the
 * addCustomer API, then finishes with an is_customer_added flag in the result intent. Tags and
 * form URLs each live in two lists: a committed list that drives the chips in the flow layouts,
 * and a working list that backs the slide-up checklist panel and its search box. Opening a panel
 * copies the committed list into the working list, and Done or close copies it back. The address
 * comes from GetAddressActivity under request code 302 and also sets the map marker and the
 * coordinate fields. Location fixes are saved and, until an address is picked, start an address
 * fetch service.
 */
package com.lordato.activities;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.operationsteam.manager.R;
import com.lordato.adapters.TagsChecklistAdapter;
import com.lordato.callbacks.AddressCallback;
import com.lordato.location.AddressResultReceiver;
import com.lordato.locationlib.geocoder.AddressFetchService;
import com.lordato.locationlib.location.LocationConfig;
import com.lordato.locationlib.location.LocationFetcher;
import com.lordato.models.FormUserSettingsResponse.FormUserSettings;
import com.lordato.models.TagModel;
import com.lordato.models.customertags.CustomerTags;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppPreferences;
import com.lordato.session.DataCache;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppForegroundTracker;
import com.lordato.utils.AppUtils;
import com.lordato.utils.MapHelper;
import com.lordato.customfield.TagFilterView;
import com.lordato.common.dialog.ErrorDialog;
import com.lordato.view.FlowLayout;

import country.picker.dialog.CountryPickerDialog;
import country.picker.dialog.CountryPickerListener;
import lib.countrypicker.model.CountryInfo;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

/**
 * Overrides the location hooks of LocationActivity (handleLocation, getLocationConfig) and handles
 * clicks for every view listed in bindViews through one switch in onClick.
 */
public class AddCustomerActivity extends LocationActivity implements View.OnClickListener, OnMapReadyCallback, LocationFetcher.Listener, AddressCallback {

    /**
     * Rebuilt on each country-code tap in onClick, so this first instance is only used if no tap
     * ever happens.
     */
    private CountryPickerDialog picker;
    /**
     * Duration in milliseconds of the slide-in and slide-out animations of the tag and form
     * panels.
     */
    private static final int ANIMATION_TIME = 400;
    private static final float CAMERA_ZOOM = 13.0f;
    /**
     * Passed to LocationConfig as the time interval, 5000, for the single location request.
     */
    private static final int TIME_INTERVAL = 5000;
    private EditText etName, etEmail, etPassword, etPhone, etAddress, etTagSearch, etFormSearch, etLatitude, etLongitude, etDescription, etNewTag, etCompany;
    private TextView etCountryCode;
    private FlowLayout flTags, flForms;
    private TagsChecklistAdapter tagsCheckListAdapter, formCheckListAdapter;
    private CustomerTags customerTags;
    /**
     * Committed tag selection, read by refreshTagChips to draw chips and replaced with fresh
     * copies when a panel is committed.
     */
    private ArrayList<TagModel> mTagArrayList = new ArrayList<>();
    /**
     * Working tag list backing the checklist adapter and the search filter, and the list whose
     * selected entries are sent as customer_tags.
     */
    private ArrayList<TagModel> tagTempArrayList = new ArrayList<>();
    private boolean isPasswordShowing = false;
    /**
     * Stays true until an address comes back from the picker; after that, location fixes no longer
     * start address lookups.
     */
    private boolean isCurrentLocationRequired = true;
    private ConstraintLayout llCoordinatesLayout, llFormUserContainer, llFormUrlContainer, llFormUrlParentContainer;
    private LinearLayout llTagsLayout, llFormsLayout;
    private RecyclerView rvTagsList, rvFormsList;
    /**
     * Toggled by the form-user radio button; when true the request carries user_type 1 plus form,
     * domain, password and company fields, and validation also requires a password, email, address
     * and form URL.
     */
    private boolean isFormSelected = false;
    /**
     * Committed form list; index 0 is always the "All Forms" entry built in loadInitialData.
     */
    private ArrayList<TagModel> mFormArrayList = new ArrayList<>();
    /**
     * Working form list whose index 0 is also "All Forms"; buildCustomerParams reads it to pick
     * form ids.
     */
    private ArrayList<TagModel> formTempArrayList = new ArrayList<>();
    private TextView tvNoFormFound, tvNoTagsFound;
    private ImageView imageViewPassword;
    private RadioButton rbFormUser;
    private FormUserSettings formUserSettings;
    private GoogleMap mMap;
    /**
     * Sent as the request's latitude and longitude; they stay empty strings until
     * showLocationOnMap receives non-empty values.
     */
    private String latitude = "", longitude = "";
    /**
     * Must be true for a form user to pass validation; set by the form panel commit and by
     * refreshFormChips.
     */
    private boolean isFormUrlSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // bindViews must run before loadInitialData, which writes into the recycler views and form
        // container found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        setActivity(this);

        bindViews();
        loadInitialData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Finds the views, sets the header text, wires listeners and starts the asynchronous map load.
     */
    private void bindViews() {
        etName = findViewById(R.id.add_customer_et_name);
        etEmail = findViewById(R.id.add_customer_et_email);
        etCountryCode = findViewById(R.id.add_customer_et_country_code);
        etPhone = findViewById(R.id.add_customer_et_phone);
        etAddress = findViewById(R.id.task_point_et_location);
        etPassword = findViewById(R.id.edit_customer_et_password);
        imageViewPassword = findViewById(R.id.image_view_password);
        flTags = findViewById(R.id.edit_customer_fl_tags);
        flForms = findViewById(R.id.edit_customer_fl_form_urls);
        tvNoTagsFound = findViewById(R.id.add_tags_tv_no_tags_found);
        tvNoFormFound = findViewById(R.id.add_form_tv_no_forms_found);
        llTagsLayout = findViewById(R.id.add_tags_ll_tags_layout);
        llFormsLayout = findViewById(R.id.add_forms_ll_forms_layout);
        etTagSearch = findViewById(R.id.add_tags_et_tag_search);
        etFormSearch = findViewById(R.id.add_forms_et_forms_search);
        etLatitude = findViewById(R.id.edit_customer_et_latitude);
        etLongitude = findViewById(R.id.edit_customer_et_longitude);
        llFormUrlContainer = findViewById(R.id.edit_customer_ll_form_url_main);
        llFormUrlParentContainer = findViewById(R.id.customer_form_parent_container);
        ImageView ivViewCoordinates = findViewById(R.id.edit_customer_iv_view_coordinates);
        ImageView ivCloseTag = findViewById(R.id.add_tags_iv_close_tag);
        ImageView ivCloseForm = findViewById(R.id.add_forms_iv_close_form);
        etNewTag = findViewById(R.id.add_tags_et_new_tag);
        ImageView ivAddNew = findViewById(R.id.add_tags_iv_add_new);
        rvTagsList = findViewById(R.id.add_tags_rv_tags_list);
        rvFormsList = findViewById(R.id.add_forms_rv_form_list);
        Button btnDoneTag = findViewById(R.id.add_tags_btn_done_tag);
        Button btnDoneForms = findViewById(R.id.add_forms_btn_done_forms);
        rvTagsList.setLayoutManager(new LinearLayoutManager(this));
        rvFormsList.setLayoutManager(new LinearLayoutManager(this));

        Button addCustomerButton = findViewById(R.id.add_customer_btn_add_customer);
        etDescription = findViewById(R.id.add_customer_et_description);
        llCoordinatesLayout = findViewById(R.id.edit_customer_ll_coordinates_layout);
        rbFormUser = findViewById(R.id.frag_customer_rb_form_user);
        llFormUserContainer = findViewById(R.id.frag_edit_customer_general_form_container);
        LinearLayout llBack = findViewById(R.id.header_common_ll_back);
        TextView tvHeading = findViewById(R.id.header_common_tv_heading);
        etCompany = findViewById(R.id.add_customer_et_company);

        tvHeading.setText(R.string.add_customer);
        addCustomerButton.setText(R.string.add_customer);
        // The form-user fields start hidden and appear only after the radio button is toggled on.
        llFormUserContainer.setVisibility(View.GONE);

        // A RadioButton never unchecks itself when tapped, so this listener flips isFormSelected
        // and the checked state by hand on each tap.
        rbFormUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFormSelected) {
                    llFormUserContainer.setVisibility(View.GONE);
                    rbFormUser.setChecked(false);
                    isFormSelected = false;
                } else {
                    llFormUserContainer.setVisibility(View.VISIBLE);
                    rbFormUser.setChecked(true);
                    isFormSelected = true;
                }
            }
        });


        llTagsLayout.setVisibility(View.GONE);

        // The whole form URL section is shown only when the stored user data reports the vendor
        // form flag.
        llFormUrlParentContainer.setVisibility(AppPreferences.getUserData(this).getData().getVendorForm() ? View.VISIBLE : View.GONE);
        // Routes these views to onClick; the password icon's listener is later replaced by
        // setupListeners, because setOnClickListener keeps only the last listener set.
        AppUtils.setAllOnClickListener(this, addCustomerButton, etCountryCode, btnDoneTag, ivCloseTag, ivAddNew, etAddress, llBack, ivCloseForm, btnDoneForms, ivViewCoordinates, imageViewPassword);

        picker = CountryPickerDialog.newInstance(getString(R.string.country_code_tv_title));
        picker.setCountriesList(AppUtils.getCountryList());
        CountryInfo countryInfo;
        countryInfo = CountryInfo.getDefaultCountry(this);
        // Starts with the device's default country dial code, or "+1" when none is found.
        etCountryCode.setText(countryInfo != null ? countryInfo.getDialCode() : "+1");


        setupSearchListeners();
        setupListeners();

        // mMap stays null until onMapReady runs; showLocationOnMap depends on it having been set.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.customer_map_fragment);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }


    }

    /**
     * Swaps the password field between masked and plain text and swaps the icon to match.
     */
    private void togglePasswordVisibility(View view) {
        if (isPasswordShowing) {
            isPasswordShowing = false;
            imageViewPassword.setImageDrawable(getDrawable(R.drawable.ic_password_show)); // Set "show" icon
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            isPasswordShowing = true;
            imageViewPassword.setImageDrawable(getDrawable(R.drawable.ic_password_hide));
            etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        // Changing the input type resets the cursor, so it is put back after the last character;
        // for "abc12" the selection goes to 5.
        etPassword.setSelection(etPassword.getText().length()); // Keep cursor at the end
    }

    /**
     * Builds the form list from cached form-user settings and the tag list from the intent's JSON
     * extra; each source is skipped when absent.
     */
    private void loadInitialData() {

        if (DataCache.getFormUserSettings() != null) {
            // pull settings and form urls
            formUserSettings = DataCache.getFormUserSettings();
            ArrayList<String> tempArray = new ArrayList<>();
            // "All Forms" is put first, so the form list is one longer than the settings data: two
            // domains give three entries, and list entry i+1 matches data entry i.
            tempArray.add("All Forms");
            if (!AppUtils.isNullOrEmptyList(formUserSettings.getData())) {
                llFormUrlContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < formUserSettings.getData().size(); i++) {
                    tempArray.add(formUserSettings.getData().get(i).getDomainName() + "");
                }
                for (int i = 0; i < tempArray.size(); i++) {
                    // The same TagModel instance goes into both form lists, so they share
                    // selection state until a panel open replaces the working list with copies.
                    TagModel tagModel = new TagModel(tempArray.get(i), false);
                    mFormArrayList.add(tagModel);
                    formTempArrayList.add(tagModel);
                }

                formCheckListAdapter = new TagsChecklistAdapter(activity, formTempArrayList);
                rvFormsList.setAdapter(formCheckListAdapter);
                refreshFormChips();
            } else {
                // With no domains the container is hidden and formCheckListAdapter stays null.
                llFormUrlContainer.setVisibility(View.GONE);
            }
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra is a JSON string parsed by Gson into CustomerTags; each string in its data
            // becomes an unselected TagModel.
            String tagObject = bundle.getString("customer_tags");
            if (tagObject != null) {
                customerTags = new Gson().fromJson(tagObject, CustomerTags.class);
                if (customerTags != null) {

                    for (int i = 0; i < customerTags.getData().size(); i++) {
                        TagModel tagModel = new TagModel(customerTags.getData().get(i), false);
                        mTagArrayList.add(tagModel);
                    }

                    // Separate instances from the committed list, so checking boxes in the panel
                    // does not change the chips until the panel is committed.
                    for (int i = 0; i < customerTags.getData().size(); i++) {
                        TagModel tagModel = new TagModel(customerTags.getData().get(i), false);
                        tagTempArrayList.add(tagModel);
                    }

                    tagsCheckListAdapter = new TagsChecklistAdapter(activity, tagTempArrayList);
                    rvTagsList.setAdapter(tagsCheckListAdapter);
                }
                // Runs whenever the extra exists, which at least adds the add-tags label; without
                // the extra no tag chips or label are built.
                refreshTagChips();
            }
        }
    }

    /**
     * Collects the form fields into the request map sent by submitCustomer.
     */
    private Map<String, String> buildCustomerParams() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("name", etName.getText().toString());
        // The full name text is sent both as name and as first_name.
        builder.add("first_name", etName.getText().toString());
        // The dial code and number are joined with no separator: "+1" and "5551234" give
        // "+15551234".
        builder.add("phone", etCountryCode.getText().toString() + etPhone.getText().toString());
        builder.add("address", etAddress.getText().toString());
        builder.add("latitude", latitude);
        builder.add("longitude", longitude);

        // Email is added only when typed; for form users validateInput has already required it.
        if (!AppUtils.isNullOrEmpty(etEmail.getText().toString())) {
            builder.add("email", etEmail.getText().toString());
        }

        if (isFormSelected) {
            String domainName = "";
            // If "All Forms" at index 0 is selected, form_ids is -1 and the domain comes from the
            // first settings entry.
            if (formTempArrayList.get(0).isSelected()) {
                builder.add("form_ids", -1);
                if (formUserSettings.getData().get(0) != null) {
                    domainName = formUserSettings.getData().get(0).getDomainName();
                }
            } else {
                // Otherwise each selected entry is matched to settings by domain name, ignoring
                // case, and its form id is added; with "a.com" (id 4) and "b.com" (id 7) selected
                // this gives [4,7] and the domain ends as the last match, "b.com".
                JSONArray jsonArray = new JSONArray();
                for (int j = 0; j < formTempArrayList.size(); j++) {
                    if (formTempArrayList.get(j).isSelected()) {
                        for (int i = 0; i < formUserSettings.getData().size(); i++) {
                            if (formTempArrayList.get(j).getTag().equalsIgnoreCase(formUserSettings.getData().get(i).getDomainName())) {
                                jsonArray.put(formUserSettings.getData().get(i).getFormId());
                                domainName = formUserSettings.getData().get(i).getDomainName();
                            }
                        }
                    }
                }
                builder.add("form_ids", jsonArray);
            }

            builder.add("domain", domainName);
            builder.add("description", etDescription.getText().toString());
            builder.add("password", etPassword.getText().toString());
            // user_type 1 marks a form user; the else branch sends 0 and none of the form-user
            // fields.
            builder.add("user_type", 1);
            builder.add("company", etCompany.getText().toString());
        } else {
            builder.add("user_type", 0);
        }

        // Selected working tags are joined by commas, such as "vip,north"; with none selected an
        // empty string is sent.
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < tagTempArrayList.size(); i++) {
            if (tagTempArrayList.get(i).isSelected()) {
                arrayList.add(tagTempArrayList.get(i).getTag());
            }
        }

        builder.add("customer_tags", TextUtils.join(",", arrayList));

        return builder.build().getParams();
    }

    @Override
    protected void handleLocation(Location location) {
        // Every fix is saved through MapHelper, even after an address has been picked.
        MapHelper.saveLastLocation(this, location);
        if (isCurrentLocationRequired) {
            // The service gets a result receiver that reports back to this activity through
            // onAddressResolved, along with the fix's coordinates.
            Intent intent = new Intent(this, AddressFetchService.class);
            intent.putExtra("INTENT_ADDRESS_RESULT_RECEIVER", new AddressResultReceiver(this, new Handler(), this));
            intent.putExtra("INTENT_LAT", location.getLatitude());
            intent.putExtra("INTENT_LNG", location.getLongitude());
            // The service is started only while the app is in the foreground; otherwise this fix
            // starts no lookup.
            if (AppForegroundTracker.getInstance().isInForeground()) {
                startService(intent);
            }
        }
    }

    @Override
    protected LocationConfig getLocationConfig() {
        // Asks for a single fix rather than repeated updates.
        return new LocationConfig()
                .setRepeated(false)
                .setTimeInterval(TIME_INTERVAL);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            mMap = googleMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupListeners() {
        imageViewPassword.setOnClickListener(this::togglePasswordVisibility);
    }

    /**
     * Styles the map on each call, then, if both strings are non-empty, stores them as the request
     * coordinates and replaces any marker with one at that point.
     */
    private void showLocationOnMap(String lat, String longitude) {
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style));
        // Blank input keeps the existing coordinate fields and marker; only the style and UI
        // settings are applied.
        if (AppUtils.isNullOrEmpty(lat) || AppUtils.isNullOrEmpty(longitude)) {
            return;
        }

        // The parameter shadows the field, so this. is needed to store it.
        this.longitude = longitude;
        this.latitude = lat;

        LatLng latLng = new LatLng(Double.valueOf(lat), Double.valueOf(longitude));
        Bitmap bitmap = AppUtils.getBitmapFromDrawable(this, R.drawable.icon_set_location);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        // Clearing first keeps only one marker on the map after repeated picks.
        mMap.clear();
        mMap.addMarker(markerOptions);

        CameraPosition.Builder cameraBuilder = new CameraPosition.Builder();
        cameraBuilder.target(latLng);
        cameraBuilder.zoom(CAMERA_ZOOM);
        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraBuilder.build()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 302 is the request code used when the address field opens GetAddressActivity in onClick.
        if (requestCode == 302 && resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String address = bundle.getString("address");
                LatLng selectedLatlng = bundle.getParcelable("selected_latlng");
                // Any returned bundle stops later location fixes from starting address lookups,
                // even if the address or point is missing.
                isCurrentLocationRequired = false;
                if (!AppUtils.isNullOrEmpty(address) && selectedLatlng != null) {
                    etAddress.setText(AppUtils.emptyIfNull(address));
                    etAddress.setText(address);
                    // Also stores the coordinates in the request fields, then mirrors them into
                    // the visible latitude and longitude boxes.
                    showLocationOnMap(String.valueOf(selectedLatlng.latitude), String.valueOf(selectedLatlng.longitude));
                    etLatitude.setText(String.valueOf(selectedLatlng.latitude));
                    etLongitude.setText(String.valueOf(selectedLatlng.longitude));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_customer_btn_add_customer:
                // Taps rejected by AppUtils.isMultipleClickAllowed are dropped before any network
                // check or validation.
                if (!AppUtils.isMultipleClickAllowed()) {
                    return;
                }

                // Offline taps show an error dialog and never reach validation or the API call.
                if (AppUtils.isNetworkAvailable(this)) {
                    if (validateInput()) {
                        submitCustomer();
                    }
                } else {
                    ErrorDialog.AlertDialogBuilder dialogBuilder = new ErrorDialog.AlertDialogBuilder(this);
                    dialogBuilder.setMessage(getString(R.string.internet_connectivity_issue_text));
                    dialogBuilder.build().show();
                }
                break;

            case R.id.add_customer_et_country_code:
                AppUtils.hideKeyboardFromFocus(activity);
                // A new picker is built on each tap; choosing a country writes only its dial code
                // into the field.
                picker = CountryPickerDialog.newInstance(getString(R.string.country_code_tv_title));
                picker.setCountriesList(AppUtils.getCountryList());
                picker.show(getSupportFragmentManager(), "Country_Code_Picker");
                picker.setListener(new CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
                        picker.dismiss();
                        etCountryCode.setText(dialCode);
                    }
                });
                break;

            case R.id.header_common_ll_back:
                // The back action still returns RESULT_OK, with the flag false, so the caller
                // tells it apart from a success only by is_customer_added.
                Intent intent = new Intent();
                intent.putExtra("is_customer_added", false);
                setResult(RESULT_OK, intent);
                finish();
                break;


            // Tags

            case R.id.add_tags_btn_done_tag:
            // Done and close both commit: the working tags are copied into a freshly cleared
            // committed list, the panel slides away and the chips are rebuilt.
            case R.id.add_tags_iv_close_tag:
                mTagArrayList.clear();
                for (int i = 0; i < tagsCheckListAdapter.getTagsArrayList().size(); i++) {
                    for (int j = 0; j < tagTempArrayList.size(); j++) {
                        if (tagsCheckListAdapter.getTagsArrayList().get(i).getTag().equals(tagTempArrayList.get(j))) {
                            tagTempArrayList.get(j).setSelected(tagsCheckListAdapter.getTagsArrayList().get(i).isSelected());
                        }
                    }
                }
                // New TagModel copies keep the committed list independent of later edits to the
                // working list.
                for (int i = 0; i < tagTempArrayList.size(); i++) {
                    TagModel tagModel = new TagModel(tagTempArrayList.get(i).getTag(), tagTempArrayList.get(i).isSelected());
                    mTagArrayList.add(tagModel);
                }
                tagsCheckListAdapter.notifyDataSetChanged();
                slideOutAndHide(llTagsLayout);
                refreshTagChips();
                break;

            case R.id.add_forms_btn_done_forms:
            // Done and close both commit the form panel in the same way as tags, then rebuild the
            // form chips.
            case R.id.add_forms_iv_close_form:
                mFormArrayList.clear();
                isFormUrlSelected = false;
                // The adapter may be showing a search result, so its first row counts as "All
                // Forms" only if its tag equals the working list's index 0.
                if (!AppUtils.isNullOrEmptyList(formCheckListAdapter.getTagsArrayList()) && formCheckListAdapter.getTagsArrayList().get(0).getTag().equals(formTempArrayList.get(0).getTag())
                        && formCheckListAdapter.getTagsArrayList().get(0).isSelected()) {
                    formTempArrayList.get(0).setSelected(true);
                    isFormUrlSelected = true;
                    // With "All Forms" checked, every other matching entry is cleared, so an
                    // individual form like "a.com" cannot stay selected beside it.
                    for (int i = 1; i < formCheckListAdapter.getTagsArrayList().size(); i++) {
                        for (int j = 1; j < formTempArrayList.size(); j++) {
                            if (formCheckListAdapter.getTagsArrayList().get(i).getTag().equals(formTempArrayList.get(j).getTag())) {
                                formTempArrayList.get(j).setSelected(false);
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < formCheckListAdapter.getTagsArrayList().size(); i++) {
                        for (int j = 0; j < formTempArrayList.size(); j++) {
                            if (formCheckListAdapter.getTagsArrayList().get(i).getTag().equals(formTempArrayList.get(j))) {
                                formTempArrayList.get(j).setSelected(formCheckListAdapter.getTagsArrayList().get(i).isSelected());
                                if (formCheckListAdapter.getTagsArrayList().get(i).isSelected()) {
                                    isFormUrlSelected = true;
                                }
                            }
                        }
                    }
                }

                for (int i = 0; i < formTempArrayList.size(); i++) {
                    TagModel tagModel = new TagModel(formTempArrayList.get(i).getTag(), formTempArrayList.get(i).isSelected());
                    mFormArrayList.add(tagModel);
                }
                formCheckListAdapter.notifyDataSetChanged();
                slideOutAndHide(llFormsLayout);
                // refreshFormChips sets isFormUrlSelected back to true if any committed form entry
                // is selected.
                refreshFormChips();
                break;

            case R.id.add_tags_iv_add_new:
                // Blank or whitespace-only text is ignored; other text is stored untrimmed, and a
                // repeated name adds a second entry.
                if (etNewTag.getText().toString().trim().length() > 0) {
                    mTagArrayList.add(new TagModel(etNewTag.getText().toString(), true));
                    // The new tag is added to both lists already selected, but chips are not
                    // redrawn until the panel is committed.
                    tagTempArrayList.add(new TagModel(etNewTag.getText().toString(), true));
                    etNewTag.setText("");
                    tagsCheckListAdapter.notifyDataSetChanged();
                }
                break;

            case R.id.edit_customer_iv_view_coordinates:
                if (llCoordinatesLayout.getVisibility() == View.GONE) {
                    llCoordinatesLayout.setVisibility(View.VISIBLE);
                } else {
                    llCoordinatesLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.task_point_et_location:
                // Opens the address picker with the current address and coordinates, using 0.0 for
                // a blank box; the result returns through onActivityResult with code 302.
                Bundle bundle = new Bundle();
                bundle.putString("address", AppUtils.emptyIfNull(etAddress.getText().toString()));
                bundle.putDouble("latitude", Double.parseDouble(AppUtils.isNullOrEmpty(etLatitude.getText().toString()) ? "0.0" : etLatitude.getText().toString()));
                bundle.putDouble("longitude", Double.parseDouble(!AppUtils.isNullOrEmpty(etLongitude.getText().toString()) ? etLongitude.getText().toString() : "0.0"));
                ActivityNavigator.startActivityForResult(this, GetAddressActivity.class, 302, bundle);
                break;
        }
    }

    /**
     * Refresh tags List in Form.
     */
    private void refreshTagChips() {
        // Rebuilds every chip from the committed list on each call, then appends the add-tags
        // label with the count of selected tags.
        flTags.removeAllViews();
        int count = 0;
        for (final TagModel tag : mTagArrayList) {

            if (tag.isSelected()) {
                count++;
                TagFilterView tagsLayout = new TagFilterView(activity);
                tagsLayout.setOnTagClickListener(new TagFilterView.TagClickListener() {
                    @Override
                    public void onTagClick() {
                        // Deselects every entry with the same text, not only this one, in both the
                        // committed list and the working list.
                        for (int i = 0; i < mTagArrayList.size(); i++) {
                            if (mTagArrayList.get(i).getTag().equals(tag.getTag())) {
                                mTagArrayList.get(i).setSelected(false);
                            }
                        }
                        for (int i = 0; i < tagTempArrayList.size(); i++) {
                            if (tagTempArrayList.get(i).getTag().equals(tag.getTag())) {
                                tagTempArrayList.get(i).setSelected(false);
                            }
                        }
                        refreshTagChips();
                    }
                });
                // Each chip's callback captures its own tag, so a tap deselects by that tag's
                // text.
                View view = tagsLayout.bindSelectedTag(tag, this);
                flTags.addView(view);
            }
        }
        // The trailing label opens the tag panel after resetting the working list to copies of the
        // committed one.
        TagFilterView tagsLayout = new TagFilterView(activity);
        tagsLayout.setOnCrossClickListener(new TagFilterView.TagActionListener() {
            @Override
            public void onAction() {
                tagTempArrayList.clear();
                for (int i = 0; i < mTagArrayList.size(); i++) {
                    TagModel tagModel = new TagModel(mTagArrayList.get(i).getTag(), mTagArrayList.get(i).isSelected());
                    tagTempArrayList.add(tagModel);
                }
                tagsCheckListAdapter.notifyDataSetChanged();
                // Clearing the search text fires the search watcher, which rebinds the checklist
                // to the full working list.
                etTagSearch.setText("");
                // Hiding the form panel keeps only one panel on screen at a time.
                llFormsLayout.setVisibility(View.GONE);
                llTagsLayout.setVisibility(View.VISIBLE);
                slideInAndShow(llTagsLayout);
            }
        });
        // The count of selected tags is passed to the label, such as 2 when two tags are selected.
        View crossView = tagsLayout.bindAddTagsLabel(activity, count);
        flTags.addView(crossView);
    }

    private void refreshFormChips() {
        // Same chip rebuild as for tags; any selected committed form sets isFormUrlSelected to
        // true, but this method never sets it to false.
        flForms.removeAllViews();
        int count = 0;
        for (final TagModel form : mFormArrayList) {

            if (form.isSelected()) {
                isFormUrlSelected = true;
                count++;
                TagFilterView tagsLayout = new TagFilterView(activity);
                tagsLayout.setOnTagClickListener(new TagFilterView.TagClickListener() {
                    @Override
                    public void onTagClick() {
                        // Tracks whether any form stays selected after this one is cleared; with
                        // "a.com" and "b.com" selected, tapping "a.com" leaves it true because
                        // "b.com" remains.
                        boolean isFormValid = false;
                        for (int i = 0; i < mFormArrayList.size(); i++) {
                            if (mFormArrayList.get(i).getTag().equals(form.getTag())) {
                                mFormArrayList.get(i).setSelected(false);
                            }
                            if (mFormArrayList.get(i).isSelected()) {
                                isFormValid = true;
                            }
                        }

                        for (int i = 0; i < formTempArrayList.size(); i++) {
                            if (formTempArrayList.get(i).getTag().equals(form.getTag())) {
                                formTempArrayList.get(i).setSelected(false);
                            }
                        }

                        refreshFormChips();
                        // Assigned after the refresh, so the value from the loop above is what
                        // remains.
                        isFormUrlSelected = isFormValid;
                    }
                });
                View view = tagsLayout.bindSelectedTag(form, this);
                flForms.addView(view);
            }
        }
        TagFilterView tagsLayout = new TagFilterView(activity);
        tagsLayout.setOnCrossClickListener(new TagFilterView.TagActionListener() {
            @Override
            public void onAction() {
                formTempArrayList.clear();
                for (int i = 0; i < mFormArrayList.size(); i++) {
                    TagModel tagModel = new TagModel(mFormArrayList.get(i).getTag(), mFormArrayList.get(i).isSelected());
                    formTempArrayList.add(tagModel);
                }
                formCheckListAdapter.notifyDataSetChanged();
                // As with tags, clearing the search rebinds the form checklist to the full working
                // list.
                etFormSearch.setText("");
                llFormsLayout.setVisibility(View.VISIBLE);
                llTagsLayout.setVisibility(View.GONE);
                slideInAndShow(llFormsLayout);
            }
        });
        View crossView = tagsLayout.bindAddFormsLabel(activity, count);
        flForms.addView(crossView);
    }

    /**
     * Slide up animation.
     */
    private void slideInAndShow(final View view) {
        // The view is made visible when the animation starts so the slide-up can be seen.
        YoYo.with(Techniques.SlideInUp)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .duration(ANIMATION_TIME)
                .playOn(view);
    }

    /**
     * slide down animation.
     */
    private void slideOutAndHide(final View view) {
        // Visibility is set to GONE only when the animation ends, so the panel slides down before
        // it disappears.
        YoYo.with(Techniques.SlideOutDown)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .duration(ANIMATION_TIME)
                .playOn(view);
    }


    /**
     * Filters each checklist as its search text changes, matching the lowercased text anywhere in
     * the trimmed, lowercased tag.
     */
    private void setupSearchListeners() {
        etTagSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                String searcfText = editable.toString();
                // The filtered list holds the same TagModel instances, so boxes checked in a
                // search result update the working list.
                if (tagTempArrayList == null) return;

                ArrayList<TagModel> searchList = new ArrayList<>();

                // Empty text restores the full working list and hides the no-tags message.
                if ("".equalsIgnoreCase(searcfText)) {
                    tvNoTagsFound.setVisibility(View.GONE);
                    updateTagList(tagTempArrayList);
                } else {
                    for (TagModel tag : tagTempArrayList) {
                        // The query is lowercased but not trimmed: "no" matches "North", while "
                        // no" does not.
                        if (tag.getTag().trim().toLowerCase().contains(searcfText.toLowerCase())) {
                            searchList.add(tag);
                        }
                    }
                    if (searchList.size() == 0) {
                        tvNoTagsFound.setVisibility(View.VISIBLE);
                    } else {
                        tvNoTagsFound.setVisibility(View.GONE);
                    }

                    updateTagList(searchList);
                }
            }
        });

        etFormSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Same filtering as the tag search, applied to the working form list.
                String searcfText = editable.toString();
                if (formTempArrayList == null) return;

                ArrayList<TagModel> searchList = new ArrayList<>();

                if ("".equalsIgnoreCase(searcfText)) {
                    tvNoFormFound.setVisibility(View.GONE);
                    updateFormList(formTempArrayList);
                } else {

                    for (TagModel tag : formTempArrayList) {
                        if (tag.getTag().trim().toLowerCase().contains(searcfText.toLowerCase())) {
                            searchList.add(tag);
                        }
                    }
                    if (searchList.size() == 0) {
                        tvNoFormFound.setVisibility(View.VISIBLE);
                    } else {
                        tvNoFormFound.setVisibility(View.GONE);
                    }

                    updateFormList(searchList);
                }
            }
        });
    }


    /**
     * Update tag list from search field.
     *
     * @param searchList tag array list.
     */
    private void updateTagList(ArrayList<TagModel> searchList) {
        // A new adapter is made for each search, so tagsCheckListAdapter always holds the list now
        // on screen, which is what the commit in onClick reads.
        tagsCheckListAdapter = new TagsChecklistAdapter(this, searchList);
        rvTagsList.setAdapter(tagsCheckListAdapter);
    }

    private void updateFormList(ArrayList<TagModel> searchList) {
        // Same for forms: formCheckListAdapter follows the list on screen, and the "All Forms"
        // check in onClick compares against it.
        formCheckListAdapter = new TagsChecklistAdapter(this, searchList);
        rvFormsList.setAdapter(formCheckListAdapter);
    }


    /**
     * Validate input fields before submitting form.
     *
     * @return true if all required field are validated.
     */
    private boolean validateInput() {

        // Checks run in order and stop at the first failure; name, dial code and phone are always
        // required.
        if (!getValidateClass().isFieldFilled(etName, getString(R.string.PleaseEnterName), this)) {
            return false;
        }

        if (!getValidateClass().isTextViewFilled(etCountryCode, getString(R.string.PleaseEnterCountryCode), this)) {
            return false;
        }

        if (!getValidateClass().isValidPhone(etPhone, this)) {
            return false;
        }

        // For a regular customer, email is optional but must be valid if typed.
        if (!etEmail.getText().toString().isEmpty()) {
            if (!getValidateClass().isValidEmail(etEmail, this)) {
                return false;
            }
        }


        // A form user also needs a valid password, an email, an address and at least one form URL.
        if (isFormSelected) {

            if (!getValidateClass().isFieldFilled(etPassword, getString(R.string.PleaseEnterPassword), this)) {
                return false;
            }

            if (!getValidateClass().isValidPassword(etPassword, this)) {
                return false;
            }

            if (!getValidateClass().isFieldFilled(etEmail, getString(R.string.PleaseEnterEmailId), this)) {
                return false;
            }
            if (!getValidateClass().isValidEmail(etEmail, this)) {
                return false;
            }

            if (!getValidateClass().isFieldFilled(etAddress, getString(R.string.please_enter_address), this)) {
                return false;
            }

            // This flag is set by the form panel commit and the form chips, not by a field check.
            if (!isFormUrlSelected) {
                AppUtils.showDefaultSnackbar(activity, "Please fill form url");
                return false;
            }

        }


        return true;
    }

    private void submitCustomer() {

        // Runs only after validateInput has passed.
        Map<String, String> params = buildCustomerParams();

        // On success the screen returns is_customer_added true and closes; on error nothing here
        // runs, so the screen stays open with its inputs.
        ApiClient.getApi(this).addCustomer(params).enqueue(new ApiCallback<ApiResponse>(this, true, true) {
            @Override
            public void onSuccess(ApiResponse response) {
                // Customer added successfully
                Intent intent = new Intent();
                intent.putExtra("is_customer_added", true);
                setResult(AddCustomerActivity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError(ApiError error) {
            }
        });
    }

    /**
     * Receives the address from the lookup service started in handleLocation; the form fields are
     * left as they are.
     */
    @Override
    public void onAddressResolved(Address address) {

    }
}
