/*
 * Edits one table-type custom field as a screen of rows. The field arrives as JSON in the
 * "table_fields" extra, and its table JSON is parsed into a head (columns) and a body (rows of
 * cells). Each cell is drawn as a dropdown, text, location or image view under a label. Adding or
 * removing a row changes the body list, clears the container and redraws everything from row 0,
 * using bodyArrayPosition as the shared row cursor. Saving writes the table back into the item as
 * JSON and returns it with its position. Location and image cells call back into this activity,
 * which keeps the views involved until the picker or upload result arrives.
 */
package com.lordato.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.esafirm.imagepicker.features.ImagePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.operationsteam.manager.R;
import com.lordato.models.CustomFieldItem;
import com.lordato.models.CustomFieldTableResponse;
import com.lordato.models.CustomFieldTableValue;
import com.lordato.models.ReferenceImages;
import com.lordato.models.userdata.UserData;
import com.lordato.retrofit2.ApiCallback;
import com.lordato.retrofit2.ApiClient;
import com.lordato.retrofit2.ApiError;
import com.lordato.retrofit2.MultipartParams;
import com.lordato.session.AppPreferences;
import com.lordato.utility.plugin.Logger;
import com.lordato.utils.ActivityNavigator;
import com.lordato.utils.AppUtils;
import com.lordato.camera.CameraImageHelper;
import com.lordato.camera.ImageChooser;
import com.lordato.customfield.CustomFieldDropdownView;
import com.lordato.customfield.CustomFieldImageView;
import com.lordato.customfield.CustomFieldLabelView;
import com.lordato.customfield.CustomFieldTextInputView;

import java.io.File;
import java.util.ArrayList;

