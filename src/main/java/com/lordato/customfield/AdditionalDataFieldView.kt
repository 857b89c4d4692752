/*
 * Builds one editable row for a custom data field: a label, a field name, a value input (or a
 * checkbox instead), and a type picker backed by a hidden Spinner. A type chosen in the spinner,
 * or passed to getFieldView, goes through setFieldType, which stores its label in dataType and
 * sets up the value input. Tapping a non-editable value input sends control to onClick, which
 * reads dataType to open a date picker or an image chooser. For date-time types, onDateSet saves
 * the date in dateSelected and opens a time picker, and onTimeSet joins the two. lastPosition is
 * shared between the click handlers and the spinner callback so that picking the same item again
 * does nothing.
 */
package com.lordato.customfield

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker

import androidx.appcompat.app.AppCompatActivity

import com.operationsteam.manager.R
import com.lordato.activities.AddMerchantActivity
import com.lordato.common.dialog.DatePickerFragment
import com.lordato.common.dialog.TimePickerFragment
import com.lordato.enums.CustomFieldType
import com.lordato.session.AppManager
import com.lordato.session.AppPreferences
import com.lordato.utils.AppUtils
import com.lordato.utils.DateUtils
import com.lordato.utility.plugin.MaterialEditText

import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * Needs a Context that is an Activity for the dropdown, the pickers and the messages. It must be
 * an AppCompatActivity to show the fragments, and an AddMerchantActivity to request the image
 * permissions.
 */
