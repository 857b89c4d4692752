/*
 * Displays a read-only checklist custom field as a label and a comma-separated summary. The item's
 * fleet data, or its data, holds a JSON array of entries, each with a value and a checked flag.
 * bindView parses that array with Gson and shows the checked values, or every value when none is
 * checked. Unlike the other field views, it registers no click listener and keeps no reference to
 * the item.
 */
package com.lordato.customfield;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.operationsteam.manager.R;
import com.lordato.models.CustomFieldCheckListResponse;
import com.lordato.models.CustomFieldItem;
import com.lordato.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CustomFieldChecklistView {

    private Context mContext;
    private View mView;
    private TextView tvLabel;
    private TextView tvValue;

    public CustomFieldChecklistView(Context mContext) {
        this.mContext = mContext;
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_field_checklist, null);
        tvLabel = (TextView) mView.findViewById(R.id.custom_field_checklist_tv_label);
        tvValue = (TextView) mView.findViewById(R.id.custom_field_checklist_tv_value);
    }

    public View bindView(CustomFieldItem taskFieldsDatum, boolean shouldUpdateValue) {
        AppUtils.valueOrDefault(taskFieldsDatum.getDataType(), "text");
        tvLabel.setText(taskFieldsDatum.getLabelName(mContext));

        StringBuilder selectedvalues = new StringBuilder();
        StringBuilder allValues = new StringBuilder();
        boolean isAnySelectedValue = false;
        String combinedData = AppUtils.valueOrDefault(taskFieldsDatum.getFleetData(), taskFieldsDatum.getData());
        // Empty data skips parsing and leaves an empty summary.
        if (!combinedData.isEmpty()) {
            // The anonymous TypeToken subclass keeps the ArrayList element type at run time, so
            // Gson builds CustomFieldCheckListResponse objects rather than generic maps.
            Type listType = new TypeToken<ArrayList<CustomFieldCheckListResponse>>() {
            }.getType();
            Gson gson = new Gson();
            // Malformed JSON makes Gson throw, and nothing in this method catches it.
            ArrayList<CustomFieldCheckListResponse> customFieldCheckListResponses = gson.fromJson(combinedData, listType);
            // A JSON null or an empty array yields no entries, so allValues stays empty and so
            // does the summary.
            if (customFieldCheckListResponses != null && customFieldCheckListResponses.size() > 0) {
                for (int k = 0; k < customFieldCheckListResponses.size(); k++) {
                    CustomFieldCheckListResponse customFieldCheckListResponse = customFieldCheckListResponses.get(k);
                    if (customFieldCheckListResponse.isCheck()) {
                        // The separator goes before each checked entry after the first, so only
                        // checked entries are joined. With A and B checked and C unchecked the text is "A, B".
                        if (isAnySelectedValue) {
                            selectedvalues.append(", ");
                        }
                        isAnySelectedValue = true;
                        selectedvalues.append(customFieldCheckListResponse.getValue());
                    }
                    // Every entry, checked or not, is added to allValues with a separator after
                    // all but the last, so entries A, B and C give "A, B, C".
                    allValues.append(customFieldCheckListResponse.getValue());
                    if (k != customFieldCheckListResponses.size() - 1) {
                        allValues.append(", ");
                    }
                }
            }
            // Nothing checked: show every option instead
            if (!isAnySelectedValue) {
                selectedvalues.append(allValues);
            }
        }
        tvValue.setText(selectedvalues.toString());

        if (shouldUpdateValue) {
            taskFieldsDatum.setFleetData(taskFieldsDatum.getFleetData());
            taskFieldsDatum.setData(taskFieldsDatum.getData());
            taskFieldsDatum.setInput(taskFieldsDatum.getInput());
        }
        return mView;
    }


}
