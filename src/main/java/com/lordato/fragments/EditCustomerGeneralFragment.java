/*
 * Lets the user edit an existing customer's general details and save them with one edit request.
 * The screen covers name, email, phone, address, description, company, tags and form selections,
 * filled from parcelled CustomerDetails and the cached form user settings. Tags and forms each
 * keep two lists. The committed list (mTagArrayList / mFormArrayList) draws the chip rows. The
 * working list (tagTempArrayList / formTempArrayList) backs the checklist panel, and Done or close
 * copies its flags back into the committed list. onCreateView binds views, reads the arguments,
 * starts the allowed-forms request for form users and fills the fields, and the map callback later
 * draws the stored location. A successful save sets RESULT_OK on the host activity and calls the
 * host's CancelListener.
 */
package com.lordato.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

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
import com.operationsteam.manager.R;
import com.lordato.activities.EditCustomerActivity;
import com.lordato.activities.GetAddressActivity;
import com.lordato.adapters.TagsChecklistAdapter;
import com.lordato.callbacks.CancelListener;
import com.lordato.callbacks.PlaceCallback;
import com.lordato.models.AllowedFormResponse.AllowedForm;
import com.lordato.models.CustomerDetails;
import com.lordato.models.FormUserSettingsResponse.DataItem;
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
import com.lordato.utility.placeapi.PlaceLocation;
import com.lordato.utility.plugin.MaterialEditText;
import com.lordato.utility.plugin.ValidationHelper;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.customfield.TagFilterView;
import com.lordato.common.dialog.ErrorDialog;
import com.lordato.view.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Handles clicks for its own buttons and fields, receives picked addresses through
 * PlaceCallback.onPlaceSelected, and gets the embedded map through OnMapReadyCallback.
 * onCreateView registers it with the host EditCustomerActivity.
 */
public class EditCustomerGeneralFragment extends BaseFragment implements View.OnClickListener, PlaceCallback, OnMapReadyCallback {

    /**
     * Duration in milliseconds of the slide-in and slide-out animations of the tag and form
     * panels.
     */
    private static final int ANIMATION_TIME = 400;
    /**
     * Zoom level used when the camera centres on the customer's marker.
     */
    private static final float CAMERA_ZOOM = 13f;
    private MaterialEditText etFirstName, etEmail, etCountryCode, etPhone, etAddress;
    private MaterialEditText etLatitude, etLongitude;
    private EditText etTagSearch, etFormSearch;
    private FlowLayout flTags;
    private TextView tvNoTagsFound, tvNoFormFound;
    /**
     * Committed tag selection; refreshTagChips draws one chip for each selected entry.
     */
    private ArrayList<TagModel> mTagArrayList = new ArrayList<>();
    /**
     * Working tag list behind the checklist panel; buildCustomerParams also reads the selected
     * tags from this list.
     */
    private ArrayList<TagModel> tagTempArrayList = new ArrayList<>();
    /**
     * Committed form selection; index 0 is the "All Forms" entry and index i+1 stands for
     * formUserSettings data entry i.
     */
    private ArrayList<TagModel> mFormArrayList = new ArrayList<>();
    /**
     * Working form list behind the form checklist, with the same index layout as mFormArrayList.
     */
    private ArrayList<TagModel> formTempArrayList = new ArrayList<>();
    private EditText etNewTag;
    private RecyclerView rvTagsList, rvFormsList;
    private TagsChecklistAdapter tagsCheckListAdapter, formCheckListAdapter;
    private LinearLayout llTagsLayout, llFormsLayout;
    private Activity mActivity;
    private Context mContext;
    /**
     * Country code picker; it is built in bindViews and built again on every tap of the country
     * code field.
     */
    private country.picker.dialog.CountryPickerDialog picker;
    private MaterialEditText etDescription;
    private MaterialEditText etPassword;
    private GoogleMap mMap;
    private CustomerDetails customerDetails;
    private MaterialEditText etCompany;
    /**
     * True while the password field shows plain text; setupPasswordToggle flips it on each tap.
     */
    private boolean isPasswordShowing = false;
    private CustomerTags customerTags;
    private LinearLayout llCoordinatesLayout, llFormUserContainer, llFormUserParentContainer, llFormUrlContainer;
    private FlowLayout flForms;
    private RadioButton rbFormUser;
    /**
     * Host context cast to CancelListener; onCancelled is called after a successful save.
     */
    private CancelListener onEditCustomerListener;
    /**
     * Cached form user settings; while this stays null the form lists stay empty.
     */
    private FormUserSettings formUserSettings;
    /**
     * Allowed-forms response from the server. fetchVendorAllowedForms removes the entries it
     * matched to checklist rows, so what remains is used as the fallback form in validation and in
     * the request.
     */
    private  AllowedForm selectedSignupForm;
    /**
     * True when the customer is edited as a form user. The radio button can flip it, and it
     * decides the extra validation and the user_type sent.
     */
    private boolean isFormSelected = false;
    /**
     * Latitude sent on save; it stays empty until showLocationOnMap gets both coordinates
     * non-empty.
     */
    private String latitude = "";
    /**
     * Longitude sent on save, set together with latitude in showLocationOnMap.
     */
    private String longitude = "";
    /**
     * Copied from customerDetails.getFormUser() in onCreateView; when true, validateInputs does
     * not require a password for form users.
     */
    private boolean isFormUser;
    /**
     * True when at least one form is chosen in the chips or checklist; when it is false,
     * validation needs a remaining entry in selectedSignupForm.
     */
    private boolean isFormUrlSelected = false;

