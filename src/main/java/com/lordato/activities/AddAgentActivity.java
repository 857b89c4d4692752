/*
 * Runs the screen where a manager creates a new agent and posts the form as a multipart request to
 * the add-fleet-manager endpoint. onCreate reads the logged-in user's data and an optional JSON
 * extra, "agentResponse", which supplies the team and tag choices. It then builds the views, fills
 * them and draws the selected-tag chips. Tags live in two lists: mTagArrayList holds the committed
 * selection shown as chips and sent to the server, while tagTempArrayList is a working copy edited
 * in a slide-up checklist panel. The working copy is written back to the committed list when the
 * panel is closed with done or close, and is reset from it when the panel is dismissed with back.
 * On a successful submit the activity returns RESULT_OK with the server message and finishes.
 */
package com.lordato.activities;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.google.gson.JsonSyntaxException;
import com.operationsteam.manager.R;
import com.lordato.adapters.TagsChecklistAdapter;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.utils.AppUtils;
import com.lordato.customfield.TagFilterView;
import com.lordato.common.dialog.ErrorDialog;
import com.lordato.common.dialog.ListDialog;
import com.lordato.camera.CameraImageHelper;
import com.lordato.camera.ImageChooser;
import com.lordato.models.TagModel;
import com.lordato.models.fleetdetailmanager.AssignAgentResponse;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.MultipartParams;
import com.lordato.utility.plugin.MaterialEditText;
import com.lordato.view.FlowLayout;

import country.picker.dialog.CountryPickerDialog;
import country.picker.dialog.CountryPickerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * All clicks on the form are handled by onClick, which switches on the view id; the password eye
 * icon and the tag search field have their own listeners, set up in initViews.
 */
