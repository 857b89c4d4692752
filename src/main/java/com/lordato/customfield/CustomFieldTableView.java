/*
 * Renders a table custom field read-only, as a labelled list of columns, each followed by its cell
 * values. populateTable parses the item's fleet data, or data, into a head list of typed columns
 * and a body of rows. It then walks column by column, taking cell i from every row for column i.
 * Each cell is drawn according to its column type: location text, a status label from
 * OperationStatus, a Glide-loaded image that opens a gallery preview when tapped, or plain text.
 * Any exception while building stops the loop and returns the view with the columns added so far.
 */
package com.lordato.customfield;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.operationsteam.manager.R;
import com.lordato.enums.OperationStatus;
import com.lordato.models.CustomFieldItem;
import com.lordato.models.CustomFieldTableResponse;
import com.lordato.utils.AppUtils;
import com.lordato.utils.TypefaceManager;
import com.lordato.common.dialog.ImageGalleryDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomFieldTableView {

    private Context mContext;
    private View view;

    private LinearLayout llPlaceHolder;
    private TextView tvLabel;

    public CustomFieldTableView(Context mContext) {
        this.mContext = mContext;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.task_details_custom_field_table, null);
        tvLabel = (TextView) view.findViewById(R.id.task_details_table_tv_label);
        llPlaceHolder = (LinearLayout) view.findViewById(R.id.task_details_table_ll_placeholder);
        TypefaceManager.applyToTextViews(mContext, 0, tvLabel);
    }

    public View populateTable(final CustomFieldItem taskFieldsDatum, final Activity mActivity) {
        try {
            tvLabel.setText(taskFieldsDatum.getLabelName(mActivity));
            String fieldsDataList = AppUtils.valueOrDefault(taskFieldsDatum.getFleetData(),taskFieldsDatum.getData());
            Gson gson = new Gson();
            CustomFieldTableResponse customFieldTableResponse = gson.fromJson(fieldsDataList,CustomFieldTableResponse.class);

            // The isEmpty test comes first because Gson returns null for empty input, and the
            // short-circuit then avoids calling getHead on that null. A table with no columns
            // returns only the label.
            if (fieldsDataList.isEmpty() || customFieldTableResponse.getHead() == null || customFieldTableResponse.getHead().isEmpty()) {
                return view;
            }
            // Nothing clears llPlaceHolder, so each call appends its columns after any added
            // earlier.
            for (int i = 0; i < customFieldTableResponse.getHead().size(); i++) {

                View v = LayoutInflater.from(mContext).inflate(R.layout.task_details_custom_field_table_item, null);
                TextView tvColumn = (TextView) v.findViewById(R.id.task_details_table_item_tv_column);
                LinearLayout llValues = (LinearLayout) v.findViewById(R.id.task_details_table_item_ll_values);

                CustomFieldTableResponse.Head head = customFieldTableResponse.getHead().get(i);
                tvColumn.setText(head.getDisplay_name());
                for (int j = 0; j < customFieldTableResponse.getBody().size(); j++) {
                    // This is cell i of row j. A row with fewer cells than there are columns
                    // throws, and the outer catch absorbs it, so this column is never attached and
                    // the table ends before it.
                    final CustomFieldTableResponse.Body body = customFieldTableResponse.getBody().get(j).get(i);
                    View v1 = LayoutInflater.from(mContext).inflate(R.layout.task_details_field_table_value_item, null);
                    TextView tvValue = (TextView) v1.findViewById(R.id.task_details_table_value_item_tv);
                    final ImageView ivValue = (ImageView) v1.findViewById(R.id.image_view_custom_value);
                    switch (head.getType()) {
                        case "location":

                            // A missing location, or one whose text equals "null", shows as empty
                            // text.
                            if (body != null && body.getLoc() != null && !body.getLoc().equals("null"))
                                tvValue.setText(body.getLoc().toString());
                            else
                                tvValue.setText("");
                            break;
                        case "status":

                            if (body != null && body.getVal() != null && !body.getVal().toString().isEmpty()) {
                                // The value is parsed as a double and floored, so numeric text
                                // such as "1.0" yields 1. Non-numeric text throws into the outer
                                // catch.
                                int val = (int) Math.floor(Double.parseDouble(body.getVal().toString()));
                                // Any code other than pending or complete shows the cancel label.
                                // An empty or missing value leaves the text as inflated.
                                if (val == OperationStatus.STATUS_PENDING.code) {
                                    tvValue.setText(OperationStatus.fromCode(OperationStatus.STATUS_PENDING.code).label);
                                } else if (val == OperationStatus.STATUS_COMPLETE.code) {
                                    tvValue.setText(OperationStatus.fromCode(OperationStatus.STATUS_COMPLETE.code).label);
                                } else {
                                    tvValue.setText(OperationStatus.fromCode(OperationStatus.STATUS_CANCEL.code).label);
                                }
                            }

                            break;
                        case "image":

                            if (body != null && body.getVal() != null && !body.getVal().toString().isEmpty()) {
                                // The image view becomes visible whenever a value exists, even if
                                // the extracted URL turns out empty and nothing is loaded.
                                ivValue.setVisibility(View.VISIBLE);
                                String bVal = "";
                                // A value that holds an array of objects is serialized back to
                                // JSON, and the URL is taken from the first element's text key.
                                // Any other value is used as the URL directly.
                                if (body.getVal().toString().contains("[{")) {
                                    Gson gsonBuilder = new Gson();
                                    String body1 = gsonBuilder.toJson(body);
                                    JSONObject jsonObject = new JSONObject(body1);
                                    JSONArray jsonElements = jsonObject.getJSONArray("val");
                                    bVal = jsonElements.getJSONObject(0).getString("text");
                                } else {
                                    bVal = body.getVal().toString();
                                }
                                if (!bVal.isEmpty()) {
                                    RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext).asBitmap();
                                    requestBuilder.load(bVal);
                                    requestBuilder.into(ivValue);
                                    // Copied to a final local because the lambda cannot capture
                                    // bVal, which is reassigned above.
                                    final String finalBVal = bVal;
                                    ivValue.setOnClickListener(view -> showImagePreview(finalBVal, view));
                                }
                            }
                            break;
                        default:
                            // Other column types show the value's text form, or empty text when
                            // the cell or its value is null.
                            if (body != null && body.getVal() != null) {
                                tvValue.setText(body.getVal().toString());
                            } else {
                                tvValue.setText("");
                            }
                            break;
                    }
                    llValues.addView(v1);
                }
                // A column is attached to the placeholder only after all of its rows have been
                // added.
                llPlaceHolder.addView(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Opens the gallery dialog on the single tapped image at position 0. mContext must be an
     * Activity for the builder cast.
     */
    private void showImagePreview(String strUrl, View view) {
        ImageGalleryDialog.Builder builder = new ImageGalleryDialog.Builder((Activity) mContext);
        builder.setImageUrl(strUrl);
        builder.setPosition(0);
        builder.build().show();
    }

}
