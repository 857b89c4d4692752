/*
 * Lets the user export tasks as a CSV file. A radio group picks the range: today, all, or a custom
 * start and end date. An optional template, a BCC email and a history checkbox add request
 * parameters. Once write permission is granted, the Done button sends everything to the export
 * endpoint. A reply with a Content-Disposition header is streamed to tasks_<value>.csv on a
 * background task and then offered for opening; any other reply becomes a message returned to the
 * calling screen as the activity result. Listeners keep updating startDate, endDate, exportType,
 * templateId and value, and whatever they hold at submission decides what is exported and how the
 * file is named.
 */
package com.lordato.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.operationsteam.manager.R;
import com.lordato.enums.StorageLocation;
import com.lordato.models.MerchantList.Merchant;
import com.lordato.models.UserLayoutFields.CustomField;
import com.lordato.models.UserLayoutFields.UserLayoutFieldResponse;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.ApiResponse;
import com.lordato.retrofit2.RequestParams;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.utility.plugin.MaterialEditText;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.common.dialog.ConfirmDialog;
import com.lordato.common.dialog.ErrorDialog;
import com.lordato.common.dialog.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExportTaskActivity extends BaseActivity implements View.OnClickListener {
    private RadioGroup rgTask;
    private RadioButton rbTask;
    private LinearLayout lllayoutDate;
    private MaterialEditText etStartDate, etEndDate, etEmailHint;
    private TextView tvEmailCc;
    private CheckBox cbIncludeActivity;
    private Spinner templateSpinner;
    private LinearLayout llBack, llTaskTemplate;
    private String endDate, startDate, todayDate;
    /**
     * Falls back to a Merchant with user id -2 when the intent has no merchant_id extra.
     * submitExport reads -2 as no merchant, -1 as merchant tasks without a specific id, and any
     * other id as that merchant.
     */
    private Merchant merchant;
    /**
     * Set on each Done tap to currentTimeMillis modulo 100000, so it lies in 0 to 99999. For
     * example, 1700000123456 gives 23456 and the file becomes tasks_23456.csv. Both the writer and
     * the download dialog build the file name from it.
     */
    private long value;
    private UserData mUserData;
    /**
     * Holds the text of the chosen template entry, not a separate id. It is null while the
     * placeholder at position 0 is selected, and then no template_id is sent.
     */
    private String templateId = null;
    /**
     * Sent as the type parameter. Only "custom" makes submitExport send the picked dates; any
     * other value sends todayDate as both start and end.
     */
    private String exportType = "today";
    /**
     * Request code passed with the permission request and compared in onRequestPermissionsResult
     * before exporting.
     */
    private int MY_PERMISSIONS_REQUEST = 100;
    private Button btnDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_task_activity);
        // Views must be bound first, because initDefaultDates writes into the date fields and
        // setupInputs registers listeners on them.
        bindViews();
        initDefaultDates();
        setupInputs();
        // User data is read before loadTemplates, which needs its layout type for the request.
        mUserData = AppPreferences.getUserData(this);
        loadTemplates();
        setupExportTypeListener();
        loadMerchant();
    }

    /**
     * Each default date is kept twice: as a yyyy-MM-dd string for the request and as
     * locale-formatted text for display.
     */
    private void initDefaultDates() {
        Calendar calendar = Calendar.getInstance();

        Date defaultEndDate = calendar.getTime();
        // todayDate is fixed here and later serves as both start and end for the today and all
        // types, whatever the user picks in the date fields.
        todayDate = endDate = DateUtils.getInstance().formatDate(defaultEndDate, "yyyy-MM-dd");
        etEndDate.setText(DateUtils.getInstance().formatDateWithLocale(defaultEndDate, AppPreferences.getDateFormat2(this), AppPreferences.getLocale(this)));

        // -7 + 1 moves back six days, so the default custom range covers seven days counting both
        // ends. For example, with today the 10th, the start is the 4th.
        int weekDays = -7 + 1;
        calendar.add(Calendar.DAY_OF_MONTH, weekDays);

        Date defaultStartDate = calendar.getTime();
        startDate = DateUtils.getInstance().formatDate(defaultStartDate, "yyyy-MM-dd");
        etStartDate.setText(DateUtils.getInstance().formatDateWithLocale(defaultStartDate, AppPreferences.getDateFormat2(this), AppPreferences.getLocale(this)));
    }

    private void loadMerchant() {
        // The extra is read under the key merchant_id but holds a whole Merchant parcel.
        merchant = getIntent().getParcelableExtra("merchant_id");
        if (merchant == null) {
            merchant = new Merchant(-2, "");
        }
    }

    private void setupExportTypeListener() {
        rgTask.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // If no view matches checkedId (checkedId is -1 when the group is cleared), the
                // lookup is null and both the date row and exportType are left as they were.
                rbTask = group.findViewById(checkedId);

                if (rbTask != null) {
                    // The date fields are shown only for the custom option, since the other types
                    // never send the picked dates.
                    if (rbTask.getId() == R.id.export_task_rb_custom_tasks) {
                        lllayoutDate.setVisibility(View.VISIBLE);
                    } else {
                        lllayoutDate.setVisibility(View.GONE);
                    }

                    switch (rbTask.getId()) {
                        case R.id.export_task_rb_all_tasks:
                            exportType = "all";
                            break;
                        case R.id.export_task_rb_today_tasks:
                            exportType = "today";
                            break;
                        case R.id.export_task_rb_custom_tasks:
                            exportType = "custom";
                            break;
                        // An unknown checked id falls back to "today".
                        default:
                            exportType = "today";
                            break;
                    }
                }
            }
        });
    }

    /**
     * Looks up every view. The heading, radio labels and explanatory texts are replaced by the
     * result of AppManager.replaceTaskTerms, called with differing boolean flags. Views that are
     * only relabeled stay local.
     */
    private void bindViews() {
        rgTask = (RadioGroup) findViewById(R.id.export_task_rg_btn);
        lllayoutDate = findViewById(R.id.export_task_ll_date_layout);

        etStartDate = (MaterialEditText) findViewById(R.id.export_task_et_startDate);
        etEndDate = (MaterialEditText) findViewById(R.id.export_task_et_endDate);
        etEmailHint = (MaterialEditText) findViewById(R.id.export_task_et_emailHint);
        tvEmailCc = (TextView) findViewById(R.id.export_task_tv_include_mail);
        cbIncludeActivity = findViewById(R.id.export_task_cb_include_timeline);

        llTaskTemplate = (LinearLayout) findViewById(R.id.export_task_ll_task_template);
        templateSpinner = (Spinner) findViewById(R.id.export_task_spinner_template);
        llBack = (LinearLayout) findViewById(R.id.header_common_ll_back);
        btnDone = findViewById(R.id.export_task_btn_Done);
        TextView tvHeaderTitle = findViewById(R.id.header_common_tv_heading);
        RadioButton rbAllTasks = findViewById(R.id.export_task_rb_all_tasks);
        RadioButton rbTodayTasks = findViewById(R.id.export_task_rb_today_tasks);
        TextView tvHomeGuide = findViewById(R.id.export_task_tv_heading);
        TextView tvNote = findViewById(R.id.export_task_tv_note);
        TextView tvChaseDriver = findViewById(R.id.export_task_tv_choose_text);
        TextView tvTaskTemplate = findViewById(R.id.export_task_tv_task_template);

        tvHeaderTitle.setText(AppManager.replaceTaskTerms(this, getString(R.string.export_task), true, true));
        rbTodayTasks.setText(AppManager.replaceTaskTerms(this, rbTodayTasks.getText().toString(), false, true));
        rbAllTasks.setText(AppManager.replaceTaskTerms(this, rbAllTasks.getText().toString(), false, true));
        tvHomeGuide.setText(AppManager.replaceTaskTerms(this, tvHomeGuide.getText().toString(), true, false));
        tvTaskTemplate.setText(AppManager.replaceTaskTerms(this, tvTaskTemplate.getText().toString(), true, true));
        tvChaseDriver.setText(AppManager.replaceTaskTerms(this, tvChaseDriver.getText().toString(), true, false));
        tvNote.setText(AppManager.replaceTaskTerms(this, tvNote.getText().toString(), false, false));



    }

    /**
     * Requests the user's layout fields with the access token and layout type, then fills the
     * template spinner from the custom fields of the first returned entry only.
     */
    private void loadTemplates() {

        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", AppPreferences.getAccessToken(this));
        builder.add("layout_type", mUserData.getData().getLayoutType());
        RequestParams params = builder.build();

        ApiClient.getApi(this)
                .getUserLayoutFields(params.getParams())
                .enqueue(new ApiCallback<UserLayoutFieldResponse>(this,true,true ) {

                    @Override
                    public void onSuccess(UserLayoutFieldResponse response) {
                        // Nothing changes when the data list is empty or the first entry has no
                        // custom field list; the template row keeps the visibility it has in the
                        // layout.
                        if (!response.getData().isEmpty() && response.getData().get(0).getFields().getCustomField() != null) {

                            // setup the spinner

                            ArrayList<CustomField> customFieldList = response.getData().get(0).getFields().getCustomField();


                            List<String> templateList = new ArrayList<>();
                            // Index 0 is a placeholder, so real templates start at position 1.
                            templateList.add(getString(R.string.select_template));


                            for (int i = 0; i < customFieldList.size(); i++) {

                                // Custom fields without a template are skipped. For example,
                                // fields with templates A, null and B produce [placeholder, A, B].
                                if (customFieldList.get(i).getTemplate() != null) {

                                    templateList.add(customFieldList.get(i).getTemplate());
                                }
                            }

                            // More than one entry means at least one real template exists;
                            // otherwise the row is hidden and templateId stays null.
                            if (templateList.size() > 1) {

                                for (int i = 0; i < templateList.size(); i++) {

                                    Log.e("ExportTaskActivity", templateList.get(i));
                                }

                                llTaskTemplate.setVisibility(View.VISIBLE);


                                ArrayAdapter<String> adapter = new ArrayAdapter<>(ExportTaskActivity.this, android.R.layout.simple_spinner_item, templateList);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


                                templateSpinner.setAdapter(adapter);
                                templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                                        // Position 0, the placeholder, or any position past the
                                        // list clears the choice; other positions store the
                                        // template text itself.
                                        if (position == 0 || position >= templateList.size()) {
                                            templateId = null;
                                        } else {
                                            templateId = templateList.get(position);
                                        }

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });

                            } else {
                                llTaskTemplate.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // A failed request only logs, so the template row stays as laid out and no
                        // template_id is sent.
                        Log.d("error", "failure: error msz");
                    }
                });
    }

    private void setupInputs() {
        // Registers this activity as the click handler for the two date fields, the BCC link, Done
        // and Back; onClick then dispatches by view id.
        AppUtils.setAllOnClickListener(this, etStartDate, etEndDate, tvEmailCc, btnDone, llBack);
    }

    @Override
    public void onClick(View v) {
        // Returns early, ignoring the tap, when AppUtils.isMultipleClickAllowed reports false.
        if(!AppUtils.isMultipleClickAllowed()){
            return;
        }
        switch (v.getId()) {
            case R.id.header_common_ll_back:
                onBackPressed();
                break;
            case R.id.export_task_et_startDate:
                // The second argument tells showDatePicker which stored date to start from and to
                // update: 1 for the start date, 2 for the end date.
                showDatePicker(etStartDate, 1);
                break;

            case R.id.export_task_et_endDate:
                showDatePicker(etEndDate, 2);
                break;

            case R.id.export_task_tv_include_mail:
                // Swaps the link for the email field. The field's text is sent as bcc only when it
                // is non-empty.
                tvEmailCc.setVisibility(View.GONE);
                etEmailHint.setVisibility(View.VISIBLE);
                break;
            case R.id.export_task_btn_Done:
                // The suffix is taken before the permission check, so the file name is already set
                // if the export runs later from onRequestPermissionsResult.
                value = System.currentTimeMillis() % 100000;
                // Exports at once only when requestPermissions returns true; otherwise the flow
                // continues in onRequestPermissionsResult with the same request code.
                if (getAppSession().requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        getString(R.string.please_grant_write_permission),
                        MY_PERMISSIONS_REQUEST)) {
                    submitExport();
                }
                break;


        }
    }

    private void openFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri mUri;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                mUri = Uri.fromFile(file);
            } else {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                mUri = FileProvider.getUriForFile(this, "com.operationsteam.manager.provider", file);
            }
            intent.setDataAndType(mUri, "text/csv");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                File downloadFolder = AppUtils.getStorageDirectory(StorageLocation.GENERAL_FILE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    intent.setDataAndType(Uri.fromFile(downloadFolder), "resource/folder");
                    startActivity(intent);
                } else {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (downloadFolder != null) {
                        intent.setDataAndType(FileProvider.getUriForFile(this,
                                "com.operationsteam.manager.provider", downloadFolder), "resource/folder");
                        startActivity(intent);
                    } else {
                        AppUtils.showDefaultSnackbar(this, getString(R.string.no_app_found_to_open_this_file));
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.showDefaultSnackbar(this, getString(R.string.no_app_found_to_open_this_file));
            }
        }
    }

    /**
     * The message path is rebuilt from the storage directory and value instead of taken from file,
     * so it names the written file only while value is unchanged since the write. Open passes the
     * file to openFile; Close only dismisses the dialog.
     */
    private void showDownloadDialog(final File file) {
        String filePath = AppUtils.getStorageDirectory(StorageLocation.GENERAL_FILE) + File.separator + "tasks_" + value + ".csv";
        ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder(this);
        builder.setMessage(getString(R.string.file_download_message) + filePath);
        builder.setPositiveButton(getString(R.string.open));
        builder.setNegativeButton(getString(R.string.close));
        builder.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onPositiveClick() {
                openFile(file);
            }

            @Override
            public void onNegativeClick() {
            }
        });
        ConfirmDialog alertDialog1 = builder.build();
        alertDialog1.show();
    }


    @Override
    public void onBackPressed() {
        ActivityNavigator.goBack(this);
    }



    /**
     * Builds the export parameters from the current field values and checks connectivity before
     * showing the loading dialog. It then sends the request and dismisses the loader in both
     * callbacks.
     */
    private void submitExport() {

        String accessToken = AppPreferences.getAccessToken(this);

        RequestParams.Builder builder = new RequestParams.Builder();
        builder.add("access_token", accessToken);
        builder.add("type", exportType);
        // The checkbox state is sent as 1 or 0.
        builder.add("include_task_history", cbIncludeActivity.isChecked() ? 1 : 0);
        if (templateId != null) {
            builder.add("template_id", templateId);
        }

        if (!etEmailHint.getText().toString().isEmpty()) {
            builder.add("bcc", etEmailHint.getText().toString());
        }

        // Only the custom type sends the picked range; today and all both send todayDate as start
        // and end.
        if (exportType.equals("custom")) {
            builder.add("start_date", startDate);
            builder.add("end_date", endDate);
        } else {
            builder.add("start_date", todayDate);
            builder.add("end_date", todayDate);
        }

        // Merchant id -2 adds no merchant fields. -1 adds only show_merchant_task=1. Any other id
        // adds merchant_id plus show_merchant_task=1.
        if (merchant.getUserId() != -2) {
            if (merchant.getUserId() != -1) {
                builder.add("merchant_id", merchant.getUserId());
            }
            builder.add("show_merchant_task", 1);
        }

        // Without a network an error dialog is shown and nothing is sent, so the loader is never
        // opened.
        if (!AppUtils.isNetworkAvailable(this)) {
            ErrorDialog.AlertDialogBuilder builder2 = new ErrorDialog.AlertDialogBuilder(this);
            builder2.setMessage(getString(R.string.internet_connectivity_issue_text));
            builder2.build().show();
            return;
        }
        LoadingDialog.show(this);


        ApiClient.getApi(this).exportTaskManager(builder.build().getParams()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LoadingDialog.dismiss();
                // A non-2xx reply only dismisses the loader; no message is shown.
                if (response.isSuccessful()) {
                    handleExportResponse(response);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LoadingDialog.dismiss();
                Log.d("Testing", "onFailure: ApiHit Failed");
                AppUtils.showDefaultSnackbar(ExportTaskActivity.this, getString(R.string.no_data_found));
            }
        });
    }

    /**
     * A Content-Disposition header marks the body as a file download, which FileDownloadTask
     * writes off the main thread. Any other body is parsed as JSON into ApiResponse. Its message,
     * or no_data_found when the message is missing, empty or unparseable, goes back to the caller
     * under export_task_message with RESULT_OK, and the screen closes.
     */
    private void handleExportResponse(Response<ResponseBody> response) {
        if (response.headers().get("Content-Disposition") != null) {
            new FileDownloadTask().execute(response.body());
        } else {
            String errorMsg = null;
            if (response.body() != null) {
                try {
                    String jsonString = response.body().string();
                    ApiResponse mResponse = new Gson().fromJson(jsonString, ApiResponse.class);
                    if (mResponse != null && mResponse.getMessage() != null && !mResponse.getMessage().isEmpty()) {
                        errorMsg = mResponse.getMessage();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("export_task_message",
                    AppUtils.isNullOrEmpty(errorMsg) ? getString(R.string.no_data_found) : errorMsg);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Exports only when every result is granted and the code is MY_PERMISSIONS_REQUEST. Any
        // denial or empty result asks again with the same permissions and code.
        boolean accepted = allPermissionsGranted(grantResults);
        if (accepted) {
            if (requestCode == MY_PERMISSIONS_REQUEST) {
                submitExport();
            }
        } else {
            getAppSession().requestPermissions(
                    this,
                    permissions,
                    getString(R.string.please_grant_write_permission),
                    requestCode);
        }
    }

    private boolean allPermissionsGranted(final int[] grantResults) {
        // An empty results array counts as not granted; Android delivers one when the permission
        // request is interrupted.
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

    /**
     * Runs writeResponseBodyToDisk on a background thread. Then, on the main thread, it shows the
     * download dialog, or a no_data_found snackbar when writing returned null.
     */
    class FileDownloadTask extends AsyncTask<ResponseBody, Void, File> {

        @Override
        protected File doInBackground(ResponseBody... params) {
            return writeResponseBodyToDisk(params[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onPostExecute(File file) {
            if (file == null) {
                AppUtils.showDefaultSnackbar(ExportTaskActivity.this, getString(R.string.no_data_found));
                return;
            }
            showDownloadDialog(file);
        }
    }

    /**
     * Streams the body in 4096-byte chunks into tasks_<value>.csv in the general-file storage
     * directory. An IOException while copying or closing returns null, which FileDownloadTask
     * reports as no data.
     */
    private File writeResponseBodyToDisk(ResponseBody body) {
        try {
            String subValue = "tasks_" + value + ".csv";
            File storageFolder = AppUtils.getStorageDirectory(StorageLocation.GENERAL_FILE);
            // File treats the leading separator as part of a child path, so this resolves to
            // storageFolder/tasks_<value>.csv.
            File file = new File(storageFolder, File.separator + subValue);
            Log.d("File Path", "writeResponseBodyToDisk: " + file.getAbsolutePath());
            InputStream inputStream = null;
            OutputStream outputStream = null;
            try {
                byte[] fileReader = new byte[4096];
                // contentLength is -1 when the server gives no size; it is used only in the
                // progress log.
                final long fileSize = body.contentLength();
                long fileSizeDownloaded = 0;
                inputStream = body.byteStream();
                outputStream = new FileOutputStream(file);
                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }
                    outputStream.write(fileReader, 0, read);
                    fileSizeDownloaded += read;
                    Log.d("Testing", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
                outputStream.flush();
                return file;
            } catch (IOException e) {
                return null;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    /*
     * This method shows datepicker to select the date
     * @param data type int, taking type as argument
     * if type = 1, startDate , if type = 2, it means endDate
     */
    public void showDatePicker(final MaterialEditText editText, final int dateType) {
        // Starts the picker from the stored yyyy-MM-dd string for the chosen side, so reopening it
        // shows the last picked date.
        String initialDate;
        if (dateType == 1) {
            initialDate = startDate;
        } else {
            initialDate = endDate;
        }

        Date date = DateUtils.getInstance().parseDate(this, initialDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DatePickerDialog toDatePickerDialog = new DatePickerDialog(this, R.style.DateDialogTheme, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Calendar months are zero-based and the picker uses the same convention, so
                // monthOfYear passes through unchanged; for example, March arrives as 2.
                newDate.set(year, monthOfYear, dayOfMonth);
                Date newTime = newDate.getTime();
                // Only types 1 and 2 update a stored request date, but the field text is set for
                // any type.
                if (dateType == 1) {
                    startDate = DateUtils.getInstance().formatDate(newTime, "yyyy-MM-dd");
                } else if (dateType == 2) {
                    endDate = DateUtils.getInstance().formatDate(newTime, "yyyy-MM-dd");
                }
                String dateStr = DateUtils.getInstance().formatDateWithLocale(newTime, AppPreferences.getDateFormat2(ExportTaskActivity.this), AppPreferences.getLocale(ExportTaskActivity.this));
                editText.setText(dateStr);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        toDatePickerDialog.show();
    }
}
