/*
 * Lets the user view and edit a customer app's settings and one form's settings, keep that form's
 * list of delete reasons, and delete the form with a password. onCreate inflates and binds the
 * views, setupViews and setupListeners wire every control and read form_id, and fetchAppSettings
 * loads the stored values into the views. Each save button reads the views back into a HashMap and
 * posts it through ApiClient. Image picks go from requestImagePick to the system picker, then to
 * onActivityResult and on to uploadShareImage. formId, deleteReasonList, cancelReasons and
 * referralImage are shared between these steps.
 */
package com.lordato.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.operationsteam.manager.R;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import com.lordato.adapters.DeleteReasonAdapter;
import com.lordato.binding.DeleteOfferingBinding;
import com.lordato.binding.HeaderCommonBinding;
import com.lordato.binding.MiscellaneousBinding;
import com.lordato.binding.TaskSetupBinding;
import com.lordato.common.dialog.ConfirmDialog;
import com.lordato.common.dialog.LoadingDialog;
import com.lordato.models.customerApps.AppAndFormSettingModel;
import com.lordato.models.customerApps.AppAndFormSettingResponseModel;
import com.lordato.models.customerApps.AppSettingPostObject;
import com.lordato.models.customerApps.AppSettingsModel;
import com.lordato.models.customerApps.DeleteOfferingObject;
import com.lordato.models.customerApps.DeleteReasonModel;
import com.lordato.models.customerApps.EditAppSettingBody;
import com.lordato.models.customerApps.EditFormSettingDashboardBody;
import com.lordato.models.customerApps.FormSettingModel;
import com.lordato.models.customerApps.ShareImageResponseModel;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.MultipartParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.utils.AppUtils;
import com.lordato.utils.FilePathResolver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Implements DeleteReasonAdapter.DeleteReasonListener so the reasons list can report row edits and
 * deletions back here.
 */
public class MiscellaneousActivity extends AppCompatActivity implements DeleteReasonAdapter.DeleteReasonListener {

    private MiscellaneousBinding binding;
    private HeaderCommonBinding toolBinding;
    private DeleteOfferingBinding deleteOfferingBinding;
    private TaskSetupBinding offeringSettingBinding;
    /**
     * Whether the delete panel is open. It starts false, so the first tap on the header opens the
     * panel.
     */
    private boolean isExpanded = false;
    /**
     * Read from the "form_id" extra in setupViews. -1 means no form was given; fetchAppSettings
     * then does nothing.
     */
    private int formId = -1;
    private DeleteReasonAdapter adapter;
    /**
     * The rows shown in reasonsRecycler. The same instance is handed to the adapter again after
     * every add, delete or server load.
     */
    private ArrayList<DeleteReasonModel> deleteReasonList = new ArrayList<>();
    /**
     * Position given to the next added row. It grows by the list size on each add, as
     * onAddReasonClick shows.
     */
    private int rowPosition = 0;
    /**
     * Set by onSaveOfferingClick when any row has an empty reason, which blocks the save.
     */
    private Boolean cancelReason = false;
    /**
     * The non-empty reason texts gathered by the last onSaveOfferingClick. It stays null until
     * then, and submitFormSettings sends whatever it last held.
     */
    ArrayList<String> cancelReasons;
    // The referral image's address: the stored one, or the last uploaded one.
    private String referralImage;

