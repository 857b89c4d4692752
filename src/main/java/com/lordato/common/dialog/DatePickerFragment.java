package com.lordato.common.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.lordato.session.AppPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerFragment extends DialogFragment {

    private long maximumDate;
    private long minimumDate;
    private int year, month, day;
    private DatePickerDialog.OnDateSetListener listener;
    private String positiveButtonText = "";
    private String negativeButtonText = "";

    /**
     * Sets the process-wide default locale before reading the calendar, so this Calendar and every
     * later default-locale formatter in the process use it. The fields start at today's date.
     */
    public DatePickerFragment() {
        Locale locale = AppPreferences.getLocale(com.lordato.BaseApplication.getInstance());
        Locale.setDefault(locale);
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
    }

    public void setDate(Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH is zero-based (January is 0), which is what DatePickerDialog expects, so
        // no adjustment is needed.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
    }

    public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    public void setMaximumDate(long maximumDate) {
        this.maximumDate = maximumDate;
    }

    public void setMinimumDate(long minimumDate) {
        this.minimumDate = minimumDate;
    }

    public void setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    /**
     * Fields are read only here, so setters must run before the dialog is created.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
       DatePickerDialog datePickerDialog = new DatePickerDialog(
                getActivity(), listener, year, month, day);
        // A bound of 0, the default, or less leaves that side of the picker unbounded.
        if (minimumDate > 0) {
            datePickerDialog.getDatePicker().setMinDate(minimumDate);
        }
        if (maximumDate > 0) {
            datePickerDialog.getDatePicker().setMaxDate(maximumDate);
        }

        // Passing the dialog as its own click handler keeps its built-in behaviour, so the
        // date-set listener still fires on the positive button. An empty text keeps the platform
        // label.
        if (!positiveButtonText.isEmpty()) {
            datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, positiveButtonText, datePickerDialog);
        }
        if (!negativeButtonText.isEmpty()) {
            datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, negativeButtonText, datePickerDialog);
        }

        return datePickerDialog;
    }
}
