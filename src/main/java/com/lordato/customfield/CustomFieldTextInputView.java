/*
 * Provides an editable table cell for text, number, phone and location custom fields. An edit/save
 * toggle switches it between a read-only text view and an edit box. bindView sets the input type
 * and icon from the Head type, fills both views from the Body and attaches listeners; after that,
 * every text change goes through saveValue, which writes the Body directly. Location cells are not
 * typed into: tapping the box asks SubTaskActivity to open a location picker with the address,
 * latitude and longitude fields, and the three values are stored in the Body as one JSON object.
 * Losing focus or pressing Done while editing ends editing through the same toggle.
 */
package com.lordato.customfield;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.operationsteam.manager.R;
import com.lordato.activities.SubTaskActivity;
import com.lordato.models.CustomFieldTableResponse;
import com.lordato.models.CustomFieldTableValue;
import com.lordato.utils.AppUtils;

public class CustomFieldTextInputView implements View.OnClickListener {

    private View mView;
    private ImageView ivIcon;
    private EditText etValue;
    private EditText etLatitude;
    private EditText etLongitude;
    private TextView tvValue;
    private View vEdit;
    private View vSave;
    private LinearLayout llEditSave;

    private Context mContext;
    private CustomFieldTableResponse.Head mHead;
    private CustomFieldTableResponse.Body mBody;
    private String mLabel;
    private boolean isUINeedUpdate = false;

    public CustomFieldTextInputView(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mView = inflater.inflate(R.layout.custom_field_table_text_input, null);

        ivIcon = mView.findViewById(R.id.table_text_input_iv_icon);
        etValue = mView.findViewById(R.id.table_text_input_et_value);
        etLatitude = mView.findViewById(R.id.table_text_input_et_latitude);
        etLongitude = mView.findViewById(R.id.table_text_input_et_longitude);
        tvValue = mView.findViewById(R.id.table_text_input_tv_value);
        llEditSave = mView.findViewById(R.id.table_text_input_ll_edit_save);
        vEdit = mView.findViewById(R.id.table_text_input_v_edit);
        vSave = mView.findViewById(R.id.table_text_input_v_save);

        // Only the edit/save toggle is wired here; the value box's own listeners are added in
        // bindView.
        llEditSave.setOnClickListener(this);
    }