class AdditionalDataFieldView(private val mContext: Context) : AdapterView.OnItemSelectedListener,
        DatePickerDialog.OnDateSetListener,
        TimePickerDialog.OnTimeSetListener, View.OnClickListener {

    private val mView: View

    /**
     * Display names in spinner order; onItemSelected turns a position in this list straight into a
     * type through getFieldByDataId, so the order here must match those ids.
     */
    private val fieldTypeList = ArrayList<String>()
    private val tvSelectedItem: TextView
    private val llDropdownView: LinearLayout
    private val etLabel: MaterialEditText
    private val etFieldName: MaterialEditText
    private val etLabelValue: MaterialEditText
    private val cbLabelValue: CheckBox
    private val mLocale: Locale = AppPreferences.getLocale(mContext)

    /**
     * Index of the type last applied; onItemSelected skips a callback whose position equals it,
     * and -1 lets any position through.
     */
    private var lastPosition: Int = 0
    private var dataTypeStatus = 1
    /**
     * Label of the current CustomFieldType; it stays null until setFieldType runs, and while it is
     * null, taps on the value field do nothing.
     */
    private var dataType: String? = null
    /**
     * Date part saved by onDateSet as "year/month/day" and used later by onTimeSet.
     */
    private var dateSelected: String? = null

    private val spnFieldType: Spinner

    init {
        // Inflated with no parent, so the caller attaches the returned view to its own container.
        mView = LayoutInflater.from(mContext).inflate(R.layout.content_merchant_additional_data, null)

        etLabel = mView.findViewById(R.id.add_merchant_additional_et_label)
        etFieldName = mView.findViewById(R.id.add_merchant_additional_et_field_name)
        etLabelValue = mView
                .findViewById(R.id.add_merchant_additional_et_value)

        cbLabelValue = mView
                .findViewById(R.id.add_merchant_additional_cb_value)


        spnFieldType = mView.findViewById(R.id.add_merchant_additional_dropdown_sp_values)
        tvSelectedItem = mView.findViewById(R.id.add_merchant_additional_dropdown_tv_value)
        llDropdownView = mView.findViewById(R.id.add_merchant_additional__dropdown_ll_parent);


        initFieldTypes()
        // Only the label text is set here; dataType is not, so the value field has no type until a
        // selection or getFieldView applies one.
        tvSelectedItem.text = mContext.getString(R.string.custom_date)
        etLabelValue.isFocusable = false
        dataTypeStatus = 1
        // The click listener stays on for every type, and onClick ignores types that are not dates
        // or images, so only non-editable fields open a picker.
        etLabelValue.setOnClickListener(this)
        etLabelValue.isFocusableInTouchMode = true
        etLabelValue.isFocusable = true



        llDropdownView.setOnClickListener {
            val activity = mContext as Activity
            // Syncs lastPosition with the type now shown, so the selection forced below matches it
            // and the guard in onItemSelected drops it.
            lastPosition = CustomFieldType.getFieldByDataType(tvSelectedItem.text.toString()).typeId

            AppUtils.setupHideKeyboardOnTouch(llDropdownView, activity)

            // First let the spinner adapter to click programmatically
            spnFieldType.performClick()

            // To make sure the same item selection will not trigger as selecting same item again as first.
            spnFieldType.setSelection(lastPosition, false)
        }

        // Setting the adapter makes the Spinner send a selection callback for position 0, which
        // the lastPosition guard filters.
        spnFieldType.adapter = ArrayAdapter(mContext, R.layout.layout_custom_field_dropdown_item, fieldTypeList)
        spnFieldType.onItemSelectedListener = this
    }


    /**
     * Order matters: position 0 is the first date type, and onItemSelected depends on each index
     * matching a type id.
     */
    private fun initFieldTypes() {
        fieldTypeList.add(mContext.getString(CustomFieldType.MERCHANT_DATE.nameResId))
        fieldTypeList.add(mContext.getString(CustomFieldType.MERCHANT_DATE_FUTURE.nameResId))
        fieldTypeList.add(mContext.getString(CustomFieldType.MERCHANT_DATE_PAST.nameResId))
        fieldTypeList.add(mContext.getString(CustomFieldType.MERCHANT_DATE_TIME.nameResId))
        fieldTypeList.add(mContext.getString(CustomFieldType.MERCHANT_DATETIME_FUTURE.nameResId))
        fieldTypeList.add(mContext.getString(CustomFieldType.MERCHANT_DATETIME_PAST.nameResId))
        fieldTypeList.add(mContext.getString(CustomFieldType.MERCHANT_EMAIL.nameResId))
        fieldTypeList.add(mContext.getString(CustomFieldType.MERCHANT_NUMBER.nameResId))
        fieldTypeList.add(mContext.getString(CustomFieldType.MERCHANT_TELEPHONE.nameResId))
        fieldTypeList.add(mContext.getString(CustomFieldType.MERCHANT_TEXT.nameResId))
        fieldTypeList.add(mContext.getString(CustomFieldType.MERCHANT_CHECKBOX.nameResId))
        fieldTypeList.add(mContext.getString(CustomFieldType.MERCHANT_IMAGE.nameResId))
        fieldTypeList.add(mContext.getString(CustomFieldType.MERCHANT_SINGLE_SELECT.nameResId))
        fieldTypeList.add(mContext.getString(CustomFieldType.MERCHANT_MULTI_SELECT.nameResId))
    }

    //Get view
    val view: View
        get() {
            // Reset to -1 so the spinner's first callback, even for position 0, is applied and
            // sets up the matching type.
            lastPosition = -1
            return mView
        }

    fun getFieldView(newFieldTypeSelected: String): View {
        // Set to 0 so the spinner's first callback for position 0 is skipped and does not replace
        // the type set below.
        lastPosition = 0
        val fieldType = CustomFieldType.getFieldByDataType(newFieldTypeSelected)
        tvSelectedItem.text = mContext.getString(fieldType.nameResId)
        setFieldType(fieldType)
        return mView
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // First check if the same item is selected again then don't update any thing.
        if (lastPosition == position) return

        lastPosition = position
        tvSelectedItem.text = fieldTypeList[position]
        // Turns the list index straight into a type, for example position 6 maps to whatever
        // getFieldByDataId returns for id 6, so the list order must match.
        val fieldType = CustomFieldType.getFieldByDataId(position)
        setFieldType(fieldType)
    }

    private fun setFieldType(fieldType: CustomFieldType) {
        // onClick, onDateSet and onTimeSet compare against this label, so it must be set before
        // the value field is tapped.
        dataType = fieldType.label

        when (fieldType) {
            CustomFieldType.MERCHANT_DATE -> {
                // For date types, editable is false: the field cannot take focus, so a tap goes to
                // onClick, which opens the picker.
                resetValueField(false)
            }
            CustomFieldType.MERCHANT_DATE_FUTURE -> {
                resetValueField(false)
            }
            CustomFieldType.MERCHANT_DATE_PAST -> {
                resetValueField(false)
            }
            CustomFieldType.MERCHANT_DATE_TIME -> {
                resetValueField(false)
            }
            CustomFieldType.MERCHANT_DATETIME_FUTURE -> {
                resetValueField(false)
            }
            CustomFieldType.MERCHANT_DATETIME_PAST -> {
                resetValueField(false)
            }
            CustomFieldType.MERCHANT_EMAIL -> {
                resetValueField(true)
                etLabelValue.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)
            }
            CustomFieldType.MERCHANT_NUMBER -> {
                resetValueField(true)
                etLabelValue.setInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
            }
            CustomFieldType.MERCHANT_TELEPHONE -> {
                resetValueField(true)
                etLabelValue.inputType = InputType.TYPE_CLASS_NUMBER
            }
            CustomFieldType.MERCHANT_TEXT -> {
                resetValueField(true)
                etLabelValue.inputType = InputType.TYPE_CLASS_TEXT
            }
            // Unlike the other types, nothing is cleared here; only the checkbox is shown and the
            // text input hidden.
            CustomFieldType.MERCHANT_CHECKBOX -> {
                etLabelValue.isFocusableInTouchMode = true
                etLabelValue.isFocusable = true
                cbLabelValue.visibility = View.VISIBLE
                etLabelValue.visibility = View.GONE
            }
            CustomFieldType.MERCHANT_IMAGE -> {
                // Not editable, so a tap opens the image chooser through onClick.
                resetValueField(false)
            }
            CustomFieldType.MERCHANT_SINGLE_SELECT -> {
                resetValueField(true)
                etLabelValue.inputType = InputType.TYPE_CLASS_TEXT
            }
            CustomFieldType.MERCHANT_MULTI_SELECT -> {
                resetValueField(true)
                etLabelValue.inputType = InputType.TYPE_CLASS_TEXT
            }
            else -> {// It is an invalid type so we just break it.
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.add_merchant_additional_et_value -> {
                // Each date label passes its own label to showDatePicker, which chooses the
                // bounds; the image label starts the file chooser.
                when (dataType) {
                    CustomFieldType.MERCHANT_DATE.label -> {
                        showDatePicker(dataType.toString())
                    }
                    CustomFieldType.MERCHANT_DATE_FUTURE.label -> {
                        showDatePicker(dataType.toString())
                    }
                    CustomFieldType.MERCHANT_DATE_PAST.label -> {
                        showDatePicker(dataType.toString())
                    }
                    CustomFieldType.MERCHANT_DATE_TIME.label -> {
                        showDatePicker(dataType.toString())
                    }
                    CustomFieldType.MERCHANT_DATETIME_FUTURE.label -> {
                        showDatePicker(dataType.toString())
                    }
                    CustomFieldType.MERCHANT_DATETIME_PAST.label -> {
                        showDatePicker(dataType.toString())
                    }
                    CustomFieldType.MERCHANT_IMAGE.label -> {
                        pickImage()
                    }
                }
            }
        }
    }

    private fun pickImage() {

        val appManager = AppManager.getInstance()
        val permissions = arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)

        try {
            // The cast to AddMerchantActivity throws for any other Context, and the catch below
            // swallows that error, so no chooser opens. Request code 551 is used for both the
            // permission request and the activity result.
            if (appManager.requestPermissions(
                            mContext as AddMerchantActivity, permissions,
                            mContext.getString(R.string.please_grant_read_and_write_permission),
                            551)) {
                val mimeTypes = arrayOf("image/*")
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                // The wildcard type is narrowed to images through EXTRA_MIME_TYPES on KitKat and
                // later; on older versions any file type can be picked.
                intent.type = "*/*"

                val sdkVersion = Build.VERSION.SDK_INT
                if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
                }
                if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                }

                // The result comes back to the hosting activity's onActivityResult under code 551,
                // not to this class.
                mContext.startActivityForResult(intent,
                        551)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showDatePicker(type: String) {
        etLabelValue.inputType = InputType.TYPE_CLASS_TEXT

        val mDatePickerFragment = DatePickerFragment()
        mDatePickerFragment.setOnDateSetListener(this)

        // Plain date and plain date-time pass 0 for both bounds, so neither side of the picker is
        // limited.
        if (type == CustomFieldType.MERCHANT_DATE.label) {
            showDateTimePicker(0, 0)
        } else if (type == CustomFieldType.MERCHANT_DATE_TIME.label) {
            showDateTimePicker(0, 0)
        } else if (type == CustomFieldType.MERCHANT_DATE_FUTURE.label) {
            showDateTimePicker(System.currentTimeMillis(), 0)
        } else if (type == CustomFieldType.MERCHANT_DATE_PAST.label) {
            // The value is nonzero, which is all showDateTimePicker checks, so the real maximum
            // becomes the current time.
            val maximumDate = System.currentTimeMillis() + 24 * 60 * 60 * 1000 - 60 * 1000
            showDateTimePicker(0, maximumDate)
        } else if (type == CustomFieldType.MERCHANT_DATETIME_FUTURE.label) {
            showDateTimePicker(System.currentTimeMillis(), 0)
        } else if (type == CustomFieldType.MERCHANT_DATETIME_PAST.label) {
            // As above, only a nonzero value matters here; the upper limit becomes the current
            // time.
            val maximumDate = System.currentTimeMillis() + 60 * 1000
            showDateTimePicker(0, maximumDate)
        }
    }

    override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
        // The month is zero-based, so 1 is added; for example, month 11 is stored as 12.
        dateSelected = "$year/${month + 1}/$dayOfMonth"
        val selectedTime = Calendar.getInstance()
        // Only the date fields are set, so the Calendar keeps the current time of day.
        selectedTime.set(year, month, dayOfMonth)

        if (dataType == CustomFieldType.MERCHANT_DATE_TIME.label ||
                dataType == CustomFieldType.MERCHANT_DATETIME_FUTURE.label ||
                dataType == CustomFieldType.MERCHANT_DATETIME_PAST.label) {
            // The time picker only opens if the date picker view is still on screen.
            if (view.isShown) {
                showSelectionDialog()
            }
        } else {
            val date = selectedTime.time
            // The negated time zone offset is applied before the machine-readable value is
            // formatted.
            DateUtils.getInstance().addOffset(date, -AppPreferences.getTimeZoneOffset())
            // The hint holds the ISO-style timestamp and the text holds the value in the user's
            // format, so one input carries both.
            etLabelValue.hint = DateUtils.getInstance().formatDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            etLabelValue.setText(DateUtils.getInstance().formatDateWithLocale(selectedTime.time, AppPreferences.getDateFormat2(mContext), mLocale!!))
        }
    }

    private fun showSelectionDialog() {
        val mFragment = TimePickerFragment()
        mFragment.setListener(this)
        mFragment.setIs24Format(AppPreferences.is24HourFormat(mContext))
        // TAG is used as the fragment tag for this dialog and for the date picker.
        mFragment.show((mContext as AppCompatActivity).supportFragmentManager, TAG)
    }

    /**
     * Brings the value input back for every non-checkbox type: it clears the text, restores the
     * default hint, hides and unchecks the checkbox, and sets whether the input can take focus.
     */
    private fun resetValueField(editable: Boolean) {
        etLabelValue.setText("")
        etLabelValue.hint = mContext.getString(R.string.value)
        etLabelValue.visibility = View.VISIBLE
        cbLabelValue.visibility = View.GONE
        cbLabelValue.isChecked = false
        if (editable) {
            etLabelValue.isFocusableInTouchMode = true
            etLabelValue.isFocusable = true
        } else {
            // A non-focusable input with a click listener lets a tap reach onClick instead of
            // showing the keyboard.
            etLabelValue.isFocusable = false
        }
    }

    override fun onTimeSet(view: TimePicker, hourOfDay: Int, minute: Int) {
        // Hour and minute are not zero-padded, so 9 and 5 give "9:5"; reformatDate parses them
        // with HH:mm and outputs a 12-hour hh:mm aa string.
        val selectedTime = "$hourOfDay:$minute"
        val newtime = DateUtils.reformatDate(selectedTime, "HH:mm", "hh:mm aa")
        val selectedDate = "$dateSelected $newtime"
        // The joined string is "year/month/day hh:mm aa" and is parsed back with a matching
        // pattern before it is shown in the date-time format from preferences.
        val dateToShow = DateUtils.getInstance().formatDateWithLocale(DateUtils.getInstance().parseWithFormat(selectedDate, "yyyy/MM/dd hh:mm aa"), AppPreferences.getDateTimeFormat(mContext), mLocale!!)
        when (dataType) {
            // Plain date-time only updates the shown text; the hint is not given an ISO timestamp.
            CustomFieldType.MERCHANT_DATE_TIME.label -> etLabelValue.setText(dateToShow)
            CustomFieldType.MERCHANT_DATETIME_FUTURE.label -> {
                // A moment earlier than now shows a message and returns, leaving the field's
                // previous value unchanged.
                if (System.currentTimeMillis() > DateUtils.parseToMillis(selectedDate, "yyyy/MM/dd hh:mm aa")) {
                    AppUtils.showSuccessMessage(mContext as Activity, mContext.getString(R.string.please_select_future_date_time), etLabelValue)
                    return
                }
                val date = DateUtils.getInstance().parseWithFormat(selectedDate, "yyyy/MM/dd hh:mm aa")
                DateUtils.getInstance().addOffset(date, -AppPreferences.getTimeZoneOffset())
                etLabelValue.hint = DateUtils.getInstance().formatDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                etLabelValue.setText(dateToShow)
            }
            CustomFieldType.MERCHANT_DATETIME_PAST.label -> {
                // The same check in reverse: a moment later than now is refused and the field is
                // left as it was.
                if (System.currentTimeMillis() < DateUtils.parseToMillis(selectedDate, "yyyy/MM/dd hh:mm aa")) {
                    AppUtils.showSuccessMessage(mContext as Activity, mContext.getString(R.string.please_select_past_date_time), etLabelValue)
                    return
                }
                val date = DateUtils.getInstance().parseWithFormat(selectedDate, "yyyy/MM/dd hh:mm aa")
                DateUtils.getInstance().addOffset(date, -AppPreferences.getTimeZoneOffset())
                etLabelValue.hint = DateUtils.getInstance().formatDate(date, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                etLabelValue.setText(dateToShow)
            }
        }
    }

    /**
     * Both arguments act only as flags: a nonzero value sets that bound to the current time, and
     * zero leaves that side open.
     */
    private fun showDateTimePicker(minimumDate: Long, maximumDate: Long) {
        AppUtils.hideKeyboardFromFocus(mContext as Activity) //to hide keyboard from focus on launch without user interaction
        val mDatePickerFragment = DatePickerFragment()
        mDatePickerFragment.setOnDateSetListener(this)
        mDatePickerFragment.setPositiveButtonText(mContext.getString(R.string.date_time_picker_positive_button))
        mDatePickerFragment.setNegativeButtonText(mContext.getString(R.string.date_time_picker_negative_button))
        if (minimumDate != 0.toLong()) {
            mDatePickerFragment.setMinimumDate(System.currentTimeMillis())
        }
        if (maximumDate != 0.toLong()) {
            mDatePickerFragment.setMaximumDate(System.currentTimeMillis())
        }
        mDatePickerFragment.show((mContext as AppCompatActivity).supportFragmentManager, TAG)
    }

    companion object {

        /**
         * Also used as the tag for the time picker fragment.
         */
        private val TAG = AdditionalDataFieldView::class.java.simpleName
    }
}