public class AddAgentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Duration handed to the YoYo slide animations of the tag panel, in milliseconds.
     */
    private final static int ANIMATION_TIME = 400;
    private CountryPickerDialog picker;
    /**
     * Labels for the schedule-permission choices, with agent terms already substituted. The index
     * picked in the list maps to canView and canEdit in onClick.
     */
    private String[] schedulePermissions;
    private LinearLayout llVehicleLayout, llTagsLayout;
    private TextView tvHeading, tvAddPhoto, tvNoTagsFound;
    private EditText etUserName, etFirstName, etLastName, etEmail, etCountryCode, etPhone, etPassword, etTeams, etScheduledPermissions, etTransportDescription, etLicencePlate, etColor,
            etTagSearch;
    /**
     * canView 1 with canEdit 0 matches index 1 of the schedule list, which populateViews shows as
     * the default text. transportType 0 means no vehicle is chosen, and addAgent then leaves out
     * all transport fields.
     */
    private Integer canView = 1, canEdit = 0, transportType = 0;
    private ImageView ivAvtar, ivVehicleTruck, ivVehicleCar, ivVehicleBike, ivVehicleScooter, ivVehicleCycle, ivVehicleWalking, image_view_password;
    /**
     * Resized copy of the picked photo. It stays null until a photo is chosen, and null makes
     * addAgent send is_image 0 with no file part.
     */
    private File imageFile;
    private UserData userData;
    /**
     * Committed tag selection: it is drawn as chips and its selected entries become the "tags"
     * parameter.
     */
    private ArrayList<TagModel> mTagArrayList = new ArrayList<>();
    /**
     * Working tag list edited in the checklist panel. It holds separate TagModel objects, so
     * ticking boxes does not touch the committed list until the panel is confirmed.
     */
    private ArrayList<TagModel> tagTempArrayList = new ArrayList<>();
    private FlowLayout flTags;
    private RecyclerView rvTagsList;
    /**
     * The field is replaced whenever the search filter rebinds the list, so it always points at
     * the adapter currently attached to rvTagsList. That adapter may be showing a filtered subset.
     */
    private TagsChecklistAdapter tagsCheckListAdapter;
    private ImageChooser mImageChooser;
    /**
     * Kept in a field so the button handlers can dismiss the dialog that contains them.
     */
    private AlertDialog mAlertDialog;
    /**
     * Parsed from the "agentResponse" extra, and the only source of team and tag choices. It stays
     * null if the extra is missing or its JSON is malformed.
     */
    private AssignAgentResponse fleetResponse;
    /**
     * Stays null until a team is picked from the list dialog. While null, team_ids is not sent.
     */
    private Integer teamId;
    private MaterialEditText etNewTag;
    private boolean isPasswordShowing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_agent);
        setActivity(this);
        // Whether the schedule-permission field is shown and sent depends on this user's calendar
        // availability status being 1.
        userData = AppPreferences.getUserData(this);
        schedulePermissions = getResources().getStringArray(R.array.schedule_permission_list);

        // Each label is rewritten in place, so the list dialog and the default text both show the
        // substituted wording.
        for (int i = 0; i < schedulePermissions.length; i++) {
            schedulePermissions[i] = AppManager.replaceAgentTerms(this, schedulePermissions[i], true, true);
        }

        // A malformed extra is only logged. The screen still opens, just without teams or tags to
        // choose from.
        try {
            if (getIntent().hasExtra("agentResponse")) {
                String strSelectedFleetResponse = getIntent().getStringExtra("agentResponse");
                fleetResponse = getGson().fromJson(strSelectedFleetResponse, AssignAgentResponse.class);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        // Order matters: populateViews writes into views that initViews looks up, and
        // refreshSelectedTags reads the tag list that populateViews fills.
        initViews();
        populateViews();
        refreshSelectedTags();
    }

    /**
     * Sends every field as a string part, plus the photo as a file part when one was picked. It is
     * reached only after validateInputs passes and a network is available.
     */
    private void addAgent() {
        MultipartParams.Builder mParamsBuilder = new MultipartParams.Builder();
        mParamsBuilder.addString("app_device_type", 256);
        mParamsBuilder.addString("access_token", AppPreferences.getAccessToken(this));
        // The stored offset is negated before sending; for example, a stored value of -330 is sent
        // as 330.
        mParamsBuilder.addString("timezone", -AppPreferences.getTimeZoneOffsetMinutes());
        // "name" and "first_name" both carry the trimmed first name, and "username" and "login_id"
        // both carry the trimmed user name.
        mParamsBuilder.addString("name", etFirstName.getText().toString().trim());
        mParamsBuilder.addString("first_name", etFirstName.getText().toString().trim());
        mParamsBuilder.addString("last_name", etLastName.getText().toString().trim());
        // Email and password are sent untrimmed, unlike the name fields.
        mParamsBuilder.addString("email", etEmail.getText().toString());
        mParamsBuilder.addString("username", etUserName.getText().toString().trim());
        mParamsBuilder.addString("login_id", etUserName.getText().toString().trim());
        mParamsBuilder.addString("password", etPassword.getText().toString());
        // Dial code and number are joined with no separator, so "+1" and "5551234" become
        // "+15551234".
        mParamsBuilder.addString("phone", etCountryCode.getText().toString() + etPhone.getText().toString());
        mParamsBuilder.addString("is_image", imageFile != null ? 1 : 0);
        if (imageFile != null)
            mParamsBuilder.addFile("fleet_image", imageFile);
        if (teamId != null)
            mParamsBuilder.addString("team_ids", teamId);

        // The permission pair is sent only for accounts where the schedule field was visible,
        // under the same status check that populateViews uses.
        if (userData.getData().getCalendarAvailabilityStatus() == 1) {
            mParamsBuilder.addString("can_view", canView);
            mParamsBuilder.addString("can_edit", canEdit);
        }

        // Any vehicle choice sets transportType to a value from 1 to 6, so this block runs once a
        // vehicle is tapped. For walking, the hidden fields still keep and send whatever text they
        // hold.
        if (transportType > 0) {
            mParamsBuilder.addString("transport_type", transportType);
            mParamsBuilder.addString("transport_desc", etTransportDescription.getText().toString().trim());
            mParamsBuilder.addString("license", etLicencePlate.getText().toString().trim());
            mParamsBuilder.addString("color", etColor.getText().toString().trim());

        }

        // Joins the selected committed tags with commas and no spaces; for example, selected
        // "north" and "vip" become "north,vip". With nothing selected, an empty string is sent.
        StringBuilder tags = new StringBuilder();
        for (int i = 0; i < mTagArrayList.size(); i++) {
            if (mTagArrayList.get(i).isSelected()) {
                if (tags.length() > 0)
                    tags.append(",");
                tags.append(mTagArrayList.get(i).getTag());
            }
        }
        mParamsBuilder.addString("tags", tags.toString());
        HashMap<String, RequestBody> params = mParamsBuilder.build().getParts();

        ApiClient.getApi(this)
                .addFleetManager(params)
                .enqueue(new ApiCallback<ApiResponse>(this, true, true) {
                    // Hands the server message back to the caller through the result intent, then
                    // closes the screen.
                    @Override
                    public void success(ApiResponse mResponse) {
                        Intent i = new Intent();
                        i.putExtra("success_message", mResponse.getMessage());
                        setResult(RESULT_OK, i);
                        finish();
                    }

                    // Nothing happens here on failure, so the form stays filled in and the user
                    // can submit again.
                    @Override
                    public void failure(ApiError mError) {


                    }
                });
    }

    /**
     * Filters the working tag list on every edit of the search box and rebinds the checklist to
     * the result.
     */
    private void setupTagSearch() {
        etTagSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String strSearch = editable.toString();

                // The filtered list holds the same TagModel objects as tagTempArrayList, not
                // copies, so ticks made while filtering land on the working list's objects.
                if (tagTempArrayList == null) return;
                ArrayList<TagModel> searchedTagsArrayList = new ArrayList<>();
                // An empty search shows the whole working list and hides the no-results text.
                if ("".equalsIgnoreCase(strSearch)) {
                    tvNoTagsFound.setVisibility(View.GONE);
                    setTagAdapterList(tagTempArrayList);
                } else {
                    for (TagModel listItem : tagTempArrayList) {
                        // The match is a case-insensitive substring test. The tag is trimmed but
                        // the query is not, so "Vip" matches "VIP team", while " vip" with a
                        // leading space does not match "vip".
                        if (listItem.getTag().trim().toLowerCase().contains(strSearch.toLowerCase())) {
                            searchedTagsArrayList.add(listItem);
                        }
                    }
                    if (searchedTagsArrayList.size() == 0) {
                        tvNoTagsFound.setVisibility(View.VISIBLE);
                    } else
                        tvNoTagsFound.setVisibility(View.GONE);

                    setTagAdapterList(searchedTagsArrayList);
                }
            }
        });
    }


    /**
     * Method to hide a view in an animated way
     *
     * @param view View to hide
     */
    private void slideOutAndHide(final View view) {
        // The view becomes GONE only when the animation ends, so it stays visible while it slides
        // down. If the animation is cancelled, the view is left visible.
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

    /**
     * Looks up every view and sets the initial state: all vehicle icons inactive and the tag panel
     * hidden. It also registers this activity as click handler and attaches the tag search and
     * password toggle listeners.
     */
    private void initViews() {
        LinearLayout llBackView = findViewById(R.id.header_common_ll_back);
        tvHeading = findViewById(R.id.header_common_tv_heading);
        ConstraintLayout llAddPhoto = findViewById(R.id.add_agent_ll_image);
        ivAvtar = findViewById(R.id.add_agent_iv_avtar);
        tvAddPhoto = findViewById(R.id.add_agent_tv_add_photo);
        etUserName = findViewById(R.id.add_agent_et_user_name);
        etFirstName = findViewById(R.id.add_agent_et_first_name);
        etLastName = findViewById(R.id.add_agent_et_last_name);
        etEmail = findViewById(R.id.add_agent_et_email);
        etCountryCode = findViewById(R.id.add_agent_et_country_code);
        etPhone = findViewById(R.id.add_agent_et_phone);
        etPassword = findViewById(R.id.add_agent_et_password);
        etTeams = findViewById(R.id.add_agent_et_teams);
        etScheduledPermissions = findViewById(R.id.add_agent_et_scheduled_permissions);
        llVehicleLayout = findViewById(R.id.add_agent_ll_vehicle_layout);
        RelativeLayout rlTruck = findViewById(R.id.add_agent_rl_vehicle_truck);
        ivVehicleTruck = findViewById(R.id.add_agent_iv_vehicle_truck);
        RelativeLayout rlCar = findViewById(R.id.add_agent_rl_vehicle_car);
        ivVehicleCar = findViewById(R.id.add_agent_iv_vehicle_car);
        RelativeLayout rlBike = findViewById(R.id.add_agent_rl_vehicle_bike);
        ivVehicleBike = findViewById(R.id.add_agent_iv_vehicle_bike);
        RelativeLayout rlScooter = findViewById(R.id.add_agent_rl_vehicle_scooter);
        ivVehicleScooter = findViewById(R.id.add_agent_iv_vehicle_scooter);
        RelativeLayout rlCycle = findViewById(R.id.add_agent_rl_vehicle_cycle);
        ivVehicleCycle = findViewById(R.id.add_agent_iv_vehicle_cycle);
        RelativeLayout rlWalking = findViewById(R.id.add_agent_rl_vehicle_walking);
        ivVehicleWalking = findViewById(R.id.add_agent_iv_vehicle_walking);
        etTransportDescription = findViewById(R.id.add_agent_et_transport_description);
        etLicencePlate = findViewById(R.id.add_agent_et_licence_plate);
        etColor = findViewById(R.id.add_agent_et_color);
        image_view_password = findViewById(R.id.image_view_password);
        ivVehicleTruck.setImageResource(R.drawable.ic_delivery_truck_inactive);
        ivVehicleBike.setImageResource(R.drawable.ic_bike_inactive);
        ivVehicleCar.setImageResource(R.drawable.ic_car_inactive);
        ivVehicleCycle.setImageResource(R.drawable.ic_cycle_inactive);
        ivVehicleWalking.setImageResource(R.drawable.ic_walk_inactive);
        ivVehicleScooter.setImageResource(R.drawable.ic_scooter_inactive);
        flTags = findViewById(R.id.add_agent_fl_tags);
        llTagsLayout = findViewById(R.id.add_tags_ll_tags_layout);
        tvNoTagsFound = findViewById(R.id.add_tags_tv_no_tags_found);
        etTagSearch = findViewById(R.id.add_tags_et_tag_search);
        ImageView ivCloseTag = findViewById(R.id.add_tags_iv_close_tag);
        etNewTag = findViewById(R.id.add_tags_et_new_tag);
        ImageView ivAddNew = findViewById(R.id.add_tags_iv_add_new);
        rvTagsList = findViewById(R.id.add_tags_rv_tags_list);
        Button btnDoneTag = findViewById(R.id.add_tags_btn_done_tag);

        // The checklist needs a layout manager before populateViews attaches its adapter.
        rvTagsList.setLayoutManager(new LinearLayoutManager(this));
        Button btnAddAgent = findViewById(R.id.add_agent_btn_add_agent);

        llTagsLayout.setVisibility(View.GONE);
        // These views route to onClick. etCountryCode, etTeams and etScheduledPermissions are used
        // as tap targets that open pickers.
        AppUtils.setAllOnClickListener(this, llBackView, btnAddAgent, llAddPhoto, etCountryCode, etTeams, etScheduledPermissions, etTransportDescription, rlCycle, rlBike, rlCar, rlTruck,
                rlScooter, rlWalking, btnDoneTag, ivCloseTag, ivAddNew);

        // A picker is built here, but onClick builds a fresh one on each tap of the country code
        // field.
        picker = CountryPickerDialog.newInstance(getString(R.string.country_code_tv_title));
        picker.setCountriesList(AppUtils.getCountryList());

        setupTagSearch();
        setupPasswordToggle();
    }

    /**
     * Method to show a view in an animated way
     *
     * @param v View to show
     */
    private void slideInAndShow(final View v) {
        YoYo.with(Techniques.SlideInUp).withListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is made visible at the start of the animation, so the slide-up itself
                // can be seen.
                v.setVisibility(View.VISIBLE);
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
        }).duration(ANIMATION_TIME).playOn(v);
    }

    /**
     * Method to show image picker options
     */
    private void showImageChooser() {
        // Offers a camera button and a gallery button. Either one starts the image picker, and the
        // result arrives in onActivityResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.image_chooser_tv_title));
        builder.setPositiveButton(getString(R.string.image_chooser_btn_camera), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // mAlertDialog is assigned below, before show, so it is already set when a button
                // is tapped.
                mAlertDialog.dismiss();
                ImagePicker.cameraOnly().start(AddAgentActivity.this);
            }
        });

        builder.setNegativeButton(getString(R.string.image_chooser_btn_gallery), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mAlertDialog.dismiss();
                // Gallery mode picks one image, has no camera tile, and returns straight after the
                // selection.
                ImagePicker imagePicker = ImagePicker.create(AddAgentActivity.this);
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
     * Fills the views from the user data and fleetResponse. It must run after initViews and before
     * refreshSelectedTags.
     */
    private void populateViews() {
        findViewById(R.id.text_view_schedule_permissions_label).setVisibility(userData.getData().getCalendarAvailabilityStatus() == 1 ? View.VISIBLE : View.GONE);
        etScheduledPermissions.setVisibility(userData.getData().getCalendarAvailabilityStatus() == 1 ? View.VISIBLE : View.GONE);
        // Index 1 is shown by default to match the initial canView 1 and canEdit 0.
        etScheduledPermissions.setText(schedulePermissions[1]);
        lib.countrypicker.model.CountryInfo countryInfo = lib.countrypicker.model.CountryInfo.getDefaultCountry(this);
        // Falls back to "+1" when no default country can be found.
        etCountryCode.setText((countryInfo != null) ? countryInfo.getDialCode() : "+1");

        // Both lists are filled with separate TagModel objects built from the same response tags,
        // so the committed and working lists start equal but unlinked. With no response, both stay
        // empty and the adapter shows an empty list.
        if (fleetResponse != null) {
            for (int i = 0; i < fleetResponse.getData().getTags().size(); i++) {
                TagModel model = new TagModel(fleetResponse.getData().getTags().get(i), false);
                mTagArrayList.add(model);
            }
        }
        if (fleetResponse != null) {
            for (int i = 0; i < fleetResponse.getData().getTags().size(); i++) {
                TagModel model = new TagModel(fleetResponse.getData().getTags().get(i), false);
                tagTempArrayList.add(model);
            }
        }
        // The adapter starts on the full working list. The search watcher later swaps it for
        // adapters over filtered lists.
        tagsCheckListAdapter = new TagsChecklistAdapter(getActivity(), tagTempArrayList);
        rvTagsList.setAdapter(tagsCheckListAdapter);
        tvHeading.setText(AppManager.replaceAgentTerms(this, getString(R.string.add_agent), true, true));


    }

    /**
     * Switches the password field between masked and plain text. The icon shows the action the
     * next tap will take.
     */
    private void setupPasswordToggle() {
        image_view_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPasswordShowing) {
                    isPasswordShowing = false;
                    image_view_password.setImageDrawable(getDrawable(R.drawable.ic_password_show));
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isPasswordShowing = true;
                    image_view_password.setImageDrawable(getDrawable(R.drawable.ic_password_hide));
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // After the input type changes, the cursor is moved to the end of the text.
                etPassword.setSelection(etPassword.getText().length());
            }
        });
    }


    /**
     * Rebuilds the chip row from scratch: one chip per selected committed tag, followed by an "add
     * tags" label that shows the count. Each change to the committed selection calls this again.
     */
    private void refreshSelectedTags() {
        flTags.removeAllViews();
        int taggedCount = 0;
        for (TagModel tag : mTagArrayList) {
            if (tag.isSelected()) {
                taggedCount++;
                TagFilterView tagFilterView = new TagFilterView(this);
                tagFilterView.setOnTagClickListener(new TagFilterView.TagClickListener() {
                    @Override
                    public void onTagClick() {


                        // Tags are matched by text, so every committed entry with this name is
                        // cleared, duplicates included. The row is then redrawn.
                        for (int i = 0; i < mTagArrayList.size(); i++) {
                            if (mTagArrayList.get(i).getTag().equals(tag.getTag()))
                                mTagArrayList.get(i).setSelected(false);
                        }
                        refreshSelectedTags();
                    }
                });
                View view = tagFilterView.bindSelectedTag(tag, this);
                flTags.addView(view);
            }
        }
        TagFilterView addTagsTextView = new TagFilterView(this);
        addTagsTextView.setOnCrossClickListener(new TagFilterView.TagActionListener() {
            @Override
            public void onAction() {
                // Opening the panel resets the working list to fresh copies of the committed list,
                // so edits abandoned earlier do not carry over.
                tagTempArrayList.clear();
                for (int i = 0; i < mTagArrayList.size(); i++) {
                    TagModel model = new TagModel(mTagArrayList.get(i).getTag(), mTagArrayList.get(i).isSelected());
                    tagTempArrayList.add(model);
                }
                tagsCheckListAdapter.notifyDataSetChanged();
                // Clearing the search fires the watcher from setupTagSearch, which rebinds the
                // checklist to the full working list before the panel slides in.
                etTagSearch.setText("");
                slideInAndShow(llTagsLayout);
            }
        });
        View addTagLabelView = addTagsTextView.bindAddTagsLabel(this, taggedCount);
        flTags.addView(addTagLabelView);
    }


    /**
     * Method to select a vehicle type based on supplied view.
     *
     * @param id View Id of the vehicle type selected by the user
     */
    private void selectVehicleType(int id) {
        // The tapped tile is marked selected, and its view tag is set to the yes text.
        RelativeLayout vh = findViewById(id);
        // Resets every tile in the vehicle row before marking the new one. The three detail fields
        // are shown again here, because a choice of cycle or walking may have hidden them.
        for (int i = 0; i < llVehicleLayout.getChildCount(); i++) {
            AppUtils.setAllVisibility(View.VISIBLE, etTransportDescription, etColor, etLicencePlate, findViewById(R.id.tv_transport_description_label), findViewById(R.id.tv_license_plate_label),
                    findViewById(R.id.tv_add_color_label));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                llVehicleLayout.getChildAt(i).setElevation(0);
            }
            llVehicleLayout.getChildAt(i).setTag(getString(R.string.no_text));
            llVehicleLayout.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.bg_vehicle_unselected));
            ivVehicleTruck.setImageResource(R.drawable.ic_delivery_truck_inactive);
            ivVehicleBike.setImageResource(R.drawable.ic_bike_inactive);
            ivVehicleCar.setImageResource(R.drawable.ic_car_inactive);
            ivVehicleCycle.setImageResource(R.drawable.ic_cycle_inactive);
            ivVehicleWalking.setImageResource(R.drawable.ic_walk_inactive);
            ivVehicleScooter.setImageResource(R.drawable.ic_scooter_inactive);
            etColor.requestFocus();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            vh.setElevation(6);
        }
        vh.setTag(getString(R.string.yes_text));
        vh.setBackground(getResources().getDrawable(R.drawable.bg_vehicle_selected));
        // Maps each tile to the transport code sent to the server: car 1, bike 2, cycle 3, scooter
        // 4, walking 5 and truck 6.
        switch (id) {
            case R.id.add_agent_rl_vehicle_truck:
                ivVehicleTruck.setImageResource(R.drawable.ic_delivery_truck_active);
                transportType = 6;
                break;

            case R.id.add_agent_rl_vehicle_car:
                ivVehicleCar.setImageResource(R.drawable.ic_car_active);
                transportType = 1;
                break;

            case R.id.add_agent_rl_vehicle_bike:
                ivVehicleBike.setImageResource(R.drawable.ic_bike_active);
                transportType = 2;
                break;

            case R.id.add_agent_rl_vehicle_scooter:
                ivVehicleScooter.setImageResource(R.drawable.ic_scooter_active);
                transportType = 4;
                break;

            case R.id.add_agent_rl_vehicle_cycle:
                // A cycle has no licence plate, so only that field and its label are hidden.
                AppUtils.setAllVisibility(View.GONE, etLicencePlate, findViewById(R.id.tv_license_plate_label));
                ivVehicleCycle.setImageResource(R.drawable.ic_cycle_active);
                transportType = 3;
                break;

            case R.id.add_agent_rl_vehicle_walking:
                // Walking has no vehicle details, so the description, plate and color fields are
                // all hidden.
                AppUtils.setAllVisibility(View.GONE, etTransportDescription, etColor, etLicencePlate, findViewById(R.id.tv_transport_description_label), findViewById(R.id.tv_license_plate_label),
                        findViewById(R.id.tv_add_color_label));
                ivVehicleWalking.setImageResource(R.drawable.ic_walk_active);
                transportType = 5;
                break;
        }
        llVehicleLayout.setFocusable(true);
        etColor.requestFocus();
    }

    /**
     * Replaces the adapter instead of updating it, and the field then points at the new one. The
     * done/close handler reads back whichever list this adapter holds.
     */
    private void setTagAdapterList(ArrayList<TagModel> tagsArrayList) {
        tagsCheckListAdapter = new TagsChecklistAdapter(getActivity(), tagsArrayList);
        rvTagsList.setAdapter(tagsCheckListAdapter);
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure, so only one error shows
     * at a time. Email and password are checked only when they are not empty. First name, country
     * code, phone, user name and team are always checked.
     */
    private boolean validateInputs() {
        if (!getValidateClass().checkNotEmpty(etFirstName, getString(R.string.PleaseEnterFirstName), this))
            return false;
        else if (!etEmail.getText().toString().isEmpty() && !getValidateClass().checkEmail(etEmail, this))
            return false;
        else if (!getValidateClass().checkNotEmpty(etCountryCode, getString(R.string.PleaseEnterCountryCode), this))
            return false;
        else if (!getValidateClass().checkPhone(etPhone, this))
            return false;
        else if (!getValidateClass().checkUserName(etUserName, this))
            return false;
        else if (!etPassword.getText().toString().isEmpty() && !getValidateClass().checkPassword(etPassword, this))
            return false;
        else if (!getValidateClass().checkNotEmpty(etTeams, getString(R.string.PleaseSelectTeamName), this))
            return false;
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // A null intent gets the snackbar and an early return whatever the request was, including
        // a cancelled pick.
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            AppUtils.showDefaultSnackbar(this, getString(R.string.unable_to_fetch_file));
            return;
        }
        // Only image-picker results are handled. The resized file is what gets uploaded, while the
        // original path is loaded for the on-screen preview.
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            final com.esafirm.imagepicker.model.Image image = ImagePicker.getFirstImageOrNull(data);
            CameraImageHelper cameraImageHelper = new CameraImageHelper(this);
            String path = cameraImageHelper.resizeAndSaveImage(image.getPath());
            imageFile = new File(path);
            RequestOptions options = new RequestOptions().centerCrop();
            RequestBuilder requestBuilder = Glide.with(this).asBitmap().apply(options);
            requestBuilder.load(image.getPath());
            // The preview is shown as a circle, and the label changes to the change-photo text
            // once a bitmap arrives.
            requestBuilder.into(new BitmapImageViewTarget(ivAvtar) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(AddAgentActivity.this.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    ivAvtar.setImageDrawable(circularBitmapDrawable);
                    tvAddPhoto.setText(AddAgentActivity.this.getString(R.string.change_profile_photo));
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 17 is routed, to the image chooser. Other codes need nothing beyond
        // the superclass call.
        switch (requestCode) {
            case (17):
                mImageChooser.onPermissionResult(requestCode, grantResults);
                return;
        }
    }

    @Override
    public void onBackPressed() {
        // While the tag panel is open, back discards the working edits by recopying the committed
        // list and slides the panel away. Otherwise the activity closes.
        if (llTagsLayout.getVisibility() == View.VISIBLE) {
            slideOutAndHide(llTagsLayout);
            tagTempArrayList.clear();
            for (int i = 0; i < mTagArrayList.size(); i++) {
                TagModel model = new TagModel(mTagArrayList.get(i).getTag(), mTagArrayList.get(i).isSelected());
                tagTempArrayList.add(model);
            }
            tagsCheckListAdapter.notifyDataSetChanged();
        } else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_common_ll_back:
                onBackPressed();
                break;

            case R.id.add_agent_ll_image:
                showImageChooser();
                break;

            case R.id.add_agent_rl_vehicle_truck:
            case R.id.add_agent_rl_vehicle_car:
            case R.id.add_agent_rl_vehicle_bike:
            case R.id.add_agent_rl_vehicle_cycle:
            case R.id.add_agent_rl_vehicle_walking:
            case R.id.add_agent_rl_vehicle_scooter:
                selectVehicleType(v.getId());
                break;

            case R.id.add_agent_et_country_code:
                AppUtils.hideKeyboardFromFocus(this);
                // A new picker is built on every tap. The listener is attached after show, which
                // is fine because a selection can only come later. The listener writes just the
                // dial code into the field.
                picker = CountryPickerDialog.newInstance(getString(R.string.country_code_tv_title));
                picker.setCountriesList(AppUtils.getCountryList());
                picker.show(getSupportFragmentManager(), "Country_Code_Picker");

                picker.setListener(new CountryPickerListener() {
                    @Override
                    public void onSelectCountry(String name, String code, String dialCode, int i) {
                        picker.dismiss();
                        etCountryCode.setText(dialCode);
                    }
                });
                break;

            case R.id.add_agent_et_teams:
                // With no fleetResponse, or no teams in it, the tap does nothing and the team
                // stays unset. Validation then blocks the submit.
                if (fleetResponse != null && fleetResponse.getData().getTeams().size() > 0) {
                    ArrayList<String> teamsList = new ArrayList<>();
                    for (int i = 0; i < fleetResponse.getData().getTeams().size(); i++) {
                        teamsList.add(fleetResponse.getData().getTeams().get(i).getTeamName());
                    }
                    // The names are added in the same order as the teams, so the chosen index i
                    // picks the matching team id.
                    ListDialog.create(this).show(getString(R.string.select_team_add_task), teamsList, new ListDialog.ItemSelectListener() {
                        @Override
                        public void onItemChosen(int i, String selection) {
                            etTeams.setText(selection);
                            try {
                                teamId = fleetResponse.getData().getTeams().get(i).getTeamId();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;

            case R.id.add_agent_et_scheduled_permissions:
                ArrayList<String> scheduleList = new ArrayList<>();
                for (String schedule : schedulePermissions) {
                    scheduleList.add(schedule);
                }
                ListDialog.create(this).show(getString(R.string.schedule_permission), scheduleList, new ListDialog.ItemSelectListener() {
                    @Override
                    public void onItemChosen(int i, String selection) {
                        etScheduledPermissions.setText(selection);

                        // Index 0 grants neither permission, index 1 grants view only, and any
                        // other index grants view and edit.
                        if (i == 0) {
                            canView = 0;
                            canEdit = 0;
                        } else if (i == 1) {
                            canView = 1;
                            canEdit = 0;
                        } else {
                            canView = 1;
                            canEdit = 1;
                        }
                    }
                });

                break;

            case R.id.add_agent_btn_add_agent:
                // Repeated taps are dropped by the multiple-click guard before anything is
                // checked.
                if (!AppUtils.isMultipleClickAllowed())
                    return;

                // With no network, an error dialog is shown and nothing is validated or sent.
                if (AppUtils.isNetworkAvailable(AddAgentActivity.this)) {
                    if (validateInputs()) {
                        addAgent();
                    }
                } else {
                    ErrorDialog.AlertDialogBuilder builder;
                    builder = new ErrorDialog.AlertDialogBuilder(AddAgentActivity.this);
                    builder.setMessage(getString(R.string.internet_connectivity_issue_text));
                    builder.create().show();
                }
                break;


            // Closing the panel with either the done button or the close icon keeps the edits:
            // both copy the checklist state into the committed list.
            case R.id.add_tags_iv_close_tag:
            case R.id.add_tags_btn_done_tag:

                mTagArrayList.clear();
                // The adapter may hold a filtered subset, so ticks are copied into the working
                // list by matching tag text. For example, with working list [a, b, c] and search
                // "b", only b's tick is copied over, and a and c keep their earlier state.
                for (int i = 0; i < tagsCheckListAdapter.getTagsArrayList().size(); i++) {
                    for (int j = 0; j < tagTempArrayList.size(); j++) {
                        if (tagsCheckListAdapter.getTagsArrayList().get(i).getTag().equals(tagTempArrayList.get(j).getTag())) {
                            tagTempArrayList.get(j).setSelected(tagsCheckListAdapter.getTagsArrayList().get(i).isSelected());
                        }
                    }
                }

                // The committed list is rebuilt from fresh copies of the whole working list, not
                // only the filtered part, so the two lists stay separate objects.
                for (int i = 0; i < tagTempArrayList.size(); i++) {
                    TagModel model = new TagModel(tagTempArrayList.get(i).getTag(), tagTempArrayList.get(i).isSelected());
                    mTagArrayList.add(model);
                }
                tagsCheckListAdapter.notifyDataSetChanged();

                slideOutAndHide(llTagsLayout);
                // Redraws the chips from the committed list that was just rebuilt.
                refreshSelectedTags();
                break;

            case R.id.add_tags_iv_add_new:
                // A new tag is added to both lists as separate objects, already selected. The
                // chips do not change until the panel is confirmed, and closing it with back
                // removes the tag from the working list, because back recopies it from the
                // committed list.
                if (etNewTag.getText().toString().trim().length() > 0) {
                    mTagArrayList.add(new TagModel(etNewTag.getText().toString(), true));
                    tagTempArrayList.add(new TagModel(etNewTag.getText().toString(), true));
                    etNewTag.setText("");
                    tagsCheckListAdapter.notifyDataSetChanged();
                }
                break;

        }

    }
}
