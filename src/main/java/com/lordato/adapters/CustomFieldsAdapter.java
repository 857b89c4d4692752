/*
 * Displays an editable list of custom field rows, each with a label, a display name, a data type
 * and a value shown as either a checkbox or a text field. The adapter and its holders share the
 * caller's list: holders write every edit straight into the item at their adapter position. The
 * hosting context must implement CustomFieldsListener, and it receives the whole list on most
 * binds and on each holder creation. One position field is written by getItemViewType and bindItem
 * and read by onCreateViewHolder and bindCheckboxOrValue, so those reads depend on the call made
 * just before them. setData swaps the list, and when errorFlag is set, binding marks empty label
 * and name fields.
 */
package com.lordato.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.operationsteam.manager.R;
import com.lordato.enums.CustomFieldType;
import com.lordato.models.MerchantDataModel.CustomFieldsItem;
import com.lordato.session.AppPreferences;
import com.lordato.utils.DateUtils;
import com.lordato.customfield.AdditionalDataFieldView;
import com.lordato.utility.plugin.MaterialEditText;
import com.lordato.utility.plugin.ValidationHelper;

import java.util.ArrayList;

public class CustomFieldsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so edits made by the holders' listeners change the caller's list
     * directly.
     */
    private ArrayList<CustomFieldsItem> additionalData;
    private Context mContext;
    private CustomFieldsListener sendList;
    /**
     * While true, bindItem runs the validation branch and does not notify the listener.
     */
    private boolean errorFlag = false;
    /**
     * The row index shared between getItemViewType, bindItem, onCreateViewHolder and
     * bindCheckboxOrValue.
     */
    private int position = 0;

