/*
 * Shows only the label of the field it is bound to, in a layout inflated once for each instance.
 */
package com.lordato.customfield;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.operationsteam.manager.R;
import com.lordato.models.CustomFieldItem;

/**
 * For image, audio, document to show disabled fields.
 */
public class DisabledFieldView {

    private View mView;

    private TextView tvLabel;

    private String dataType;

    private Context mContext;

    public DisabledFieldView(Context context) {
        this.mContext = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        this.mView = mInflater.inflate(R.layout.layout_custom_field_disabled, null);
        this.tvLabel = mView.findViewById(R.id.custom_field_disabled_tv_label);
    }

    /**
     * Returns the same root view each time it is called.
     */
    public View bind(CustomFieldItem customFieldItem) {
        tvLabel.setText(customFieldItem.getLabelName(mContext));
        return this.mView;
    }
}