    /**
     * Copies the box text to the display view and into the Body. For location cells, val becomes
     * JSON holding the address, latitude and longitude, and loc keeps the plain address; other
     * types store the raw text. Exceptions are printed and ignored, which can leave the Body
     * unchanged.
     */
    private void saveValue(){
        tvValue.setText(etValue.getText().toString());
        try {
            if (mHead.getType().equals("location")) {
                CustomFieldTableValue value = new CustomFieldTableValue(
                        etValue.getText().toString(),
                        etLatitude.getText().toString(),
                        etLongitude.getText().toString());
                mBody.setLoc(etValue.getText().toString());
                Gson gson = new Gson();
                String json = gson.toJson(value, CustomFieldTableValue.class);
                mBody.setVal(json);
            } else
                mBody.setVal(etValue.getText().toString());
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public View bindView(CustomFieldTableResponse.Head head, CustomFieldTableResponse.Body body){
        mHead = head;
        mBody = body;
        boolean isTextInput = true;
        // For the type "number" this reads as the add-text string, a space, "number", another
        // space and the here-text string.
        String hint = mContext.getString(R.string.add_text)+
                mContext.getString(R.string.space)+
                mHead.getType() +
                " "+
                mContext.getString(R.string.here_text);
        // An unlisted type keeps the layout's default input type and icon but is still treated as
        // text input below.
        switch (head.getType()){
            case "text":
                etValue.setInputType(InputType.TYPE_CLASS_TEXT);
                ivIcon.setBackgroundResource(R.drawable.ic_custom_field_text);
                break;
            case "number":
                etValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                ivIcon.setBackgroundResource(R.drawable.ic_custom_field_number);
                break;
            case "location":
                // Location boxes take no keyboard input, so a tap reaches onClick, which opens the
                // picker.
                etValue.setOnClickListener(this);
                etValue.setFocusable(false);
                etValue.setClickable(true);
                etValue.setFocusableInTouchMode(false);
                isTextInput = false;
                ivIcon.setBackgroundResource(R.drawable.ic_custom_field_url);
                break;
            case "phone":
                etValue.setInputType(InputType.TYPE_CLASS_PHONE);
                ivIcon.setBackgroundResource(R.drawable.ic_phone);
        }

        try {

            // The literal string "null" counts as no value, as do null and empty; all three fall
            // through to showing the hint.
            if (isTextInput && body != null && body.getVal() != null && !body.getVal().equals("null") && !body.getVal().toString().isEmpty()) {
                etValue.setText(body.getVal().toString());
                tvValue.setText(body.getVal().toString());
            } else if (!isTextInput
                    && body != null
                    && body.getVal() != null
                    && !body.getVal().equals("null")
                    && !body.getVal().toString().isEmpty()) {
                Gson gson = new Gson();
                // Location values are parsed from the JSON that saveValue writes. A value that
                // fails to parse throws, is caught below, and leaves the fields with neither text
                // nor hint.
                CustomFieldTableValue value = gson.fromJson(body.getVal().toString(), CustomFieldTableValue.class);
                etValue.setText(value.getAdd().toString());
                etLatitude.setText(value.getLat().toString());
                etLongitude.setText(value.getLng().toString());
                tvValue.setText(value.getAdd().toString());
            } else {
                etValue.setHint(hint);
                tvValue.setHint(hint);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // Leaving the box while the save icon shows acts like pressing save, so a focus change
        // ends editing the same way as the toggle.
        etValue.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    if(vSave.getVisibility() == View.VISIBLE)
                        llEditSave.performClick();
                }
            }
        });

        etValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {//Done key pressed
                    llEditSave.performClick();
                    return true;
                }
                return false;
            }
        });
        // Added after the initial setText calls, so binding does not rewrite the Body. From here
        // on every change is saved at once, including the setText calls in onClick.
        etValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                saveValue();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return mView;
    }

    /**
     * Saves first, then returns the cell to display mode and disables the box, so it takes no
     * input until the toggle is pressed again.
     */
    public void stopEditing(){
        saveValue();
        AppUtils.hideKeyboard(mContext,etValue);
        vEdit.setVisibility(View.VISIBLE);
        vSave.setVisibility(View.GONE);
        etValue.setVisibility(View.GONE);
        etValue.setEnabled(false);
        tvValue.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.table_text_input_et_value:
                // A tap rejected by AppUtils.isMultipleClickAllowed opens nothing.
                if (!AppUtils.isMultipleClickAllowed())
                    return;
                ((SubTaskActivity)mContext).openLocationPicker(etValue,etLatitude,etLongitude, this);
                break;
            case R.id.table_text_input_ll_edit_save:
                // A visible edit icon means display mode, so this tap enters edit mode; otherwise
                // the tap saves and leaves edit mode.
                if (vEdit.getVisibility() == View.VISIBLE) {
                    vEdit.setVisibility(View.GONE);
                    vSave.setVisibility(View.VISIBLE);
                    etValue.setVisibility(View.VISIBLE);
                    tvValue.setVisibility(View.GONE);
                    String hint = mContext.getString(R.string.add_text) +
                            mContext.getString(R.string.space) +
                            mHead.getType() +
                            " " +
                            mContext.getString(R.string.here_text);
                    etValue.setHint(hint);
                    etValue.setEnabled(true);
                    etValue.requestFocus();
                    AppUtils.showKeyboard(mContext, etValue);
                    // Refills the box from the Body and puts the cursor at the end. For location,
                    // latitude and longitude are restored too, so the saveValue triggered by
                    // setText writes the same JSON back.
                    if (mBody != null && mBody.getVal() != null && !mBody.getVal().equals("null") && !mBody.getVal().toString().isEmpty()) {
                        if (mHead.getType().equals("location")) {
                            Gson gson = new Gson();
                            CustomFieldTableValue value = gson.fromJson(mBody.getVal().toString(), CustomFieldTableValue.class);
                            String add = value.getAdd().toString();
                            String lat = value.getLat().toString();
                            String lng = value.getLng().toString();
                            etValue.setText(add);
                            etLatitude.setText(lat);
                            etLongitude.setText(lng);
                            etValue.setSelection(add.length());
                        } else {
                            etValue.setText(mBody.getVal().toString());
                            etValue.setSelection(etValue.getText().length());
                        }
                    }
                } else {
                    stopEditing();
                }
                break;
        }
    }
}
