/*
 * Shows a boolean custom field as a tappable row with a check icon and toggles it on click. The
 * icon's tag holds the drawable id of the state it shows, and that tag serves as the checked
 * state. bindView sets the tag from the item's fleet data or data, and onClick flips it and writes
 * the new value back. bindView must run before any click, since it stores the item that onClick
 * updates.
 */
package com.lordato.customfield;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.operationsteam.manager.R;
import com.lordato.models.CustomFieldItem;
import com.lordato.utils.AppUtils;

public class CustomFieldCheckboxView implements View.OnClickListener {

    private Context mContext;
    private View mView;
    private TextView tvLabel;
    private ImageView ivCheck;
    private CustomFieldItem mCustomFieldItem;
    private RelativeLayout rlParent;

    public CustomFieldCheckboxView(Context mContext) {
        this.mContext = mContext;
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_field_checkbox, null);
        tvLabel = (TextView) mView.findViewById(R.id.custom_field_checkbox_tv_label);
        TextView tvMandatory = (TextView) mView.findViewById(R.id.custom_field_checkbox_tv_mandatory);
        ivCheck = (ImageView) mView.findViewById(R.id.custom_field_checkbox_iv);
        ProgressBar pbLoader = (ProgressBar) mView.findViewById(R.id.custom_field_checkbox_pb);
        rlParent = (RelativeLayout) mView.findViewById(R.id.rlParent);
    }

    public View bindView(CustomFieldItem customFieldItem, boolean shouldUpdateValue) {
        mCustomFieldItem = customFieldItem;
        AppUtils.valueOrDefault(customFieldItem.getDataType(), "text");
        tvLabel.setText(mCustomFieldItem.getLabelName(mContext));
        ivCheck.setTag(R.drawable.ic_custom_field_uncheck);
        rlParent.setOnClickListener(this);

        // Fleet data is checked first. Only the exact lowercase text "true" counts as checked, so
        // null, empty, "TRUE" or any other text falls through to data and then to unchecked.
        if (!AppUtils.isNullOrEmpty(customFieldItem.getFleetData()) && customFieldItem.getFleetData().equals("true")) {
            ivCheck.setTag(R.drawable.ic_custom_field_check);
            ivCheck.setBackgroundResource(R.drawable.ic_custom_field_check);
        } else if (!AppUtils.isNullOrEmpty(customFieldItem.getData()) && customFieldItem.getData().equals("true")) {
            ivCheck.setTag(R.drawable.ic_custom_field_check);
            ivCheck.setBackgroundResource(R.drawable.ic_custom_field_check);
        } else {
            ivCheck.setTag(R.drawable.ic_custom_field_uncheck);
            ivCheck.setBackgroundResource(R.drawable.ic_custom_field_uncheck);
        }
        // Rewrites all three item fields as "true" or "false", which turns any other stored text
        // into "false".
        if (shouldUpdateValue) {
            boolean boolStatus = false;
            if (ivCheck.getTag().equals(R.drawable.ic_custom_field_check)) {
                boolStatus = true;
            } else {
                boolStatus = false;
            }
            mCustomFieldItem.setData(String.valueOf(boolStatus));
            mCustomFieldItem.setInput(String.valueOf(boolStatus));
            mCustomFieldItem.setFleetData(String.valueOf(boolStatus));
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Each click reverses the state read from the tag here, so the icon and the item stay in
        // step as long as nothing else changes the tag.
        boolean boolStatus = false;
        if (ivCheck.getTag().equals(R.drawable.ic_custom_field_check)) {
            boolStatus = false;
            ivCheck.setTag(R.drawable.ic_custom_field_uncheck);
            ivCheck.setBackgroundResource(R.drawable.ic_custom_field_uncheck);
        } else {
            boolStatus = true;
            ivCheck.setTag(R.drawable.ic_custom_field_check);
            ivCheck.setBackgroundResource(R.drawable.ic_custom_field_check);
        }

        // Data gets the text form, while input and fleet data are passed the boolean itself.
        mCustomFieldItem.setData(String.valueOf(boolStatus));
        mCustomFieldItem.setInput(boolStatus);
        mCustomFieldItem.setFleetData(boolStatus);
    }

}
