/*
 * Lets a user import tasks by uploading a CSV file, together with a team, a workflow (layout type)
 * and optional template choices, and downloads a sample CSV for the current workflow. onCreate
 * binds the views, builds the team and workflow lists from the stored user data, and fetches the
 * template fields for the user's layout type. The dropdown pickers write into shared fields
 * (teamId, layoutType, deliveryContentField, pickupContentField, and path from the file browser),
 * and uploadTaskCsv reads all of them when Upload is tapped. Each storage action asks for
 * permission first, and onRequestPermissionsResult reruns it by request code. The sample download
 * is written to disk on a background task and then offered for opening.
 */
package com.lordato.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.FileProvider;

import com.operationsteam.manager.R;
import com.lordato.callbacks.NamedItemCallback;
import com.lordato.enums.JobType;
import com.lordato.enums.StorageLocation;
import com.lordato.models.UserLayoutFields.CustomField;
import com.lordato.models.UserLayoutFields.UserLayoutFieldResponse;
import com.lordato.models.userdata.Team;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.MultipartParams;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.utility.plugin.Logger;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.utils.FilePathResolver;
import com.lordato.common.dialog.ConfirmDialog;
import com.lordato.common.dialog.ErrorDialog;
import com.lordato.common.dialog.ListDialog;
import com.lordato.common.dialog.LoadingDialog;
import com.lordato.common.dialog.StringListDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateTaskCsvActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvDropDownValueWorkflow, tvDropDownValueSelectTeam, tvDropDownValueSelectTemplate, tvSelectTemplate, tvFileName, tvDownloadSampleFile, tvDropDownValueSelectTemplate_for_pickup;
    private RelativeLayout rlSelectTeamDropDownParent;
    private RelativeLayout rlSelectTemplateCustomField;
    private RelativeLayout rlDropDownParentWorkflow, rlFilename;
    private UserData mUserData;
    private List<Team> teamList;
    /**
     * teamNameList is built in the same order as teamList, so a picker position indexes both
     * lists; workFlowList holds JobType labels in enum declaration order.
     */
    private ArrayList<String> teamNameList, workFlowList;
    /**
     * Custom fields from the latest template response; each entry's template id becomes one picker
     * option.
     */
    private ArrayList<CustomField> templateList = new ArrayList<>();
    private TextView tvDelivery, tvPickup;
    private RelativeLayout rlForDelivery, rlForPickup;
    private TextView tvDropDownValueSelectTemplate_for_delivery;
    /**
     * Template id chosen for the delivery side (or for the single template picker), sent as d_c_f;
     * empty when nothing is chosen and cleared on every workflow change.
     */
    private String deliveryContentField = "";
    /**
     * Template id chosen for the pickup side, sent as p_c_f; empty under the same rules as
     * deliveryContentField.
     */
    private String pickupContentField = "";
    private RelativeLayout rlUploadCsv;
    private Button btnUpload;
    private AppCompatImageView ivCsvCross;
    /**
     * teamId 0 marks the placeholder "no team" entry, which uploadTaskCsv refuses; layoutType is
     * the current workflow id sent with both the upload and the sample download.
     */
    private int teamId, layoutType;
    /**
     * Resolved filesystem path of the picked CSV; null when resolution fails and "" after
     * resetCsvSelection, both of which the Upload handler treats as no file.
     */
    private String path;
    /**
     * Picker options for every template dropdown, rebuilt in templateList order on each successful
     * template fetch.
     */
    private ArrayList<String> templateDisplayName;
    private boolean buttonClciked = false;
    private LinearLayout llBack;
    /**
     * Becomes true only after a successful upload and is returned to the caller as the "OPENED
     * FROM CREATE" extra.
     */
    private boolean isApiHitDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_task_csv);
        findViews();
        setClickListeners();
        loadTeamsAndWorkflows();
        layoutType = mUserData.getData().getLayoutType();
        // loadFlag is true because layoutType was just set to this same value, and with false the
        // equality check would skip the first fetch.
        loadTemplateFields(mUserData.getData().getLayoutType(), true);
    }

    private void loadTeamsAndWorkflows() {
        mUserData = AppPreferences.getUserData(this);
        teamList = mUserData.getData().getTeams();
        workFlowList = new ArrayList<>();

        // One label per JobType constant, so the workflow picker always lists every job type.
        JobType[] jobTypeArr = JobType.values();
        workFlowList = new ArrayList<>();
        for (JobType jobType : jobTypeArr) {
            workFlowList.add(jobType.getLabel(this));
        }
        if (teamList != null && !teamList.isEmpty() && teamList.get(0).getTeamId().toString().equals("0")) {
            // A first entry with team id "0" is not a team (as AppUtils.getActiveTeamId treats it)
            // and is not offered in the team picker.
            teamList.remove(0);
        }
        // With no real team left, a single placeholder with id 0 is shown and the team picker is
        // disabled, so teamId ends up 0 and uploads are blocked with a message.
        if (teamList == null || teamList.isEmpty()) {
            teamList = new ArrayList<>();
            teamList.add(new Team(0, getString(R.string.no_team)));
            rlSelectTeamDropDownParent.setEnabled(false);
        }
        if (!teamList.isEmpty()) {
            // The first team is preselected; for example, with teams A and B remaining after
            // filtering, teamId becomes A's id and A's name is shown.
            teamId = teamList.get(0).getTeamId();
            tvDropDownValueSelectTeam.setText(teamList.get(0).getTeamName());
            teamNameList = new ArrayList<>();
            for (int i = 0; i < teamList.size(); i++) {
                teamNameList.add(teamList.get(i).getTeamName());
            }
        }
    }


    private void findViews() {
        // isConsignmentTask stays false when the screen is started without extras, and it must be
        // read here, before the header text is chosen below.
        if (getIntent().getExtras() != null) {
            isConsignmentTask = getIntent().getExtras().getBoolean("consignment_task");
        }
        tvDropDownValueWorkflow = findViewById(R.id.tvDropDownValueWorkflow);
        tvDropDownValueSelectTeam = findViewById(R.id.tvDropDownValueSelectTeam);
        tvDropDownValueSelectTemplate = findViewById(R.id.tvDropDownValueCustomField);
        tvDropDownValueSelectTemplate_for_delivery = findViewById(R.id.tvDropDownValueSelectTemplateForDelivery);
        tvSelectTemplate = findViewById(R.id.tv_select_custom_template);
        tvFileName = findViewById(R.id.tv_csv_Filename);
        TextView tvWarning = findViewById(R.id.tvWarning);
        // Only the leading asterisk is wrapped in the red font tag; the rest is the plain
        // localized warning.
        tvWarning.setText(Html.fromHtml("<font color='#d32f2f'>" + "*" + "</font>" + " " + getString(R.string.please_ensure_that_that_the_header_field_text)));
        tvDownloadSampleFile = findViewById(R.id.tv_create_csv_download_sample_file);
        tvPickup = findViewById(R.id.tv_For_pickup);
        tvDelivery = findViewById(R.id.tv_for_delivery);
        tvDropDownValueSelectTemplate_for_pickup = findViewById(R.id.tvDropDownValueSelectTemplateForPickup);
        TextView tvCsvBrowse = findViewById(R.id.tvCsvBrowseText);
        tvCsvBrowse.setText(Html.fromHtml("<font color='#2496ff'>" + "Browse" + "</font>" + " " + getString(R.string.browse_file_to_attach)));
        TextView heading = findViewById(R.id.header_common_tv_heading);
        // The header text goes through replaceTaskTerms so the task wording follows the app's
        // configured terms.
        String headerText = getString(isConsignmentTask ? R.string.create_consignment_via_csv : R.string.create_task_via_csv);
        heading.setText(AppManager.replaceTaskTerms(this, headerText, true, true));
        rlSelectTeamDropDownParent = findViewById(R.id.rlSelectTeamDropDownParent);
        rlDropDownParentWorkflow = findViewById(R.id.rlDropDownParentWorkflow);
        rlForPickup = findViewById(R.id.rlSelectTemplateForPickup);
        rlForDelivery = findViewById(R.id.rlSelectTemplateCustomFieldForDelivery);
        rlSelectTemplateCustomField = findViewById(R.id.rlSelectTemplateCustomField);
        rlUploadCsv = findViewById(R.id.rl_csv);
        rlFilename = findViewById(R.id.rlbulk_import_template);
        btnUpload = findViewById(R.id.btn_csv_upload);
        ivCsvCross = findViewById(R.id.iv_csv_cross);
        llBack = findViewById(R.id.header_common_ll_back);
    }

    private void setClickListeners() {
        AppUtils.setAllOnClickListener(this, rlSelectTeamDropDownParent, rlSelectTemplateCustomField, rlForDelivery, rlForPickup, rlDropDownParentWorkflow, rlUploadCsv, tvDownloadSampleFile, btnUpload, ivCsvCross, llBack);
    }

    @Override
    public void onBackPressed() {
        ActivityNavigator.finish(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_csv_cross:
                this.resetCsvSelection();
                break;
            case R.id.btn_csv_upload:
                // This stays set while an upload request is in flight, so repeated taps do not
                // send the CSV twice. It is cleared in onError; after a success it stays set
                // until the screen closes.
                if (!buttonClciked) {
                    if (!AppUtils.isNullOrEmpty(path)) {
                        this.uploadTaskCsv(path);
                    } else
                        AppUtils.showDefaultSnackbar(this, getString(R.string.no_file_selected));
                }
                break;
            case R.id.rl_csv:
                this.browseCsvFile();
                break;
            case R.id.tv_create_csv_download_sample_file:
                this.downloadSampleFile();
                break;
            case R.id.header_common_ll_back:
                this.onBackPressed();
                break;
            case R.id.rlDropDownParentWorkflow:
                // The last argument true makes this the workflow picker, whose choice reloads
                // templates for the new layout type instead of setting a template field.
                this.showOptionPicker(getString(R.string.select_workflow), workFlowList, tvDropDownValueWorkflow, false, true);
                break;
            case R.id.rlSelectTeamDropDownParent:
                this.showTeamPicker(getString(R.string.select_team), teamNameList, tvDropDownValueSelectTeam);
                break;
            case R.id.rlSelectTemplateCustomField:
                this.showOptionPicker(getString(R.string.select_template), templateDisplayName, tvDropDownValueSelectTemplate, true, false);
                // The picker's listener writes deliveryContentField when an item is chosen,
                // because deliveryField is true for this picker.
                break;
            case R.id.rlSelectTemplateCustomFieldForDelivery:
                // deliveryField true: the chosen id goes to deliveryContentField, shared with the
                // single template picker above.
                this.showOptionPicker(getString(R.string.select_template), templateDisplayName, tvDropDownValueSelectTemplate_for_delivery, true, false);
                break;
            case R.id.rlSelectTemplateForPickup:
                // deliveryField false: the chosen id goes to pickupContentField.
                this.showOptionPicker(getString(R.string.select_template), templateDisplayName, tvDropDownValueSelectTemplate_for_pickup, false, false);
                break;

        }
    }

    private void browseCsvFile() {
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // The picker opens only when requestPermissions returns true; otherwise a grant reaches
        // onRequestPermissionsResult with code 102, which calls this method again.
        if (getAppSession().requestPermissions(this, permissions, getString(R.string.please_grant_read_and_write_permission), 102)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            String[] mimeTypes = {"text/csv", "text/comma-separated-values"};
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The wildcard type plus EXTRA_MIME_TYPES narrows the choice to CSV types on KitKat
            // and later; on older versions any file can be picked, and onActivityResult rejects
            // non-CSV types.
            intent.setType("*/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
            // 546 is the request code matched in onActivityResult.
            startActivityForResult(intent, 546);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 546) {
                Uri uri = data.getData();
                // path is overwritten before validation, so a failed resolution leaves it null and
                // the Upload button treats that as no file.
                path = FilePathResolver.getPath(this, uri);
                if (path != null) {
                    String mimetype = AppUtils.getMimeType(path);
                    // Only the two CSV MIME types switch the screen to the file-name row and show
                    // the Upload button; any other type only shows a message.
                    if (mimetype.equals("text/csv") || AppUtils.getMimeType(path).equalsIgnoreCase("text/comma-separated-values")) {
                        String fileName = AppUtils.getFileName(path);
                        rlUploadCsv.setVisibility(View.GONE);
                        rlFilename.setVisibility(View.VISIBLE);
                        btnUpload.setVisibility(View.VISIBLE);
                        tvFileName.setText(fileName);
                    } else {
                        /* File format not supported */
                        AppUtils.showDefaultSnackbar(this, getString(R.string.file_format_not_supported));
                    }
                } else {
                    // A URI that cannot be resolved to a path and contains "com.google" gets the
                    // Drive-specific message; any other unresolved URI gets the generic one.
                    if (uri != null && uri.toString().contains("com.google")) {
                        AppUtils.showDefaultSnackbar(this, getString(R.string.drive_file_is_not_supported));
                    } else {
                        AppUtils.showDefaultSnackbar(this, getString(R.string.unable_to_fetch_file));
                    }
                }
            }
        }
    }

    private void uploadTaskCsv(String absolutePath) {
        // teamId 0 means only the placeholder team exists, so nothing is sent.
        if (teamId == 0) {
            AppUtils.showDefaultSnackbar(this, AppManager.replaceTaskTerms(this, getString(R.string.please_create_at_least_one_team_to_import_a_task), true, false));
            return;
        }
        String[] permissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Request code 100 makes onRequestPermissionsResult call this method again with the stored
        // path after the user grants access.
        if (getAppSession().requestPermissions(this, permissions, getString(R.string.please_grant_read_and_write_permission), 100)) {
            // Set before the request is queued so that taps made while it is running are ignored
            // by onClick.
            buttonClciked = true;
            File file = new File(absolutePath);
            MultipartParams.Builder builder = new MultipartParams.Builder();
            builder.addString("access_token", AppPreferences.getAccessToken(this));
            builder.addFile("tasks_csv", file);
            // The stored offset is negated before sending; for example, an offset of 330 minutes
            // is sent as -330.
            builder.addString("timezone", -AppPreferences.getTimeZoneOffsetMinutes());
            builder.addString("team_id", teamId);
            // Empty strings are sent when no template was chosen for a side.
            builder.addString("d_c_f", deliveryContentField);
            builder.addString("layout_type", layoutType);
            builder.addString("p_c_f", pickupContentField);
            MultipartParams multipartParams = builder.build();
            Call<ApiResponse> call = ApiClient.getApi(this).importTaskCsvManager(multipartParams.getParts());
            call.enqueue(new ApiCallback<ApiResponse>(this, true, true) {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    AppUtils.showSuccessMessage(CreateTaskCsvActivity.this, CreateTaskCsvActivity.this.getString(R.string.importing_in_progress), btnUpload);
                    isApiHitDone = true;
                    // The sample download is disabled while the screen waits to close, so it
                    // cannot start during the 2.5-second delay.
                    tvDownloadSampleFile.setEnabled(false);
                    // The 2500 ms delay keeps the success message visible before the screen
                    // returns RESULT_OK with the "OPENED FROM CREATE" extra and closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("OPENED FROM CREATE", isApiHitDone);
                            CreateTaskCsvActivity.this.setResult(RESULT_OK, intent);
                            ActivityNavigator.finish(CreateTaskCsvActivity.this);

                        }
                    }, 2500);
                }

                @Override
                public void onError(ApiError error) {
                    // Resetting the flag and re-enabling the sample link lets the user retry after
                    // a failed upload.
                    buttonClciked = false;
                    tvDownloadSampleFile.setEnabled(true);
                }
            });
        }
    }

    private void resetCsvSelection() {
        // An empty path makes the Upload handler report "no file selected" if it is reached again.
        path = "";
        rlFilename.setVisibility(View.GONE);
        rlUploadCsv.setVisibility(View.VISIBLE);
        btnUpload.setVisibility(View.GONE);
    }

    private void loadTemplateFields(int layoutType, boolean loadFlag) {
        // With loadFlag false, choosing the workflow that is already active does not send a
        // request; loadFlag true always fetches.
        if (!loadFlag) {
            if (layoutType == this.layoutType) {
                return;
            }
        }
        // The new layout type is stored before the request, so uploads and sample downloads use it
        // even if this fetch fails.
        this.layoutType = layoutType;
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("layout_type", this.layoutType);
        RequestParams params = builder.build();
        Call<UserLayoutFieldResponse> call = ApiClient.getApi(this).getUserLayoutFields(params.getParams());
        call.enqueue(new ApiCallback<UserLayoutFieldResponse>(this, true, true) {
            @Override
            public void onSuccess(UserLayoutFieldResponse apiResponse) {
                // The option list is rebuilt on each response, so options never carry over from an
                // earlier layout.
                templateDisplayName = new ArrayList<>();
                if (apiResponse.getData() != null && !apiResponse.getData().isEmpty()) {
                    // Only the first data entry's custom fields are used as templates.
                    templateList = apiResponse.getData().get(0).getFields().getCustomField();
                }
                if (templateList == null || templateList.size() == 0) {
                    // With no templates, every template row and label is hidden and the d_c_f and
                    // p_c_f values stay empty.
                    AppUtils.setAllVisibility(View.GONE, rlSelectTemplateCustomField, rlForDelivery, rlForPickup, tvPickup, tvDelivery, tvSelectTemplate);
                } else {
                    tvSelectTemplate.setVisibility(View.VISIBLE);
                    rlSelectTemplateCustomField.setVisibility(View.VISIBLE);
                    for (int i = 0; i < templateList.size(); i++) {
                        templateDisplayName.add(templateList.get(i).getTemplateId());
                    }
                    // Pickup and delivery uses two separate pickers, one for each side, in place
                    // of the single template picker; appointment and field workforce use only the
                    // single picker.
                    if (layoutType == JobType.PICKUP_AND_DELIVERY.id) {
                        AppUtils.setAllVisibility(View.VISIBLE, tvDelivery, tvPickup, rlForPickup, rlForDelivery);
                        rlSelectTemplateCustomField.setVisibility(View.GONE);
                        // The workflow label is updated here, inside the non-empty template
                        // branch, to match the loaded layout type.
                        tvDropDownValueWorkflow.setText(CreateTaskCsvActivity.this.getString(R.string.pickup_and_delivery));
                    } else if (layoutType == JobType.APPOINTMENT.id) {
                        tvDropDownValueWorkflow.setText(CreateTaskCsvActivity.this.getString(R.string.appointment_text));
                        AppUtils.setAllVisibility(View.GONE, tvDelivery, tvPickup, rlForPickup, rlForDelivery);
                    } else if (layoutType == JobType.FIELD_WORKFORCE.id) {
                        tvDropDownValueWorkflow.setText(CreateTaskCsvActivity.this.getString(R.string.field_workforce));
                        AppUtils.setAllVisibility(View.GONE, tvDelivery, tvPickup, rlForPickup, rlForDelivery);
                    }
                }
            }

            @Override
            public void onError(ApiError error) {
                // A failed template fetch is only logged, and the previous option list and
                // visibility stay as they were.
                Logger.log("xyx", error.getMessageOrDefault());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each request code reruns the action that asked: 100 upload, 101 sample download, 102
        // browse.
        if (allPermissionsGranted(grantResults)) {
            switch (requestCode) {
                case 100:
                    uploadTaskCsv(path);
                    break;
                case 101:
                    downloadSampleFile();
                    break;
                case 102:
                    browseCsvFile();
                    break;
            }
        } else {
            // On denial the same permissions are requested again under the same code, so a later
            // grant still resumes the original action.
            getAppSession().requestPermissions(this, permissions, getString(R.string.please_grant_read_and_write_permission), requestCode);
        }
    }

    private boolean allPermissionsGranted(@NonNull int[] grantResults) {
        // An empty result array, which Android delivers when the request is interrupted, counts as
        // not granted.
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void downloadSampleFile() {
        // Only write access is needed here, because the sample is saved to app storage and never
        // read from user-picked files.
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if (getAppSession().requestPermissions(this, permissions, getString(R.string.please_grant_read_and_write_permission), 101)) {
            LoadingDialog.show(CreateTaskCsvActivity.this);
            RequestParams.Builder builder = new RequestParams.Builder();
            builder.add("access_token", AppPreferences.getAccessToken(this));
            builder.add("layout_type", layoutType);
            // The same negated timezone offset as in the upload is sent, so the sample is
            // generated for the device's time zone.
            builder.add("timezone", -AppPreferences.getTimeZoneOffsetMinutes());
            RequestParams params = builder.build();
            Call<ResponseBody> call = ApiClient.getApi(this).downloadTaskCsvSmapleFile(params.getParams());
            call.enqueue(new Callback<ResponseBody>() {
                @SuppressLint("StaticFieldLeak")
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response != null && response.isSuccessful()) {
                        LoadingDialog.dismiss();
                        // The body is written to disk on SaveFileTask's background thread and not
                        // in this callback.
                        new SaveFileTask().execute(response.body());
                    } else {
                        LoadingDialog.dismiss();
                        // A non-2xx response shows a fixed English message rather than a string
                        // resource.
                        AppUtils.showDefaultSnackbar(CreateTaskCsvActivity.this, "Something went wrong. Please try again later");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LoadingDialog.dismiss();
                    // Transport failures are mapped to a dialog by exception type.
                    showNetworkError(t);
                }
            });
        }
    }

    private void showOptionPicker(String title, ArrayList<String> options, final TextView txtView, final boolean deliveryField, final boolean teamOptionPicker) {
        // Workflow mode uses a StringListDialog whose callback reports a value that is passed on
        // as the new layout type; other modes use a plain ListDialog of template ids.
        if (teamOptionPicker) {
            StringListDialog.create(this).show(title, options, true, new NamedItemCallback() {
                @Override
                public void onItemNamed(int selectedValue, String name) {
                    txtView.setText(name);
                    // Both template choices are cleared because they belong to the previous
                    // layout's templates.
                    deliveryContentField = "";
                    pickupContentField = "";
                    loadTemplateFields(selectedValue, false);

                }
            }, JobType.fromId(layoutType).getLabel(this));
        } else {
            ListDialog.create(this).show(title, options,
                    new ListDialog.ItemSelectListener() {
                        @Override
                        public void onItemChosen(int position, String itemValue) {
                            txtView.setText(itemValue);
                            if (deliveryField) {
                                deliveryContentField = itemValue;
                            } else {
                                pickupContentField = itemValue;
                            }
                        }
                    });
        }
    }

    private void showTeamPicker(String title, ArrayList<String> options, final TextView txtView) {
        ListDialog.create(this).show(title, options,
                new ListDialog.ItemSelectListener() {
                    @Override
                    public void onItemChosen(int position, String itemValue) {
                        txtView.setText(itemValue);
                        // position is looked up in teamList, which works only because teamNameList
                        // was filled from teamList in the same order.
                        Team team = teamList.get(position);
                        teamId = team.getTeamId();
                    }
                });
    }

    /**
     * Writes the downloaded sample off the main thread and, once it is saved, offers to open it.
     */
    @SuppressLint("StaticFieldLeak")
    private class SaveFileTask extends AsyncTask<ResponseBody, Void, File> {

        @Override
        protected File doInBackground(ResponseBody... params) {
            return saveResponseToFile(params[0]);
        }

        @Override
        protected void onPostExecute(final File file) {
            // A failed write returns null, and nothing is shown to the user in that case.
            if (file == null) {
                return;
            }
            Logger.log("This is path in onPostExecute", file.getAbsolutePath());
            ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(CreateTaskCsvActivity.this);
            // The message includes the absolute path so the user can find the file later.
            builder.setMessage(getString(R.string.the_file_has_been_downloaded_text) + " " + file.getAbsolutePath());
            builder.setPositiveText(getString(R.string.open_file));
            builder.setNegativeText(getString(R.string.close));
            builder.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    // Confirming opens the saved file; cancelling only closes the dialog.
                    openDownloadedFile(file);
                }

                @Override
                public void onCancel() {
                }
            });
            builder.build().show();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    private void openDownloadedFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Uri fileUri;
            if (Build.VERSION.SDK_INT < 24) {
                fileUri = Uri.fromFile(file);
            } else {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The authority string must match the provider declared in the app manifest, or
                // getUriForFile throws and the folder fallback runs.
                fileUri = FileProvider.getUriForFile(CreateTaskCsvActivity.this, "com.operationsteam.manager.provider", file);
            }
            intent.setDataAndType(fileUri, "text/csv");
            startActivity(intent);
        } catch (Exception exception) {
            exception.printStackTrace();
            // Fall back to opening the folder that holds the file
            try {
                if (Build.VERSION.SDK_INT < 24) {
                    // If no app can view the CSV, the app's general-file folder is opened instead,
                    // using the same URI rules for each API level.
                    intent.setDataAndType(Uri.fromFile(AppUtils.getAppDirectory(StorageLocation.GENERAL_FILE)), "resource/folder");
                    startActivity(intent);
                } else {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    File file1 = AppUtils.getAppDirectory(StorageLocation.GENERAL_FILE);
                    if (file1 != null) {
                        Uri uri = FileProvider.getUriForFile(CreateTaskCsvActivity.this, "com.operationsteam.manager.provider", file1);
                        intent.setDataAndType(uri, "resource/folder");
                        startActivity(intent);
                    } else {
                        // A null app directory leaves nothing to open, so only the message is
                        // shown.
                        AppUtils.showDefaultSnackbar(CreateTaskCsvActivity.this, getString(R.string.no_app_found_to_open_this_file));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Reached when neither the file nor its folder can be opened, for example when no
                // installed app handles these intents.
                AppUtils.showDefaultSnackbar(CreateTaskCsvActivity.this, getString(R.string.no_app_found_to_open_this_file));
            }
        }
    }

    /**
     * Shows an error dialog for the three network exception types and returns a text;
     * IllegalStateException returns "Parse Exception" with no dialog, and any other error returns
     * the generic text with no dialog.
     */
    private String showNetworkError(Throwable throwable) {
        Log.e("resolveNetworkError =", String.valueOf(throwable.toString()));
        if (throwable instanceof UnknownHostException) {
            ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(CreateTaskCsvActivity.this);
            builder.setMessage(getString(R.string.internet_connectivity_issue_text));
            builder.build().show();
        } else if (throwable instanceof SocketTimeoutException) {
            ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(CreateTaskCsvActivity.this);
            builder.setMessage(getString(R.string.connection_timeout));
            builder.build().show();
        } else if (throwable instanceof ConnectException) {
            ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(CreateTaskCsvActivity.this);
            builder.setMessage(getString(R.string.connection_timeout));
            builder.build().show();
        } else if (throwable instanceof IllegalStateException) {
            return "Parse Exception";
        }
        return "Something went wrong. Please try again later";
    }

    private File saveResponseToFile(ResponseBody responseBody) {
        try {
            // The timestamp uses an underscore-separated year_month_day_hour_minute_second
            // pattern, so each download gets a distinct file name within the same second's
            // resolution.
            String currentDateAndTime = DateUtils.getInstance().formatNowWithLocale("yyyy_MM_dd_HH_mm_ss", AppPreferences.getLocale(this));
            File file = new File(AppUtils.getAppDirectory(StorageLocation.GENERAL_FILE), "bulk-import-template-workflow_" + currentDateAndTime + ".csv");
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                // Copies in 4096-byte chunks; a 10,000-byte body takes reads of 4096, 4096 and
                // 1808 bytes, and only `read` bytes are written each time, so the last chunk is
                // not padded.
                byte[] fileReader = new byte[4096];
                inputStream = responseBody.byteStream();
                outputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(fileReader);
                    // read returns -1 at end of stream, which ends the copy.
                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                }
                outputStream.flush();
                return file;
            } catch (IOException e) {
                // A failed read or write returns null, which SaveFileTask treats as no file.
                return null;
            } finally {
                // Both streams are closed whether the copy succeeded or failed; close can itself
                // throw, and that is caught by the outer handler.
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            // An IOException from closing a stream also results in null.
            return null;
        }
    }

    /**
     * Same values as the literal request codes 100, 101 and 102 that are passed to
     * requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int REQ_UPLOAD_FILE = 100;
    private final int REQ_DOWNLOAD_FILE = 101;
    private final int REQ_BROWSE_FILE = 102;
    /**
     * Set from the "consignment_task" extra in findViews; it only selects which header text is
     * shown.
     */
    private boolean isConsignmentTask;
}
