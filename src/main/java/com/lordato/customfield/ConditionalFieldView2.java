/*
 * Shows a conditional field's label and value, and beneath them the nested fields chosen by that
 * value. bind stores the item, sets the label and value text, then hands the value to one of two
 * private helpers according to the data type. "Conditional-Checkbox" picks between the first two
 * child items, while "Conditional-Dropdown" searches every child item for a matching value.
 * renderChildFields then builds one view per nested field, creating new instances of this class
 * for nested conditional fields. The helpers read mCustomFieldItem, so they depend on bind having
 * set it first.
 */
package com.lordato.customfield;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.operationsteam.manager.R;
import com.lordato.activities.TaskDetailsActivity;
import com.lordato.models.ChildItem;
import com.lordato.models.CustomFieldItem;
import com.lordato.utils.AppUtils;
import com.lordato.utils.TypefaceManager;

import java.util.ArrayList;

/**
 * Shows a conditional custom field together with the child fields that belong to its value.
 */
public class ConditionalFieldView2 {

    private final String TAG = CustomFieldView.class.getSimpleName();
    private Context mContext;
    private View view;
    private TextView tvLabel;
    private TextView tvPlaceHolder;
    private LinearLayout llConditionalFields;
    /**
     * Set by bind and read by both helpers, which use its child item list to decide which nested
     * fields to show.
     */
    private CustomFieldItem mCustomFieldItem;

    /**
     * Instantiates a new view.
     *
     * @param context the context
     */
    public ConditionalFieldView2(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.task_detail_conditional_view, null);
        tvLabel = (TextView) view.findViewById(R.id.tvLabel);
        tvPlaceHolder = (TextView) view.findViewById(R.id.tvPlaceHolder);
        llConditionalFields = (LinearLayout) view.findViewById(R.id.llConditionalFields);
        TypefaceManager.applyToTextViews(context, 3, tvPlaceHolder);
        TypefaceManager.applyToTextViews(context, 0, tvLabel);
    }

    /**
     * Shows the children of the first child item if the value matches it, else those of the
     * second one. An empty value counts as "false".
     *
     * @param data the field value
     */
    private void applyDropdownValue(String data) {
        // A missing value is treated as "false", so an unset checkbox matches the child item whose
        // value is "false" and shows "false" as its text.
        if (AppUtils.isNullOrEmpty(data))
            data = "false";
        tvPlaceHolder.setText(data);
        // With no child items the container is left as it is and no nested fields are rendered.
        if (AppUtils.isNotEmptyList(mCustomFieldItem.getChildItemList())) {
            // The comparison ignores case, so data "TRUE" matches a first child value of "true".
            // Any other value goes to the second child item, whatever that item's value is.
            if (mCustomFieldItem.getChildItemList().get(0).getValue().equalsIgnoreCase(data))
                renderChildFields(mCustomFieldItem.getChildItemList().get(0).getItems());
            else
                renderChildFields(mCustomFieldItem.getChildItemList().get(1).getItems());
        }
    }

    /**
     * Shows the children of the last child item whose value matches, or none.
     *
     * @param data the field value
     */
    private void showMatchingChildFields(String data) {
        if (AppUtils.isNotEmptyList(mCustomFieldItem.getChildItemList())) {
            ChildItem matchingChildItem = null;
            // The loop does not stop at the first match, so a later match replaces an earlier one.
            // With child values "A" and "a" and data "a", the second item wins.
            for (ChildItem item : mCustomFieldItem.getChildItemList()) {
                if (item.getValue().equalsIgnoreCase(data))
                    matchingChildItem = item;
            }
            // When nothing matches, the container is cleared so that nested fields from an earlier
            // value do not stay visible.
            if (matchingChildItem != null)
                renderChildFields(matchingChildItem.getItems());
            else
                llConditionalFields.removeAllViews();
        }
    }

    /**
     * Render child fields.
     *
     * @param items the child fields
     */
    private void renderChildFields(ArrayList<CustomFieldItem> items) {
        // Clearing first keeps a repeated call from stacking a second set of views under the
        // first.
        llConditionalFields.removeAllViews();
        for (CustomFieldItem item : items) {
            View customFieldView = null;
            // Data types not listed here leave customFieldView null and are skipped below.
            switch (item.getDataType()) {
                case "Number":
                case "Checklist":
                case "Telephone":
                case "Dropdown":
                case "URL":
                case "Date":
                case "Text":
                case "Email":
                case "Date-Future":
                case "Datetime-Past":
                case "Datetime-Future":
                case "Barcode":
                case "Date-Today":
                case "Checkbox":
                case "Date-Past":
                case "Date-Time":
                    // The cast requires mContext to be a TaskDetailsActivity. The same requirement
                    // applies to the Image and Table cases.
                    customFieldView = new CustomFieldView(mContext).bind(item, (TaskDetailsActivity) mContext, false);
                    break;
                case "Conditional-Dropdown":
                case "Conditional-Checkbox":
                    // A nested conditional field gets its own instance, so the nesting can go as
                    // deep as the data does.
                    customFieldView = new ConditionalFieldView2(mContext).bind(item, false);
                    break;
                case "Image":
                    customFieldView = new ImageFieldView((TaskDetailsActivity) mContext).bindItem(item);
                    break;
                case "Table":
                    customFieldView = new CustomFieldTableView(mContext).populateTable(item, (TaskDetailsActivity) mContext);
                    break;
                default:
                    break;
            }
            if (customFieldView != null)
                llConditionalFields.addView(customFieldView);
        }
    }

    /**
     * Binds the field to the view.
     *
     * @param customFieldItem the custom field item
     * @param edit            not used
     * @return the view
     */
    public View bind(final CustomFieldItem customFieldItem, boolean edit) {
        // An exception anywhere below is printed and the remaining steps are skipped, but the
        // inflated view is still returned.
        try {
            mCustomFieldItem = customFieldItem;
            tvLabel.setText(customFieldItem.getLabelName(mContext));
            // Setting the text first matters because applyDropdownValue may replace it, for
            // example with "false" when the value is empty.
            tvPlaceHolder.setText(AppUtils.valueOrDefault(customFieldItem.getFleetData(), customFieldItem.getData()));
            switch (customFieldItem.getDataType()) {
                case "Conditional-Checkbox":
                    applyDropdownValue(AppUtils.valueOrDefault(customFieldItem.getFleetData(), customFieldItem.getData()));
                    break;
                case "Conditional-Dropdown":
                    showMatchingChildFields(AppUtils.valueOrDefault(customFieldItem.getFleetData(), customFieldItem.getData()));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

}
