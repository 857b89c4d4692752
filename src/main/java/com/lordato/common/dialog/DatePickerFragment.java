/*
 * Shows the platform date picker as a dialog fragment, preset to one day, optionally bounded by
 * minimum and maximum times in epoch milliseconds, and optionally given custom button labels. The
 * constructor seeds today's date, and the setters fill fields before the dialog is built.
 * onSaveInstanceState stores those fields, and onCreateDialog restores them and builds the picker.
 * The picked date reaches the caller through an inner listener that forwards to the stored one.
 */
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

    /**
     * Both bounds are epoch milliseconds. A value of 0, the default, or any negative value leaves
     * that side of the picker unbounded, per the checks in onCreateDialog.
     */
    private long maximumDate;
    private long minimumDate;
    /**
     * Month is zero-based as Calendar.MONTH returns it, which is also what DatePickerDialog
     * expects, so January is 0.
     */
    private int year, month, day;
    private DatePickerDialog.OnDateSetListener listener;
    /**
     * An empty label keeps the picker's own button text.
     */
    private String positiveButtonText = "";
    private String negativeButtonText = "";

    private static final String STATE_MAXIMUM_DATE = "maximumDate";
    private static final String STATE_MINIMUM_DATE = "minimumDate";
    private static final String STATE_YEAR = "year";
    private static final String STATE_MONTH = "month";
    private static final String STATE_DAY = "day";
    private static final String STATE_POSITIVE_TEXT = "positiveButtonText";
    private static final String STATE_NEGATIVE_TEXT = "negativeButtonText";
    private static final String STATE_LISTENER_IS_ACTIVITY = "listenerIsActivity";

    public DatePickerFragment() {
        Locale locale = AppPreferences.getLocale(com.lordato.BaseApplication.getInstance());
        // Sets the default locale for the whole process, not just this dialog, before the calendar
        // below is created in it.
        Locale.setDefault(locale);
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);
    }

    /**
     * Keeps only the calendar day of the date in the default time zone and drops the time of day.
     * A null date throws from Calendar.setTime.
     */
    public void setDate(Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_MAXIMUM_DATE, maximumDate);
        outState.putLong(STATE_MINIMUM_DATE, minimumDate);
        outState.putInt(STATE_YEAR, year);
        outState.putInt(STATE_MONTH, month);
        outState.putInt(STATE_DAY, day);
        outState.putString(STATE_POSITIVE_TEXT, positiveButtonText);
        outState.putString(STATE_NEGATIVE_TEXT, negativeButtonText);
        // The listener cannot go into a Bundle, so only whether it was the host activity is saved.
        // Any other listener is gone after recreation until setOnDateSetListener is called again.
        outState.putBoolean(STATE_LISTENER_IS_ACTIVITY, listener != null && listener == getActivity());
    }

    /**
     * Fields other than the listener are read only here, so their setters must run before the
     * dialog is created; they are restored from saved state when the fragment is recreated. A
     * listener that was the host activity is taken from the new activity then; the listener is
     * looked up when a date is set, so it can be set again after recreation.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            maximumDate = savedInstanceState.getLong(STATE_MAXIMUM_DATE, maximumDate);
            minimumDate = savedInstanceState.getLong(STATE_MINIMUM_DATE, minimumDate);
            year = savedInstanceState.getInt(STATE_YEAR, year);
            month = savedInstanceState.getInt(STATE_MONTH, month);
            day = savedInstanceState.getInt(STATE_DAY, day);
            positiveButtonText = savedInstanceState.getString(STATE_POSITIVE_TEXT, positiveButtonText);
            negativeButtonText = savedInstanceState.getString(STATE_NEGATIVE_TEXT, negativeButtonText);
            // A listener set on the recreated fragment before this runs is kept instead of the
            // activity.
            if (listener == null && savedInstanceState.getBoolean(STATE_LISTENER_IS_ACTIVITY)) {
                listener = (DatePickerDialog.OnDateSetListener) getActivity();
            }
        }
       // The picker gets an inner listener, not the stored one, so the field is read at callback
       // time and a null field drops the date silently.
       DatePickerDialog datePickerDialog = new DatePickerDialog(
                getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(android.widget.DatePicker view, int y, int m, int d) {
                        if (listener != null) {
                            listener.onDateSet(view, y, m, d);
                        }
                    }
                }, year, month, day);
        // Example: setMinimumDate(0) is the same as never calling it, so no bound at or before the
        // epoch can be set.
        if (minimumDate > 0) {
            datePickerDialog.getDatePicker().setMinDate(minimumDate);
        }
        if (maximumDate > 0) {
            datePickerDialog.getDatePicker().setMaxDate(maximumDate);
        }

        if (!positiveButtonText.isEmpty()) {
            // DatePickerDialog is its own button click listener, so the relabelled positive button
            // still delivers the date through the inner listener and the negative one still
            // cancels.
            datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, positiveButtonText, datePickerDialog);
        }
        if (!negativeButtonText.isEmpty()) {
            datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, negativeButtonText, datePickerDialog);
        }

        return datePickerDialog;
    }
}
