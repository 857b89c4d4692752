/*
 * Builds one table-cell spinner for a custom field and keeps the field's Body value in step with
 * the user's choice. bindView picks the item list from the Head. For the "dropdown" type it uses
 * the comma-separated input string, or else the dropdown list, each led by a localized select
 * placeholder. For any other type it uses a placeholder followed by pending, complete and cancel
 * status labels. It then shows the stored value and registers this object as the spinner listener,
 * so onItemSelected writes later picks back into the same Body.
 */
package com.lordato.customfield;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.operationsteam.manager.R;
import com.lordato.enums.OperationStatus;
import com.lordato.models.CustomFieldTableResponse;
import com.lordato.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomFieldDropdownView implements AdapterView.OnItemSelectedListener {

    private View mView;
    private LinearLayout llParent;
    private TextView tvValue;
    private Spinner spValues;
    private Context mContext;
    private CustomFieldTableResponse.Head mHead;
    private CustomFieldTableResponse.Body mBody;
    private String mLabel;
    /**
     * Items shown by the spinner; index 0 is the placeholder whenever the list is non-empty, and
     * onItemSelected relies on that.
     */
    private String[] dropDownItems;


    public CustomFieldDropdownView(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.custom_field_table_dropdown_input, null);

        llParent = mView.findViewById(R.id.table_dropdown_input_ll_parent);
        tvValue = mView.findViewById(R.id.table_dropdown_input_tv_value);
        spValues = mView.findViewById(R.id.table_dropdown_input_sp_values);

        // Forwards taps on the whole row to the spinner, so the list opens from anywhere in the
        // cell and not only from the spinner itself.
        llParent.setOnClickListener(view -> performDropdownClick(view));
    }

    private void performDropdownClick(View view) {
        spValues.performClick();
    }

    public View bindView(CustomFieldTableResponse.Head head, CustomFieldTableResponse.Body body){
        mHead = head;
        mBody = body;
        //initialize dropdown items
        if (head.getType().equalsIgnoreCase("dropdown")){
            if (!AppUtils.isNullOrEmpty(head.getInput())){
                List<String> dropDownList = new ArrayList<>();
                dropDownList.add(0, mContext.getString(R.string.select_text));
                // split keeps surrounding spaces, so "A, B" yields "A" and " B"; the later match
                // against the stored value uses exact equals.
                Collections.addAll(dropDownList, head.getInput().split(","));
                dropDownItems = new String[dropDownList.size()];
                dropDownItems = dropDownList.toArray(dropDownItems);
            } else if (head.getDropdown() != null){
                List<String> dropDownList = new ArrayList<>(head.getDropdown());
                dropDownList.add(0, mContext.getString(R.string.select_text));
                dropDownItems = new String[dropDownList.size()];
                dropDownItems = dropDownList.toArray(dropDownItems);
            } else
                dropDownItems = new String[]{};
        } else {
            // Non-dropdown types become a status picker, and the list order decides the number
            // stored later: position 2 (complete label) is saved as 1.
            dropDownItems = new String[4];
            dropDownItems[0] = mContext.getString(R.string.select_text);
            dropDownItems[1] = OperationStatus.STATUS_PENDING.label;
            dropDownItems[2] = OperationStatus.STATUS_COMPLETE.label;
            dropDownItems[3] = OperationStatus.STATUS_CANCEL.label;
        }

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(mContext,
                        R.layout.layout_custom_field_dropdown_item,
                        dropDownItems);
        spValues.setAdapter(adapter);
        spValues.setOnItemSelectedListener(this);
        // Starting on position 0 means any selection callback for the placeholder is ignored by
        // onItemSelected, leaving the Body untouched.
        spValues.setSelection(0);

        if (body != null && body.getVal()!=null && !body.getVal().toString().isEmpty()) {
            if (head.getType().equalsIgnoreCase("dropdown")){
                for (int i = 0 ; i < dropDownItems.length ; i++){
                    if (dropDownItems[i].equals(body.getVal().toString())){
                        spValues.setSelection(i);
                        break;
                    }
                }
            } else {
                // Status values may arrive as decimal text: "2.0" parses to 2.0, floors to 2 and
                // is written back, so the Body holds an int. The spinner stays on the placeholder
                // here and only the text view shows the label. Any code other than pending or
                // complete displays the cancel label.
                int status = (int) Math.floor(Double.parseDouble(body.getVal().toString()));
                mBody.setVal(status);
                if (status == OperationStatus.STATUS_PENDING.code) {
                    tvValue.setText(OperationStatus.fromCode(OperationStatus.STATUS_PENDING.code).label);
                } else if (status == OperationStatus.STATUS_COMPLETE.code){
                    tvValue.setText(OperationStatus.fromCode(OperationStatus.STATUS_COMPLETE.code).label);
                } else {
                    tvValue.setText(OperationStatus.fromCode(OperationStatus.STATUS_CANCEL.code).label);
                }
            }
        }

        return mView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the placeholder, so choosing it never clears or changes a stored value.
        if (position > 0) {
            String label = dropDownItems[position];
            if (mHead.getType().equalsIgnoreCase("dropdown"))
                mBody.setVal(label);
            else {
                // Stores the index without the placeholder offset, so position 1 becomes 0 and
                // position 3 becomes 2.
                mBody.setVal(position - 1);
            }
            tvValue.setText(label);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
