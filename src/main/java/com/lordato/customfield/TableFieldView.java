/*
 * Shows a table field's label as a row that opens the table's fields in SubTaskActivity. bind
 * stores the position given by the caller and sets the click handler. The click serializes the
 * whole item to JSON with Gson and sends it, together with that position, so the opened screen can
 * rebuild the item.
 */
package com.lordato.customfield;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.operationsteam.manager.R;
import com.lordato.activities.SubTaskActivity;
import com.lordato.models.CustomFieldItem;

/**
 * Shows a table field; a click opens its fields in {@link SubTaskActivity}.
 */
public class TableFieldView {

    private View mView;

    private TextView tvLabel;

    private String dataType;

    private Context mContext;
    private RelativeLayout rlParent;
    /**
     * Passed along as the "position" extra; ConditionalFieldView supplies the item's index in its
     * child list.
     */
    private int mClickedPosition = 0;

    public TableFieldView(Context context) {
        this.mContext = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        this.mView = mInflater.inflate(R.layout.layout_custom_field_table, null);
        this.tvLabel = mView.findViewById(R.id.custom_field_table_tv_label);
        ImageView ivNext = mView.findViewById(R.id.custom_field_table_iv_next);
        this.rlParent = mView.findViewById(R.id.rlParent);
    }

    public View bind(CustomFieldItem customFieldItem, int clickedPosition) {
        this.mClickedPosition = clickedPosition;
        tvLabel.setText(customFieldItem.getLabelName(mContext));
        rlParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("table_fields", new Gson().toJson(customFieldItem, CustomFieldItem.class));
                bundle.putInt("position", mClickedPosition);
                Intent intent = new Intent(mContext, SubTaskActivity.class);
                intent.putExtras(bundle);
                ((Activity) mContext).startActivityForResult(intent, 316);
            }
        });
        return this.mView;
    }
}