    /**
     * Opens the skydoves color picker without alpha or brightness sliders. On confirm,
     * onColorPicked writes the chosen hex into colorInput, and submitFormSettings later sends that
     * text as "color".
     */
    @SuppressLint("SetTextI18n")
    public void showColorPicker(View v) {
        ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder(this);
        builder.setTitle("Select Theme");
        builder.setPositiveButton(getString(R.string.confirm), (ColorEnvelopeListener)(envelope, fromUser) ->
                onColorPicked(envelope, fromUser));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) ->
                dialog.dismiss());
        builder.attachAlphaSlideBar(false);
        builder.attachBrightnessSlideBar(false);
        builder.setBottomSpace(12);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three extra bindings attach to the same root view. DeleteOfferingBinding binds to
        // offeringSettingBinding's root, which is also binding's root, so every section's views
        // come from one inflated layout.
        binding = MiscellaneousBinding.inflate(getLayoutInflater());
        toolBinding = HeaderCommonBinding.bind(binding.getRoot());
        offeringSettingBinding = TaskSetupBinding.bind(binding.getRoot());
        deleteOfferingBinding = DeleteOfferingBinding.bind(offeringSettingBinding.getRoot());
        setContentView(binding.getRoot());

        setupViews();
        // This runs once per creation, not on every start. formId is already read by then,
        // because setupViews() runs first.
        fetchAppSettings();
    }

    private void setupViews() {
        // Listeners are attached before formId is read. Nothing here depends on formId until the
        // network calls run.
        setupListeners();

        formId = getIntent().getIntExtra("form_id", -1);
        toolBinding.titleText.setText(getString(R.string.miscellaneous));

        // The header tap toggles the delete panel, and the button asks for confirmation before
        // sending anything.
        deleteOfferingBinding.headerLayout.setOnClickListener((v)-> toggleDeleteOfferingPanel(v));
        deleteOfferingBinding.deleteButton.setOnClickListener((v)-> onDeleteOfferingClick(v));
        deleteOfferingBinding.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            // Shows the "required" error again as soon as the field is cleared, and removes it
            // once any character is typed.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    deleteOfferingBinding.passwordInput.setError(null);
                } else {
                    deleteOfferingBinding.passwordInput.setError("Password is required");
                }
            }
        });


        offeringSettingBinding.taskTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Matches the selected item's text against a string resource, ignoring case. The
                // pickup and delivery views show only for that one item and hide for every other
                // item.
                if ((adapterView.getItemAtPosition(i).toString()).equalsIgnoreCase(getString(R.string.picup_and_delivery))){
                    offeringSettingBinding.pickupDeliveryLayout.setVisibility(View.VISIBLE);
                    offeringSettingBinding.pickupDeliveryView.setVisibility(View.VISIBLE);
                }else {
                    offeringSettingBinding.pickupDeliveryLayout.setVisibility(View.GONE);
                    offeringSettingBinding.pickupDeliveryView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The adapter starts empty. Rows appear when fetchAppSettings returns reasons or when the
        // user adds one.
        adapter = new DeleteReasonAdapter(this);
        offeringSettingBinding.reasonsRecycler.setLayoutManager(new LinearLayoutManager(this));
        offeringSettingBinding.reasonsRecycler.removeAllViews();
        offeringSettingBinding.reasonsRecycler.setAdapter(adapter);

        offeringSettingBinding.saveReasonsButton.setOnClickListener((v)-> onSaveOfferingClick(v));
        offeringSettingBinding.addReasonButton.setOnClickListener((v)-> onAddReasonClick(v));
    }

    private void setupListeners() {
        // Each control forwards to a private handler below. Two of them, the referral switch and
        // the share switch, also change each other's state.
        toolBinding.backButton.setOnClickListener((v)-> onBackClick(v));
        binding.saveButton.setOnClickListener((v)-> onSubmitAppSettings(v));
        offeringSettingBinding.uploadImageButton.setOnClickListener((v)-> onPickReferralImage(v));
        binding.referralSwitch.setOnCheckedChangeListener((v,c)-> onShareImageToggle(v,c));
        // The switch swaps the advanced views in and the basic views out, and the reverse when
        // unchecked. Exactly one of the two groups is visible at a time.
        offeringSettingBinding.advancedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){

                    offeringSettingBinding.advancedLayout.setVisibility(View.VISIBLE);
                    offeringSettingBinding.advancedView.setVisibility(View.VISIBLE);
                    offeringSettingBinding.basicLayout.setVisibility(View.GONE);
                    offeringSettingBinding.basicView.setVisibility(View.GONE);

                }else {

                    offeringSettingBinding.advancedLayout.setVisibility(View.GONE);
                    offeringSettingBinding.advancedView.setVisibility(View.GONE);
                    offeringSettingBinding.basicLayout.setVisibility(View.VISIBLE);
                    offeringSettingBinding.basicView.setVisibility(View.VISIBLE);
                }
            }
        });
        binding.uploadImageButton.setOnClickListener((v)-> onPickOfferingImage(v));
        offeringSettingBinding.colorInput.setOnClickListener((v)-> showColorPicker(v));
        binding.shareSwitch.setOnCheckedChangeListener((v,c)-> onShareMessageToggle(v,c));
        offeringSettingBinding.saveButton.setOnClickListener((v)-> onSaveClick(v));
    }

    /**
     * Unlike onSaveOfferingClick, this path does not check the reason rows. It sends the
     * cancelReasons gathered by the last reasons save, or an empty list if there was none.
     */
    private void onSaveClick(View v) {
       submitFormSettings();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onSubmitAppSettings(View v) {
        saveAppSettings();
    }

    private void onPickReferralImage(View v) {
        // 558 marks a pick from the offering settings' upload button, and onActivityResult routes
        // it to uploadShareImage.
        requestImagePick(558);
    }

    /**
     * Only shows or hides the referral section. It is also fired when onShareMessageToggle changes
     * this switch by code.
     */
    private void onShareImageToggle(CompoundButton buttonView, boolean isChecked) {
          if(isChecked){
              binding.referralLayout.setVisibility(View.VISIBLE);

          }else {
              binding.referralLayout.setVisibility(View.GONE);
          }
    }

    private void onPickOfferingImage(View v) {
        // 551 marks a pick from the main settings' upload button. Only uploads with this code
        // store their returned address in referralImage.
        requestImagePick(551);
    }

    private void onColorPicked(ColorEnvelope envelope, boolean fromUser) {
        // getHexCode has no leading '#', so one is added. A picked red, for example, is stored as
        // "#" plus the hex string.
        offeringSettingBinding.colorInput.setText("#" + envelope.getHexCode());
    }

    /**
     * Checking the share switch also checks the referral switch, which runs onShareImageToggle.
     * Unchecking it unchecks the referral switch, so the referral layout is hidden and
     * saveAppSettings leaves the referral fields out.
     */
    private void onShareMessageToggle(CompoundButton buttonView, boolean isChecked) {
          if(isChecked){
              binding.shareLayout.setVisibility(View.VISIBLE);
              binding.referralLayout.setVisibility(View.VISIBLE);
              binding.referralSwitch.setChecked(true);
          }else {
              binding.referralSwitch.setChecked(false);
              binding.shareLayout.setVisibility(View.GONE);
          }
    }

    private void onAddReasonClick(View v) {

        // A click with 10 rows already present hides the add button instead of adding, so at most
        // 10 rows can be created this way.
        if (deleteReasonList.size() >= 10){
            offeringSettingBinding.addReasonButton.setVisibility(View.GONE);
        }else {
            // Adds the current size to the previous position. Starting from 0, successive adds get
            // positions 0, 1, 3, 6, 10, so positions are unique but not consecutive.
            rowPosition = rowPosition + deleteReasonList.size() + 0;
            DeleteReasonModel reasonModel = new DeleteReasonModel();
            // A random UUID gives each new row its own id. Rows loaded from the server get no id.
            reasonModel.setId(UUID.randomUUID().toString());
            reasonModel.setItemPosition(rowPosition);
            deleteReasonList.add(reasonModel);
            // The recycler's child views are cleared before the full list is handed back to the
            // adapter and redrawn.
            offeringSettingBinding.reasonsRecycler.removeAllViews();
            adapter.setItems(deleteReasonList);
            adapter.notifyDataSetChanged();
        }
    }

    private void onSaveOfferingClick(View v) {
        // cancelReasons is rebuilt from scratch on each save, so rows deleted since the last save
        // are not carried over.
        cancelReasons = new ArrayList<>();
        cancelReason = false;
        // Every row is checked. A single empty reason sets the flag, and the empty texts are never
        // added to cancelReasons.
        for (DeleteReasonModel models : deleteReasonList) {
            if (!models.getReason().isEmpty()) {
                cancelReasons.add(models.getReason());
            }else {
                cancelReason = true;
            }
        }

        // The request goes out only when every row has text. Otherwise a snackbar anchored to the
        // save button explains why.
        if (!cancelReason){
            submitFormSettings();
        }else {
            AppUtils.showSnackBar(this, getString(R.string.cancel_reason_cantbeempty), offeringSettingBinding.saveReasonsButton, 0);
        }
    }

    private void onDeleteOfferingClick(View v) {
        // The password is trimmed, so input made only of spaces counts as empty and the request is
        // never started.
        String password = deleteOfferingBinding.passwordInput.getText().toString().trim();
        if (!TextUtils.isEmpty(password)) {
            confirmDeleteOffering(password);
        } else {
            deleteOfferingBinding.passwordInput.setError("Password is required");
        }
    }

    private void toggleDeleteOfferingPanel(View v) {
        // Flips isExpanded, the arrow icon and the panel's visibility together, so all three
        // always agree.
        if (isExpanded) {
            isExpanded = false;
            deleteOfferingBinding.arrowIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_down_arrow));
            deleteOfferingBinding.expandLayout.setVisibility(View.GONE);
        } else {
            isExpanded = true;
            deleteOfferingBinding.expandLayout.setVisibility(View.VISIBLE);
            deleteOfferingBinding.arrowIcon.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_up_arrow));
        }
    }

    private void confirmDeleteOffering(String password) {
        // The password is captured by the listener below. Cancelling the dialog sends nothing and
        // leaves the typed password in place.
        String message = getString(R.string.are_you_sure_delete_offering);
        final ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setMessage(message);
        builder.setListener(new ConfirmDialog.ConfirmDialogListener() {

            @Override
            public void onConfirm() {
                // The delete request is only enqueued here. The screen closes once the server
                // confirms the deletion.
                deleteOffering(password);
            }

            @Override
            public void onCancel() {

            }
        });
        builder.build().show();
    }

    private void requestImagePick(int requestCode) {
        // AppManager.checkPermissions decides whether the picker may open. When it returns false,
        // no picker starts and the user has to tap again.
        AppManager appManager = AppManager.getInstance();
        try {
            if (appManager.checkPermissions(this,new String[]{
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    getString(R.string.please_grant_read_and_write_permission), 551)) {
                // ACTION_GET_CONTENT with CATEGORY_OPENABLE and an image MIME type asks for a
                // single openable image. EXTRA_ALLOW_MULTIPLE is false, so one Uri comes back in
                // data.getData().
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
                startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteOffering(String password) {
        if (formId == -1 && !password.isEmpty()) return;

        // The body holds the stored access token, the form id and the password typed by the user.
        DeleteOfferingObject object = new DeleteOfferingObject();
        object.setAccess_token(AppPreferences.getAccessToken(this));
        object.setFormId(formId);
        object.setPassword(password);

        ApiClient.getApiService(this)
                .deleteAppOffering(object)
                .enqueue(new ApiCallback<ApiResponse>(this, true, true) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        LoadingDialog.dismiss();
                        // Closing the screen happens only on success. After a failure the dialog
                        // is dismissed and the user stays here with the password still entered.
                        MiscellaneousActivity.this.finish();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * The picked file is sent as the "ref_image" part, along with the access token and user id.
     * The answer's address of the image is kept for the settings' save.
     */
    private void uploadShareImage(File file, int requestCode) throws IOException {
        // The image is sent as a multipart form. The user id comes from the stored user details,
        // which must already be saved.
        MultipartParams.Builder builder = new MultipartParams.Builder();
        builder.addFile("ref_image", file);
        builder.addParam("access_token", AppPreferences.getAccessToken(this));
        builder.addParam("user_id", AppPreferences.getUserDetails(this).getData().getUserId());

        MultipartParams multipartParams = builder.build();

        ApiClient.getApiService(this)
                .uploadShareImage(multipartParams.getParts())
                .enqueue(new ApiCallback<ShareImageResponseModel>(this, true, true) {
                    @Override
                    public void onSuccess(ShareImageResponseModel response) {
                        // 551 is the referral section's share image (tvBrowseShareImage).
                        if (requestCode == 551 && response.data != null) {
                            referralImage = response.data.getRefImage();
                        }
                        // The loading dialog is dismissed after the address is stored, whichever
                        // request code started the upload.
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        LoadingDialog.dismiss();
                        Log.d("Failure", "failure: " + error);
                    }
                });
    }

    private void fetchAppSettings() {
        // Without a form id no request is made, and every view keeps its layout defaults.
        if (formId == -1) return;

        // The request holds the access token, the user id and the form id. One response carries
        // the app settings, the form settings and the cancel reasons together.
        AppSettingPostObject object = new AppSettingPostObject();
        object.setAccess_token(AppPreferences.getAccessToken(this));
        object.setUser_id(AppPreferences.getUserDetails(this).getData().getUserId());
        object.setFormId(formId);

        ApiClient.getApiService(this)
                .getAppAndFormSettings(object)
                .enqueue(new ApiCallback<AppAndFormSettingResponseModel>(this, true, true) {
                    @Override
                    public void onSuccess(AppAndFormSettingResponseModel response) {
                        // The three parts of the response are handled independently. A part that
                        // is missing leaves its views unchanged and does not stop the others.
                        if (response != null) {
                            if (response.data != null && response.data.appSettingsModel != null) {
                                AppSettingsModel settings = response.data.appSettingsModel;
                                // A zero amount leaves the input empty instead of showing "0".
                                // saveAppSettings turns an empty input back into 0.
                                if (settings.subscription_amount != 0) {
                                    binding.subscriptionAmountInput.setText(String.valueOf(settings.subscription_amount));
                                }
                                applyAppSettings(settings);
                            }
                            if (response.data != null && response.data.formSettingModel != null) {
                                FormSettingModel formSettings = response.data.formSettingModel;
                                applyFormSettings(formSettings);
                            }
                            if (response.data != null && response.data.cancelReasonsList != null) {
                                // Reasons from the server replace the current list (this runs when
                                // the screen is created). They carry only text, with no id or position.
                                deleteReasonList.clear();
                                // Each server string becomes a row with only its text set. These
                                // rows have no id and keep the default item position.
                                for (String reason : response.data.cancelReasonsList) {
                                    DeleteReasonModel reasonModel = new DeleteReasonModel();
                                    reasonModel.setReason(reason);
                                    deleteReasonList.add(reasonModel);
                                }
                                // An empty server list still clears deleteReasonList, but the
                                // adapter is not given the new list in that case.
                                if (deleteReasonList.size() > 0){
                                    adapter.setItems(deleteReasonList);
                                }
                            }
                        }
                        LoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * The server stores these flags as 1 or 0, so each switch is checked only for exactly 1.
     */
    private void applyAppSettings(AppSettingsModel settings) {

        binding.facebookSwitch.setChecked(settings.is_facebook_required == 1);
        binding.googleSwitch.setChecked(settings.is_google_required == 1);
        binding.otpSwitch.setChecked(settings.is_otp_required == 1);
        binding.otpSwitch.setChecked(settings.is_otp_required == 1);
        binding.guestLoginSwitch.setChecked(settings.guest_login == 1);
        binding.creditSwitch.setChecked(settings.is_credit_enabled == 1);
        // service_tax and vat are shown with String.valueOf, so a stored zero appears as text
        // rather than leaving the field blank.
        binding.serviceTaxInput.setText(String.valueOf(settings.service_tax));
        binding.vatInput.setText(String.valueOf(settings.vat));

        // The listener for the referral details switch is attached only here. Before a successful
        // load, or when there is no form id, toggling that switch does not change the layout.
        binding.referralDetailsSwitch.setOnCheckedChangeListener((commpoundButton, b)-> onReferralCheckChanged(commpoundButton, b));

        // Each text field is filled only when the server value is non-empty, so blank server
        // values keep whatever the layout shows.
        if (!TextUtils.isEmpty(settings.referral_share_message)) {
            binding.referralShareMessageInput.setText(settings.referral_share_message);
        }

        if (!TextUtils.isEmpty(settings.referral_fb_message)) {
            binding.referralFbMessageInput.setText(settings.referral_fb_message);
        }
        if (!TextUtils.isEmpty(settings.referral_description)) {
            binding.referralDescriptionInput.setText(settings.referral_description);
        }

        // The stored address is copied to referralImage so that a save without a new upload sends
        // the same image again. Glide loads it center-cropped with a cross-fade.
        if (settings.referral_image != null) {
            referralImage = settings.referral_image;
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = (RequestOptions) requestOptions.centerCrop();
            RequestBuilder<Drawable> thumbnailRequest = Glide.with(binding.referralImage.getContext()).load(settings.referral_image);
            thumbnailRequest = thumbnailRequest.apply(requestOptions.autoClone());
            thumbnailRequest.transition(DrawableTransitionOptions.withCrossFade());
            thumbnailRequest.into(binding.referralImage);
        }
    }

    /**
     * Shows or hides the referral details layout and its view together.
     */
    private void onReferralCheckChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked){
            binding.referralDetailsLayout.setVisibility(View.VISIBLE);
            binding.referralDetailsView.setVisibility(View.VISIBLE);
        }else {
            binding.referralDetailsLayout.setVisibility(View.GONE);
            binding.referralDetailsView.setVisibility(View.GONE);
        }
    }

    private void applyFormSettings(FormSettingModel formSettings) {
        // The color is shown as its toString text. submitFormSettings sends that text back as
        // "color" when it is not empty.
        if (formSettings.color != null) {
            String hex = formSettings.color.toString();
            offeringSettingBinding.colorInput.setText(hex);
        }

        // Each switch is checked when its flag equals 1. The reverse mapping in submitFormSettings
        // sends booleans, not 1 or 0.
        offeringSettingBinding.multipleAgentsSwitch.setChecked(formSettings.multiple_agents == 1);
        offeringSettingBinding.multipleTasksSwitch.setChecked(formSettings.is_multiple_task_allowed == 1);
        offeringSettingBinding.forcePickupDeliverySwitch.setChecked(formSettings.force_pickup_delivery == 1);
        offeringSettingBinding.geofenceSwitch.setChecked(formSettings.geofence_enabled == 1);
        offeringSettingBinding.forcePickupDeliverySwitch.setChecked(formSettings.force_pickup_delivery == 1);
        offeringSettingBinding.ratingSwitch.setChecked(formSettings.is_rating_required == 1);
        // The server's integers are used directly as spinner positions. submitFormSettings sends
        // getSelectedItemPosition back, so both sides must keep the same order of entries.
        offeringSettingBinding.prefilledDataSpinner.setSelection(formSettings.show_prefilled_data);
        offeringSettingBinding.mapThemeSpinner.setSelection(formSettings.map_theme);
        offeringSettingBinding.serviceProvidersSwitch.setChecked(formSettings.show_service_providers == 1);
        // call_tasks_as is set only when it is present, so a null leaves the layout's text in
        // place.
        if(formSettings.call_tasks_as != null){
            offeringSettingBinding.callTasksAsInput.setText(formSettings.call_tasks_as);
        }
    }

    /**
     * Builds the form settings from the switches and spinners of the offering section, then posts
     * them with the token, user id, formId and the reasons list. It is reachable from both save
     * buttons in that section.
     */
    public void submitFormSettings() {
        HashMap<String, Object> objHashMap = new HashMap();
        // auto_assign, app_task_type and work_flow are fixed values here and are not taken from
        // any view.
        objHashMap.put("auto_assign", 0);
        objHashMap.put("is_rating_required", offeringSettingBinding.ratingSwitch.isChecked());
        objHashMap.put("show_service_providers", offeringSettingBinding.serviceProvidersSwitch.isChecked());
        objHashMap.put("multiple_agents", offeringSettingBinding.multipleAgentsSwitch.isChecked());
        objHashMap.put("is_multiple_task_allowed", offeringSettingBinding.multipleTasksSwitch.isChecked());
        objHashMap.put("geofence_enabled", offeringSettingBinding.geofenceSwitch.isChecked());
        objHashMap.put("app_task_type", 0);
        objHashMap.put("work_flow", 1);
        objHashMap.put("map_theme", offeringSettingBinding.mapThemeSpinner.getSelectedItemPosition());
        // Color and call_tasks_as go into the map only when they are non-empty after trimming.
        // Otherwise the key is left out of the map.
        if (!offeringSettingBinding.colorInput.getText().toString().trim().isEmpty()) {
            objHashMap.put("color", offeringSettingBinding.colorInput.getText().toString().trim());
        }
        if (!offeringSettingBinding.callTasksAsInput.getText().toString().trim().isEmpty()) {
            objHashMap.put("call_tasks_as", offeringSettingBinding.callTasksAsInput.getText().toString().trim());
        }
        objHashMap.put("show_prefilled_data", offeringSettingBinding.prefilledDataSpinner.getSelectedItemPosition());

        objHashMap.put("delivery_template", "");
        objHashMap.put("delivery_type_templates", "");

        // The reasons are copied into a new list, so the request body does not share
        // cancelReasons. A null or empty cancelReasons sends an empty list.
        ArrayList reasonsList = new ArrayList();
        if (cancelReasons != null && cancelReasons.size() > 0) {
            reasonsList.addAll(cancelReasons);
        }

        EditFormSettingDashboardBody eBody = new EditFormSettingDashboardBody(
                AppPreferences.getAccessToken(this),
                AppPreferences.getUserDetails(this).getData().getUserId(),
                formId,
                false,
                reasonsList,
                "",
                objHashMap
        );
        // Both callbacks only dismiss the loading dialog. Nothing is reloaded and no message is
        // shown.
        ApiClient.getApiService(this).editFormSettingDashboard(eBody).enqueue(new ApiCallback<ApiResponse>(this, true, true) {
            @Override
            public void onSuccess(ApiResponse response) {
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(ApiError error) {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Reads the app settings section back into a map, checks the subscription amount, and posts
     * the map with an empty display settings map.
     */
    private void saveAppSettings() {

        // The switches are sent as 1 or 0, the same form applyAppSettings reads.
        int isFacebookRequired = binding.facebookSwitch.isChecked() ? 1 : 0;
        int isGoogleRequired = binding.googleSwitch.isChecked() ? 1 : 0;
        int guestLogin = binding.guestLoginSwitch.isChecked() ? 1 : 0;
        int isOtpRequired = binding.otpSwitch.isChecked() ? 1 : 0;
        int isCreditEnabled = binding.creditSwitch.isChecked() ? 1 : 0;
        // The referral switch decides below whether the referral image, share message and
        // description are sent.
        boolean isReferralChecked = binding.referralSwitch.isChecked();
        binding.shareSwitch.isChecked();
        String subscriptionAmountStr = binding.subscriptionAmountInput.getText().toString().trim();
        String referralShareMessage = binding.referralShareMessageInput.getText().toString().trim();
        String referralFbMessage = binding.referralFbMessageInput.getText().toString().trim();
        String referralDescription = binding.referralDescriptionInput.getText().toString().trim();
        String serviceTax = binding.serviceTaxInput.getText().toString().trim();
        String vat = binding.vatInput.getText().toString().trim();

        int subscriptionAmount = 0;
        if (!subscriptionAmountStr.isEmpty()) {
            // Anything that is not a whole number, such as "12.5", is flagged on the input and
            // nothing is sent. Empty input sends 0.
            try {
                subscriptionAmount = Integer.parseInt(subscriptionAmountStr);
            } catch (NumberFormatException e) {
                binding.subscriptionAmountInput.setError("Enter a whole number");
                return;
            }
        }

        // Every flag and the subscription amount are always sent. The text fields are added only
        // under the conditions below.
        HashMap<String, Object> objHashMap = new HashMap();
        objHashMap.put("is_facebook_required", isFacebookRequired);
        objHashMap.put("is_google_required", isGoogleRequired);
        objHashMap.put("guest_login", guestLogin);
        objHashMap.put("is_otp_required", isOtpRequired);
        objHashMap.put("is_credit_enabled", isCreditEnabled);
        objHashMap.put("subscription_amount", subscriptionAmount);

        // Tax and VAT go in as the raw trimmed text, not as parsed numbers, and are left out when
        // blank.
        if (!serviceTax.isEmpty()) {
            objHashMap.put("service_tax", serviceTax);
        }

        if (!vat.isEmpty()) {
            objHashMap.put("vat", vat);
        }

        // With the referral switch on, referralImage is sent even if no image was loaded or
        // uploaded, in which case its value is null. The description is sent even when it is
        // empty.
        if (isReferralChecked) {
            objHashMap.put("referral_image", referralImage);
            if (!referralShareMessage.isEmpty()) {
                objHashMap.put("referral_share_message", referralShareMessage);
            }
            objHashMap.put("referral_description", referralDescription);
        }

        // The Facebook message is sent whenever it is non-empty, whether or not the referral
        // switch is on.
        if (!referralFbMessage.isEmpty()) {
            objHashMap.put("referral_fb_message", referralFbMessage);
        }

        // The display settings map is always sent empty.
        HashMap<String, Object> appDisplaySettingMap = new HashMap<>();

        EditAppSettingBody eBody = new EditAppSettingBody(
                AppPreferences.getAccessToken(this),
                AppPreferences.getUserDetails(this).getData().getUserId(),
                appDisplaySettingMap,
                objHashMap
        );

        // As in submitFormSettings, both callbacks only dismiss the loading dialog.
        ApiClient.getApiService(this).editAppSetting(eBody).enqueue(new ApiCallback<ApiResponse>(this, true, true) {
            @Override
            public void onSuccess(ApiResponse response) {
                LoadingDialog.dismiss();
            }

            @Override
            public void onFailure(ApiError error) {
                LoadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's resultCode is not checked. A pick whose data is null makes data.getData()
        // throw, and the catch below prints the error without uploading.
        File file = null;

        if (requestCode == 551) {
            try {
                // FilePathResolver turns the content Uri into a file path. A null path means
                // nothing is uploaded.
                String path = FilePathResolver.getPath(this, data.getData());
                if (path != null) {
                    file = new File(path);
                }
                if (file != null) {
                    uploadShareImage(file, requestCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if (requestCode == 558){
            try {
                // Same steps as the 551 branch. Only the request code passed to uploadShareImage
                // differs, and that code decides whether the returned address is kept.
                String path = FilePathResolver.getPath(this, data.getData());
                if (path != null) {
                    file = new File(path);
                }
                if (file != null) {
                    uploadShareImage(file, requestCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Edits made in a row are not copied into deleteReasonList here. The method builds an empty
     * list and does nothing with it.
     */
    @Override
    public void onReasonChanged(DeleteReasonModel reasonModel, int position) {

        new ArrayList<>();


    }

    /**
     * The position comes from the adapter and is removed from deleteReasonList directly. The size
     * check only guards against an empty list, not against a position past its end.
     */
    @Override
    public void onDeleteReason(DeleteReasonModel reasonModel, int position) {
        if (deleteReasonList.size() > 0) {
            deleteReasonList.remove(position);
            // After the removal the recycler's views are cleared and the whole list is redrawn,
            // matching onAddReasonClick. The add button's visibility is not restored here.
            offeringSettingBinding.reasonsRecycler.removeAllViews();
            adapter.setItems(deleteReasonList);
            adapter.notifyDataSetChanged();
        }
    }
}