    public EditCustomerGeneralFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the customer, the known tags, a tag string and the form-customer flag into the
     * arguments bundle under the keys that onCreateView reads back.
     */
    public static EditCustomerGeneralFragment newInstance(CustomerDetails customerDetails, CustomerTags customerTags, boolean isFormSelected, String selectedCustomerTags) {
        Bundle args = new Bundle();
        args.putParcelable("customer_details", customerDetails);
        args.putParcelable("customer_tags", customerTags);
        args.putString("selected_customer_tags", selectedCustomerTags);
        args.putBoolean("form_customer", isFormSelected);
        EditCustomerGeneralFragment fragment = new EditCustomerGeneralFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Keeps the context both as a Context and as an Activity, so the host must be an Activity or
     * the cast throws.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // mActivity is used for the ApiCallbacks, the adapters, the chip views and validation, so
        // all of those depend on onAttach having run.
        this.mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_customer_general, container, false);
        // Views must be bound before the argument-driven steps below touch them.
        bindViews(view);
        if (getActivity() != null) {
            // The host context must implement CancelListener, and getActivity() must be an
            // EditCustomerActivity, or these casts throw.
            onEditCustomerListener = (CancelListener) mContext;
            ((EditCustomerActivity) getActivity()).setOnEditCustomerInfoListener(this);
            // Arguments are read before updateFormUserVisibility, which reads isFormSelected, and
            // before populateFields, which reads customerDetails.
            if (getArguments() != null) {
                customerDetails = getArguments().getParcelable("customer_details");
                customerTags = getArguments().getParcelable("customer_tags");
                isFormSelected = getArguments().getBoolean("form_customer");
            }
            updateFormUserVisibility();
            // For customers who are already form users, the allowed-forms request starts here. Its
            // onSuccess indexes into the form lists that populateFields builds.
            if(customerDetails.getFormUser()) {
                fetchVendorAllowedForms();
                isFormUser = true;
            }else {
                isFormUser = false;
            }
            // Fills the fields and the tag and form lists, and attaches the radio listener when
            // the customer is not a form customer.
            populateFields();
            refreshTagChips();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Looks up every view, hides the form container and the tag panel, and sets this fragment as
     * the click listener for the save button, the country code and address fields, and the panel
     * and coordinate controls. It also prepares the country picker, the search watchers and the
     * password toggle, and asks the child map fragment for its map.
     */
    private void bindViews(View view) {
        etFirstName = (MaterialEditText) view.findViewById(R.id.add_customer_et_name);
        etEmail = (MaterialEditText) view.findViewById(R.id.add_customer_et_email);
        etCountryCode = (MaterialEditText) view.findViewById(R.id.add_customer_et_country_code);
        etPhone = (MaterialEditText) view.findViewById(R.id.add_customer_et_phone);
        etAddress = (MaterialEditText) view.findViewById(R.id.task_point_et_location);
        etPassword = (MaterialEditText) view.findViewById(R.id.edit_customer_et_password);
        flTags = (FlowLayout) view.findViewById(R.id.edit_customer_fl_tags);
        tvNoTagsFound = (TextView) view.findViewById(R.id.add_tags_tv_no_tags_found);
        llTagsLayout = (LinearLayout) view.findViewById(R.id.add_tags_ll_tags_layout);
        etTagSearch = (EditText) view.findViewById(R.id.add_tags_et_tag_search);
        etLatitude = (MaterialEditText) view.findViewById(R.id.edit_customer_et_latitude);
        etLongitude = (MaterialEditText) view.findViewById(R.id.edit_customer_et_longitude);
        llCoordinatesLayout = (LinearLayout) view.findViewById(R.id.edit_customer_ll_coordinates_layout);
        llFormUrlContainer = (LinearLayout) view.findViewById(R.id.edit_customer_ll_form_url_main);
        ImageView ivCloseTag = (ImageView) view.findViewById(R.id.add_tags_iv_close_tag);
        ImageView ivCloseForm = (ImageView) view.findViewById(R.id.add_forms_iv_close_form);
        etNewTag = (EditText) view.findViewById(R.id.add_tags_et_new_tag);
        ImageView ivAdd = (ImageView) view.findViewById(R.id.add_tags_iv_add_new);
        rvTagsList = (RecyclerView) view.findViewById(R.id.add_tags_rv_tags_list);
        Button btnDoneTag = (Button) view.findViewById(R.id.add_tags_btn_done_tag);
        Button btnDoneForm = (Button) view.findViewById(R.id.add_forms_btn_done_forms);
        rvTagsList.setLayoutManager(new LinearLayoutManager(mContext));
        Button btnAddCustomers = (Button) view.findViewById(R.id.add_customer_btn_add_customer);
        etDescription = (MaterialEditText) view.findViewById(R.id.add_customer_et_description);
        rbFormUser = (RadioButton) view.findViewById(R.id.frag_customer_rb_form_user);
        llFormUserContainer = (LinearLayout) view.findViewById(R.id.frag_edit_customer_general_form_container);
        rvFormsList = (RecyclerView) view.findViewById(R.id.add_forms_rv_form_list);
        rvFormsList.setLayoutManager(new LinearLayoutManager(mContext));
        etFormSearch = (EditText) view.findViewById(R.id.add_forms_et_forms_search);
        llFormsLayout = (LinearLayout) view.findViewById(R.id.add_forms_ll_forms_layout);
        tvNoFormFound = (TextView) view.findViewById(R.id.add_form_tv_no_forms_found);
        flForms = (FlowLayout) view.findViewById(R.id.edit_customer_fl_form_urls);
        ImageView ivViewCoordinates = (ImageView) view.findViewById(R.id.edit_customer_iv_view_coordinates);
        etCompany = (MaterialEditText) view.findViewById(R.id.add_customer_et_company);
        llFormUserParentContainer = (LinearLayout) view.findViewById(R.id.customer_form_parent_container);
        // updateFormUserVisibility shows the form container again for form customers; the tag
        // panel appears only when the tag row's action chip slides it in.
        llFormUserContainer.setVisibility(View.GONE);
        llTagsLayout.setVisibility(View.GONE);
        AppUtils.setAllOnClickListener(this, btnAddCustomers, etCountryCode, btnDoneTag, ivCloseTag, ivAdd, etAddress,
                btnDoneForm, ivCloseForm, ivViewCoordinates);
        picker = country.picker.dialog.CountryPickerDialog.newInstance(getString(R.string.country_code_tv_title));
        picker.setCountriesList(AppUtils.getCountryList());
        addSearchWatchers();
        setupPasswordToggle();
        // getMapAsync calls onMapReady later, and mMap is set only there; showLocationOnMap relies
        // on mMap.
        final SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.customer_map_fragment);
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Adds live filters to the tag and form search boxes. A row matches when its trimmed,
     * lower-cased name contains the lower-cased query, so "vip" matches " VIP Gold ". The filtered
     * lists hold the same TagModel objects as the working lists, not copies.
     */
    private void addSearchWatchers() {
        etTagSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String filterString = editable.toString();
                if (tagTempArrayList == null) {
                    return;
                }
                ArrayList<TagModel> filterTagList = new ArrayList<>();
                // An empty query shows the whole working list again and hides the "no tags"
                // message.
                if ("".equalsIgnoreCase(filterString)) {
                    tvNoTagsFound.setVisibility(View.GONE);
                    showFilteredTags(tagTempArrayList);
                } else {
                    for (TagModel model : tagTempArrayList) {
                        // filter by matching name
                        if (model.getTag().trim().toLowerCase().contains(filterString.toLowerCase())) {
                            filterTagList.add(model);
                        }
                    }
                    // For example, a query with no matches leaves filterTagList empty, so the "no
                    // tags found" text appears over an empty list.
                    tvNoTagsFound.setVisibility(filterTagList.size() == 0 ? View.VISIBLE : View.GONE);
                    // showFilteredTags installs a new adapter, so tagsCheckListAdapter always
                    // refers to the list currently on screen, which Done later reads.
                    showFilteredTags(filterTagList);
                }
            }
        });
        etFormSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String filterString = editable.toString();
                if (formTempArrayList == null) {
                    return;
                }
                ArrayList<TagModel> filterFormList = new ArrayList<>();
                // An empty query shows the whole working form list again and hides the "no forms"
                // message.
                if ("".equalsIgnoreCase(filterString)) {
                    tvNoFormFound.setVisibility(View.GONE);
                    showFilteredForms(formTempArrayList);
                } else {
                    for (TagModel model : formTempArrayList) {
                        // filter by matching name
                        if (model.getTag().trim().toLowerCase().contains(filterString.toLowerCase())) {
                            filterFormList.add(model);
                        }
                    }
                    // The "no forms found" text is shown only when the query matched nothing.
                    if (filterFormList.size() == 0) {
                        tvNoFormFound.setVisibility(View.VISIBLE);
                    } else {
                        tvNoFormFound.setVisibility(View.GONE);
                    }
                    showFilteredForms(filterFormList);
                }
            }
        });
    }

    /**
     * Slides a panel up over ANIMATION_TIME ms; the view becomes visible when the animation
     * starts, so the slide can be seen.
     */
    private void slideInView(final View view) {
        YoYo.with(Techniques.SlideInUp).withListener(new Animator.AnimatorListener() {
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
        }).duration(ANIMATION_TIME).playOn(view);
    }

    /**
     * Slides a panel down and hides it only when the animation ends, so the motion stays visible
     * until then.
     */
    private void slideOutView(final View view) {
        YoYo.with(Techniques.SlideOutDown).withListener(new Animator.AnimatorListener() {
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
        }).duration(ANIMATION_TIME).playOn(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // AppUtils.isMultipleClickAllowed guards against repeated taps, and the network check
            // comes before validation and the request.
            case R.id.add_customer_btn_add_customer:
                if (!AppUtils.isMultipleClickAllowed()) {
                    return;
                }
                if (AppUtils.isNetworkAvailable(mActivity)) {
                    if (validateInputs()) {
                        submitCustomerEdit();
                    }
                } else {
                    // Without a network connection, an error dialog with the connectivity message
                    // is shown and nothing is sent.
                    ErrorDialog.AlertDialogBuilder alertDialogBuilder = new ErrorDialog.AlertDialogBuilder(this);
                    alertDialogBuilder.setMessage(getString(R.string.internet_connectivity_issue_text));
                    alertDialogBuilder.create().show();
                }
                break;
            // Hides the keyboard and shows a new picker; when a country is chosen, only its dial
            // code is written into the field.
            case R.id.add_customer_et_country_code:
                AppUtils.hideKeyboardFromFocus(mActivity);
                picker = country.picker.dialog.CountryPickerDialog.newInstance(getString(R.string.country_code_tv_title));
                picker.setCountriesList(AppUtils.getCountryList());
                picker.show(getChildFragmentManager(), "Country_Code_Picker");
                picker.setListener(new country.picker.dialog.CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code, String dialCode, int flag) {
                        picker.dismiss();
                        etCountryCode.setText(dialCode);
                    }
                });
                break;
            // Close and Done both commit. The adapter may show a filtered subset, so flags are
            // copied by name onto the full working list. Then the committed list is rebuilt from
            // fresh copies. For example, with [A, B, C] filtered to [B], checking B sets B in the
            // working list while A and C keep their flags, and all three are copied.
            case R.id.add_tags_iv_close_tag:
            case R.id.add_tags_btn_done_tag:
                mTagArrayList.clear();
                for (int i = 0; i < tagsCheckListAdapter.getTagsArrayList().size(); i++) {
                    for (int j = 0; j < tagTempArrayList.size(); j++) {
                        if (tagsCheckListAdapter.getTagsArrayList().get(i).getTag().equals(tagTempArrayList.get(j).getTag())) {
                            tagTempArrayList.get(j).setSelected(tagsCheckListAdapter.getTagsArrayList().get(i).isSelected());
                        }
                    }
                }
                for (int i = 0; i < tagTempArrayList.size(); i++) {
                    TagModel tagModel = new TagModel(tagTempArrayList.get(i).getTag(), tagTempArrayList.get(i).isSelected());
                    mTagArrayList.add(tagModel);
                }
                tagsCheckListAdapter.notifyDataSetChanged();
                slideOutView(llTagsLayout);
                // Redraws the chip row from the updated committed list.
                refreshTagChips();
                break;
            // Whitespace-only input is ignored. The text goes in untrimmed and already selected,
            // as two separate TagModel objects in the committed and working lists.
            case R.id.add_tags_iv_add_new:
                if (etNewTag.getText().toString().trim().length() > 0) {
                    mTagArrayList.add(new TagModel(etNewTag.getText().toString(), true));
                    tagTempArrayList.add(new TagModel(etNewTag.getText().toString(), true));
                    etNewTag.setText("");
                    tagsCheckListAdapter.notifyDataSetChanged();
                }
                break;
            // Form commit starts by clearing isFormUrlSelected; the branch below sets it again
            // when any form ends up chosen.
            case R.id.add_forms_iv_close_form:
            case R.id.add_forms_btn_done_forms:
                mFormArrayList.clear();
                isFormUrlSelected = false;
                // When the adapter's first row is "All Forms", matching working index 0, and is
                // checked, All Forms is kept. Every other form found in the adapter list is then
                // cleared. For example, [All Forms✓, alpha, beta✓] becomes All Forms✓, alpha✗,
                // beta✗.
                if(!AppUtils.isNullOrEmptyList(formCheckListAdapter.getTagsArrayList()) &&
                        formCheckListAdapter.getTagsArrayList().get(0).getTag().equals(formTempArrayList.get(0).getTag()) &&
                        formCheckListAdapter.getTagsArrayList().get(0).isSelected()){
                    formTempArrayList.get(0).setSelected(true);
                    isFormUrlSelected = true;
                    // Both loops start at 1 to skip the "All Forms" row held at index 0 of each
                    // list.
                    for (int i = 1; i < formCheckListAdapter.getTagsArrayList().size(); i++) {
                        for (int j = 1; j < formTempArrayList.size(); j++) {
                            if (formCheckListAdapter.getTagsArrayList().get(i).getTag().equals(formTempArrayList.get(j).getTag())) {
                                formTempArrayList.get(j).setSelected(false);
                            }
                        }
                    }
                }else {
                    // Otherwise flags are copied by name from the shown rows onto the working
                    // list, and any checked row marks a form as chosen.
                    for (int i = 0; i < formCheckListAdapter.getTagsArrayList().size(); i++) {
                        for (int j = 0; j < formTempArrayList.size(); j++) {
                            if (formCheckListAdapter.getTagsArrayList().get(i).getTag().equals(formTempArrayList.get(j).getTag())) {
                                formTempArrayList.get(j).setSelected(formCheckListAdapter.getTagsArrayList().get(i).isSelected());
                                if(formCheckListAdapter.getTagsArrayList().get(i).isSelected()) {
                                    isFormUrlSelected = true;
                                }
                            }
                        }
                    }
                }
                // The committed form list is rebuilt as copies, so later panel edits do not touch
                // the chips until the next commit.
                for (int i = 0; i < formTempArrayList.size(); i++) {
                    TagModel tagModel = new TagModel(formTempArrayList.get(i).getTag(), formTempArrayList.get(i).isSelected());
                    mFormArrayList.add(tagModel);
                }
                formCheckListAdapter.notifyDataSetChanged();
                slideOutView(llFormsLayout);
                refreshFormChips();
                break;
            // Opens GetAddressActivity with request code 302, passing the current address and
            // coordinates. Empty coordinate fields are sent as 0.0.
            case R.id.task_point_et_location:
                Bundle bundle = new Bundle();
                bundle.putString("address", AppUtils.emptyIfNull(etAddress.getText().toString()));
                bundle.putDouble("latitude", Double.parseDouble(AppUtils.isNullOrEmpty(etLatitude.getText().toString()) ? "0.0" : etLatitude.getText().toString()));
                bundle.putDouble("longitude", Double.parseDouble(!AppUtils.isNullOrEmpty(etLongitude.getText().toString()) ? etLongitude.getText().toString() : "0.0"));
                ActivityNavigator.openActivityForResult(getActivity(), GetAddressActivity.class, 302, bundle);
                break;
            // Shows or hides the row with the raw latitude and longitude fields.
            case R.id.edit_customer_iv_view_coordinates:
                if (llCoordinatesLayout.getVisibility() == View.GONE) {
                    llCoordinatesLayout.setVisibility(View.VISIBLE);
                } else {
                    llCoordinatesLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Runs the checks in order and stops at the first failure. Name and country code are required,
     * the phone must be valid, and email and password are checked only when filled in. Form
     * customers also need a valid email, a password unless they were already form users, an
     * address, and a chosen form or a remaining allowed form.
     */
    private boolean validateInputs() {

        ValidationHelper helper = new ValidationHelper(mActivity);
        if (!helper.validateRequired(etFirstName, getString(R.string.PleaseEnterFirstName))) {
            return false;
        } else if (!helper.validateRequired(etCountryCode, getString(R.string.PleaseEnterCountryCode))) {
            return false;
        } else if (!helper.validatePhone(etPhone)) {
            return false;
        } else if (!etEmail.getText().toString().isEmpty() && !helper.validateEmail(etEmail)) {
            return false;
        } else if (!etPassword.getText().toString().isEmpty() && !helper.validatePassword(etPassword)) {
            return false;
        }
        // For example, a customer switched to form user here has isFormUser false, so an empty
        // password fails the required check below.
        if (isFormSelected) {
            if (!helper.validateRequired(etEmail, getString(R.string.PleaseEnterEmailId))) {
                return false;
            } else {
                if (!isFormUser) {
                    if (!helper.validateRequired(etPassword, getString(R.string.PleaseEnterPassword))) {
                        return false;
                    } else {
                        if (!helper.validatePassword(etPassword)) {
                            return false;
                        }
                    }
                }
                if (!helper.validateEmail(etEmail)) {
                    return false;
                } else {
                    if (!helper.validateRequired(etAddress, getString(R.string.please_enter_address))) {
                        return false;
                    }
                    // With no form chosen in the chips, the allowed-forms response must still hold
                    // at least one entry to use as the fallback.
                    if (!isFormUrlSelected) {
                        if(selectedSignupForm == null || AppUtils.isNullOrEmptyList(selectedSignupForm.getData())) {
                            AppUtils.showDefaultSnackbar(mActivity, "Please fill form url");
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Builds the parameters and sends the edit asynchronously. On success it calls the host's
     * onCancelled and sets RESULT_OK with an empty intent on the host activity.
     */
    private void submitCustomerEdit() {
        Map<String, String> urlParameters = buildCustomerParams();
        ApiClient.getApi(mContext).editCustomer(urlParameters)
                .enqueue(new ApiCallback<ApiResponse>(mActivity, true, true) {
            @Override
            public void onSuccess(ApiResponse response) {
                onEditCustomerListener.onCancelled();
                Intent intent = new Intent();
                mActivity.setResult(Activity.RESULT_OK, intent);
            }

            @Override
            public void onError(ApiError error) {

            }
        });
    }

    /**
     * Collects every request parameter from the fields and the working lists into the map returned
     * by RequestParams.
     */
    private Map<String, String> buildCustomerParams() {
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(mContext));
        builder.add("customer_id", customerDetails.getCustomerId());
        builder.add("name", etFirstName.getText().toString());
        // The single name field is sent both as name and as first_name.
        builder.add("first_name", etFirstName.getText().toString());
        // The country code and number are joined without a separator; for example "+1" and
        // "5551234" become "+15551234".
        String mobileNumber = etCountryCode.getText().toString() + etPhone.getText().toString();
        builder.add("phone", mobileNumber);
        builder.add("address", etAddress.getText().toString());
        // The coordinates come from the fields last set by showLocationOnMap, not from the
        // latitude and longitude text boxes.
        builder.add("latitude", latitude);
        builder.add("longitude", longitude);
        if (!AppUtils.isNullOrEmpty(etEmail.getText().toString())) {
            builder.add("email", etEmail.getText().toString());
        }
        if(isFormSelected) {
            // This local variable hides the field of the same name and only tracks whether a
            // checked form matched a settings entry.
            boolean isFormSelected = false;
            String domainName = "";
            // Working index 0 is "All Forms"; choosing it sends form_ids -1 and the first settings
            // entry's domain.
            if (formTempArrayList.get(0).isSelected()) {
                builder.add("form_ids", -1);
                if(formUserSettings.getData().get(0) != null) {
                    domainName = formUserSettings.getData().get(0).getDomainName();
                }
            } else {
                // Otherwise each checked entry is matched by name, ignoring case, against the
                // settings domain names, and its form id is collected. For example, with alpha (id
                // 7) and beta (id 9) checked, form_ids is [7,9] and domain becomes "beta", the
                // last match.
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < formTempArrayList.size(); i++) {
                    if (formTempArrayList.get(i).isSelected()) {
                        for (int j = 0; j < formUserSettings.getData().size(); j++) {
                            if (formTempArrayList.get(i).getTag().equalsIgnoreCase(formUserSettings.getData().get(j).getDomainName())) {
                                jsonArray.put(formUserSettings.getData().get(j).getFormId());
                                isFormSelected = true;
                                domainName = formUserSettings.getData().get(j).getDomainName();
                            }
                        }
                    }
                }
                if (isFormSelected) {
                    builder.add("form_ids", jsonArray);
                } else {
                    if(!AppUtils.isNullOrEmptyList(selectedSignupForm.getData())) {
                        jsonArray.put(selectedSignupForm.getData().get(0).getFormId());
                        builder.add("form_ids", jsonArray);
                    }
                }
            }
            // The domain is sent only when a form supplied one.
            if (!AppUtils.isNullOrEmpty(domainName)) {
                builder.add("domain", domainName);
            }
            builder.add("description", etDescription.getText().toString());
            // user_type 1 marks a form user; description, company and a non-empty password are
            // sent only in this case.
            builder.add("user_type", 1);
            builder.add("company", etCompany.getText().toString());
            if (!AppUtils.isNullOrEmpty(etPassword.getText().toString())) {
                builder.add("password", etPassword.getText().toString());
            }
        }else {
            // Non-form customers are sent with user_type 0 and without description, company or
            // password.
            builder.add("user_type", 0);
        }
        // Selected tags from the working list are joined with commas, for example ["vip","new"]
        // becomes "vip,new"; with none selected an empty string is sent.
        ArrayList<String> selectedTags = new ArrayList<>();
        for (int i = 0; i < tagTempArrayList.size(); i++) {
            if (tagTempArrayList.get(i).isSelected()) {
                selectedTags.add(tagTempArrayList.get(i).getTag());
            }
        }
        builder.add("customer_tags", TextUtils.join(",", selectedTags));
        return builder.build().getParams();
    }

    /**
     * Asks the server which forms the customer's vendor allows. When settings are cached,
     * onSuccess checks the matching rows in both form lists and removes each matched entry from
     * the response. Only unmatched forms are left in selectedSignupForm.
     */
    private void fetchVendorAllowedForms(){
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(mContext));
        builder.add("vendor_id", customerDetails.getVendorId());
        final LinkedHashMap<String, String> urlParameters = builder.build().getParams();
        ApiClient.getApi(mContext).fetchVendorAllowedForm(urlParameters)
                .enqueue(new ApiCallback<AllowedForm>(mActivity, true, true) {
            @Override
            public void onSuccess(AllowedForm response) {
                selectedSignupForm = response;
                if(formUserSettings != null) {
                    // A first form id of -1, the same value buildCustomerParams sends for "All
                    // Forms", checks row 0 and drops that entry.
                    if(response.getData().get(0).getFormId() == -1) {
                        formTempArrayList.get(0).setSelected(true);
                        mFormArrayList.get(0).setSelected(true);
                        selectedSignupForm.getData().remove(0);
                    }
                    // Settings entry i is shown at list index i+1 because index 0 is "All Forms".
                    for (int i = 0; i < formUserSettings.getData().size(); i++) {
                        for(int j=0; j<response.getData().size() ; j++){
                            if(formUserSettings.getData().get(i).getFormId() == response.getData().get(j).getFormId()){
                                formTempArrayList.get(i+1).setSelected(true);
                                mFormArrayList.get(i+1).setSelected(true);
                                selectedSignupForm.getData().remove(j);
                            }
                        }
                    }
                    // The chips are redrawn, which also sets isFormUrlSelected when any form is
                    // now checked.
                    refreshFormChips();
                }
            }

            @Override
            public void onError(ApiError error) {
            }
        });
    }

    /**
     * Fills the fields from customerDetails and builds the tag and form lists. The country code
     * starts as the device's default dial code, or "+1" when none is found. setPhoneFields then
     * fills the phone and code fields from the stored number. Text fields are set only when the
     * stored value is non-empty.
     */
    private void populateFields() {
        lib.countrypicker.model.CountryInfo countryInfo = lib.countrypicker.model.CountryInfo.getDefaultCountry(mContext);
        etCountryCode.setText(countryInfo != null ? countryInfo.getDialCode() : "+1");

        ArrayList<String> selectedTags = new ArrayList<>();
        if (customerDetails != null) {
            if (!AppUtils.isNullOrEmpty(customerDetails.getName())) {
                etFirstName.setText(customerDetails.getName());
            }
            if (!AppUtils.isNullOrEmpty(customerDetails.getEmail())) {
                etEmail.setText(customerDetails.getEmail());
            }
            AppUtils.setPhoneFields(mContext, etPhone, etCountryCode, customerDetails.getNumber());
            if (!AppUtils.isNullOrEmpty(customerDetails.getAddress())) {
                etAddress.setText(customerDetails.getAddress());
            }
            if (!AppUtils.isNullOrEmpty(customerDetails.getDescription())) {
                etDescription.setText(customerDetails.getDescription());
            }
            if (!AppUtils.isNullOrEmpty(customerDetails.getCompany())) {
                etCompany.setText(customerDetails.getCompany());
            }
            if (!AppUtils.isNullOrEmpty(customerDetails.getTags())) {
                // Stored tags are a comma-separated string; for example "vip,new" pre-checks the
                // known tags "vip" and "new", compared exactly.
                selectedTags.addAll(Arrays.asList(customerDetails.getTags().split(",")));
            }

            // The form list is "All Forms" followed by each settings domain name. Each TagModel
            // object is added to both lists, so they share objects until a commit or chip action
            // rebuilds one.
            if(DataCache.getFormUserSettings() != null) {
                formUserSettings = DataCache.getFormUserSettings();
                ArrayList<String> myList = new ArrayList<>();
                myList.add("All Forms");
                if(!AppUtils.isNullOrEmptyList(formUserSettings.getData())){
                    // The form URL section is shown only when the settings hold at least one form.
                    llFormUrlContainer.setVisibility(View.VISIBLE);
                    for (int i = 0; i < formUserSettings.getData().size(); i++) {
                        myList.add(String.valueOf(formUserSettings.getData().get(i).getDomainName()));
                    }
                    for (int i = 0; i < myList.size(); i++) {
                        TagModel tagModel = new TagModel(myList.get(i), false);
                        mFormArrayList.add(tagModel);
                        formTempArrayList.add(tagModel);
                    }
                    formCheckListAdapter = new TagsChecklistAdapter(mActivity, formTempArrayList);
                    rvFormsList.setAdapter(formCheckListAdapter);
                    refreshFormChips();
                }else {
                    llFormUrlContainer.setVisibility(View.GONE);
                }
            }
            // Only tags present in customerTags get rows; a stored tag missing from it is neither
            // shown nor sent back.
            if (customerTags != null) {
                for (int i = 0; i < customerTags.getData().size(); i++) {
                    TagModel tagModel = new TagModel(customerTags.getData().get(i), selectedTags.contains(customerTags.getData().get(i)));
                    mTagArrayList.add(tagModel);
                    tagTempArrayList.add(tagModel);
                }
                tagsCheckListAdapter = new TagsChecklistAdapter(mActivity, tagTempArrayList);
                rvTagsList.setAdapter(tagsCheckListAdapter);
            }
            refreshTagChips();
        }
        // The radio toggle is wired only for customers not opened as form customers; each tap
        // flips isFormSelected and updates the form section.
        if (!isFormSelected) {
            rbFormUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isFormSelected = !isFormSelected;
                    updateFormUserVisibility();
                }
            });
        }
    }

    /**
     * The whole form section is shown only when the logged-in user's vendor data allows forms.
     * Inside it, the container and the radio button follow isFormSelected.
     */
    private void updateFormUserVisibility() {
        if (AppPreferences.getUserData(mContext).getData().getVendorForm()) {
            llFormUserParentContainer.setVisibility(View.VISIBLE);
            if (isFormSelected) {
                llFormUserContainer.setVisibility(View.VISIBLE);
                rbFormUser.setChecked(true);
                isFormSelected = true;
            } else {
                llFormUserContainer.setVisibility(View.GONE);
                rbFormUser.setChecked(false);
                isFormSelected = false;
            }
        } else {
            llFormUserParentContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the form chip row from the committed list, with one removable chip per checked form
     * and a trailing label chip showing the count. Any checked form sets isFormUrlSelected to
     * true; this method never clears it.
     */
    private void refreshFormChips() {
        flForms.removeAllViews();
        int selectedFormCount = 0;
        for (final TagModel tagItem : mFormArrayList) {
            if (tagItem.isSelected()) {
                isFormUrlSelected = true;
                selectedFormCount += 1;
                TagFilterView filterForm = new TagFilterView(mActivity);
                filterForm.setOnTagClickListener(new TagFilterView.TagClickListener() {
                    // Tapping a chip unchecks that name in both lists. The check in the same loop
                    // runs after the uncheck, so the tapped form does not count. The flag is set
                    // after the redraw so it overrides what refreshFormChips set.
                    @Override
                    public void onTagClick() {
                        boolean isTagSelected = false;
                        for (int i = 0; i < mFormArrayList.size(); i++) {
                            if (mFormArrayList.get(i).getTag().equals(tagItem.getTag())) {
                                mFormArrayList.get(i).setSelected(false);
                            }
                            if(mFormArrayList.get(i).isSelected()) {
                                isTagSelected = true;
                            }
                        }
                        for (TagModel tempItem : formTempArrayList) {
                            if (tempItem.getTag().equals(tagItem.getTag())) {
                                tempItem.setSelected(false);
                            }
                        }
                        refreshFormChips();
                        isFormUrlSelected = isTagSelected;
                    }
                });
                View tagsFilterChipView = filterForm.setTag(tagItem);
                flForms.addView(tagsFilterChipView);
            }
        }
        TagFilterView filterForm = new TagFilterView(mActivity);
        filterForm.setOnCrossClickListener(new TagFilterView.TagActionListener() {
            @Override
            public void onAction() {
                // Opening the panel replaces the working list with copies of the committed list,
                // so unsaved panel edits are dropped. The search is also cleared and the tag panel
                // hidden.
                formTempArrayList.clear();
                for (int i = 0; i < mFormArrayList.size(); i++) {
                    TagModel tagModel = new TagModel(mFormArrayList.get(i).getTag(), mFormArrayList.get(i).isSelected());
                    formTempArrayList.add(tagModel);
                }
                formCheckListAdapter.notifyDataSetChanged();
                etFormSearch.setText("");
                llFormsLayout.setVisibility(View.VISIBLE);
                llTagsLayout.setVisibility(View.GONE);
                slideInView(llFormsLayout);
            }
        });
        View addOrViewFilterChipView = filterForm.bindAddFormsLabel(mActivity, selectedFormCount);
        flForms.addView(addOrViewFilterChipView);
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Each tap on the password field switches between masked and plain text and swaps the end
     * icon. From API 17 the relative drawable call is used, which follows the layout direction.
     */
    private void setupPasswordToggle() {
        etPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPasswordShowing) {
                    isPasswordShowing = false;
                    if (Build.VERSION.SDK_INT >= 17) {
                        etPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_password_show, 0);
                    } else {
                        etPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_password_show, 0);
                    }
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isPasswordShowing = true;
                    if (Build.VERSION.SDK_INT >= 17) {
                        etPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_password_hide, 0);
                    } else {
                        etPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_password_hide, 0);
                    }
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // The cursor is moved to the end after the input type changes.
                etPassword.setSelection(etPassword.getText().length());
            }
        });
    }

    /**
     * Rebuilds the tag chip row from the committed list, with one removable chip per selected tag
     * and a trailing label chip showing the count. Tapping a chip unselects that name in both
     * lists and redraws. The label's action copies the committed list into the working list,
     * clears the search and slides the panel in.
     */
    private void refreshTagChips() {
        flTags.removeAllViews();
        int selectedTagCount = 0;
        for (final TagModel tagItem : mTagArrayList) {
            if (tagItem.isSelected()) {
                selectedTagCount += 1;
                TagFilterView filterView = new TagFilterView(mActivity);
                filterView.setOnTagClickListener(new TagFilterView.TagClickListener() {
                    @Override
                    public void onTagClick() {
                        for (int i = 0; i < mTagArrayList.size(); i++) {
                            if (mTagArrayList.get(i).getTag().equals(tagItem.getTag())) {
                                mTagArrayList.get(i).setSelected(false);
                            }
                        }
                        for (TagModel tempItem : tagTempArrayList) {
                            if (tempItem.getTag().equals(tagItem.getTag())) {
                                tempItem.setSelected(false);
                            }
                        }
                        refreshTagChips();
                    }
                });
                View tagsFilterChipView = filterView.setTag(tagItem);
                flTags.addView(tagsFilterChipView);
            }
        }
        TagFilterView filterView = new TagFilterView(mActivity);
        filterView.setOnCrossClickListener(new TagFilterView.TagActionListener() {
            @Override
            public void onAction() {
                tagTempArrayList.clear();
                for (int i = 0; i < mTagArrayList.size(); i++) {
                    TagModel tagModel = new TagModel(mTagArrayList.get(i).getTag(), mTagArrayList.get(i).isSelected());
                    tagTempArrayList.add(tagModel);
                }
                tagsCheckListAdapter.notifyDataSetChanged();
                etTagSearch.setText("");
                slideInView(llTagsLayout);
            }
        });
        View addOrViewFilterChipView = filterView.bindAddTagsLabel(mActivity, selectedTagCount);
        flTags.addView(addOrViewFilterChipView);
    }

    /**
     * A new adapter is installed on each call, so tagsCheckListAdapter is always the one the Done
     * handler reads.
     */
    private void showFilteredTags(ArrayList<TagModel> tagModels) {
        tagsCheckListAdapter = new TagsChecklistAdapter((Activity) mContext, tagModels);
        rvTagsList.setAdapter(tagsCheckListAdapter);
    }


    /**
     * Like showFilteredTags, this keeps formCheckListAdapter pointing at the form rows currently
     * on screen.
     */
    private void showFilteredForms(ArrayList<TagModel> tagModels) {
        formCheckListAdapter = new TagsChecklistAdapter(mActivity, tagModels);
        rvFormsList.setAdapter(formCheckListAdapter);
    }

    /**
     * Fills the address and coordinate fields from the picked place, then draws it on the map,
     * which also stores the coordinates sent on save.
     */
    @Override
    public void onPlaceSelected(PlaceLocation location, String address) {
        etAddress.setText(address);
        etLatitude.setText(String.valueOf(location.getLat()));
        etLongitude.setText(String.valueOf(location.getLng()));
        showLocationOnMap(location.getLat(), location.getLng());
    }

    /**
     * Needs mMap to be set. It applies the toolbar, compass and style settings on every call. When
     * both values are non-empty it stores them, replaces any marker and centres the camera at
     * CAMERA_ZOOM. Empty values leave the stored coordinates and the marker unchanged.
     */
    private void showLocationOnMap(String latitude, String longitude) {
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(mContext, R.raw.map_style));
        if (!AppUtils.isNullOrEmpty(latitude) && !AppUtils.isNullOrEmpty(longitude)) {
            this.longitude = longitude;
            this.latitude = latitude;
            LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
            Bitmap bitmap = AppUtils.getBitmapFromDrawable(mContext, R.drawable.icon_set_location);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
            mMap.clear();
            mMap.addMarker(markerOptions);
            CameraPosition.Builder builder = new CameraPosition.Builder();
            builder.target(latLng);
            builder.zoom(CAMERA_ZOOM);
            mMap.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
        }
    }

    /**
     * Stores the map, draws the customer's saved location and copies the saved coordinates into
     * the text fields. Any exception is printed and the rest of the block is skipped.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            mMap = googleMap;
            showLocationOnMap(customerDetails.getLatitude(), customerDetails.getLongitude());
            etLatitude.setText(customerDetails.getLatitude());
            etLongitude.setText(customerDetails.getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
