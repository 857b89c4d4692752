/*
 * Provides a screen for editing an existing agent's profile and sending the changes to the server
 * as a multipart request. onCreate loads the stored user data and schedule-permission labels,
 * binds the views, reads the selected agent and the shared team and tag catalog, then pre-fills
 * the form. Tags live in two lists: mTagArrayList is the committed selection shown as chips, and
 * tagTempArrayList is a working copy edited in a slide-up panel and copied back only on Done or
 * close. The vehicle tiles set transportType, the pickers set canView, canEdit and teamId, and
 * submitAgentEdit reads all of these after validateForm passes. A successful save makes the next
 * back press return RESULT_OK.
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
import android.widget.ScrollView;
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
import com.operationsteam.manager.R;
import com.lordato.adapters.TagsChecklistAdapter;
import com.lordato.models.TagModel;
import com.lordato.models.agentdetails.AgentDetails;
import com.lordato.models.agentdetails.FleetDetail;
import com.lordato.models.fleetdetailmanager.AssignAgentResponse;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.MultipartParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.utils.AppUtils;
import com.lordato.camera.CameraImageHelper;
import com.lordato.camera.ImageChooser;
import com.lordato.customfield.TagFilterView;
import com.lordato.common.dialog.ErrorDialog;
import com.lordato.common.dialog.ListDialog;
import com.lordato.view.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * Every view registered in bindViews sends its clicks through the single onClick switch below,
 * keyed by view id. The password field is the exception and has its own listener.
 */
