/*
 * Shows one date or date-time custom field as a tappable row and edits it through a date picker
 * and, for date-time types, a following time picker. bindView fills the label and current value
 * and stores the item. onClick chooses picker bounds from the item's data type. onDateSet keeps
 * the chosen day in dateSelected, which onTimeSet later joins with the chosen time. Accepted
 * values go into the item's data, input and fleet data as "yyyy/MM/dd" or "yyyy/MM/dd hh:mm aa",
 * the same patterns bindView parses for display, and bindView must run before any click because it
 * sets the item the listeners read.
 */
package com.lordato.customfield;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;

import com.operationsteam.manager.R;
import com.lordato.models.CustomFieldItem;
import com.lordato.session.AppPreferences;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.common.dialog.DatePickerFragment;
import com.lordato.common.dialog.TimePickerFragment;

import java.util.Calendar;
import java.util.Locale;

public class CustomFieldCalendarView implements View.OnClickListener, DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    private Context mContext;
    private View mView;
    private static final String TAG = CustomFieldCalendarView.class.getSimpleName();
    private TextView tvCustomFieldLabel;
    private TextView tvValue;
    private LinearLayout llRoot;
    private CustomFieldItem mCustomFieldItem;
    private String dateSelected;
    private Locale mLocale;

    public CustomFieldCalendarView(Context mContext) {
        this.mContext = mContext;
        mView = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_field_calendar, null);
        ImageView ivLock = (ImageView) mView.findViewById(R.id.custom_field_calendar_iv_lock);
        llRoot = (LinearLayout) mView.findViewById(R.id.custom_field_calendar_ll_root);
        tvCustomFieldLabel = (TextView) mView.findViewById(R.id.custom_field_calendar_tv_label);
        tvValue = (TextView) mView.findViewById(R.id.custom_field_calendar_tv_value);
        // The locale is read once here, so the pickers' results are formatted with it even if the
        // preference changes later; bindView instead reads the locale again on each call.
        mLocale = AppPreferences.getLocale(mContext);
    }

    // Only whether a bound is non-zero matters; a set bound is always the current time.
    private void showDatePicker(long minDate, long maxDate) {
        Activity mActivity = (Activity) mContext;
        // Hides the soft keyboard so it does not stay open behind the picker dialog.
        AppUtils.hideKeyboardFromFocus(mActivity);
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setOnDateSetListener(this);
        datePickerFragment.setPositiveButtonText(this.mContext.getString(R.string.date_time_picker_positive_button));
        datePickerFragment.setNegativeButtonText(this.mContext.getString(R.string.date_time_picker_negative_button));
        if (minDate != 0) {
            datePickerFragment.setMinimumDate(System.currentTimeMillis());
        }
        if (maxDate != 0) {
            datePickerFragment.setMaximumDate(System.currentTimeMillis());
        }
        // The context must be an AppCompatActivity, because the dialog is shown through its
        // support fragment manager.
        datePickerFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), TAG);
    }

    private void showTimePicker() {
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.setListener(this);
        timePickerFragment.setIs24Format(AppPreferences.is24HourFormat(mContext));
        timePickerFragment.show(((AppCompatActivity) mContext).getSupportFragmentManager(), TAG);
    }

    public View bindView(CustomFieldItem customFieldItem, boolean shouldUpdateValue, boolean forEdit) {
        mCustomFieldItem = customFieldItem;
        tvCustomFieldLabel.setText(customFieldItem.getLabelName(mContext));
        llRoot.setOnClickListener(this);

        // Fleet data is preferred over data. When both are empty the all-zero sentinel is used,
        // and the check below then leaves tvValue with whatever text it already had.
        String value = AppUtils.firstNonEmpty(customFieldItem.getFleetData(), customFieldItem.getData(), "0000-00-00 00:00:00");

        if (!value.equalsIgnoreCase("0000-00-00 00:00:00")) {

            // Only in display mode is the stored value parsed and shown in the user's preferred
            // format. With forEdit the raw stored string is shown, and types outside these cases
            // are always shown raw.
            switch (customFieldItem.getDataType()) {

                case "Date-Past":
                case "Date-Future":
                case "Date-Today":
                case "Date":
                    if (!forEdit) {
                        // Date types are stored as yyyy/MM/dd, which is how onDateSet writes them.
                        value = DateUtils.getInstance().formatDateWithLocale(DateUtils.getInstance().parseWithFormat(value, "yyyy/MM/dd"), AppPreferences.getDateFormat2(mContext), AppPreferences.getLocale(mContext));
                    }
                    break;
                case "Datetime-Past":
                case "Datetime-Future":
                case "Date-Time":
                    if (!forEdit) {
                        // Date-time types are stored with a 12-hour clock and an AM/PM marker,
                        // which is how onTimeSet writes them.
                        value = DateUtils.getInstance().formatDateWithLocale(DateUtils.getInstance().parseWithFormat(value, "yyyy/MM/dd hh:mm aa"), AppPreferences.getDateTimeFormat(mContext), AppPreferences.getLocale(mContext));
                    }
                    break;
                default:
                    break;
            }

            tvValue.setText(value);
        }

        // When the resolved value is non-empty it is copied into data, fleet data and input so all
        // three agree before any edit; an empty value leaves the item untouched.
        if (shouldUpdateValue) {
            String result = AppUtils.valueOrDefault(customFieldItem.getFleetData(), customFieldItem.getData());
            if (!AppUtils.isNullOrEmpty(result)) {
                mCustomFieldItem.setData(result);
                mCustomFieldItem.setFleetData(result);
                mCustomFieldItem.setInput(result);
            }
        }

        return mView;
    }

    @Override
    public void onClick(View view) {
        // The picker opens only when AppUtils.isMultipleClickAllowed() returns true.
        if (AppUtils.isMultipleClickAllowed()) {
            DatePickerFragment datePickerFragment = new DatePickerFragment();
            datePickerFragment.setOnDateSetListener(this);
            // Datetime-Past gets only an upper bound, Datetime-Future and Date-Future only a lower
            // bound, Date-Today both bounds, and Date and Date-Time none. Any other type opens no
            // picker.
            switch (mCustomFieldItem.getDataType()) {
                case "Datetime-Past":
                    showDatePicker(0, System.currentTimeMillis() + 60 * 1000);
                    break;
                case "Datetime-Future":
                    showDatePicker(System.currentTimeMillis(), 0);
                    break;
                case "Date-Future":
                    showDatePicker(System.currentTimeMillis(), 0);
                    break;
                case "Date-Today":
                    showDatePicker(System.currentTimeMillis(), System.currentTimeMillis());
                    break;
                case "Date-Past":
                    showDatePicker(0, System.currentTimeMillis() + (24 * 60 * 60 * 1000 - 60 * 1000));
                    break;
                case "Date-Time":
                case "Date":
                    showDatePicker(0, 0);
                    break;
            }
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        String type = mCustomFieldItem.getDataType();
        Calendar calendar = Calendar.getInstance();
        // The month is the zero-based value the DatePicker passes, which matches Calendar. Hour
        // and minute stay at the current time, and the yyyy/MM/dd pattern below drops them.
        calendar.set(year, month, day);
        // Kept in a field because, for date-time types, onTimeSet needs the day after the second
        // dialog closes.
        dateSelected = DateUtils.getInstance().formatDate(calendar.getTime(), "yyyy/MM/dd");
        if (type.equals("Date-Time") || type.equals("Datetime-Past") || type.equals("Datetime-Future")) {
            // The time picker follows only while the date picker is still shown; otherwise nothing
            // is stored for date-time types.
            if (datePicker.isShown()) {
                showTimePicker();
            }
        } else {
            // Date types finish here: all three item fields get the same yyyy/MM/dd text, and the
            // row shows it in the user's date format.
            mCustomFieldItem.setData(dateSelected);
            mCustomFieldItem.setInput(dateSelected);
            mCustomFieldItem.setFleetData(dateSelected);
            tvValue.setText(DateUtils.getInstance().formatDateWithLocale(calendar.getTime(), AppPreferences.getDateFormat2(mContext), mLocale));
        }
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        // Hour 14 and minute 5 give the text 14:5, which is read with HH:mm and rewritten in the
        // 12-hour pattern used for storage.
        String time12 = DateUtils.reformatDate(hourOfDay + ":" + minute, "HH:mm", "hh:mm aa");
        // Relies on onDateSet having run first for this edit, since dateSelected supplies the day.
        String timeStampSelected = dateSelected + " " + time12;
        // The display text is computed up front but is used only if the choice is accepted below.
        String selectedTime = DateUtils.getInstance().formatDateWithLocale(DateUtils.getInstance().parseWithFormat(timeStampSelected, "yyyy/MM/dd hh:mm aa"), AppPreferences.getDateTimeFormat(mContext), mLocale);

        switch (mCustomFieldItem.getDataType()) {
            case "Datetime-Past":

                long date1 = DateUtils.parseToMillis(timeStampSelected, "yyyy/MM/dd hh:mm aa");

                // A moment equal to now is accepted. A later moment shows the past-only message
                // near the label and leaves both the item and the row unchanged.
                if (System.currentTimeMillis() < date1) {

                    AppUtils.showSuccessMessage((Activity) mContext, mContext.getString(R.string.please_select_past_date_time), tvCustomFieldLabel);

                } else {
                    mCustomFieldItem.setData(timeStampSelected);
                    mCustomFieldItem.setInput(timeStampSelected);
                    mCustomFieldItem.setFleetData(timeStampSelected);
                    tvValue.setText(selectedTime);
                }
                break;
            case "Datetime-Future":
                date1 = DateUtils.parseToMillis(timeStampSelected, "yyyy/MM/dd hh:mm aa");

                // The chosen moment has whole-minute precision, so picking the current minute
                // gives a time earlier than now. That choice is rejected here, while Datetime-Past
                // accepts it.
                if (System.currentTimeMillis() > date1) {
                    AppUtils.showSuccessMessage((Activity) mContext, mContext.getString(R.string.please_select_future_date_time), tvCustomFieldLabel);
                } else {
                    mCustomFieldItem.setData(timeStampSelected);
                    mCustomFieldItem.setInput(timeStampSelected);
                    mCustomFieldItem.setFleetData(timeStampSelected);
                    tvValue.setText(selectedTime);
                }
                break;
            // Plain Date-Time accepts any moment without checking it against the clock.
            case "Date-Time":

                mCustomFieldItem.setData(timeStampSelected);
                mCustomFieldItem.setInput(timeStampSelected);
                mCustomFieldItem.setFleetData(timeStampSelected);
                tvValue.setText(selectedTime);
                break;
        }
    }
}
