/*
 * Builds a custom-field row that is either a dropdown or a checkbox and, below it, renders the
 * nested fields tied to the chosen value. bind picks which control to show from the item's data
 * type, restores the saved choice from its data and fleet data, and renders the matching child
 * fields without scrolling. User changes arrive through onItemSelected and onClick, which write
 * the new value back into the same CustomFieldItem and re-render the children, scrolling to them.
 * bind must run before either listener fires, because both read mCustomFieldItem. Conditional
 * child fields create further ConditionalFieldView instances, so nesting can repeat to any depth.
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

import androidx.core.widget.NestedScrollView;

import com.operationsteam.manager.R;
import com.lordato.models.ChildItem;
import com.lordato.models.CustomFieldItem;
import com.lordato.models.UserLayoutFields.Dropdown;
import com.lordato.utils.AppUtils;

import java.util.ArrayList;

/**
 * Used to show conditional type field.
 */
public class ConditionalFieldView implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Root of the inflated layout; bind returns it for the caller to add to its own container.
     */
    private View mView;

    private TextView tvLabel;

    private TextView tvValue;

    private Spinner spnCustomFieldValues;

    private CustomFieldItem mCustomFieldItem;

    private LinearLayout custom_field_checkbox_LL;

    private NestedScrollView conditionalScrollView;

    /**
     * The tag on this image, not its drawable, is the checkbox state: bind reads it when
     * duplicating, and onClick compares it to decide which way to toggle.
     */
    private ImageView ivCheck;

    /**
     * Holds the child field views; it is emptied before each render so views for a previously
     * chosen value never stay behind.
     */
    private LinearLayout llConditionalFields;

    private LinearLayout llDropDownParent;

    /**
     * Set by bind and passed on to every child view that renderChildFields builds.
     */
    private boolean isFromDuplicate;

    private Context mContext;

    public ConditionalFieldView(Context context) {
        this.mContext = context;
        LayoutInflater mInflater = LayoutInflater.from(context);
        this.mView = mInflater.inflate(R.layout.layout_custom_field_conditional, null);
        this.tvLabel = mView.findViewById(R.id.custom_field_dropdown_tv_label);
        this.custom_field_checkbox_LL = mView.findViewById(R.id.custom_field_checkbox_LL);
        TextView tvRequired = mView.findViewById(R.id.custom_field_dropdown_tv_required);
        this.llDropDownParent = mView.findViewById(R.id.custom_field_dropdown_ll_parent);
        this.llConditionalFields = mView.findViewById(R.id.llConditionalFields);
        ImageView ivIcon = mView.findViewById(R.id.custom_field_dropdown_iv_icon);
        this.tvValue = mView.findViewById(R.id.custom_field_dropdown_tv_value);
        this.spnCustomFieldValues = mView.findViewById(R.id.custom_field_dropdown_sp_values);
        LinearLayout llDropdown = mView.findViewById(R.id.custom_field_dropdown_ll_dropdown);
        View vArrow = mView.findViewById(R.id.custom_field_dropdown_v_arrow);
        ProgressBar pbValues = mView.findViewById(R.id.custom_field_dropdown_pb);
        ImageView ivLock = mView.findViewById(R.id.custom_field_dropdown_iv_lock);
        this.ivCheck = mView.findViewById(R.id.custom_field_checkbox_iv);
        this.conditionalScrollView = mView.findViewById(R.id.conditionalScrollView);
        // Starts the tag as unchecked so the tag comparison in onClick always has a value to test.
        ivCheck.setTag(R.drawable.ic_custom_field_uncheck);
        custom_field_checkbox_LL.setOnClickListener(this);
        // A tap anywhere on the dropdown row opens the spinner's popup, not only a tap on the
        // spinner itself.
        llDropDownParent.setOnClickListener(this::openDropdown);

    }

    private void openDropdown(View v) {
        spnCustomFieldValues.performClick();
    }

    /**
     * Checkbox children are positional: entry 0 is used when its value equals the given string,
     * ignoring case, and entry 1 otherwise. For example, with value "false" and entry 0 holding
     * "true", the items of entry 1 are rendered. With an empty child list nothing is rendered or
     * cleared.
     */
    private void showFirstChildItems(String value, boolean isScroll) {
        //for checkbox
        if (AppUtils.isNotEmptyList(mCustomFieldItem.getChildItemList())) {
            if (mCustomFieldItem.getChildItemList().get(0).getValue().equalsIgnoreCase(value)) {
                renderChildFields(mCustomFieldItem.getChildItemList().get(0).getItems(), isScroll);
            } else {
                renderChildFields(mCustomFieldItem.getChildItemList().get(1).getItems(), isScroll);
            }
        }
    }

    /**
     * The loop has no break, so when several entries match the value, the last one wins. No match
     * clears the child area; an empty child list leaves the current child views untouched.
     */
    private void showChildItemsFor(String value, boolean isScroll) {
        if (AppUtils.isNotEmptyList(mCustomFieldItem.getChildItemList())) {
            ChildItem mChildItem = null;
            for (ChildItem i : mCustomFieldItem.getChildItemList()) {
                if (i.getValue().equalsIgnoreCase(value)) {
                    mChildItem = i;
                }
            }
            if (mChildItem != null) {
                renderChildFields(mChildItem.getItems(), isScroll);
            } else {
                llConditionalFields.removeAllViews();
            }
        }
    }

    private void renderChildFields(ArrayList<CustomFieldItem> items, boolean isScroll) {
        // Each item becomes one view chosen by its data type; a type not listed in the switch
        // leaves view null, and that item is skipped.
        llConditionalFields.removeAllViews();
        for (CustomFieldItem customFieldItem : items) {
            View view = null;
            switch (customFieldItem.getDataType()) {
                case "Text":
                case "URL":
                case "Number":
                case "Email":
                case "Barcode":
                    view = new TextFieldView(mContext).bindView(customFieldItem, isFromDuplicate);
                    break;
                case "Table":
                    // The table's position is the index of the first item in this list equal to
                    // it, and it is handed to the table view for its click.
                    view = new TableFieldView(mContext).bind(customFieldItem, items.indexOf(customFieldItem));
                    break;
                case "Telephone":
                    view = new TelephoneFieldView(mContext).bindView(customFieldItem, isFromDuplicate);
                    break;
                case "Conditional-Dropdown":
                case "Conditional-Checkbox":
                    // A conditional child builds a new instance of this class, which renders its
                    // own children in turn.
                    view = new ConditionalFieldView(mContext).bind(customFieldItem, isFromDuplicate);
                    break;
                case "Checklist":
                    view = new CustomFieldChecklistView(mContext).bindView(customFieldItem, isFromDuplicate);
                    break;
                case "Dropdown":
                    view = new DropdownFieldView(mContext).bind(customFieldItem, isFromDuplicate);
                    break;
                case "Checkbox":
                    view = new CustomFieldCheckboxView(mContext).bindView(customFieldItem, isFromDuplicate);
                    break;
                case "Datetime-Past":
                case "Date":
                case "Date-Future":
                case "Datetime-Future":
                case "Date-Today":
                case "Date-Past":
                case "Date-Time":
                    view = new CustomFieldCalendarView(mContext).bindView(customFieldItem, isFromDuplicate, false);
                    break;
                case "Audio":
                case "Image":
                case "Document":
                    view = new DisabledFieldView(mContext).bind(customFieldItem);
                    break;

            }
            if (view != null) {
                llConditionalFields.addView(view);
            }
        }
        if (conditionalScrollView != null && isScroll) {
            // The scroll is posted to the view's queue so it runs after the current pass, once the
            // newly added children can count towards the container's bottom.
            conditionalScrollView.post(new Runnable() {
                @Override
                public void run() {
                    conditionalScrollView.scrollTo(0, llConditionalFields.getBottom());
                }
            });
        }
    }

    public View bind(CustomFieldItem customFieldItem, boolean isFromDuplicate) {
        this.mCustomFieldItem = customFieldItem;
        this.isFromDuplicate = isFromDuplicate;
        String dataType = AppUtils.valueOrDefault(customFieldItem.getDataType(), "text");
        tvLabel.setText(mCustomFieldItem.getLabelName(mContext));
        // Only the two conditional types are handled; for any other type neither control is made
        // visible here and no children are rendered.
        switch (mCustomFieldItem.getDataType()) {
            case "Conditional-Dropdown":
                //dropdown change
                llDropDownParent.setVisibility(View.VISIBLE);

                ArrayList<Dropdown> values = mCustomFieldItem.getDropdown();
                String[] array = null;
                int selectedIndex = 0;
                if (values != null) {
                    // Slot 0 holds the prompt and option i sits at i + 1; three options give an
                    // array of length four.
                    array = new String[values.size() + 1];
                    array[0] = mContext.getString(R.string.select_text);//add label
                    for (int i = 0; i < values.size(); i++) {
                        array[i + 1] = values.get(i).getDropdownValue();
                        // selectedIndex records which option the saved data matches. The spinner
                        // starts at that option below, or at the prompt when none matches.
                        if (mCustomFieldItem.getData().trim().equalsIgnoreCase(values.get(i).getDropdownValue().trim())) {
                            selectedIndex = i + 1;
                        }
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>
                            (mContext, R.layout.layout_custom_field_dropdown_item, array);
                    spnCustomFieldValues.setAdapter(adapter);
                    spnCustomFieldValues.setOnItemSelectedListener(this);
                    spnCustomFieldValues.setSelection(selectedIndex);
                    // For example, saved data "B" matching the second option gives selectedIndex
                    // 2, so the label shows "B"; no match leaves index 0 and the prompt.
                    tvValue.setText(selectedIndex != 0 ? array[selectedIndex] : mContext.getString(R.string.select_text));
                    if (selectedIndex != 0) {
                        // Children are looked up by fleet data, falling back to data through
                        // valueOrDefault, and only when an option matched.
                        showChildItemsFor(AppUtils.valueOrDefault(mCustomFieldItem.getFleetData(), mCustomFieldItem.getData()), false);
                    }
                    // When duplicating, data and fleet data are overwritten with the matched
                    // option; without a match they are left as they are.
                    if (isFromDuplicate && selectedIndex != 0) {
                        mCustomFieldItem.setData(tvValue.getText().toString());
                        mCustomFieldItem.setFleetData(tvValue.getText().toString());
                    }
                }
                break;

            case "Conditional-Checkbox":
                //show checkboxes
                this.custom_field_checkbox_LL.setVisibility(View.VISIBLE);

                //boolean value is stored in "fleet data" or "data", thus shown accordingly
                boolean isChecked;
                // Fleet data is checked before data; only the exact, case-sensitive string "true"
                // counts as checked, and anything else, including null or empty, falls through.
                if (!AppUtils.isNullOrEmpty(mCustomFieldItem.getFleetData()) && mCustomFieldItem.getFleetData().equals("true")) {
                    this.ivCheck.setTag(R.drawable.ic_custom_field_check);
                    this.ivCheck.setBackgroundResource(R.drawable.ic_custom_field_check);
                    isChecked = true;
                } else if (!AppUtils.isNullOrEmpty(mCustomFieldItem.getData()) && mCustomFieldItem.getData().equals("true")) {
                    this.ivCheck.setTag(R.drawable.ic_custom_field_check);
                    this.ivCheck.setBackgroundResource(R.drawable.ic_custom_field_check);
                    isChecked = true;
                } else {
                    this.ivCheck.setTag(R.drawable.ic_custom_field_uncheck);
                    this.ivCheck.setBackgroundResource(R.drawable.ic_custom_field_uncheck);
                    isChecked = false;
                }
                if (isFromDuplicate) {
                    // When duplicating, the resolved state is written as the strings "true" or
                    // "false" into data, input and fleet data, so all three agree.
                    mCustomFieldItem.setData(this.ivCheck.getTag().equals(R.drawable.ic_custom_field_check) ? "true" : "false");
                    mCustomFieldItem.setInput(this.ivCheck.getTag().equals(R.drawable.ic_custom_field_check) ? "true" : "false");
                    mCustomFieldItem.setFleetData(this.ivCheck.getTag().equals(R.drawable.ic_custom_field_check) ? "true" : "false");
                }

                // Concatenating the boolean gives "true" or "false", which showFirstChildItems
                // compares to the first child entry's value.
                showFirstChildItems(isChecked + "", false);
                break;
        }
        return this.mView;
    }

    @Override
    public void onClick(View view) {
        boolean isChecked;
        // The tag is the state read here; each click flips the tag and the drawable together.
        if (this.ivCheck.getTag().equals(R.drawable.ic_custom_field_check)) {
            this.ivCheck.setTag(R.drawable.ic_custom_field_uncheck);
            this.ivCheck.setBackgroundResource(R.drawable.ic_custom_field_uncheck);
            isChecked = false;
        } else {
            this.ivCheck.setTag(R.drawable.ic_custom_field_check);
            this.ivCheck.setBackgroundResource(R.drawable.ic_custom_field_check);
            isChecked = true;
        }

        // Data gets the state as a string while input and fleet data get the boolean overloads.
        mCustomFieldItem.setData(isChecked + "");
        mCustomFieldItem.setInput(isChecked);
        mCustomFieldItem.setFleetData(isChecked);

        // Scrolling is requested here, unlike in bind, so the newly shown child fields come into
        // view after a user tap.
        showFirstChildItems(isChecked + "", true);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the prompt; position p maps to dropdown entry p - 1.
        if (position != 0) {
            mCustomFieldItem.setData(mCustomFieldItem.getDropdown().get(position - 1).getDropdownValue());
            mCustomFieldItem.setFleetData(mCustomFieldItem.getDropdown().get(position - 1).getDropdownValue());
            tvValue.setText(mCustomFieldItem.getDropdown().get(position - 1).getDropdownValue());
            showChildItemsFor(mCustomFieldItem.getDropdown().get(position - 1).getDropdownValue(), true);
        } else {
            // Choosing the prompt resets the label and removes the child views, but the item's
            // data and fleet data keep their last value.
            tvValue.setText(mContext.getString(R.string.select_text));
            llConditionalFields.removeAllViews();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
