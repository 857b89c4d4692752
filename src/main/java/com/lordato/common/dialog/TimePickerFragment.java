package com.lordato.common.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.lordato.session.AppPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The type Time picker fragment.
 */
public class TimePickerFragment extends DialogFragment {

    /**
     * An empty text leaves the platform's default label on that button, because onCreateDialog
     * only overrides non-empty texts.
     */
    private String positiveButtonText = "";
    private String negativeButtonText = "";
    private boolean is24Format;
    private TimePickerDialog.OnTimeSetListener listener;
    private int hour;
    private int minute;

    /**
     * Instantiates a new Time picker fragment.
     */
    public TimePickerFragment() {
        // This replaces the process-wide default locale, not just this fragment's, before the
        // calendar below is created.
        Locale.setDefault(AppPreferences.getLocale(com.lordato.BaseApplication.getInstance()));
        // The picker starts at the current hour and minute unless setTime is called before the
        // dialog is created.
        final Calendar c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
    }

    /**
     * Sets 24 format.
     *
     * @param is24Format the is 24 format
     */
    public void setIs24Format(boolean is24Format) {
        this.is24Format = is24Format;
    }

    /**
     * Sets listener.
     *
     * @param listener the listener
     */
    public void setListener(TimePickerDialog.OnTimeSetListener listener) {
        this.listener = listener;
    }

    /**
     * Sets negative button text.
     *
     * @param negativeButtonText the negative button text
     */
    public void setNegativeButtonText(String negativeButtonText) {
        this.negativeButtonText = negativeButtonText;
    }

    /**
     * Sets positive button text.
     *
     * @param positiveButtonText the positive button text
     */
    public void setPositiveButtonText(String positiveButtonText) {
        this.positiveButtonText = positiveButtonText;
    }

    /**
     * Sets time.
     *
     * @param time the time
     */
    public void setTime(Date time) {
        // Only the hour of day and minute are kept, and only a call made before onCreateDialog
        // runs affects the picker.
        final Calendar c = Calendar.getInstance();
        c.setTime(time);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), listener, hour, minute, is24Format);
        if (!positiveButtonText.isEmpty()) {
            // The dialog itself is the click handler, so a relabelled positive button still passes
            // the chosen time to the listener.
            timePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, timePickerDialog);
        }
        if (!negativeButtonText.isEmpty()) {
            timePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, timePickerDialog);
        }
        return timePickerDialog;
    }
}
