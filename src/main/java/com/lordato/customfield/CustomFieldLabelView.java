/*
 * Inflates a one-line table label cell; setLabel fills its text and returns the same inflated view
 * on every call, so each instance backs exactly one cell.
 */
package com.lordato.customfield;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.operationsteam.manager.R;

public class CustomFieldLabelView {

    private View mView;
    private TextView tvLabel;


    public CustomFieldLabelView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.custom_field_table_label, null);

        tvLabel = mView.findViewById(R.id.table_input_tv_label);
    }

    public View setLabel(String uiLabel){
        tvLabel.setText(uiLabel);
        return mView;
    }

}