public class SubTaskActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Container for every label and cell view; it is cleared before each full redraw.
     */
    private LinearLayout llTableFields;
    private CustomFieldItem mCustomFieldItem;
    /**
     * Position passed in by the caller and returned unchanged in the result, so the caller knows
     * which item was edited.
     */
    private int tablePosition = 0;

    private CustomFieldTableResponse mCustomFieldTable;
    /**
     * Row cursor shared by renderTable across its recursive calls; it must be reset to 0 before a
     * fresh redraw, or the rows before it are skipped.
     */
    private int bodyArrayPosition = 0;
    private ImageChooser mImageChooser;
    /**
     * These location views are stored by openLocationPicker and filled in when request 302
     * returns.
     */
    private CustomFieldTextInputView input;
    private EditText mEtLocation;
    private EditText mEtLatitude;
    private EditText mEtLongitude;
    /**
     * Image cell stored by setTableImageField; uploadReferenceImage shows progress on it and hands
     * it the uploaded URL.
     */
    private CustomFieldImageView mCustomFieldTableImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_task);
        setActivity(this);
        AppPreferences.getUserData(this);
        openFragment();
    }

    private void openFragment() {
        readIntentExtras();
        initViews();

    }

    private void readIntentExtras() {
        Intent i = getIntent();
        String tableFieldsJson = "";
        if (i != null) {
            tableFieldsJson = i.getStringExtra("table_fields");
            tablePosition = i.getIntExtra("position", 0);
        }
        mCustomFieldItem = new Gson().fromJson(tableFieldsJson, CustomFieldItem.class);
    }

    /**
     * Wires the header back button, the save button and the add-row control to onClick, shows the
     * field's label as the heading, then builds the table. readIntentExtras must have run first,
     * because both the heading and loadTable read mCustomFieldItem.
     */
    private void initViews() {
        LinearLayout llBackLayout = findViewById(R.id.header_common_ll_back);
        RelativeLayout mRlAddRow = findViewById(R.id.rlAddRow);
        TextView tvHeading = findViewById(R.id.header_common_tv_heading);
        Button btnSubTaskSave = findViewById(R.id.sub_task_btn_save);
        llTableFields = findViewById(R.id.sub_task_ll_table_fields);
        mRlAddRow.setVisibility(View.VISIBLE);
        AppUtils.setAllOnClickListener(this, llBackLayout, btnSubTaskSave, mRlAddRow);
        tvHeading.setText(mCustomFieldItem.getLabelName(this));
        loadTable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sub_task_btn_save:
                saveAndFinish();
                break;
            case R.id.rlAddRow:
                addRow();
                break;
            case R.id.header_common_ll_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Appends a blank row to the model, then redraws the whole table; resetting the cursor and
     * calling removeAllViews keep the redraw from duplicating or skipping rows.
     */
    private void addRow() {
        bodyArrayPosition = 0;
        ArrayList<CustomFieldTableResponse.Body> bodies = buildEmptyRow();
        mCustomFieldTable.getBody().add(bodies);
        llTableFields.removeAllViews();
        renderTable();
    }

    /**
     * Builds one row of blank cells. Each cell takes the id and label of the head column at the
     * same index, with empty strings in the other two slots. With no rows yet, the cell count
     * comes from the head; otherwise it comes from the first existing row. For example, a
     * three-column head gives three cells, and so does a first row with three cells.
     */
    private ArrayList<CustomFieldTableResponse.Body> buildEmptyRow() {
        ArrayList<CustomFieldTableResponse.Body> bodies = new ArrayList<>();
        if (mCustomFieldTable.getBody() == null || mCustomFieldTable.getBody().isEmpty()) {
            for (int i = 0; i < mCustomFieldTable.getHead().size(); i++) {
                bodies.add(new CustomFieldTableResponse().new Body(mCustomFieldTable.getHead().get(i).getId(), "", mCustomFieldTable.getHead().get(i).getLabel(), ""));
            }
        } else {
            ArrayList<CustomFieldTableResponse.Body> previousBody = mCustomFieldTable.getBody().get(0);
            for (int i = 0; i < previousBody.size(); i++) {
                bodies.add(new CustomFieldTableResponse().new Body(mCustomFieldTable.getHead().get(i).getId(), "", mCustomFieldTable.getHead().get(i).getLabel(), ""));
            }
        }

        return bodies;
    }

    /**
     * The tag on the remove icon is the index of the row it was drawn for. Removing by that index
     * and redrawing from row 0 renumbers the tags of the rows that remain.
     */
    private void removeRow(View v) {
        int removePosition = (Integer) v.getTag();
        mCustomFieldTable.getBody().remove(mCustomFieldTable.getBody().get(removePosition));
        bodyArrayPosition = 0;
        llTableFields.removeAllViews();
        renderTable();
    }

    /**
     * Draws the row at bodyArrayPosition: for each head column a label view, then the matching
     * cell view chosen by the column type. The first column's label carries the row's remove icon,
     * tagged with the current row index. After the last column, if more rows remain, it advances
     * the cursor and calls itself for the next row, so rows appear in order. For example, two rows
     * and three columns give six labels and six cells, with remove tags 0 and 1.
     */
    private void renderTable() {
        if (mCustomFieldTable == null)
            return;
        // Nothing is drawn unless there is at least one column and at least one row.
        if (mCustomFieldTable.getHead() != null && mCustomFieldTable.getHead().size() > 0 &&
                mCustomFieldTable.getBody() != null && mCustomFieldTable.getBody().size() > 0) {
            for (int i = 0; i < mCustomFieldTable.getHead().size(); i++) {
                CustomFieldTableResponse.Head head = mCustomFieldTable.getHead().get(i);
                View view = new CustomFieldLabelView(this)
                        .setLabel(head.getDisplay_name());
                if (i == 0) {
                    ImageView imageViewRemove = view.findViewById(R.id.image_view_remove_row);
                    imageViewRemove.setVisibility(View.VISIBLE);
                    imageViewRemove.setTag(bodyArrayPosition);
                    view.findViewById(R.id.image_view_remove_row)
                            .setOnClickListener(view1 -> {
                                removeRow(view1);
                            });
                }
                llTableFields.addView((View) view);

                if (mCustomFieldTable.getBody() != null && mCustomFieldTable.getBody().size() > 0) {
                    // Cell i of the current row lines up with head column i, so each row needs at
                    // least as many cells as the head has columns.
                    CustomFieldTableResponse.Body body = mCustomFieldTable.getBody().get(bodyArrayPosition).get(i);
                    switch (head.getType()) {
                        // Status and dropdown columns share the dropdown view; any type not listed
                        // falls through to plain text input.
                        case "status":
                        case "dropdown":
                            view = new CustomFieldDropdownView(this).bindView(head, body);
                            break;
                        case "location":

                            // A stored location may arrive as a parsed JSON object (Gson's
                            // LinkedTreeMap) with add, lat and lng keys. It is rewritten as
                            // CustomFieldTableValue JSON text before the text view binds it. If
                            // the value is not such a map, for example already a string, the cast
                            // fails and its string form is kept. The rewrite is stored back in the
                            // body, so a later save sends the string form.
                            if (body.getVal() != null && !body.getVal().toString().isEmpty()) {
                                String json = "";
                                try {
                                    LinkedTreeMap location = (LinkedTreeMap) body.getVal();
                                    String add = location.get("add").toString();
                                    String lat = location.get("lat").toString();
                                    String lon = location.get("lng").toString();
                                    CustomFieldTableValue customFieldTableValue = new CustomFieldTableValue(add, lat, lon);
                                    json = new Gson().toJson(customFieldTableValue, CustomFieldTableValue.class);
                                } catch (Exception e) {
                                    json = body.getVal().toString();
                                }
                                body.setVal(json);
                            }
                            view = new CustomFieldTextInputView(this).bindView(head, body);
                            break;
                        case "image":
                            // The image view is given this activity, which receives the chosen
                            // image and the upload result for it.
                            view = new CustomFieldImageView(this, this).bindView(head, body);
                            break;
                        default:
                            view = new CustomFieldTextInputView(this).bindView(head, body);
                            break;
                    }
                    llTableFields.addView((View) view);
                }
                // After the last column of a row, continue with the next row
                if (i == mCustomFieldTable.getHead().size() - 1 && bodyArrayPosition < mCustomFieldTable.getBody().size() - 1) {
                    bodyArrayPosition++;
                    // Each row adds one level of recursion. After the call returns, the loop ends,
                    // because i was already the last column.
                    renderTable();

                }
            }
        }
    }

    /**
     * Parses the table from fleet data, data or input, whichever AppUtils.firstNonEmpty picks in
     * that order; if parsing yields null, nothing is shown. A table with no rows gets one blank
     * row, so the screen always has a row to edit.
     */
    private void loadTable() {
        String tableFieldsJson = AppUtils.firstNonEmpty(mCustomFieldItem.getFleetData(), mCustomFieldItem.getData(), mCustomFieldItem.getInput());
        mCustomFieldTable = new Gson().fromJson(tableFieldsJson, CustomFieldTableResponse.class);
        if (mCustomFieldTable == null)
            return;
        llTableFields.removeAllViews();
        if (mCustomFieldTable.getBody() == null || mCustomFieldTable.getBody().isEmpty()) {
            ArrayList<CustomFieldTableResponse.Body> bodies = buildEmptyRow();
            ArrayList<ArrayList<CustomFieldTableResponse.Body>> body = new ArrayList<>();
            body.add(bodies);
            mCustomFieldTable.setBody(body);
        }
        renderTable();
    }

    /**
     * Called by a location text cell. It stores the cell's address, latitude and longitude fields
     * and the cell view, then opens GetAddressActivity with request code 302, starting from the
     * current values. An empty latitude or longitude is sent as 0.0; any other text must parse as
     * a double.
     */
    public void openLocationPicker(EditText editText, EditText etLatitude, EditText etLongitude, CustomFieldTextInputView input) {
        this.input = input;
        mEtLocation = editText;
        mEtLatitude = etLatitude;
        mEtLongitude = etLongitude;
        Bundle bundle = new Bundle();
        bundle.putString("address", AppUtils.emptyIfNull(editText.getText().toString()));
        bundle.putDouble("latitude", Double.parseDouble(AppUtils.isNullOrEmpty(etLatitude.getText().toString()) ? "0.0" : etLatitude.getText().toString()));
        bundle.putDouble("longitude", Double.parseDouble(AppUtils.isNullOrEmpty(etLongitude.getText().toString()) ? "0.0" : etLongitude.getText().toString()));
        ActivityNavigator.startForResult(this, GetAddressActivity.class, 302, bundle);
    }

    /**
     * Serializes the whole table, including edits made through the cell views, and stores the same
     * JSON as both data and fleet data, so loadTable finds it whichever source it checks first.
     * The item is returned under the same "table_fields" and "position" keys that readIntentExtras
     * reads.
     */
    private void saveAndFinish() {
        mCustomFieldTable.getBody();
        String tableDataJson = new Gson().toJson(mCustomFieldTable, CustomFieldTableResponse.class);
        mCustomFieldItem.setData(tableDataJson);
        mCustomFieldItem.setFleetData(tableDataJson);
        Bundle bundle = new Bundle();
        bundle.putString("table_fields", new Gson().toJson(mCustomFieldItem, CustomFieldItem.class));
        bundle.putInt("position", tablePosition);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Only the view is kept; head and body are not used here.
     */
    public void setTableImageField(CustomFieldImageView customFieldImageView, CustomFieldTableResponse.Head head, CustomFieldTableResponse.Body body) {
        mCustomFieldTableImage = customFieldImageView;
    }

    @Override
    public void onRequestPermissionsResult(final int pRequestCode, final String[] pPermissions,
                                           final int[] pGrantResults) {
        super.onRequestPermissionsResult(pRequestCode, pPermissions, pGrantResults);
        // Request code 17 goes to the image chooser, which is created on first use, so a result
        // that arrives before any chooser exists is still handled.
        if (pRequestCode == 17) {
            if (mImageChooser == null) {
                mImageChooser = new ImageChooser(new ImageChooser.ActivityHost(this));
            }
            mImageChooser.onPermissionsResult(pRequestCode, pGrantResults);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 302 is the location request from openLocationPicker. The stored fields are updated only
        // when both an address and coordinates come back, and the cell then leaves edit mode.
        if (requestCode == 302) {
            if (resultCode == RESULT_OK) {
                Bundle b = data.getExtras();
                if (b != null) {
                    String address = b.getString("address");
                    LatLng latLng = b.getParcelable("selected_latlng");
                    if (!AppUtils.isNullOrEmpty(address) && latLng != null) {
                        mEtLocation.setText(address);
                        mEtLatitude.setText(String.valueOf(latLng.latitude));
                        mEtLongitude.setText(String.valueOf(latLng.longitude));
                        input.stopEditing();
                    }
                }
            }
        } else if (requestCode == 553) {
            // 553 is the image picker result. The first picked image is resized and saved by
            // CameraImageHelper, and the new path is uploaded. A null result intent shows a
            // snackbar instead.
            if (data != null) {
                if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
                    com.esafirm.imagepicker.model.Image image = ImagePicker.getFirstImageOrNull(data);
                    String imagePath = new CameraImageHelper(this)
                            .resizeAndSaveImage(image.getPath());
                    Logger.debug(SubTaskActivity.class.getSimpleName(), "Image path " + imagePath);
                    uploadReferenceImage(imagePath);
                }
            } else {
                AppUtils.showDefaultSnackbar(this, getString(R.string.unable_to_fetch_file));
            }
        }
    }

    /**
     * Uploads the image as the multipart parts ref_image and user_id. Dispatchers (isDispatcher ==
     * 1) send their dispatcher user id; everyone else sends their user id. Progress shows on the
     * image cell stored by setTableImageField, which must already be set. On success, the returned
     * reference image URL goes to that same cell.
     */
    private void uploadReferenceImage(String path) {
        mCustomFieldTableImage.showProgress();
        UserData userData = AppPreferences.getUserData(this);
        int user_id = userData.getData().getIsDispatcher() == 1 ? userData.getData().getDispatcherUserId() : userData.getData().getUserId();
        MultipartParams multipartParams = new MultipartParams.Builder()
                .addFile("ref_image", new File(path))
                .addString("user_id", user_id)
                .build();
        ApiClient.getApi(this).getImageUrl(multipartParams.getParts())
                .enqueue(new ApiCallback<ReferenceImages>(this, true, true) {
            @Override
            public void onSuccess(ReferenceImages referenceImages) {
                Logger.debug(SubTaskActivity.class.getSimpleName(), "Refimage " + referenceImages.getData().getRef_image());
                mCustomFieldTableImage.setImageUrl(referenceImages.getData().getRef_image());
            }

            @Override
            public void onFailure(ApiError error) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