//implementing interface provided on constructor
    public CustomFieldsAdapter(ArrayList<CustomFieldsItem> additionalData, Context context) {
        this.additionalData = additionalData;
        this.mContext = context;
        // The cast throws ClassCastException unless the context passed in implements
        // CustomFieldsListener.
        sendList = (CustomFieldsListener) context;
    }

    /**
     * Fills one row from the item at currentPosition. The type text is set before
     * bindCheckboxOrValue because setText fires the holder's watchers: the dropdown watcher stores
     * the type, may report an image type, and the value watcher then reads the new type.
     */
    private void bindItem(final FieldViewHolder holder, int currentPosition) {
        position = currentPosition;
        // With a single row the delete button is hidden, so the list cannot be emptied from the
        // UI.
        if (additionalData.size() < 2) {
            holder.deleteButton.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        if (!errorFlag) {
            sendList.onCustomFieldsChanged(additionalData);
            holder.labelEt.setText(additionalData.get(currentPosition).getLabel());
            holder.dropdownValue.setText(additionalData.get(currentPosition).getDataType());
            bindCheckboxOrValue(holder);
            holder.fieldNameEt.setText(additionalData.get(currentPosition).getDisplayName());
        } else {
            // The cast requires the context to be an Activity; the helper is only built for the
            // error pass.
            ValidationHelper validator = new ValidationHelper((Activity) mContext);
            //check item fields for empty values
            holder.dropdownValue.setText(additionalData.get(currentPosition).getDataType());
            bindCheckboxOrValue(holder);

            // For an empty label the text is still set, so the field shows the stored empty value,
            // and then the error message is attached. The message is the field's floating label
            // followed by the cannot_be_empty string.
            if (additionalData.get(currentPosition).getLabel().isEmpty()) {
                holder.labelEt.setText(additionalData.get(currentPosition).getLabel());
                validator.showError(holder.labelEt, holder.labelEt.getFloatingLabelText().toString() + " " + mContext.getString(R.string.cannot_be_empty));
            } else {
                holder.labelEt.setText(additionalData.get(currentPosition).getLabel());
            }
            if (additionalData.get(currentPosition).getDisplayName().isEmpty()) {
                holder.fieldNameEt.setText(additionalData.get(currentPosition).getDisplayName());
                validator.showError(holder.fieldNameEt, holder.fieldNameEt.getFloatingLabelText().toString() + " " + mContext.getString(R.string.cannot_be_empty));
            } else {
                holder.fieldNameEt.setText(additionalData.get(currentPosition).getDisplayName());
            }
        }
    }

    // uses the position recorded by bindItem
    private void bindCheckboxOrValue(final FieldViewHolder holder) {
        // The checkbox type is matched against the literal "Checkbox", while the date types below
        // are matched against string resources.
        if (additionalData.get(position).getDataType() != null && additionalData.get(position).getDataType().equals("Checkbox")) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.valueEt.setVisibility(View.GONE);
            // Any value other than exactly "true", including null, leaves the box unchecked.
            if ("true".equals(additionalData.get(position).getValue()))
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.valueEt.setVisibility(View.VISIBLE);
            // A null or empty value skips date formatting and shows the plain value hint.
            if (additionalData.get(position).getValue() != null && !additionalData.get(position).getValue().isEmpty()) {
                // For date types the raw stored value goes into the hint and the text shows a
                // formatted copy. The value watcher copies the hint back into the item, so the
                // stored value keeps its raw form while the user sees the formatted one.
                if (additionalData.get(position).getDataType().equals(mContext.getString(R.string.custom_date)) || additionalData.get(position).getDataType().equals(mContext.getString(R.string.custom_date_past)) || additionalData.get(position).getDataType().equals(mContext.getString(R.string.custom_date_future))) {
                    holder.valueEt.setHint(additionalData.get(position).getValue());
                    // The time zone offset is negated before it is passed to
                    // parseAndSubtractMinutes, and the result is formatted with the date-only
                    // pattern and the stored locale.
                    holder.valueEt.setText(DateUtils.getInstance().formatDateWithLocale(DateUtils.getInstance().parseAndSubtractMinutes(mContext, additionalData.get(position).getValue(), Long.valueOf(-AppPreferences.getTimeZoneOffsetMinutes())), AppPreferences.getDateFormat2(mContext), AppPreferences.getLocale(mContext)));
                } else if (additionalData.get(position).getDataType().equals(mContext.getString(R.string.custom_date_time)) || additionalData.get(position).getDataType().equals(mContext.getString(R.string.custom_datetime_past)) || additionalData.get(position).getDataType().equals(mContext.getString(R.string.custom_datetime_future))) {
                    holder.valueEt.setHint(additionalData.get(position).getValue());
                    // Same as the date case, but formatted with the date-and-time pattern.
                    holder.valueEt.setText(DateUtils.getInstance().formatDateWithLocale(DateUtils.getInstance().parseAndSubtractMinutes(mContext, additionalData.get(position).getValue(), Long.valueOf(-AppPreferences.getTimeZoneOffsetMinutes())), AppPreferences.getDateTimeFormat(mContext), AppPreferences.getLocale(mContext)));
                } else {
                    holder.valueEt.setHint(mContext.getString(R.string.value));
                    holder.valueEt.setText(additionalData.get(position).getValue());
                }
            } else {
                holder.valueEt.setHint(mContext.getString(R.string.value));
                holder.valueEt.setText(additionalData.get(position).getValue());
            }

        }
    }

    @Override
    public int getItemCount() {
        return additionalData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Records the position as a side effect and returns a view type derived from the row's
        // data type. onCreateViewHolder reads this field, so it depends on
        // getItemViewType having just been called for the same row.
        this.position = position;
        String type = additionalData.get(position).getDataType();
        // A null type maps to 0; otherwise rows whose type strings are equal share a view type, so
        // a recycled view always carries the layout built for that type.
        return type == null ? 0 : type.hashCode();
    }

    /**
     * Replaces the list and the error mode. Error mode refreshes every row so each can show its
     * errors. Otherwise, with more than two rows only the last row is rebound: with four rows,
     * only index 3 is rebound.
     */
    public void setData(boolean errorFlag, ArrayList<CustomFieldsItem> additionalData) {
        this.additionalData = additionalData;
        this.errorFlag = errorFlag;
        if (errorFlag) {
            notifyDataSetChanged();
        } else if (additionalData.size() > 2) {
            notifyItemChanged(additionalData.size() - 1,null);
        } else {
            notifyDataSetChanged();
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binds by the holder's adapter position instead of the position argument.
        final int currentPosition = holder.getAdapterPosition();
        bindItem((FieldViewHolder) holder, currentPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (additionalData != null && additionalData.get(position).getDataType() != null) {
            // AdditionalDataFieldView builds a layout specific to the data type; a null list or
            // type falls back to its generic view.
            view = new AdditionalDataFieldView(mContext).getFieldView(additionalData.get(position).getDataType());
        } else {
            view = new AdditionalDataFieldView(mContext).getView();
        }
        // The view is built without a parent, so width and height are set here: full width,
        // content height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); //view initialization
        return new FieldViewHolder(view);
    }


    /**
     * Listeners are attached once, when the holder is created, and they always address the row the
     * holder is bound to at that moment through getAdapterPosition.
     */
    class FieldViewHolder extends RecyclerView.ViewHolder {

        MaterialEditText labelEt, valueEt, fieldNameEt;
        TextView dropdownValue;
        ImageView deleteButton;
        CheckBox checkBox;

        FieldViewHolder(View itemView) {
            super(itemView);

            labelEt = itemView.findViewById(R.id.add_merchant_additional_et_label);
            fieldNameEt = itemView.findViewById(R.id.add_merchant_additional_et_field_name);
            valueEt = itemView.findViewById(R.id.add_merchant_additional_et_value);
            dropdownValue = itemView.findViewById(R.id.add_merchant_additional_dropdown_tv_value);
            deleteButton = itemView.findViewById(R.id.add_merchant_additional_ib_delete);
            checkBox = itemView.findViewById(R.id.add_merchant_additional_cb_value);

            setupListeners();
        }

        void setupListeners() {
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a visible checkbox writes its state, stored as the string "true" or
                    // "false".
                    if (checkBox.getVisibility() == View.VISIBLE) {
                        String value = "false";
                        if (checkBox.isChecked())
                            value = "true";
                        additionalData.get(getAdapterPosition()).setValue(value);
                    }


                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removal needs more than one row and a valid position. The value is cleared
                    // before the item is dropped from the shared list.
                    if (additionalData.size() > 1 && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        additionalData.get(getAdapterPosition()).setValue("");
                        additionalData.remove(getAdapterPosition());

                        // With more than two rows left an animated removal is enough. Otherwise
                        // every row is rebound so that the delete button visibility, which depends
                        // on the row count, is updated.
                        if (additionalData.size() > 2)
                            notifyItemRemoved(getAdapterPosition());
                        else
                            notifyDataSetChanged();

                    }
                }
            });

            labelEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Every keystroke copies the whole label text into the item.
                    additionalData.get(getAdapterPosition()).setLabel(labelEt.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            fieldNameEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    additionalData.get(getAdapterPosition()).setDisplayName(fieldNameEt.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            valueEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Non-empty text in a date or date-time row stores the hint, which holds the
                    // raw date, instead of the formatted text. Any other non-empty text, and any
                    // empty text, is stored as typed.
                    if (!charSequence.toString().isEmpty()) {
                        if (dropdownValue.getText().toString().equals(mContext.getString(R.string.custom_date)) || dropdownValue.getText().toString().equals(mContext.getString(R.string.custom_date_past)) || dropdownValue.getText().toString().equals(mContext.getString(R.string.custom_date_future))) {
                            additionalData.get(getAdapterPosition()).setValue(valueEt.getHint().toString());
                        } else if (dropdownValue.getText().toString().equals(mContext.getString(R.string.custom_date_time)) || dropdownValue.getText().toString().equals(mContext.getString(R.string.custom_datetime_past)) || dropdownValue.getText().toString().equals(mContext.getString(R.string.custom_datetime_future))) {
                            additionalData.get(getAdapterPosition()).setValue(valueEt.getHint().toString());
                        } else {
                            additionalData.get(getAdapterPosition()).setValue(valueEt.getText().toString());
                        }
                    } else {
                        additionalData.get(getAdapterPosition()).setValue(valueEt.getText().toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });


            dropdownValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Choosing the merchant image type notifies the listener with the row position
                    // before the new type is stored in the item.
                    if (dropdownValue.getText().toString().equals(CustomFieldType.MERCHANT_IMAGE.label))
                        sendList.onImageTypeSelected(getAdapterPosition());

                    additionalData.get(getAdapterPosition()).setDataType(dropdownValue.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            // Each new holder reports the current list to the listener.
            sendList.onCustomFieldsChanged(additionalData);
        }


    }


    //interface to send data over activity
    public interface CustomFieldsListener {
        /**
         * Receives the shared list itself, not a copy, after binds and holder creation.
         */
        void onCustomFieldsChanged(ArrayList<CustomFieldsItem> list);

        /**
         * Called with the adapter position of a row whose type text becomes the merchant image
         * label.
         */
        void onImageTypeSelected(int position);


    }


}
