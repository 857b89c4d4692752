/*
 * Lets the user edit account settings: which image is shown (company logo or agent picture), the
 * word used for agents, the default language and the distance unit. onCreate loads the saved
 * UserData, binds the views and fills them from that data. Clicks open list dialogs or an image
 * picker, and each choice is kept in a field (selectedLanguagePosition, distanceUnitPosition with
 * isDistanceUnitChange, imageFile with sendPic). saveSettings reads those fields and the radio
 * group to build a multipart request. On success it stores the returned user data, access token
 * and team id, then shows the server message and closes the screen when the dialog is acted on.
 */
package com.lordato.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.features.ReturnMode;
import com.operationsteam.manager.R;
import com.lordato.BaseApplication;
import com.lordato.enums.Language;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.MultipartParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.utils.AppUtils;
import com.lordato.camera.CameraImageHelper;
import com.lordato.camera.ImageChooser;
import com.lordato.common.dialog.ErrorDialog;
import com.lordato.common.dialog.ListDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class EditSettingsActivity extends BaseActivity implements View.OnClickListener {
    private EditText etSetAgentText;
    private TextView etSetDefaultLanguage;
    private TextView etSetDistanceUnit;
    private RadioButton rbCompanyLogo;
    private RadioButton rbAgentPicture;
    private RadioGroup rgDisplayImage;
    /**
     * Becomes true once a new image has been picked in onActivityResult, so company-logo mode can
     * be saved even when the stored user data has no company image.
     */
    private boolean sendPic = false;
    private CircleImageView ivCompanyLogo;
    ImageView btnChangeImage;
    private UserData mUserData;
    /**
     * Index into appLanguages, or -1 when the saved language matched no entry and nothing has been
     * picked; saveSettings then falls back to the stored request value.
     */
    private int selectedLanguagePosition = -1;
    /**
     * Resized copy of the picked image; it stays null until onActivityResult runs and is attached
     * as company_image only when the company option is checked.
     */
    private File imageFile;
    /**
     * Stays false until the user picks a unit, so saveSettings resends the stored unit unchanged.
     */
    private boolean isDistanceUnitChange;
    private int distanceUnitPosition;
    /**
     * Kept in a field so the chooser's button handlers can dismiss the dialog they belong to.
     */
    private AlertDialog mAlertDialog;
    /**
     * Filled by getLanguageNames; its order matches the positions shown in the language dialog,
     * which is what lets selectedLanguagePosition index into it.
     */
    private Language[] appLanguages;
    /**
     * Created lazily the first time a matching permission result arrives, then reused.
     */
    private ImageChooser mImageChooser;

    /**
     * Builds the native-name list in Language.values() order and, on each call, sets
     * selectedLanguagePosition to the index whose code matches the saved language, ignoring case.
     * If several match, the last one wins; if none match, the field keeps its previous value.
     */
    private ArrayList<String> getLanguageNames() {
        appLanguages = Language.values();
        int length = appLanguages.length;
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            Language language = appLanguages[i];
            arrayList.add(language.nativeName);
            if (language.languageCode.equalsIgnoreCase(mUserData.getData().getLanguage())) {
                selectedLanguagePosition = i;
            }
        }
        return arrayList;
    }

    private void initViews() {
        LinearLayout backbutton = (LinearLayout) findViewById(R.id.header_common_ll_back);
        TextView headertextView = (TextView) findViewById(R.id.header_common_tv_heading);
        headertextView.setText(R.string.edit_settings);
        rgDisplayImage = (RadioGroup) findViewById(R.id.edit_settings_rg_image);
        rbCompanyLogo = (RadioButton) findViewById(R.id.edit_settings_rb_company);
        rbAgentPicture = (RadioButton) findViewById(R.id.edit_settings_rb_agent);
        ivCompanyLogo = (CircleImageView) findViewById(R.id.edit_settings_iv_company_logo);
        btnChangeImage = (ImageView) findViewById(R.id.edit_settings_btn_change_image);
        etSetAgentText = (EditText) findViewById(R.id.edit_settings_et_agentText);
        etSetDefaultLanguage = (TextView) findViewById(R.id.edit_settings_et_language);
        etSetDistanceUnit = (TextView) findViewById(R.id.edit_settings_et_distance_unit);
        Button btnSaveSettings = (Button) findViewById(R.id.edit_settings_btn_save);
        rbAgentPicture.setText(AppManager.replaceAgentTerms(this, getString(R.string.agent_picture),
                true, true));
        // Registered before populateViews checks a button, so the initial checks made there also
        // run this listener.
        rgDisplayImage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The company option shows the logo and its change button; any other option hides
                // both.
                if (checkedId == R.id.edit_settings_rb_company) {
                    if (!sendPic && (mUserData.getData().getCompanyImage() == null || mUserData.getData().getCompanyImage()
                            .isEmpty())) {
                        ivCompanyLogo.setVisibility(View.GONE);
                    } else {
                        ivCompanyLogo.setVisibility(View.VISIBLE);
                    }
                    ivCompanyLogo.setVisibility(View.VISIBLE);
                    btnChangeImage.setVisibility(View.VISIBLE);

                } else {
                    ivCompanyLogo.setVisibility(View.GONE);
                    btnChangeImage.setVisibility(View.GONE);
                }
            }
        });
        // One onClick handles all five views, told apart by view id.
        AppUtils.setAllOnClickListener(this, backbutton, etSetDefaultLanguage, etSetDistanceUnit, btnSaveSettings,
                btnChangeImage);
    }

    /**
     * The camera button starts a camera-only capture; the gallery button starts a single-image
     * pick with the camera tile hidden and gallery return mode. Both results come back through
     * onActivityResult.
     */
    private void showImageChooser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.image_chooser_tv_title));
        alertDialogBuilder.setPositiveButton(getString(R.string.image_chooser_btn_camera), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();
                ImagePicker.cameraOnly().start(EditSettingsActivity.this);
            }
        });

        alertDialogBuilder.setNegativeButton(getString(R.string.image_chooser_btn_gallery), new
                DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mAlertDialog.dismiss();
                        ImagePicker imagePicker = ImagePicker.create(
                                EditSettingsActivity.this);
                        imagePicker.single();

                        imagePicker.showCamera(false);
                        imagePicker.returnMode(
                                ReturnMode.GALLERY_ONLY);
                        imagePicker.start();

                    }
                });

        mAlertDialog = alertDialogBuilder.create();
        mAlertDialog.show();
    }

    /**
     * Company-logo mode is blocked when no image was picked in this session and the stored company
     * image is null or empty; in every other case the form fields are checked before anything is
     * sent.
     */
    private void saveSettings() {
        if (rgDisplayImage.getCheckedRadioButtonId() == R.id.edit_settings_rb_company && !sendPic && (mUserData
                .getData().getCompanyImage() == null || mUserData.getData().getCompanyImage().isEmpty())) {
            ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(this);
            builder.setMessage(getString(R.string.PleaseSelectCompanyLogo));
            builder.build().show();
        } else {
            // The checks short-circuit in order (agent text, language, distance unit), so only the
            // first failing field is reported.
            if (!getValidateClass().validateEditText(etSetAgentText, getString(R.string.PleaseEnterAgentText), this) ||
                    !getValidateClass().validateTextView(etSetDefaultLanguage, getString(R.string
                            .PleaseSelectDefaultLanguage), this) ||
                    !getValidateClass().validateTextView(etSetDistanceUnit, getString(R.string
                            .PleaseSelectDistanceUnit), this)) {
                return;
            }
            // selectedLanguagePosition is set to a non-negative value only in getLanguageNames or
            // in the dialog opened right after it, so appLanguages is always filled when it is
            // indexed here. Example: position 2 sends appLanguages[2].languageCode, while -1 sends
            // the stored request value, or the English code if that is null.
            String languageRequestValue = selectedLanguagePosition == -1 ? mUserData.getData().getLanguageRequestValue() : appLanguages[selectedLanguagePosition].languageCode;
            if (languageRequestValue == null) {
                languageRequestValue = Language.ENGLISH.languageCode;
            }
            final MultipartParams.Builder params = new MultipartParams.Builder();
            params.addString("access_token", AppPreferences.getAccessToken(this));
            // is_company_image_view and is_image are "1" exactly when the company option is
            // checked, and is_driver_image_view is "1" exactly when the agent option is checked;
            // if neither is checked, all three are "0".
            params.addString("is_company_image_view", rgDisplayImage.getCheckedRadioButtonId()
                    == R.id.edit_settings_rb_company ? "1" : "0");
            params.addString("is_driver_image_view", rgDisplayImage.getCheckedRadioButtonId()
                    == R.id.edit_settings_rb_agent ? "1" : "0");
            params.addString("is_image", rgDisplayImage.getCheckedRadioButtonId() !=
                    R
                            .id.edit_settings_rb_company ? "0" : "1");
            // The agent term is trimmed and passed through capitalizeWords before sending.
            params.addString("call_fleet_as", AppUtils.capitalizeWords(etSetAgentText.getText().toString().trim()));
            params.addString("language", languageRequestValue);
            // A picked unit maps position 0 to "MILE" and any other position to "KM", matching
            // populateViews, which puts km at index 1; with no pick, the stored distance value is
            // sent as it is.
            params.addString("distance_unit", isDistanceUnitChange ? distanceUnitPosition == 0 ? "MILE" : "KM" : mUserData.getData(
            ).getDistanceIn());
            params.addString("device_type", 256);
            params.addString("device_token", AppPreferences.getDeviceToken(this));
            params.addString("app_version", AppPreferences.getVersionCode(this));
            // The logo file is attached only in company mode, so switching to the agent option
            // leaves a picked image unsent.
            if (rgDisplayImage.getCheckedRadioButtonId() == R.id.edit_settings_rb_company) {
                params.addFile("company_image", imageFile);
            }
            ApiClient.getApi(this).editSettings(params.build().getParts()).enqueue(new ApiCallback<UserData>
                    (EditSettingsActivity.this, true, true) {

                @Override
                public void onSuccess(UserData data) {
                    // The stored user data is replaced first, then the access token returned in
                    // the response overwrites the saved one.
                    AppPreferences.saveUserData(EditSettingsActivity.this, data);
                    AppPreferences.saveAccessToken(EditSettingsActivity.this, data.getData().getAppAccessToken());
                    // Non-dispatchers get team id "0"; dispatchers get the active team id taken
                    // from the response.
                    if (data.getData().getIsDispatcher() == 0) {
                        AppPreferences.saveTeamId(EditSettingsActivity.this, "0");
                    } else {
                        AppPreferences.saveTeamId(EditSettingsActivity.this, AppUtils.getActiveTeamId(data));

                    }
                    // The server message is joined with a restart notice, because the language
                    // change takes effect only after a restart.
                    String responseMessge = data.getMessage() + " " + getString(R.string
                            .language_affects_after_restart_text);
                    ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(EditSettingsActivity.this);
                    builder.setMessage(responseMessge);
                    builder.setActionListener(new ErrorDialog.DialogActionListener() {
                        @Override
                        public void onAction() {
                            finish();
                        }
                    });
                    builder.build().show();
                }

                @Override
                public void onFailure(ApiError error) {
                }


            });
        }
    }

    private void populateViews() {
        // Compares with "km" ignoring case, so "KM" or "km" selects index 1 and any other value,
        // null excepted, selects index 0.
        int selectedPosition = mUserData.getData().getDistanceIn().equalsIgnoreCase("km") ? 1 : 0;
        etSetDistanceUnit.setText(getResources().getStringArray(R.array.distance_unit)[selectedPosition]);
        etSetDefaultLanguage.setText(Language.fromLanguageCode(mUserData.getData().getLanguage()).nativeName);
        etSetAgentText.setText(mUserData.getData().getCallFleetAs());

        //set default selection of radioButton base upon isCompanyImageView and isDriverImageView
        if (mUserData.getData().getIsCompanyImageView() == 0 && mUserData.getData().getIsDriverImageView() == 0) {
            rbCompanyLogo.setChecked(true);
            ivCompanyLogo.setVisibility(View.VISIBLE);
        } else if (mUserData.getData().getIsCompanyImageView() == 0) {
            // Example: isCompanyImageView 0 and isDriverImageView 1 reach this branch, so the
            // agent picture is selected and both logo views are hidden.
            rbAgentPicture.setChecked(true);
            ivCompanyLogo.setVisibility(View.GONE);
            btnChangeImage.setVisibility(View.GONE);
        } else if (mUserData.getData().getIsDriverImageView() == 0) {
            // When both flags are nonzero, none of these branches runs and no button is checked
            // here.
            rbCompanyLogo.setChecked(true);
        }

        // Loads the stored company image as a centre-cropped bitmap and shows it as a circle.
        if (mUserData.getData().getCompanyImage() != null && !mUserData.getData().getCompanyImage().isEmpty()) {
            RequestOptions options = new RequestOptions();
            options = options.centerCrop();
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
                    .asBitmap()
                    .apply(options);
            requestBuilder.load(mUserData.getData().getCompanyImage());
            requestBuilder.into(new BitmapImageViewTarget(
                    ivCompanyLogo) {
                @Override
                protected void setResource(
                        Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory
                                    .create(EditSettingsActivity.this.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    // The load ends asynchronously, so the logo is made visible only if the
                    // company option is still checked when the bitmap arrives.
                    if (rbCompanyLogo.isChecked()) {
                        ivCompanyLogo.setVisibility(View.VISIBLE);
                    }
                    ivCompanyLogo.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
    }

    /**
     * A result without an Intent shows a snackbar and changes nothing; otherwise only results that
     * ImagePicker recognises are handled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            AppUtils.showDefaultSnackbar(this, getString(R.string.unable_to_fetch_file));
        } else if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            com.esafirm.imagepicker.model.Image image = ImagePicker.getFirstImageOrNull(data);
            CameraImageHelper imageHelper = new CameraImageHelper(this);
            // The resized copy becomes the upload file, while the preview below loads the original
            // picked path.
            String filePath = imageHelper.resizeAndSaveImage(image.getPath());
            imageFile = new File(filePath);

            RequestOptions options = new RequestOptions();
            options = options.centerCrop();
            RequestBuilder<Bitmap> requestBuilder = Glide.with(this)
                    .asBitmap()
                    .apply(options);
            requestBuilder.load(image.getPath());
            requestBuilder.into(new BitmapImageViewTarget(
                    ivCompanyLogo) {
                @Override
                protected void setResource(
                        Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory
                                    .create(EditSettingsActivity.this.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    ivCompanyLogo.setImageDrawable(circularBitmapDrawable);
                }
            });
            // Shown right away rather than when the bitmap arrives, so the view is visible even
            // before the preview finishes loading.
            ivCompanyLogo.setVisibility(View.VISIBLE);
            // Lets saveSettings accept company-logo mode with no stored company image.
            sendPic = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Logs an analytics event before closing the screen without saving.
            case R.id.header_common_ll_back:
                BaseApplication.getSynchronizedInstance().sendEvent("Edit Settings", "Back Click",
                        "editSettings_back");
                finish();
                break;

            case R.id.edit_settings_et_language:
                // Rebuilt on each open, which also resets selectedLanguagePosition to the saved
                // language before the user picks.
                ArrayList<String> languages = getLanguageNames();
                ListDialog.create(this).show(getString(R.string.set_default_language), languages, new
                        ListDialog.ItemSelectListener() {
                            @Override
                            public void onItemChosen(int position, String item) {
                                etSetDefaultLanguage.setText(item);
                                // The dialog position matches the index in appLanguages, since
                                // both come from the same values() order.
                                selectedLanguagePosition = position;
                            }
                        });

                break;
            case R.id.edit_settings_btn_save:
                BaseApplication.getSynchronizedInstance().sendEvent("Edit Settings", "Save",
                        "editSettings_save");
                // Checks connectivity first; offline, an error dialog is shown and nothing is
                // sent.
                if (AppUtils.isNetworkAvailable(this)) {
                    saveSettings();
                } else {
                    ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(this);
                    builder.setMessage(getString(R.string.internet_connectivity_issue_text));
                    builder.build().show();
                }
                break;
            case R.id.edit_settings_et_distance_unit:
                ArrayList<String> arrayList = new ArrayList<>();
                // Copies the distance_unit resource array so dialog positions match the indexes
                // used in saveSettings and populateViews.
                for (String s : getResources().getStringArray(R.array.distance_unit)) {
                    arrayList.add(s);
                }
                ListDialog.create(this).show(getString(R.string.set_distance_unit), arrayList, new ListDialog.ItemSelectListener() {
                    @Override
                    public void onItemChosen(int position, String item) {
                        etSetDistanceUnit.setText(item);
                        // Marks the unit as changed so saveSettings sends the picked position
                        // instead of the stored value.
                        isDistanceUnitChange = true;
                        distanceUnitPosition = position;
                    }
                });
                break;

            case R.id.edit_settings_btn_change_image:
                showImageChooser();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // User data must be loaded before initViews and populateViews, because both the radio
        // listener and the population code read mUserData; initViews must also run before
        // populateViews, which uses the view fields it sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_settings_revamp);
        mUserData = AppPreferences.getUserData(this);
        initViews();
        populateViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 17 is handled here; its result is passed to an ImageChooser that is
        // created on first use.
        if (requestCode == 17) {
            if (mImageChooser == null) {
                mImageChooser = new ImageChooser(new ImageChooser.ImageChooserListener(this));
            }
            mImageChooser.handlePermissionResult(requestCode, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's simple class name on each resume, so returning from the picker or
        // another screen logs it again.
        BaseApplication.getSynchronizedInstance().sendScreen(getClass().getSimpleName());
    }
}