public class EditAgentActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Duration in milliseconds of the slide-in and slide-out animation for the tag panel.
   */
  private static final int ANIMATION_TIME = 400;

  private FlowLayout flTags;
  private ScrollView svMain;
  private ImageChooser mImageChooser;
  private TextView tvHeading, tvAddPhoto, tvNoTagsFound;
  private EditText etUserName, etFirstName, etLastName, etEmail, etCountryCode, etPhone,
      etTeams, etTransportDescription, etLicencePlate, etColor, etScheduledPermissions, etPassword;
  private ImageView ivAvtar, ivVehicleCycle, ivVehicleBike, ivVehicleCar, ivVehicleScooter,
      ivVehicleTruck, ivVehicleWalking;
  private RecyclerView rvTagsList;
  private EditText etTagSearch, etNewTag;
  private TagsChecklistAdapter tagsCheckListAdapter;
  /**
   * Committed tags, each holding a name and a selected flag. Chips are built from the selected
   * entries, and submitAgentEdit sends their names as the comma-joined tags field.
   */
  private ArrayList<TagModel> mTagArrayList = new ArrayList<>();
  /**
   * Working copy that backs the tag checklist. It is rebuilt from fresh copies of mTagArrayList
   * when the panel opens or is dismissed with back, so unsaved checks can be thrown away.
   */
  private ArrayList<TagModel> tagTempArrayList = new ArrayList<>();
  /**
   * Stays null until a photo is picked in onActivityResult. Once set, it switches is_image to 1
   * and is attached as fleet_image.
   */
  private File imageFile;
  private LinearLayout llVehicleLayout, llTagsLayout;
  private country.picker.dialog.CountryPickerDialog picker;
  private UserData userData;
  /**
   * Zero means no vehicle is selected, and submitAgentEdit then leaves out all transport fields.
   * selectVehicleType sets a value from 1 to 6.
   */
  private Integer transportType = 0;
  /**
   * Stays null until a team is chosen in the team dialog. The team name pre-filled from the intent
   * does not set it, and team_ids is left out while it is null.
   */
  private Integer teamId;
  private String agentTeam;
  /**
   * Set only after a successful save, so that onBackPressed finishes with RESULT_OK instead of the
   * default back behaviour.
   */
  private boolean isAgentDetailsUpdated = false;
  private AssignAgentResponse fleetResponse;
  private FleetDetail mFleetDetails;
  private String[] schedulePermissions;
  /**
   * 0/1 flags that come from the agent's data or the permission picker. They are sent only when
   * calendar availability is enabled for the user.
   */
  private Integer canView, canEdit;
  /**
   * Kept as a field so the camera and gallery button handlers can dismiss the dialog that contains
   * them.
   */
  private AlertDialog mAlertDialog;
  private boolean isPasswordShowing = false;

  /**
   * Filters the working tag list on every edit of the search box and swaps in a new adapter over
   * the matches. The filtered list holds the same TagModel objects as tagTempArrayList, not
   * copies.
   */
  private void addTagSearchListener() {
    etTagSearch.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

      @Override
      public void afterTextChanged(Editable editable) {
        String searchedTag = editable.toString();
        // Guards against a null working list.
        if (tagTempArrayList == null) return;
        ArrayList<TagModel> searchedTags = new ArrayList<>();
        // An empty query shows the full working list again and hides the no-results label.
        if ("".equalsIgnoreCase(searchedTag)) {
          tvNoTagsFound.setVisibility(View.GONE);
          updateTagList(tagTempArrayList);
          return;
        }
        for (TagModel tagModel : tagTempArrayList) {
          // Matching is a case-insensitive substring test on the trimmed tag name; the query
          // itself is not trimmed. For example, "ur" matches "Urgent ", but "ur " with a trailing
          // space does not.
          if (tagModel.getTag().trim().toLowerCase().contains(searchedTag.toLowerCase())) {
            searchedTags.add(tagModel);
          }
        }
        // The no-results label is shown only when the query matched nothing.
        if (searchedTags.size() == 0) {
          tvNoTagsFound.setVisibility(View.VISIBLE);
        } else {
          tvNoTagsFound.setVisibility(View.GONE);
        }
        updateTagList(searchedTags);
      }
    });
  }

  /**
   * Slides the view down and out of sight. The view is set to GONE only when the animation ends,
   * so it stays drawn while it slides; a cancelled animation does not hide it.
   */
  private void hideViewAnimated(final View view) {
    YoYo.with(Techniques.SlideOutDown)
        .withListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) { }

      @Override
      public void onAnimationEnd(Animator animator) {
        view.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationCancel(Animator animator) { }

      @Override
      public void onAnimationRepeat(Animator animator) { }
    })
        .duration(ANIMATION_TIME)
        .playOn(view);
  }

  /**
   * Builds the update request from the current form state. It expects mFleetDetails to have been
   * set by readIntentExtras, because fleet_id is read from it without a check. On success it sets
   * the saved flag and calls onBackPressed, which finishes with RESULT_OK unless the tag panel is
   * open.
   */
  private void submitAgentEdit() {
    MultipartParams.Builder builder = new MultipartParams.Builder();
    builder.add("app_device_type", 256);
    builder.add("access_token", AppPreferences.getAccessToken(this));
    // The stored offset is sent with its sign flipped, so a stored 330 goes out as -330.
    builder.add("timezone", -(AppPreferences.getTimezoneOffset()));
    // First and last names are joined with a space; an empty last name leaves no trailing space.
    builder.add("name", (etFirstName.getText().toString().trim()
        + " " + etLastName.getText().toString().trim()).trim());
    builder.add("first_name", etFirstName.getText().toString().trim());
    // validateForm lets the password be empty, so this value can be blank.
    builder.add("password", AppUtils.getTextValue(etPassword));
    builder.add("last_name", etLastName.getText().toString().trim());
    builder.add("login_id", etUserName.getText().toString().trim());
    // Dial code and number are joined with no separator, so "+1" and "5550100" become "+15550100".
    builder.add("phone", etCountryCode.getText().toString() + etPhone.getText().toString());
    builder.add("fleet_id", mFleetDetails.getFleetId());
    builder.add("email", etEmail.getText().toString());
    // The flag and the attached file both depend on imageFile, so they always agree.
    builder.add("is_image", imageFile != null ? 1 : 0);
    if (imageFile != null) {
      builder.addFile("fleet_image", imageFile);
    }
    if (teamId != null) {
      builder.add("team_ids", teamId);
    }

    // This uses the same condition that populateForm uses to show the permission field, so the
    // flags are sent only when the user could see and change them.
    if (userData.getData().getCalendarAvailabilityStatus() == 1) {
      builder.add("can_view", canView);
      builder.add("can_edit", canEdit);
    }
    // The walking and cycle tiles hide some transport fields, but this block still sends whatever
    // text is left in those hidden fields.
    if (transportType > 0) {
      builder.add("transport_type", transportType);
      builder.add("transport_desc", etTransportDescription.getText().toString().trim());
      builder.add("license", etLicencePlate.getText().toString().trim());
      builder.add("color", etColor.getText().toString().trim());
    }

    // Joins the names of the selected committed tags with commas. For example, tags A, B and C
    // with A and C selected give "A,C". If none is selected, an empty string is still sent.
    StringBuilder tag = new StringBuilder();
    for (int a = 0; a < mTagArrayList.size(); a++) {
      if (mTagArrayList.get(a).isSelected()) {
        if (tag.length() > 0) {
          tag.append(",");
        }
        tag.append(mTagArrayList.get(a).getTag());
      }
    }

    builder.add("tags", tag.toString());
    HashMap<String, RequestBody> params = builder.build().getMap();
    ApiClient.getApi(this).editAgent(params).enqueue(
        new ApiCallback<ApiResponse>(this, true, true) {
          @Override
          public void onSuccess(ApiResponse apiResponse) {
            isAgentDetailsUpdated = true;
            onBackPressed();
          }

          @Override
          public void onError(ApiError error) {

          }
        })
    ;
  }

  /**
   * Does nothing when the intent has no extras. Otherwise it parses the selected agent's JSON and
   * keeps the first fleet detail. It also reads the shared team and tag data from
   * AgentDetailsActivity's static holder, not from the intent, and parses it into fleetResponse.
   */
  private void readIntentExtras() {
    Intent intent = getIntent();
    if (intent.getExtras() != null) {
      String agentData = AgentDetailsActivity.getAgentResponse();
      agentTeam = intent.getStringExtra("agent_team_name");
      String selectedAgentDetails = intent.getStringExtra("selected_agent_details");
      // If this extra is absent, mFleetDetails stays null and no error dialog appears.
      // populateForm then skips all agent-specific fields.
      if (selectedAgentDetails != null) {
        AgentDetails details = getGson().fromJson(selectedAgentDetails, AgentDetails.class);
        if (details != null && details.getData() != null && details.getData().getFleetDetails() != null
            && !details.getData().getFleetDetails().isEmpty()) {
          mFleetDetails = details.getData().getFleetDetails().get(0);
        } else {
          // Shown when the agent JSON has no fleet details. The dialog's action leaves the screen
          // through onBackPressed.
          ErrorDialog.Builder builder = new ErrorDialog.Builder(this);
          builder.setMessage(getString(R.string.some_error_occurred));
          builder.setCallback(new ErrorDialog.Callback() {
            @Override
            public void onAction() {
              onBackPressed();
            }
          });
          builder.build().show();
        }
      }
      if (!AppUtils.isNullOrEmpty(agentData)) {
        fleetResponse = getGson().fromJson(agentData, AssignAgentResponse.class);
      }
    }
  }

  /**
   * Looks up every view, resets all vehicle icons to inactive, hides the tag panel, and registers
   * the click, search and password listeners. It must run before populateForm, which writes into
   * these views.
   */
  private void bindViews() {
    svMain = (ScrollView) findViewById(R.id.add_agent_sv_main);

    /* ---------------- Header ----------------*/
    LinearLayout llBack = (LinearLayout) findViewById(R.id.header_common_ll_back);
    tvHeading = (TextView) findViewById(R.id.header_common_tv_heading);

    /* ---------------- Image Layout ----------------*/
    ConstraintLayout llImage = (ConstraintLayout) findViewById(R.id.add_agent_ll_image);
    ivAvtar = (ImageView) findViewById(R.id.add_agent_iv_avtar);
    tvAddPhoto = (TextView) findViewById(R.id.add_agent_tv_add_photo);

    /* ---------------- Form Layout ----------------*/
    etUserName = (EditText) findViewById(R.id.add_agent_et_user_name);
    etFirstName = (EditText) findViewById(R.id.add_agent_et_first_name);
    etLastName = (EditText) findViewById(R.id.add_agent_et_last_name);
    etEmail = (EditText) findViewById(R.id.add_agent_et_email);
    etCountryCode = (EditText) findViewById(R.id.add_agent_et_country_code);
    etPhone = (EditText) findViewById(R.id.add_agent_et_phone);
    etPassword = (EditText) findViewById(R.id.edit_agent_et_password);
    etTeams = (EditText) findViewById(R.id.add_agent_et_teams);
    etScheduledPermissions = (EditText) findViewById(R.id.add_agent_et_scheduled_permissions);
    llVehicleLayout = (LinearLayout) findViewById(R.id.add_agent_ll_vehicle_layout);
    RelativeLayout rlVehicleTruck = (RelativeLayout) findViewById(R.id.add_agent_rl_vehicle_truck);
    ivVehicleTruck = (ImageView) findViewById(R.id.add_agent_iv_vehicle_truck);
    RelativeLayout rlVehicleCar = (RelativeLayout) findViewById(R.id.add_agent_rl_vehicle_car);
    ivVehicleCar = (ImageView) findViewById(R.id.add_agent_iv_vehicle_car);
    RelativeLayout rlVehicleBike = (RelativeLayout) findViewById(R.id.add_agent_rl_vehicle_bike);
    ivVehicleBike = (ImageView) findViewById(R.id.add_agent_iv_vehicle_bike);
    RelativeLayout rlVehicleScooter = (RelativeLayout) findViewById(R.id.add_agent_rl_vehicle_scooter);
    ivVehicleScooter = (ImageView) findViewById(R.id.add_agent_iv_vehicle_scooter);
    RelativeLayout rlVehicleCycle = (RelativeLayout) findViewById(R.id.add_agent_rl_vehicle_cycle);
    ivVehicleCycle = (ImageView) findViewById(R.id.add_agent_iv_vehicle_cycle);
    RelativeLayout rlVehicleWalking = (RelativeLayout) findViewById(R.id.add_agent_rl_vehicle_walking);
    ivVehicleWalking = (ImageView) findViewById(R.id.add_agent_iv_vehicle_walking);

    etTransportDescription = (EditText) findViewById(R.id.add_agent_et_transport_description);
    etLicencePlate = (EditText) findViewById(R.id.add_agent_et_licence_plate);
    etColor = (EditText) findViewById(R.id.add_agent_et_color);

    ivVehicleTruck.setImageResource(R.drawable.ic_delivery_truck_inactive);
    ivVehicleBike.setImageResource(R.drawable.ic_bike_inactive);
    ivVehicleCar.setImageResource(R.drawable.ic_car_inactive);
    ivVehicleCycle.setImageResource(R.drawable.ic_cycle_inactive);
    ivVehicleWalking.setImageResource(R.drawable.ic_walk_inactive);
    ivVehicleScooter.setImageResource(R.drawable.ic_scooter_inactive);

    /* ---------------- Tag Layout ----------------*/
    LinearLayout llTags = (LinearLayout) findViewById(R.id.edit_agent_ll_tags_main);
    flTags = (FlowLayout) findViewById(R.id.edit_agent_fl_tags);
    tvNoTagsFound = (TextView) findViewById(R.id.add_tags_tv_no_tags_found);
    llTagsLayout = (LinearLayout) findViewById(R.id.add_tags_ll_tags_layout);
    etTagSearch = (EditText) findViewById(R.id.add_tags_et_tag_search);
    ImageView ivClose = (ImageView) findViewById(R.id.add_tags_iv_close_tag);
    etNewTag = (EditText) findViewById(R.id.add_tags_et_new_tag);
    ImageView ivAddNew = (ImageView) findViewById(R.id.add_tags_iv_add_new);
    rvTagsList = (RecyclerView) findViewById(R.id.add_tags_rv_tags_list);
    Button btnDoneTag = (Button) findViewById(R.id.add_tags_btn_done_tag);
    // The tag checklist needs a layout manager before populateForm and updateTagList attach
    // adapters to it.
    rvTagsList.setLayoutManager(new LinearLayoutManager(this));

    /* ---------------- Submit Button ----------------*/
    Button btnAddAgent = (Button) findViewById(R.id.add_agent_btn_add_agent);

    // The panel starts hidden. onBackPressed checks its visibility to decide whether back closes
    // the panel or leaves the screen.
    llTagsLayout.setVisibility(View.GONE);
    // All views listed here are handled by onClick. The password field is not in the list because
    // setupPasswordToggle gives it its own listener.
    AppUtils.setOnClickListeners(this, llBack, btnAddAgent, llImage, etCountryCode,
        etTeams, etScheduledPermissions, etTransportDescription, rlVehicleCycle, rlVehicleBike,
        rlVehicleCar, rlVehicleTruck, rlVehicleScooter, rlVehicleWalking, btnDoneTag, ivClose,
        ivAddNew);

    // This picker is replaced by a fresh instance every time the country-code field is clicked.
    picker = country.picker.dialog.CountryPickerDialog.newInstance(getString(R.string.country_code_tv_title));
    picker.setCountriesList(AppUtils.getCountryList());

    addTagSearchListener();
    setupPasswordToggle();
  }

  /**
   * Slides the view up into place. The view is made VISIBLE when the animation starts, so it
   * appears while it slides.
   */
  private void showViewAnimated(final View view) {
    YoYo.with(Techniques.SlideInUp)
        .withListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animator) {
        view.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationEnd(Animator animator) { }

      @Override
      public void onAnimationCancel(Animator animator) { }

      @Override
      public void onAnimationRepeat(Animator animator) { }
    })
        .duration(ANIMATION_TIME)
        .playOn(view);
  }

  /**
   * Offers a camera or gallery source for the profile photo. Both choices hand off to ImagePicker,
   * and the picked image comes back through onActivityResult. mAlertDialog is assigned before the
   * dialog is shown, so both button handlers can dismiss it.
   */
  private void showImageSourceDialog() {
    AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
    builderSingle.setTitle(getString(R.string.image_chooser_tv_title));

    builderSingle.setPositiveButton(getString(R.string.image_chooser_btn_camera), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int position) {
        mAlertDialog.dismiss();
        ImagePicker.cameraOnly().start(EditAgentActivity.this);
      }
    });

    builderSingle.setNegativeButton(getString(R.string.image_chooser_btn_gallery), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int position) {
        mAlertDialog.dismiss();
        // The gallery path picks a single image, hides the camera tile and returns from the
        // gallery only.
        ImagePicker imagePickerBuilder = ImagePicker.create(EditAgentActivity.this);
        imagePickerBuilder.single();
        imagePickerBuilder.showCamera(false);
        imagePickerBuilder.returnMode(ReturnMode.GALLERY_ONLY);
        imagePickerBuilder.start();
      }
    });

    mAlertDialog = builderSingle.create();
    mAlertDialog.show();
  }

  /**
   * Fills the form from mFleetDetails and builds the tag lists from fleetResponse. Each field is
   * written only when its source value is non-null. Agent tags arrive as one comma-separated
   * string and are marked selected by exact name match against the catalog. For example, "A,B"
   * against catalog [A,B,C] selects A and B. split does not trim, so " B" would not match "B".
   */
  private void populateForm() {
    lib.countrypicker.model.CountryInfo info = lib.countrypicker.model.CountryInfo.getDefaultCountry(this);
    // The dial code falls back to "+1" when no default country is found. setPhoneNumber below may
    // then rewrite it.
    etCountryCode.setText(info != null ? info.getDialCode() : "+1");
    etTeams.setText(agentTeam);
    ArrayList<String> mTagListArrayList = new ArrayList<>();
    String agentImageUrl = null;

    if (mFleetDetails != null) {
      agentImageUrl = mFleetDetails.getFleetThumbImage();
      // The label reads add-photo only when the thumbnail equals this one fixed URL; any other
      // URL, or a null one, gets change-photo.
      if (agentImageUrl != null && agentImageUrl.equals("https://assets.example/fleet_thumb_profile/user.png")) {
        tvAddPhoto.setText(getString(R.string.add_profile_photo));
      } else {
        tvAddPhoto.setText(getString(R.string.change_profile_photo));
      }
      // Set photo to agent's profile image.
      RequestOptions options = new RequestOptions().centerCrop();

      // The thumbnail is center-cropped, turned into a circular drawable and placed in the avatar
      // view.
      if (agentImageUrl != null) {
        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().apply(options);
        requestBuilder.load(agentImageUrl);
        requestBuilder.into(new BitmapImageViewTarget(ivAvtar) {
          @Override
          protected void setResource(Bitmap resource) {
            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
            circularBitmapDrawable.setCircular(true);
            ivAvtar.setImageDrawable(circularBitmapDrawable);
          }
        });
      }
      if (mFleetDetails.getFirstName() != null) {
        etFirstName.setText(mFleetDetails.getFirstName());
      }
      if (mFleetDetails.getLastName() != null) {
        etLastName.setText(mFleetDetails.getLastName());
      }
      if (mFleetDetails.getEmail() != null) {
        etEmail.setText(mFleetDetails.getEmail());
      }
      AppUtils.setPhoneNumber(this, etPhone, etCountryCode, mFleetDetails.getPhone());
      if (mFleetDetails.getLoginId() != null) {
        etUserName.setText(mFleetDetails.getLoginId());
        // A present login id is shown but locked against editing, and submitAgentEdit still sends
        // it as login_id.
        etUserName.setEnabled(false);
        etUserName.setFocusable(false);
        etUserName.setFocusableInTouchMode(false);
      }

      //======SET TAGS IF AVAILABLE INTO PRE FILLED VALUES
      if (mFleetDetails.getTags() != null && !mFleetDetails.getTags().isEmpty()) {
        String[] tagList = mFleetDetails.getTags().split(",");
        for (String tag : tagList) {
          mTagListArrayList.add(tag);
        }
      }

      // A non-zero stored type is mapped to its vehicle tile, which is highlighted without
      // scrolling or moving focus.
      if (mFleetDetails.getTransportType() != null && mFleetDetails.getTransportType() != 0) {
        selectVehicleType(false,
            AppManager.getVehicleViewId(mFleetDetails.getTransportType()));
      }
      if (mFleetDetails.getTransportDesc() != null) {
        etTransportDescription.setText(mFleetDetails.getTransportDesc());
      }
      if (mFleetDetails.getLicense() != null) {
        etLicencePlate.setText(mFleetDetails.getLicense());
      }
      if (mFleetDetails.getColor() != null) {
        etColor.setText(mFleetDetails.getColor());
      }
      canView = mFleetDetails.getViewStatus();
      canEdit = mFleetDetails.getEditStatus();
      // Maps the flags to a label index: both 0 gives index 0, both 1 gives index 2, and a null or
      // mixed pair gives index 1. The permission picker in onClick uses the same indices, so the
      // label list needs at least three entries.
      if (userData.getData().getCalendarAvailabilityStatus() == 1) {
        etScheduledPermissions.setVisibility(View.VISIBLE);
        if (canView == null || canEdit == null) {
          etScheduledPermissions.setText(schedulePermissions[1]);
        } else if (canView == 0 && canEdit == 0) {
          etScheduledPermissions.setText(schedulePermissions[0]);
        } else if (canView == 1 && canEdit == 1) {
          etScheduledPermissions.setText(schedulePermissions[2]);
        } else {
          etScheduledPermissions.setText(schedulePermissions[1]);
        }
      }
      else {
        etScheduledPermissions.setVisibility(View.GONE);
      }
    }

    // Both tag lists come only from the catalog. An agent tag that is not in the catalog does not
    // appear, and so is not resent.
    if (fleetResponse != null) {
      for (int i = 0; i < fleetResponse.getData().getTags().size(); i++) {
        TagModel model = new TagModel(fleetResponse.getData().getTags().get(i),
            mTagListArrayList.contains(fleetResponse.getData().getTags().get(i)));
        mTagArrayList.add(model);
      }
      // A second pass creates separate TagModel objects, so checking a box in the panel does not
      // change the committed list until Done or close copies it back.
      for (int i = 0; i < fleetResponse.getData().getTags().size(); i++) {
        TagModel model = new TagModel(fleetResponse.getData().getTags().get(i),
            mTagListArrayList.contains(fleetResponse.getData().getTags().get(i)));
        tagTempArrayList.add(model);
      }
      tagsCheckListAdapter = new TagsChecklistAdapter(getActivity(), tagTempArrayList);
      rvTagsList.setAdapter(tagsCheckListAdapter);
    }
    String headingText = getString(R.string.edit_agent_btn_update);
    tvHeading.setText(AppManager.replaceAgentTerms(this, headingText, true, true));
    // Draws the chips for the tags that were just marked selected.
    refreshTagChips();
  }

  /**
   * Each tap on the password field switches between masked and plain text and swaps the trailing
   * eye icon. On API 17 and above the relative (start/end) drawable call is used.
   */
  private void setupPasswordToggle() {
    etPassword.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (isPasswordShowing) {
          isPasswordShowing = false;

          if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            etPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                R.drawable.ic_password_show, 0);


          } else {
            etPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.ic_password_show, 0);
          }
          //for hiding password
          etPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
              | InputType.TYPE_CLASS_TEXT);

        } else {
          isPasswordShowing = true;
          if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            etPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                R.drawable.ic_password_hide, 0);


          } else {
            etPassword.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.ic_password_hide, 0);
          }
          //show password here
          etPassword.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        //move cursor to the last in text
        etPassword.setSelection(etPassword.getText().length());
      }
    });

  }

  /**
   * Rebuilds the chip row: one chip for each selected committed tag, then a trailing add-tags chip
   * showing the selected count. Tapping a chip deselects it and rebuilds the row. The add chip's
   * action copies the committed list into a fresh working list, clears the search and slides the
   * panel in.
   */
  private void refreshTagChips() {
    // Clearing first lets this method run many times without duplicating chips.
    flTags.removeAllViews();
    int selectedCount = 0;
    for (final TagModel tag : mTagArrayList) {
      if (tag.isSelected()) {
        selectedCount++;
        TagFilterView tagToAdd = new TagFilterView(this);
        tagToAdd.setOnTagClickListener(new TagFilterView.TagClickListener() {
          @Override
          public void onTagClick() {
            // Deselection matches by name, so every committed entry with the same name is
            // deselected together.
            for (int a = 0; a < mTagArrayList.size(); a++) {
              if (mTagArrayList.get(a).getTag().equals(tag.getTag())) {
                mTagArrayList.get(a).setSelected(false);
              }
            }
            refreshTagChips();
          }
        });
        View tagView = tagToAdd.setTag(tag);
        flTags.addView(tagView);
      }
    }
    TagFilterView addTagView = new TagFilterView(this);
    addTagView.setOnCrossClickListener(new TagFilterView.TagActionListener() {
      @Override
      public void onAction() {
        // The working list is filled with copies, not references, so panel edits stay separate
        // from the committed list until Done.
        tagTempArrayList.clear();
        for (int a = 0; a < mTagArrayList.size(); a++) {
          TagModel model = new TagModel(mTagArrayList.get(a).getTag(),
              mTagArrayList.get(a).isSelected());
          tagTempArrayList.add(model);
        }
        updateTagList(tagTempArrayList);
        // Clearing the search removes any filter left over from an earlier opening of the panel.
        etTagSearch.setText("");
        showViewAnimated(llTagsLayout);
      }
    });
    View tagView = addTagView.bindAddTagsLabel(this, selectedCount);
    flTags.addView(tagView);
  }

  /**
   * Resets every child of the vehicle row to the unselected look (no elevation, the "no" tag, the
   * unselected background) and shows the transport fields again. It then highlights the chosen
   * tile and sets transportType: car 1, bike 2, cycle 3, scooter 4, walking 5, truck 6. id must
   * belong to one of these tiles, because the view is cast to RelativeLayout.
   */
  private void selectVehicleType(boolean focus, int id) {
    RelativeLayout child = (RelativeLayout) findViewById(id);
    for (int r = 0; r < llVehicleLayout.getChildCount(); r++) {
      AppUtils.setVisibility(View.VISIBLE, etTransportDescription,
          etColor, etLicencePlate);
      if (Build.VERSION.SDK_INT >= 21) {
        llVehicleLayout.getChildAt(r).setElevation(0);
      }
      llVehicleLayout.getChildAt(r).setTag(getString(R.string.no_text));
      llVehicleLayout.getChildAt(r).setBackground(getResources().getDrawable(R.drawable.bg_vehicle_unselected));
      ivVehicleTruck.setImageResource(R.drawable.ic_delivery_truck_inactive);
      ivVehicleBike.setImageResource(R.drawable.ic_bike_inactive);
      ivVehicleCar.setImageResource(R.drawable.ic_car_inactive);
      ivVehicleCycle.setImageResource(R.drawable.ic_cycle_inactive);
      ivVehicleWalking.setImageResource(R.drawable.ic_walk_inactive);
      ivVehicleScooter.setImageResource(R.drawable.ic_scooter_inactive);
    }
    // Elevation exists only from API 21, so older devices show the selection through the
    // background alone.
    if (Build.VERSION.SDK_INT >= 21) {
      child.setElevation(6);
    }
    child.setTag(getString(R.string.yes_text));
    child.setBackground(getResources().getDrawable(R.drawable.bg_vehicle_selected));
    // An id outside these cases leaves transportType unchanged, even though the tile was still
    // restyled as selected.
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
        // Cycle hides only the licence plate; walking, below, hides description, colour and plate.
        AppUtils.setVisibility(View.GONE, etLicencePlate);
        ivVehicleCycle.setImageResource(R.drawable.ic_cycle_active);
        transportType = 3;
        break;
      case R.id.add_agent_rl_vehicle_walking:
        AppUtils.setVisibility(View.GONE, etTransportDescription, etColor, etLicencePlate);
        ivVehicleWalking.setImageResource(R.drawable.ic_walk_active);
        transportType = 5;
        break;
    }
    // focus is true only for user taps. In that case the form scrolls to the bottom and the colour
    // field takes focus; pre-filling from populateForm passes false.
    if (focus) {
      llVehicleLayout.setFocusable(true);
      if (svMain != null) {
        svMain.fullScroll(ScrollView.FOCUS_DOWN);
      }
      etColor.requestFocus();
    }
  }

  /**
   * Replaces the checklist adapter with a new one over the given list instead of changing the old
   * adapter's data. The search filter relies on this to show a subset.
   */
  private void updateTagList(ArrayList<TagModel> arrayListTime) {
    tagsCheckListAdapter = new TagsChecklistAdapter(getActivity(), arrayListTime);
    rvTagsList.setAdapter(tagsCheckListAdapter);
  }

  /**
   * Runs the checks in order and stops at the first failure. Email and password are checked only
   * when non-empty, while first name, country code, phone and team are always checked. The team
   * check reads the field text, which may already hold the name pre-filled from the intent.
   */
  private boolean validateForm() {
    if (!getValidateClass().validateRequired(etFirstName, getString(R.string.PleaseEnterFirstName), this)) {
      return false;
    }
    if (!etEmail.getText().toString().isEmpty()
        && !getValidateClass().validateEmail(etEmail, this)) {
      return false;
    }
    if (!getValidateClass().validateRequired(etCountryCode, getString(R.string.PleaseEnterCountryCode), this)) {
      return false;
    }
    if (!getValidateClass().validatePhone(etPhone, this)) {
      return false;
    }
    if (!etPassword.getText().toString().isEmpty() && !getValidateClass().validatePassword(etPassword, this)) {
      return false;
    }
    if (!getValidateClass().validateRequired(etTeams, getString(R.string.PleaseSelectTeamName), this)) {
      return false;
    }
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A null result, for example from a cancelled picker, shows a toast for any request code and
    // goes no further.
    if (data == null) {
      AppUtils.showToast(this, getString(R.string.unable_to_fetch_file));
      return;
    }
    if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
      com.esafirm.imagepicker.model.Image image = ImagePicker.getFirstImageOrNull(data);

      // The resized copy becomes the upload file, while the preview below loads the original
      // picked path.
      String filePath = new CameraImageHelper(this).resizeAndSaveImage(image.getPath());
      imageFile = new File(filePath);

      RequestOptions options = new RequestOptions().centerCrop();
      RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().apply(options);
      requestBuilder.load(image.getPath());
      requestBuilder.into(new BitmapImageViewTarget(ivAvtar) {
        @Override
        protected void setResource(Bitmap resource) {
          RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
          circularBitmapDrawable.setCircular(true);
          ivAvtar.setImageDrawable(circularBitmapDrawable);
          // The label changes only once the bitmap has actually been placed in the avatar.
          tvAddPhoto.setText(getString(R.string.change_profile_photo));
        }
      });
    }
  }

  /**
   * When the tag panel is open, back only closes it and throws away unsaved checks by rebuilding
   * the working list from the committed one. When the panel is closed, a saved edit finishes with
   * RESULT_OK, and otherwise the default back behaviour runs.
   */
  @Override
  public void onBackPressed() {
    if (llTagsLayout.getVisibility() == View.VISIBLE) {
      hideViewAnimated(llTagsLayout);
      tagTempArrayList.clear();
      for (int a = 0; a < mTagArrayList.size(); a++) {
        TagModel model = new TagModel(mTagArrayList.get(a).getTag(),
            mTagArrayList.get(a).isSelected());
        tagTempArrayList.add(model);
      }
      tagsCheckListAdapter.notifyDataSetChanged();
    } else if (isAgentDetailsUpdated) {
      setResult(RESULT_OK, new Intent());
      finish();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    switch (viewId) {
      case R.id.header_common_ll_back:
        onBackPressed();
        break;
      case R.id.add_agent_ll_image:
        showImageSourceDialog();
        break;
      case R.id.add_agent_et_country_code:
        AppUtils.hideKeyboard(this);
        // A new picker is built for each tap. Its listener closes the picker and writes the chosen
        // dial code into the field.
        picker = country.picker.dialog.CountryPickerDialog.newInstance(getString(R.string.country_code_tv_title));
        picker.setCountriesList(AppUtils.getCountryList());
        picker.show(getSupportFragmentManager(), "Country_Code_Picker");
        picker.setListener(new country.picker.dialog.CountryPickerListener() {
          @Override
          public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID) {
            picker.dismiss();
            etCountryCode.setText(dialCode);
          }
        });
        break;
      case R.id.add_agent_et_scheduled_permissions:
        ArrayList<String> slotsArrayList = new ArrayList<>();
        for (String text : schedulePermissions) {
          slotsArrayList.add(text);
        }
        ListDialog.create(this).show(getString(R.string.schedule_permission),
            slotsArrayList, new ListDialog.ItemSelectListener() {
          @Override
          public void onItemChosen(int index, String item) {
            etScheduledPermissions.setText(item);
            // Index 0 sets no view or edit, index 1 sets view only, and any other index sets both;
            // populateForm uses the same mapping in reverse.
            if (index == 0) {
              canView = 0;
              canEdit = 0;
            } else if (index == 1) {
              canView = 1;
              canEdit = 0;
            } else {
              canView = 1;
              canEdit = 1;
            }
          }
        });
        break;
      case R.id.add_agent_et_teams:
        // The dialog opens only when team data was loaded and has at least one team. Names are
        // added in list order, so the chosen index also picks the matching team id.
        if (fleetResponse != null && fleetResponse.getData().getTeams().size() > 0) {
          ArrayList<String> teamsArrayList = new ArrayList<>();
          for (int r = 0; r < fleetResponse.getData().getTeams().size(); r++) {
            teamsArrayList.add(fleetResponse.getData().getTeams().get(r).getTeamName());
          }
          ListDialog.create(this).show(getString(R.string.select_team_add_task),
              teamsArrayList, new ListDialog.ItemSelectListener() {
            @Override
            public void onItemChosen(int index, String item) {
              etTeams.setText(item);
              // If the lookup throws, the exception is logged and teamId keeps its previous value.
              try {
                teamId = fleetResponse.getData().getTeams().get(index).getTeamId();
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
        }
        break;
      case R.id.add_agent_rl_vehicle_truck:
      case R.id.add_agent_rl_vehicle_car:
      case R.id.add_agent_rl_vehicle_bike:
      case R.id.add_agent_rl_vehicle_scooter:
      case R.id.add_agent_rl_vehicle_cycle:
      case R.id.add_agent_rl_vehicle_walking:
        selectVehicleType(true, v.getId());
        break;
      // Done and close both commit the panel. The adapter may show only a filtered subset, so each
      // row's check is copied by name into the full working list. The committed list is then
      // rebuilt from copies of it. For example, with working list [A,B,C] and filter showing [B]
      // checked, B becomes selected in both lists.
      case R.id.add_tags_btn_done_tag:
      case R.id.add_tags_iv_close_tag:
        mTagArrayList.clear();
        for (int a = 0; a < tagsCheckListAdapter.getTagsArrayList().size(); a++) {
          for (int b = 0; b < tagTempArrayList.size(); b++) {
            if (tagsCheckListAdapter.getTagsArrayList().get(a).getTag().equals(tagTempArrayList.get(b).getTag())) {
              tagTempArrayList.get(b).setSelected(tagsCheckListAdapter.getTagsArrayList().get(a).isSelected());
            }
          }
        }
        for (int b = 0; b < tagTempArrayList.size(); b++) {
          TagModel model = new TagModel(tagTempArrayList.get(b).getTag(),
              tagTempArrayList.get(b).isSelected());
          mTagArrayList.add(model);
        }
        tagsCheckListAdapter.notifyDataSetChanged();
        hideViewAnimated(llTagsLayout);
        refreshTagChips();
        break;
      // A non-blank entry is added as selected to both lists. The text is stored untrimmed, and
      // there is no check for an existing name, so repeating a name adds a second entry.
      case R.id.add_tags_iv_add_new:
        if (etNewTag.getText().toString().trim().length() > 0) {
          mTagArrayList.add(new TagModel(etNewTag.getText().toString(), true));
          tagTempArrayList.add(new TagModel(etNewTag.getText().toString(), true));
          etNewTag.setText("");
          tagsCheckListAdapter.notifyDataSetChanged();
        }
        break;
      // After the click gate, an offline device gets an error dialog, and an online one submits
      // only when validation passes.
      case R.id.add_agent_btn_add_agent:
        if (!AppUtils.isClickAllowed()) {
          return;
        }
        if (AppUtils.isNetworkAvailable(this)) {
          if (validateForm()) {
            submitAgentEdit();
          }
        } else {
          ErrorDialog.Builder builder = new ErrorDialog.Builder(this);
          builder.setMessage(getString(R.string.internet_connectivity_issue_text));
          builder.build().show();
        }
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_agent);
    setActivity(this);
    userData = AppPreferences.getUserData(this);
    // The labels go through replaceAgentTerms once here, so the permission picker and populateForm
    // show the same strings.
    this.schedulePermissions = getResources().getStringArray(R.array.schedule_permission_list);
    for (int a = 0; a < schedulePermissions.length; a++) {
      schedulePermissions[a] = AppManager.replaceAgentTerms(this, schedulePermissions[a], true, true);
    }
    // Order matters: views must exist before populateForm writes into them, and readIntentExtras
    // must set mFleetDetails and fleetResponse before populateForm reads them.
    bindViews();
    readIntentExtras();
    populateForm();
    // populateForm has already drawn the chips; this call clears and redraws the same set.
    refreshTagChips();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only results for request code 17 are forwarded to mImageChooser; other codes reach only the
    // superclass.
    switch (requestCode) {
      case 17:
        mImageChooser.handlePermissionResult(requestCode, grantResults);
        break;
    }
  }
}
