/*
 * Holds the upload-documents form view and lets the user pick a document expiry date. The
 * constructor makes the value and expiry fields non-focusable and routes taps on them to onClick.
 * For the expiry field, onClick opens a date picker with a lower bound at the current time.
 * onDateSet then puts a machine-format timestamp in the expiry field's hint and the localized date
 * in its text, and getView returns the inflated layout for the caller to place.
 */
package com.lordato.customfield;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.operationsteam.manager.R;
import com.lordato.activities.BaseActivity;
import com.lordato.session.AppPreferences;
import com.lordato.utility.plugin.MaterialEditText;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.common.dialog.DatePickerFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MerchantUploadView implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private Context mContext;
    private View mView;
    private static final String TAG = MerchantUploadView.class.getSimpleName();
    private MaterialEditText expiryDate;
    private Locale mLocale;

    public MerchantUploadView(Context mContext) {
        this.mContext = mContext;
        mView = LayoutInflater.from(mContext).inflate(R.layout.content_merchant_upload_documents, null);
        MaterialEditText value = (MaterialEditText) mView.findViewById(R.id.add_merchant_upload_et_value);
        expiryDate = (MaterialEditText) mView.findViewById(R.id.add_merchant_upload_et_expiry_date);
        mLocale = AppPreferences.getLocale(mContext);
        // Non-focusable fields never raise the keyboard, so a tap reaches the click listener
        // instead of starting text entry.
        value.setFocusable(false);
        expiryDate.setFocusable(false);
        value.setOnClickListener(this);
        expiryDate.setOnClickListener(this);
    }


    // Only whether a bound is non-zero matters; a set bound is always the current time.
    private void showDatePicker(long minDate, long maxDate) {
        Activity mActivity = (Activity) mContext;
        AppUtils.hideKeyboardFromFocus(mActivity);
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setOnDateSetListener(this);
        datePickerFragment.setPositiveButtonText(mContext.getString(R.string.date_time_picker_positive_button));
        datePickerFragment.setNegativeButtonText(mContext.getString(R.string.date_time_picker_negative_button));
        if (minDate != 0) {
            datePickerFragment.setMinimumDate(System.currentTimeMillis());
        }
        if (maxDate != 0) {
            datePickerFragment.setMaximumDate(System.currentTimeMillis());
        }
        // The context must be a BaseActivity, because the picker is shown through its support
        // fragment manager.
        datePickerFragment.show(((BaseActivity) mContext).getSupportFragmentManager(), TAG);
    }

    public View getView() {
        return mView;
    }

    @Override
    public void onClick(View view) {
        // Taps on the value field match no case and do nothing.
        switch (view.getId()) {
            case R.id.add_merchant_upload_et_expiry_date:
                showDatePicker(System.currentTimeMillis(), 0);
                break;
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        String date = year + "/" + (month + 1) + "/" + day;
        Calendar calendar = Calendar.getInstance();
        // The month is the picker's zero-based value, which Calendar also uses; the time of day
        // stays at the current time.
        calendar.set(year, month, day);
        Date time = calendar.getTime();
        DateUtils.getInstance().addMinutes(time, -AppPreferences.getTimeZoneOffsetMinutes());
        // The hint receives the date in the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' pattern, while the text
        // set next shows the same day in the user's date format and locale.
        expiryDate.setHint(DateUtils.getInstance().formatDate(time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"));
        expiryDate.setText(DateUtils.getInstance().formatDateWithLocale(calendar.getTime(), AppPreferences.getDateFormat2(mContext), mLocale));
    }
}
