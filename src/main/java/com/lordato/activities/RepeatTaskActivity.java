/*
 * Lets the user define how a task repeats and returns the result to the screen that opened it.
 * onCreate takes any RepeatTaskModel passed under "repeat_task_detail", fills the form with
 * defaults, wires listeners, and then overwrites the defaults from that model. Which weekdays are
 * chosen is kept only in each day view's tag, as the yes or no text. Each toggle, radio change or
 * count edit rebuilds the summary. Save checks connectivity, validates the form, packs a new model
 * into the result intent under the same key, and finishes.
 */
package com.lordato.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.operationsteam.manager.R;
import com.lordato.models.RepeatTaskModel;
import com.lordato.session.AppManager;
import com.lordato.session.AppPreferences;
import com.lordato.utility.plugin.MaterialEditText;
import com.lordato.utils.AppUtils;
import com.lordato.utils.DateUtils;
import com.lordato.utils.TypefaceManager;
import com.lordato.common.dialog.DatePickerFragment;
import com.lordato.common.dialog.ErrorDialog;
import com.lordato.common.dialog.ListDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The two "ends" radio buttons are made to exclude each other by their listeners, not by a group.
 * Weekly mode is detected by comparing the repeat-mode text with the second entry of the
 * repeat_task_mode array.
 */
