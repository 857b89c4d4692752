/*
 * Builds a dropdown custom-field row from a CustomFieldItem. bind fills the spinner with a prompt
 * followed by the item's options, starts it at the saved value and registers this object for
 * selections. Each later selection is written straight back into the item's data and fleet data.
 * Unlike ConditionalFieldView, it renders no child fields.
 */
package com.lordato.customfield;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.operationsteam.manager.R;
import com.lordato.models.CustomFieldItem;
import com.lordato.models.UserLayoutFields.Dropdown;
import com.lordato.utility.plugin.MaterialEditText;
import com.lordato.utils.AppUtils;

import java.util.ArrayList;

public class DropdownFieldView implements AdapterView.OnItemSelectedListener {

    private View mView;

    private TextView tvLabel;

    private TextView tvValue;

    private Spinner spnCustomFieldValues;

    private CustomFieldItem mCustomFieldItem;

    private Context mContext;

    private MaterialEditText etLabelName;

    public DropdownFieldView(Context context) {

        this.mContext = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        this.mView = mInflater.inflate(R.layout.layout_custom_field_dropdown, null);
        this.tvLabel = mView.findViewById(R.id.custom_field_dropdown_tv_label);
        TextView tvRequired = mView.findViewById(R.id.custom_field_dropdown_tv_required);
        LinearLayout llParent = mView.findViewById(R.id.custom_field_dropdown_ll_parent);
        ImageView ivIcon = mView.findViewById(R.id.custom_field_dropdown_iv_icon);
        this.tvValue = mView.findViewById(R.id.custom_field_dropdown_tv_value);
        this.spnCustomFieldValues = mView.findViewById(R.id.custom_field_dropdown_sp_values);
        LinearLayout llDropdown = mView.findViewById(R.id.custom_field_dropdown_ll_dropdown);
        View vArrow = mView.findViewById(R.id.custom_field_dropdown_v_arrow);
        ProgressBar pbValues = mView.findViewById(R.id.custom_field_dropdown_pb);
        ImageView ivLock = mView.findViewById(R.id.custom_field_dropdown_iv_lock);
        // A tap anywhere on the row opens the spinner's popup, so the visible row acts as the
        // spinner's trigger.
        llParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                spnCustomFieldValues.performClick();
            }
        });


    }

    /**
     * The spinner starts at the option the saved data matches, or at the prompt when none matches.
     * With a null dropdown list no adapter is set, and nothing is written even when duplicating.
     */
    public View bind(CustomFieldItem customFieldItem, boolean isFromDuplicate) {
        this.mCustomFieldItem = customFieldItem;
        String dataType = AppUtils.valueOrDefault(customFieldItem.getDataType(), "text");
        tvLabel.setText(mCustomFieldItem.getLabelName(mContext));
        ArrayList<Dropdown> values = mCustomFieldItem.getDropdown();
        String[] array = null;
        int selectedIndex = 0;
        if (values != null) {
            // Slot 0 holds the prompt and option i sits at i + 1; two options give an array of
            // length three.
            array = new String[values.size() + 1];
            array[0] = mContext.getString(R.string.select_text);//add label
            for (int i = 0; i < values.size(); i++) {
                array[i + 1] = values.get(i).getDropdownValue();
                // Matching trims both strings and ignores case, so saved data " b " selects option
                // "B". The loop has no break, so the last matching option wins.
                if (mCustomFieldItem.getData().trim().equalsIgnoreCase(values.get(i).getDropdownValue().trim())) {
                    selectedIndex = i + 1;
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>
                    (mContext, R.layout.layout_custom_field_dropdown_item, array);
            spnCustomFieldValues.setAdapter(adapter);
            spnCustomFieldValues.setOnItemSelectedListener(this);
            spnCustomFieldValues.setSelection(selectedIndex);
            // Index 0 shows the prompt text, which equals array[0].
            tvValue.setText(array[selectedIndex]);
            // When duplicating, data and fleet data are overwritten with the matched option;
            // without a match they are left as they are.
            if (isFromDuplicate && selectedIndex != 0) {
                mCustomFieldItem.setData(tvValue.getText().toString());
                mCustomFieldItem.setFleetData(tvValue.getText().toString());
            }
        }
        return mView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Position 0 is the prompt; position p maps to dropdown entry p - 1.
        if (position != 0) {
            mCustomFieldItem.setData(mCustomFieldItem.getDropdown().get(position - 1).getDropdownValue());
            mCustomFieldItem.setFleetData(mCustomFieldItem.getDropdown().get(position - 1).getDropdownValue());
            tvValue.setText(mCustomFieldItem.getDropdown().get(position - 1).getDropdownValue());
        } else {
            // Choosing the prompt resets only the label; the item's data and fleet data keep their
            // last value.
            tvValue.setText(mContext.getString(R.string.select_text));
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