@SuppressWarnings("unchecked")
public class RepeatTaskActivity extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private final static String TAG = RepeatTaskActivity.class.getSimpleName();

    /**
     * Holds the model received from the caller, and is replaced by the model built on save.
     */
    private RepeatTaskModel repeatTaskModel;

    /**
     * The index 1 entry is the mode the code comments call weekly; every weekly check compares
     * text against it.
     */
    private String[] repeatModes;

    private LinearLayout llBack, llWeeklyDaysLayout, llWeeklyDaysLayoutChild;
    private MaterialEditText etRepeatMode, etEndsOnDate, etEndsAfterOccurence, etSummary;
    private TextView tvOccurence;
    private RadioButton rbEndsOn, rbEndsAfter;

    /**
     * The end date kept in parallel with the formatted text in etEndsOnDate; the text is for
     * display, this value is what goes into the model.
     */
    private Date endsOnDate;

    /**
     * Turns the current form state into a model and returns it with RESULT_OK; callers must run
     * validateInputs first.
     */
    private void saveRepeatTask() {
        ArrayList<Integer> repeatTaskWeekDays = new ArrayList<>();
        // Weekdays become one 0 or 1 entry per day child, in child order; for example, with only
        // the second and sixth days tagged yes, the list is 0,1,0,0,0,1,0.
        if (etRepeatMode.getText().toString().equals(repeatModes[1])) { //weekly
            for (int i = 0; i < llWeeklyDaysLayoutChild.getChildCount(); i++) {
                if (llWeeklyDaysLayoutChild.getChildAt(i).getTag().equals(getString(R.string.yes_text))) {
                    repeatTaskWeekDays.add(1);
                } else {
                    repeatTaskWeekDays.add(0);
                }
            }
        } else {
            // Non-weekly modes still send a list of the same length, all zeros, so readers of the
            // model can index it the same way in every mode.
            for (int i = 0; i < llWeeklyDaysLayoutChild.getChildCount(); i++) {
                repeatTaskWeekDays.add(0);
            }
        }
        // The end date goes only with "ends on"; without one, CreateTaskActivity counts occurrences.
        repeatTaskModel = new RepeatTaskModel(etRepeatMode.getText().toString(), repeatTaskWeekDays,
                rbEndsOn.isChecked(), rbEndsAfter.isChecked(), etEndsOnDate.getText().toString(), rbEndsOn.isChecked() ? endsOnDate : null,
                etEndsAfterOccurence.getText().toString(), etSummary.getText().toString());
        Intent intent = new Intent();
        // Same key as the incoming extra, so passing this result back into the activity later
        // restores the form.
        intent.putExtra("repeat_task_detail", repeatTaskModel);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Sets the defaults: weekly mode, ends on enabled, ends after disabled, end date tomorrow. It
     * runs before setupListeners, so checking rbEndsOn here fires no listener, and the enabled
     * states are set by hand just above it.
     */
    private void initViews() {
        repeatModes = getResources().getStringArray(R.array.repeat_task_mode);

        llBack = findViewById(R.id.header_common_ll_back);
        TextView tvHeading = findViewById(R.id.header_common_tv_heading);
        tvHeading.setText(AppUtils.capitalizeWords(AppManager.replaceTaskTerms(this, getString(R.string.repeat_this_task), true, true)));

        etRepeatMode = findViewById(R.id.etRepeatMode);
        etRepeatMode.setText(repeatModes[1]);
        llWeeklyDaysLayout = findViewById(R.id.llWeeklyDaysLayout);
        llWeeklyDaysLayoutChild = findViewById(R.id.llWeeklyDaysLayoutChild);
        TextView tvSun = findViewById(R.id.tvSunday);
        TextView tvMon = findViewById(R.id.tvMonday);
        TextView tvTue = findViewById(R.id.tvTuesday);
        TextView tvWed = findViewById(R.id.tvWednesday);
        TextView tvThu = findViewById(R.id.tvThursday);
        TextView tvFri = findViewById(R.id.tvFriday);
        TextView tvSat = findViewById(R.id.tvSaturday);
        rbEndsOn = findViewById(R.id.rbEndsOn);
        etEndsOnDate = findViewById(R.id.etEndsOnDate);
        rbEndsAfter = findViewById(R.id.rbEndsAfter);
        etEndsAfterOccurence = findViewById(R.id.etEndsAfterOccurence);
        tvOccurence = findViewById(R.id.tvOccurence);
        etSummary = findViewById(R.id.etSummary);
        etSummary.setTextColor(getResources().getColor(R.color.black));
        Button btnSave = findViewById(R.id.btnSaveRepetition);

        AppUtils.setAllOnClickListener(RepeatTaskActivity.this, llBack, etRepeatMode, tvSun, tvMon, tvTue, tvWed, tvThu, tvFri, tvSat, etEndsOnDate, btnSave);

        setEditTextEnabled(etEndsOnDate, true);
        setEditTextEnabled(etEndsAfterOccurence, false);

        rbEndsOn.setChecked(true);
        rbEndsAfter.setChecked(false);

        // The default end date is tomorrow; the endsOnDate field holds the same date that is shown.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 1);
        this.endsOnDate = c.getTime();
        // Calendar.MONTH is zero based, hence the plus one; the d/M/yyyy string is then
        // reformatted into the user's preferred date format and locale.
        String endsOnDate = c.get(Calendar.DAY_OF_MONTH) + "/" + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.YEAR);
        etEndsOnDate.setText(DateUtils.getInstance().reformatDateWithLocale(endsOnDate, "dd/MM/yyyy"
                , AppPreferences.getDateFormat2(RepeatTaskActivity.this), AppPreferences.getLocale(RepeatTaskActivity.this)));
    }

    /**
     * Opens a picker that cannot go before the current moment and starts on the date chosen last;
     * the choice comes back through onDateSet.
     */
    private void showEndsOnDatePicker() {
        AppUtils.hideKeyboardForView(this, llBack);
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setOnDateSetListener(this);
        datePickerFragment.setMinimumDate(System.currentTimeMillis());
        datePickerFragment.setPositiveButtonText(getString(R.string.date_time_picker_positive_button));
        datePickerFragment.setNegativeButtonText(getString(R.string.date_time_picker_negative_button));
        if (this.endsOnDate != null)
            datePickerFragment.setDate(this.endsOnDate);
        datePickerFragment.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Runs after setupListeners on purpose: checking a radio here fires its listener, which
     * unchecks the other one and enables or disables the matching field.
     */
    private void populateFromModel() {
        //populate data from previous fetched repeat task model if exist
        if (repeatTaskModel != null) {
            etRepeatMode.setText(repeatTaskModel.getRepeatTaskMode());
            if (etRepeatMode.getText().toString().equals(repeatModes[1])) { //weekly
                llWeeklyDaysLayout.setVisibility(View.VISIBLE);
                // Expects the saved list to have at least one entry per day child, because it is
                // indexed by child position.
                List<Integer> repeatTaskWeekDays = new ArrayList<>(repeatTaskModel.getRepeatTaskWeekDays());
                for (int i = 0; i < llWeeklyDaysLayoutChild.getChildCount(); i++) {
                    if (repeatTaskWeekDays.get(i).equals(1)) {
                        llWeeklyDaysLayoutChild.getChildAt(i).setTag(getString(R.string.yes_text));
                        ((TextView) llWeeklyDaysLayoutChild.getChildAt(i)).setTextColor(getResources().getColor(R.color.colorPrimary));
                        llWeeklyDaysLayoutChild.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.drawable_weekly_days_selected_bg));
                        TypefaceManager.applyToTextViews(RepeatTaskActivity.this, Typeface.NORMAL, (TextView) llWeeklyDaysLayoutChild.getChildAt(i));
                    } else {
                        llWeeklyDaysLayoutChild.getChildAt(i).setTag(getString(R.string.no_text));
                        ((TextView) llWeeklyDaysLayoutChild.getChildAt(i)).setTextColor(getResources().getColor(R.color.black));
                        llWeeklyDaysLayoutChild.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.drawable_weekly_days_bg));
                        // Unselected days use the same look that toggleWeekDay applies, so a
                        // restored day and a clicked day look the same.
                        TypefaceManager.applyToTextViews(RepeatTaskActivity.this, 3, (TextView) llWeeklyDaysLayoutChild.getChildAt(i));
                    }
                }
            } else {
                llWeeklyDaysLayout.setVisibility(View.GONE);
            }

            // When isEndsOn is false, the tomorrow date set in initViews stays in both the text
            // and endsOnDate.
            if (repeatTaskModel.isEndsOn()) {
                rbEndsOn.setChecked(true);
                etEndsOnDate.setText(repeatTaskModel.getEndsOnDateString());
                endsOnDate = repeatTaskModel.getEndsOnDate();
            }
            if (repeatTaskModel.isEndsAfter()) {
                rbEndsAfter.setChecked(true);
                etEndsAfterOccurence.setText(repeatTaskModel.getEndsAfterOccurances());
            }

            // This saved summary shows only briefly: onCreate calls updateSummary next, which
            // rebuilds it from the restored fields.
            etSummary.setText(repeatTaskModel.getSummary());
        }
    }

    /**
     * Greys the hint of a disabled field; for the occurrence field it also greys the occurrence
     * label beside it.
     */
    private void setEditTextEnabled(MaterialEditText editText, boolean isEnabled) {
        editText.setEnabled(isEnabled);
        editText.setMetHintTextColor(getResources().getColor(isEnabled ? R.color.black : R.color.light_black));
        if (editText == etEndsAfterOccurence) {
            tvOccurence.setTextColor(getResources().getColor(!isEnabled ? R.color.light_black : R.color.black));
        }
    }

    private void setupListeners() {
        rbEndsOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking this one unchecks the other, whose listener then runs with false and
                // disables its own field, so one change refreshes both fields and the summary.
                if (isChecked)
                    rbEndsAfter.setChecked(false);
                setEditTextEnabled(etEndsOnDate, isChecked);
                updateSummary();
            }
        });

        rbEndsAfter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    rbEndsOn.setChecked(false);
                setEditTextEnabled(etEndsAfterOccurence, isChecked);
                updateSummary();
            }
        });

        etEndsAfterOccurence.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty count hides the label and shows the occurrences hint; any text shows
                // the label and clears the hint, so the two are never shown together.
                tvOccurence.setVisibility(s.toString().isEmpty() ? View.GONE : View.VISIBLE);
                etEndsAfterOccurence.setHint(s.toString().isEmpty() ? getString(R.string.occurences) : "");
                updateSummary();
            }
        });
    }

    /**
     * Builds the summary from the current widgets, not from the model, and writes it into
     * etSummary; it stops early while no repeat mode is chosen.
     */
    private void updateSummary() {
        if (etRepeatMode.getText().toString().isEmpty())
            return;

        StringBuilder tvSummary = new StringBuilder(etRepeatMode.getText().toString());
        // Child index maps to a day name from Sunday at 0 to Saturday at 6, so this assumes the
        // day views are laid out in that order.
        if (etRepeatMode.getText().toString().equals(repeatModes[1])) { //build summary for weekdays
            List<CharSequence> days = new ArrayList<>();
            for (int i = 0; i < llWeeklyDaysLayoutChild.getChildCount(); i++) {
                if (llWeeklyDaysLayoutChild.getChildAt(i).getTag().equals(getString(R.string.yes_text))) {
                    switch (i) {
                        case 0:
                            days.add(getString(R.string.sunday));
                            break;
                        case 1:
                            days.add(getString(R.string.monday));
                            break;
                        case 2:
                            days.add(getString(R.string.tuesday));
                            break;
                        case 3:
                            days.add(getString(R.string.wednesday));
                            break;
                        case 4:
                            days.add(getString(R.string.thursday));
                            break;
                        case 5:
                            days.add(getString(R.string.friday));
                            break;
                        case 6:
                            days.add(getString(R.string.saturday));
                            break;
                    }
                }
            }

            // Seven selected days give the all-days phrase; none adds nothing after the mode text;
            // otherwise the on text is followed by the days, with a comma after each but the last.
            if (days.size() == 7) {
                tvSummary.append(" ").append(getString(R.string.on_all_days));
            } else if (days.size() == 0) {
                Log.v(TAG, "" + days.size());
            } else {
                tvSummary.append(" ").append(getString(R.string.on_text));
                for (int i = 0; i < days.size(); i++) {
                    tvSummary.append(" ").append(days.get(i)).append(i == days.size() - 1 ? "" : ", ");
                }
            }
        }
        // Only the checked ending is described, and only when its field has text; for example ends
        // after with "5" appends till, 5 and the occurrence label text.
        if (rbEndsOn.isChecked() && !etEndsOnDate.getText().toString().isEmpty()) {
            tvSummary.append(" ").append(getString(R.string.till)).append(" ").append(etEndsOnDate.getText().toString());
        } else if (rbEndsAfter.isChecked() && !etEndsAfterOccurence.getText().toString().isEmpty()) {
            tvSummary.append(" ").append(getString(R.string.till)).append(" ").append(etEndsAfterOccurence.getText().toString()).append(" ")
                    .append(tvOccurence.getText().toString());
        }

        etSummary.setText(tvSummary.toString());
    }

    /**
     * Flips one day between the yes and no tags and swaps its color, background and typeface to
     * match, then refreshes the summary; the tag must already be set for getTag().toString() to
     * work.
     */
    private void toggleWeekDay(int id) {
        TextView tv = findViewById(id);
        if (tv.getTag().toString().equals(getString(R.string.no_text))) {
            tv.setTag(getString(R.string.yes_text));
            tv.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv.setBackground(getResources().getDrawable(R.drawable.drawable_weekly_days_selected_bg));
            TypefaceManager.applyToTextViews(RepeatTaskActivity.this, Typeface.NORMAL, tv);
        } else {
            tv.setTag(getString(R.string.no_text));
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setBackground(getResources().getDrawable(R.drawable.drawable_weekly_days_bg));
            TypefaceManager.applyToTextViews(RepeatTaskActivity.this, 3, tv);
        }
        updateSummary();
    }

    /**
     * Checks in order and stops at the first failure, showing an error dialog (or leaving the
     * check to getValidateClass for the mode field): a mode is set, weekly has at least one day,
     * and the checked ending has a usable value.
     */
    private boolean validateInputs() {
        if (!getValidateClass().validateText(etRepeatMode, getString(R.string.PleaseEnterRepeatMode))) {
            return false;
        }

        if (etRepeatMode.getText().toString().equals(repeatModes[1])) {
            int checkednessCount = 0;
            for (int i = 0; i < llWeeklyDaysLayoutChild.getChildCount(); i++) {
                if (llWeeklyDaysLayoutChild.getChildAt(i).getTag().equals(getString(R.string.yes_text))) {
                    checkednessCount++;
                }
            }
            if (checkednessCount == 0) {
                ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(this);
                builder.setMessage(getString(R.string.PleaseSelectAtleastOneWeekDay));
                builder.build().show();
                return false;
            }
        }

        if (rbEndsOn.isChecked() && etEndsOnDate.getText().toString().isEmpty()) {
            ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(this);
            builder.setMessage(getString(R.string.PleaseEnterEndsOnDate));
            builder.build().show();
            return false;
        } else if (rbEndsAfter.isChecked() && !isParsableCount(etEndsAfterOccurence.getText().toString())) {
            ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(this);
            builder.setMessage(getString(R.string.PleaseEnterEndsAfterOccurance));
            builder.build().show();
            return false;
        } else if (rbEndsAfter.isChecked() && Integer.parseInt(etEndsAfterOccurence.getText().toString()) < 2) {
            ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(this);
            builder.setMessage(getString(R.string.EndsAfterOccuranceMinimum2));
            builder.build().show();
            return false;
        }

        return true;
    }

    /**
     * Reports only whether Integer.parseInt accepts the text; values beyond int range also count
     * as not parsable.
     */
    private static boolean isParsableCount(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves without setResult, so the caller gets Android's default RESULT_CANCELED and keeps
        // its previous repeat settings.
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_common_ll_back:
                // Returns without acting when AppUtils.isMultipleClickAllowed() is false; day
                // toggles have no such check.
                if (!AppUtils.isMultipleClickAllowed())
                    return;
                onBackPressed();
                break;

            case R.id.tvSunday:
            case R.id.tvMonday:
            case R.id.tvTuesday:
            case R.id.tvWednesday:
            case R.id.tvThursday:
            case R.id.tvFriday:
            case R.id.tvSaturday:
                toggleWeekDay(v.getId());
                break;

            case R.id.etEndsOnDate:
                if (!AppUtils.isMultipleClickAllowed())
                    return;
                showEndsOnDatePicker();
                break;

            case R.id.etRepeatMode:
                if (!AppUtils.isMultipleClickAllowed())
                    return;
                ArrayList<String> repeatModesList = new ArrayList<>(Arrays.asList(repeatModes));
                ListDialog listDialog = ListDialog.create(this);
                // Picking a mode shows the weekday row only for the weekly entry; day tags are
                // kept when the row is hidden, but save sends zeros for other modes.
                listDialog.show(getString(R.string.set_repeat_mode), repeatModesList, new ListDialog.ItemSelectListener() {
                    @Override
                    public void onItemChosen(int position, String item) {
                        etRepeatMode.setText(item);
                        llWeeklyDaysLayout.setVisibility(item.equals(repeatModes[1]) ? View.VISIBLE : View.GONE);
                        updateSummary();
                    }
                });
                break;

            case R.id.btnSaveRepetition:
                if (!AppUtils.isMultipleClickAllowed())
                    return;
                // No network is used here, but saving still needs a connection; without one an
                // error dialog shows and the form stays open.
                if (AppUtils.isInternetAvailable(this)) {
                    if (validateInputs()) {
                        saveRepeatTask();
                    }
                } else {
                    ErrorDialog.AlertDialogBuilder builder = new ErrorDialog.AlertDialogBuilder(RepeatTaskActivity.this);
                    builder.setMessage(getString(R.string.internet_connectivity_issue_text));
                    builder.build().show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_task);
        setActivity(this);
        // The extra is optional; without it repeatTaskModel stays null and populateFromModel
        // leaves the defaults.
        if (getIntent() != null) {
            repeatTaskModel = getIntent().getParcelableExtra("repeat_task_detail");
        }
        initViews();
        setupListeners();
        populateFromModel();
        // Runs last so the summary matches the form after both the defaults and the restored
        // values are in place.
        updateSummary();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        // minSelectDate is the current moment; maxSelectDate keeps the current time of day with
        // the chosen date. It is created after minSelectDate, so choosing today is never earlier
        // than it and passes, while any earlier day fails.
        Calendar minSelectDate = Calendar.getInstance();
        Calendar maxSelectDate = Calendar.getInstance();
        maxSelectDate.set(year, monthOfYear, dayOfMonth);
        if (!maxSelectDate.getTime().equals(minSelectDate.getTime()) && !maxSelectDate.getTime().after(minSelectDate.getTime())) {
            String details = getString(R.string.invalid_selected_date);
            ErrorDialog.AlertDialogBuilder alertDialogBuilder = new ErrorDialog.AlertDialogBuilder(RepeatTaskActivity.this);
            alertDialogBuilder.setMessage(details);
            alertDialogBuilder.setPositiveButton(R.string.ok_text);
            alertDialogBuilder.setActionListener(new ErrorDialog.DialogActionListener() {
                @Override
                public void onAction() {
                    // Pressing OK on the error reopens the picker, so the user keeps choosing
                    // until a valid date is set.
                    showEndsOnDatePicker();
                }
            });
            alertDialogBuilder.build().show();
        } else {
            // The stored date keeps the time of day of the moment of selection, not midnight.
            this.endsOnDate = maxSelectDate.getTime();
            // endsOnDate is updated even when the picker view is no longer shown, but the text and
            // summary change only while it is shown.
            if (datePicker.isShown()) {
                String on = maxSelectDate.get(Calendar.DAY_OF_MONTH) + "/" + (maxSelectDate.get(Calendar.MONTH) + 1)
                        + "/" + maxSelectDate.get(Calendar.YEAR);
                etEndsOnDate.setText(DateUtils.getInstance().reformatDateWithLocale(on, "dd/MM/yyyy"
                        , AppPreferences.getDateFormat2(RepeatTaskActivity.this), AppPreferences.getLocale(RepeatTaskActivity.this)));
                updateSummary();
            }
        }
    }
}
