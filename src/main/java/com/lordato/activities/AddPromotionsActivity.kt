/*
 * Runs a form for creating or updating a promotion. initViews reads an optional PromotionModel and
 * the FROM flag from the intent and wires the listeners; when a model is present, it clicks the
 * matching boxes so the form fills from it. The four benefit boxes act as one choice through
 * selectPromoOption, which also sets the shown value field via updatePromoValue and refills from
 * the model. Start and end moments come from a date picker followed by a time picker; mIsStartDate
 * tells each callback which end is being set, and setDateTimeText stores the formatted result. On
 * submit, fields are checked, live watchers are attached, and submitPromotion sends either an edit
 * or an add request whose callback closes the screen on success.
 */
package com.lordato.activities

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TimePicker
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.operationsteam.manager.R
import com.lordato.binding.AddPromotionsBinding
import com.lordato.binding.HeaderCommonBinding
import com.lordato.utils.DateUtils
import com.lordato.common.dialog.DatePickerFragment
import com.lordato.common.dialog.ErrorDialog
import com.lordato.common.dialog.TimePickerFragment
import com.lordato.models.customerApps.AddPromotionObjectModel
import com.lordato.models.customerApps.EditPromotionObjectModel
import com.lordato.models.customerApps.PromotionModel
import com.lordato.retrofit2.ApiClient
import com.lordato.session.AppPreferences
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.math.roundToInt

/**
 * Implements both picker listener interfaces so DatePickerFragment and TimePickerFragment report
 * their picks straight back to onDateSet and onTimeSet.
 */
class AddPromotionsActivity : AppCompatActivity(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    /**
     * Day chosen for the end. Its clock part is the time of the pick, since onDateSet only changes
     * year, month and day.
     */
    private var endDate: Date? = null

    /**
     * Full end moment built in onTimeSet: endDate's day with the picked hour and minute. It
     * prefills the next time pick and, with endDate, lets etEnd be written.
     */
    var endTime: Date? = null

    /**
     * Day chosen for the start, set by onDateSet and used to prefill the next start date pick.
     */
    private var startDate: Date? = null

    /**
     * Full start moment built in onTimeSet from startDate's day and the picked hour and minute.
     */
    var startTime: Date? = null

    /**
     * Read from the FROM intent extra; true sends an edit request, false an add request.
     */
    private var isFrom = false

    lateinit var binding: AddPromotionsBinding

    lateinit var toolBinding: HeaderCommonBinding

    /**
     * Recomputed on each submit click; the code is only required while cbCouponCode is checked.
     */
    var isCouponCodeFilled = false

    /**
     * Promotion being edited, from the PROMOTION_MODEL extra, or null when adding. Its presence
     * switches the title, the button text and the prefilled fields.
     */
    var model: PromotionModel? = null

    /**
     * Section expanded flags. Each starts false, so the first click on a header shows its section.
     */
    var isDateTimeExpanded = false
    var isDetailsExpanded = false

    var isUsageExpanded = false

    var isPromotionExpanded = false


    /**
     * Which end of the range the open picker chain sets. The start and end layout clicks set it
     * before showDatePicker, and onDateSet, showTimePicker and onTimeSet read it.
     */
    private var mIsStartDate = false

    /**
     * Formatted start and end strings sent as startDatetime and expiryDatetime; they stay empty
     * until setDateTimeText writes them.
     */
    private var mStartDateTime = ""
    private var mEndDateTime = ""
    private var promoCode: String? = null
    /**
     * Trimmed text of the value field shown for the current benefit type, copied by
     * updatePromoValue; it stays empty while no benefit box is checked.
     */
    private var promoValue = ""


    /**
     * Fields checked by validateAllFields, filled once in initViews.
     */
    private var edittextList = ArrayList<AppCompatEditText>()


    /**
     * 1 means a coupon code is used and sent, 0 means none; the coupon boxes set it.
     */
    var promoType = "1"

    /**
     * Benefit code sent with the request: 1 flat amount, 3 percentage, 0 free credits, 2 free
     * tasks, as set by the box handlers in initViews.
     */
    var benefitType = "1"

    /**
     * Recomputed from the field text on every submit click.
     */
    var isShortDescFilled = false
    var isLongDescFilled = false
    var isTypeFilled = false
    var isStartTimeFilled = false
    var isEndTimeFilled = false


    /**
     * Shared by the seven fields in addTextWatchers. It is attached only from the first submit on,
     * so required errors update live only after that.
     */
    private val mTextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        // Identifies the edited field by its Editable instance
        override fun afterTextChanged(et: Editable) {
            // Each branch clears the error once its field has text and sets the required message
            // when the field is emptied, for example by a Clear link.
            if (et === binding.etShortDescription.editableText) {
                if (et.isNotEmpty()) {
                    binding.etShortDescription.error = null
                } else {
                    binding.etShortDescription.error = getString(R.string.short_description_required)
                }
            } else if (et === binding.etLongDescription.editableText) {
                if (et.isNotEmpty()) {
                    binding.etLongDescription.error = null
                } else {
                    binding.etLongDescription.error = getString(R.string.long_description_required)
                }
            } else if (et === binding.etCouponCode.editableText) {
                if (et.isNotEmpty()) {
                    binding.etCouponCode.error = null
                } else {
                    binding.etCouponCode.error = getString(R.string.coupon_code_is_required)
                }
            } else if (et === binding.etDiscountValue.editableText) {
                if (et.isNotEmpty()) {
                    binding.etDiscountValue.error = null
                } else {
                    binding.etDiscountValue.error = getString(R.string.this_value_is_required)
                }
            } else if (et === binding.etFreeValue.editableText) {
                // For free tasks the per-customer limit follows the free value. For any other
                // type except free credits, non-empty free-value text resets the limit to "0".
                if (et.isNotEmpty()) {
                    if (binding.cbfreeTask.isChecked) {
                        binding.etPerCustomerLimit.setText(et.toString().trim())
                    } else if (!binding.cbfreeCredits.isChecked) binding.etPerCustomerLimit.setText("0")
                    binding.etFreeValue.error = null
                } else {
                    binding.etFreeValue.error = getString(R.string.this_value_is_required)
                }
            } else if (et === binding.etStart.editableText) {
                if (et.isNotEmpty()) {
                    binding.etStart.error = null
                } else {
                    binding.etStart.error = getString(R.string.this_value_is_required)
                }
            } else if (et === binding.etEnd.editableText) {
                if (et.isNotEmpty()) {
                    binding.etEnd.error = null
                } else {
                    binding.etEnd.error = getString(R.string.this_value_is_required)
                }
            }
        }
    }


    /**
     * Copies the model into the fields and does nothing when adding. It runs after every benefit
     * box click through selectPromoOption, so while editing, text typed in these fields is
     * replaced by the model's values.
     */
    private fun fillFormFromModel() {
        model?.apply {
            if (description.isNotEmpty()) binding.etShortDescription.setText(this.description)
            if (details.isNotEmpty()) binding.etLongDescription.setText(details)

            this.promo_code?.let {
                if (it.isNotEmpty()) binding.etCouponCode.setText(this.promo_code)
            }

            // max_count is always written, so the usage field shows 0 rather than staying empty
            // when the model holds zero.
            binding.etMaxCount.setText(max_count.toString())

            // The value goes to whichever field the checked box uses; the free types round it, so
            // 2.6 becomes 3.
            if (binding.cbFlatOff.isChecked || binding.cbPercentage.isChecked) {
                binding.etDiscountValue.setText(promo_value.toString())
            } else {
                binding.etFreeValue.setText(promo_value.roundToInt().toString())
            }

            // Stored timestamps are converted from the UTC pattern to the display pattern used by
            // etStart and etEnd.
            if (!TextUtils.isEmpty(start_datetime_utc)) {


                binding.etStart.setText(DateUtils.convertDate(start_datetime_utc, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MM/dd/yyyy hh:mm aa"))


            }
            if (!TextUtils.isEmpty(expiry_datetime_utc)) {

                binding.etEnd.setText(DateUtils.convertDate(expiry_datetime_utc, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MM/dd/yyyy hh:mm aa"))


            }
        }
    }

    /**
     * Builds the request body from the fields and the stored start and end strings, then sends it.
     * isFrom picks between the edit and add endpoints, each with its own callback.
     */
    private fun submitPromotion() {


        var addPromotionObjectModel = AddPromotionObjectModel()
        addPromotionObjectModel.accessToken = AppPreferences.getAccessToken(this)
        addPromotionObjectModel.description = binding.etShortDescription.getText().toString()
        addPromotionObjectModel.details = binding.etLongDescription.text.toString()
        addPromotionObjectModel.startDatetime = mStartDateTime
        addPromotionObjectModel.expiryDatetime = mEndDateTime
        // An empty usage field is sent as 0, the value its hint shows.
        addPromotionObjectModel.maxCount = binding.etMaxCount.text.toString().toIntOrNull() ?: 0
        addPromotionObjectModel.perCustomerLimit = binding.etPerCustomerLimit.text.toString().toIntOrNull() ?: 0
        addPromotionObjectModel.promoType = promoType
        addPromotionObjectModel.benefitType = benefitType
        // Fixed at 1 for every promotion sent from this screen.
        addPromotionObjectModel.minimumTransactions = 1
        // The device's offset, negated, as the other screens send it.
        addPromotionObjectModel.timezone = -AppPreferences.getTimeZoneOffsetMinutes().toInt()
        addPromotionObjectModel.promoValue = promoValue
        // The code is only set while the coupon box is checked; otherwise promoCode is left unset.
        if (binding.cbCouponCode.isChecked) {
            addPromotionObjectModel.promoCode = binding.etCouponCode.text.toString()
        }


        // The edit body repeats the add fields, sends benefitType as a number and adds promo_id
        // from the model.
        if (isFrom) {


            var editPromotionObjectModel = EditPromotionObjectModel()
            editPromotionObjectModel.accessToken = AppPreferences.getAccessToken(this)
            editPromotionObjectModel.description = binding.etShortDescription.getText().toString()
            editPromotionObjectModel.details = binding.etLongDescription.text.toString()
            editPromotionObjectModel.startDatetime = mStartDateTime
            editPromotionObjectModel.expiryDatetime = mEndDateTime
            editPromotionObjectModel.maxCount = binding.etMaxCount.text.toString().toIntOrNull() ?: 0
            editPromotionObjectModel.perCustomerLimit = binding.etPerCustomerLimit.text.toString().toIntOrNull() ?: 0
            editPromotionObjectModel.promoType = promoType
            editPromotionObjectModel.benefitType = benefitType.toInt()
            editPromotionObjectModel.minimumTransactions = 1
            editPromotionObjectModel.timezone = -AppPreferences.getTimeZoneOffsetMinutes().toInt()
            editPromotionObjectModel.promoValue = promoValue
            if (binding.cbCouponCode.isChecked) {
                editPromotionObjectModel.promoCode = binding.etCouponCode.text.toString()
            }
            model?.let { editPromotionObjectModel.promo_id = it.promo_id }

            ApiClient.getApi(this).editPromo(editPromotionObjectModel).enqueue(
                EditPromoCallback(this)
            )
        } else {

            ApiClient.getApi(this).addPromo(addPromotionObjectModel).enqueue(
                AddPromoCallback(this)
            )
        }


    }


    /**
     * Shows or hides the coupon title, divider and input together as the coupon choice changes.
     */
    private fun setButtonsVisibility(visibility: Int) {
        binding.tvCouponCodeTitle.visibility = visibility
        binding.couponCodeDivider.visibility = visibility
        binding.etCouponCode.visibility = visibility
    }


    /**
     * Runs once from onCreate. It reads the intent and registers the listeners.
     */
    private fun initViews() {
        // Default title; it is replaced further down when a model is passed.
        toolBinding.tvTitle.setText(R.string.add_promotion)
        model = intent.getParcelableExtra("PROMOTION_MODEL")
        isFrom = intent.getBooleanExtra("FROM", false)

        // The order here is the order validateAllFields marks errors in. Both value fields and the
        // coupon field are listed, whichever of them is shown.
        edittextList.apply {
            add(binding.etShortDescription)
            add(binding.etLongDescription)
            add(binding.etCouponCode)
            add(binding.etStart)
            add(binding.etEnd)
            add(binding.etFreeValue)
            add(binding.etDiscountValue)
        }

        // Each Clear link empties its section's fields; for watched fields, this raises the
        // required errors once watchers are attached.
        binding.tvClearDetails.setOnClickListener {
            binding.etShortDescription.text?.clear()
            binding.etLongDescription.text?.clear()
        }
        binding.tvClearPromotion.setOnClickListener {
            binding.etCouponCode.text?.clear()
            binding.etDiscountValue.text?.clear()
            binding.etFreeValue.text?.clear()
        }
        binding.tvClearDateTime.setOnClickListener {
            binding.etStart.text?.clear()
            binding.etEnd.text?.clear()
        }
        binding.tvClearUsage.setOnClickListener {
            binding.etPerCustomerLimit.text?.clear()
            binding.etMaxCount.text?.clear()
        }

        toolBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
        // mIsStartDate is set before the picker opens because the date and time callbacks read it
        // to know which end to store.
        binding.layoutStartDate.setOnClickListener {
            mIsStartDate = true
            showDatePicker()
        }
        binding.layoutEndDate.setOnClickListener {
            mIsStartDate = false
            showDatePicker()
        }

        // Each header toggles its flag, its body, its divider and its arrow icon together.
        binding.layoutDetailsHeader.setOnClickListener {
            if (isDetailsExpanded) {

                isDetailsExpanded = false
                binding.layoutDetails.visibility = View.GONE
                binding.detailsDivider.visibility = View.GONE
                binding.ivDetailsArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_down_arrow))
            } else {
                binding.ivDetailsArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_up_arrow))

                isDetailsExpanded = true
                binding.layoutDetails.visibility = View.VISIBLE
                binding.detailsDivider.visibility = View.VISIBLE

            }
        }
        binding.layoutPromotionHeader.setOnClickListener {
            if (isPromotionExpanded) {

                isPromotionExpanded = false
                binding.ivPromotionArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_down_arrow))
                binding.layoutPromotion.visibility = View.GONE
                binding.promotionDivider.visibility = View.GONE
            } else {
                isPromotionExpanded = true
                binding.ivPromotionArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_up_arrow))

                binding.layoutPromotion.visibility = View.VISIBLE
                binding.promotionDivider.visibility = View.VISIBLE

            }
        }
        binding.layoutDateTimeHeader.setOnClickListener {
            if (isDateTimeExpanded) {

                isDateTimeExpanded = false
                binding.ivDateTimeArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_down_arrow))
                binding.layoutDateTime.visibility = View.GONE
                binding.dateTimeDivider.visibility = View.GONE
            } else {
                isDateTimeExpanded = true

                binding.ivDateTimeArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_up_arrow))
                binding.layoutDateTime.visibility = View.VISIBLE
                binding.dateTimeDivider.visibility = View.VISIBLE
            }
        }
        binding.layoutUsageHeader.setOnClickListener {
            if (isUsageExpanded) {

                isUsageExpanded = false
                binding.ivUsageArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_down_arrow))
                binding.layoutUsage.visibility = View.GONE
                binding.usageDivider.visibility = View.GONE
            } else {
                isUsageExpanded = true
                binding.ivUsageArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_up_arrow))

                binding.layoutUsage.visibility = View.VISIBLE
                binding.usageDivider.visibility = View.VISIBLE
            }
        }
        // Flat amount: resets the per-customer limit to 0 and lets the user type in it.
        binding.cbFlatOff.setOnClickListener {
            benefitType = "1"
            binding.etPerCustomerLimit.setText("0")
            binding.etPerCustomerLimit.isFocusable = true
            binding.etPerCustomerLimit.isFocusableInTouchMode = true
            selectPromoOption(binding.cbFlatOff)
        }

        binding.cbPercentage.setOnClickListener {
            benefitType = "3"

            binding.etPerCustomerLimit.setText("0")
            binding.etPerCustomerLimit.isFocusable = true
            binding.etPerCustomerLimit.isFocusableInTouchMode = true
            selectPromoOption(binding.cbPercentage)
        }

        // Free credits: the limit resets to 0, or to the model's per_customer_limit when editing.
        binding.cbfreeCredits.setOnClickListener {
            benefitType = "0"

            binding.etPerCustomerLimit.setText("0")

            model?.apply {
                binding.etPerCustomerLimit.setText(this.per_customer_limit.toString())
            }
            binding.etPerCustomerLimit.isFocusable = true
            binding.etPerCustomerLimit.isFocusableInTouchMode = true
            selectPromoOption(binding.cbfreeCredits)
        }

        // Free tasks: the limit becomes read-only, and once watchers are attached it copies the
        // free value as it is typed.
        binding.cbfreeTask.setOnClickListener {
            benefitType = "2"
            binding.etPerCustomerLimit.setText("0")
            binding.etPerCustomerLimit.isFocusable = false
            binding.etPerCustomerLimit.isFocusableInTouchMode = false
            selectPromoOption(binding.cbfreeTask)
        }

        // A click toggles a CheckBox before this listener runs. Setting it true again keeps a
        // click on the already checked box from unchecking it.
        binding.cbCouponCode.setOnClickListener {
            binding.cbCouponCode.isChecked = true
            binding.cbNoCouponCode.isChecked = false
            promoType = "1"
            setButtonsVisibility(View.VISIBLE)
        }
        // The same re-check as the coupon box, then the coupon views are hidden.
        binding.cbNoCouponCode.setOnClickListener {
            promoType = "0"
            binding.cbNoCouponCode.isChecked = true
            binding.cbCouponCode.isChecked = false
            setButtonsVisibility(View.GONE)

        }
        // updatePromoValue runs first so promoValue holds the current text of the shown value
        // field before anything is sent.
        binding.btnSubmit.setOnClickListener {

            updatePromoValue()
            validateAllFields()
            addTextWatchers()
            isShortDescFilled =  binding.etShortDescription.text.toString().isNotEmpty()
            isLongDescFilled =  binding.etLongDescription.text.toString().isNotEmpty()
            // Only the value field shown for the current type counts.
            isTypeFilled = if (binding.cbfreeCredits.isChecked || binding.cbfreeTask.isChecked) binding.etFreeValue.text.toString().isNotEmpty() else binding.etDiscountValue.text.toString().isNotEmpty()
            isStartTimeFilled = binding.etStart.text.toString().isNotEmpty()
            isEndTimeFilled = binding.etEnd.text.toString().isNotEmpty()
            isCouponCodeFilled = binding.etCouponCode.text.toString().isNotEmpty()

            // Nothing is sent while a required field is empty; the field errors set above are the
            // only feedback.
            if (isShortDescFilled &&  isLongDescFilled && isTypeFilled && isStartTimeFilled && isEndTimeFilled ){
                if (binding.cbCouponCode.isChecked){
                    if (isCouponCodeFilled)  submitPromotion()
                }else{
                    submitPromotion()
                }
            }

        }
        // Cancel closes the screen without sending anything.
        binding.btnCancel.setOnClickListener { finish() }
        // The form is filled once the boxes' listeners are set, since it clicks them.
        model?.apply {
            toolBinding.tvTitle.setText(R.string.update_promotion)
            promoType = promo_type.toString()
            benefitType = benefit_type.toString()
            binding.btnSubmit.text = "Update"
            // Each branch checks the box and then clicks it. The click toggles the box off; its
            // listener then sets benefitType and calls selectPromoOption, which checks the box
            // again and fills the form. Unknown codes fall back to flat amount, whose listener
            // sets benefitType to 1.
            when (benefitType) {
                "1" -> {
                    binding.cbFlatOff.isChecked = true
                    binding.cbFlatOff.performClick()
                }
                "2" -> {
                    binding.cbfreeTask.isChecked = true

                    binding.cbfreeTask.performClick()
                }
                "3" -> {
                    binding.cbPercentage.isChecked = true
                    binding.cbPercentage.performClick()
                }
                "0" -> {
                    binding.cbfreeCredits.isChecked = true
                    binding.cbfreeCredits.performClick()
                }
                else -> {
                    binding.cbFlatOff.isChecked = true
                    binding.cbFlatOff.performClick()
                }
            }

            // Any promo type other than 0 or 1 is shown as no coupon, and that click sets
            // promoType to 0.
            if (promoType == "0") {

                binding.cbNoCouponCode.isChecked = true
                binding.cbNoCouponCode.performClick()
            } else if (promoType == "1") {

                binding.cbCouponCode.isChecked = true
                binding.cbCouponCode.performClick()
            } else {
                binding.cbNoCouponCode.isChecked = true
                binding.cbNoCouponCode.performClick()
            }

            fillFormFromModel()
        }
        // Sets the label and the visible value field for the checked box. With no box checked it
        // changes nothing, and promoValue stays empty.
        updatePromoValue()
    }

    /**
     * Past days cannot be picked. A start pick reuses startDate and an end pick reuses endDate,
     * when set.
     */
    private fun showDatePicker() {
        val datePickerFragment = DatePickerFragment()
        datePickerFragment.setOnDateSetListener(this)
        datePickerFragment.setMinimumDate(System.currentTimeMillis())
        datePickerFragment.setPositiveButtonText(getString(R.string.date_time_picker_positive_button))
        datePickerFragment.setNegativeButtonText(getString(R.string.date_time_picker_negative_button))
        if (mIsStartDate && startDate != null) {
            datePickerFragment.setDate(startDate!!)
        } else if (!mIsStartDate && endDate != null) {
            datePickerFragment.setDate(endDate!!)
        }
        // TAG serves as the fragment tag for both pickers.
        datePickerFragment.show(supportFragmentManager, TAG)
    }

    /**
     * Makes the four benefit boxes behave as one choice: all are unchecked, the given one is
     * checked, then the value views and the model's values are refreshed.
     */
    fun selectPromoOption(view: CheckBox) {
        binding.cbFlatOff.isChecked = false
        binding.cbPercentage.isChecked = false
        binding.cbfreeCredits.isChecked = false
        binding.cbfreeTask.isChecked = false
        view.isChecked = true
        updatePromoValue()
        fillFormFromModel()
    }

    /**
     * Writes the start or end field only when both the day and the full moment for that end are
     * set.
     */
    private fun updateDateTimeFields(isStartDate: Boolean) {
        if (isStartDate) {
            if (startDate != null) {
                if (startTime != null) {
                    setDateTimeText(startDate!!, startTime!!, binding.etStart, isStartDate)
                }
            }
        } else {

            if (endDate != null) {
                if (endTime != null) {
                    setDateTimeText(endDate!!, endTime!!, binding.etEnd, isStartDate)
                }
            }
        }
    }

    /**
     * Takes year, month and day from date and hour and minute from time, builds a d/M/yyyy H m
     * string, and passes it to DateUtils.convertDate to get the MM/dd/yyyy hh:mm aa pattern.
     * Calendar months start at 0, so a MONTH of 2 is written as 3; an hour of 14 and a minute of 7
     * give "14 7".
     */
    private fun setDateTimeText(date: Date, time: Date, textView: EditText, isStartDate: Boolean) {
        val calendar = Calendar.getInstance()
        val dateStr: String
        val timeStr: String
        calendar.time = date
        dateStr = calendar[Calendar.DAY_OF_MONTH].toString() + "/" +
            (calendar[Calendar.MONTH] + 1)+ "/" +
            calendar[Calendar.YEAR]

        calendar.time = time
        timeStr = calendar[Calendar.HOUR_OF_DAY].toString() + " " + calendar[Calendar.MINUTE]
        textView.setText(DateUtils.convertDate("$dateStr $timeStr", "dd/MM/yyyy HH mm", "MM/dd/yyyy hh:mm aa"))
        // The same formatted text shown in the field is stored as the value sent for this end.
        if (isStartDate) {
            mStartDateTime = DateUtils.convertDate("$dateStr $timeStr", "dd/MM/yyyy HH mm", "MM/dd/yyyy hh:mm aa")
        } else {
            mEndDateTime = DateUtils.convertDate("$dateStr $timeStr", "dd/MM/yyyy HH mm", "MM/dd/yyyy hh:mm aa")
        }
    }

    /**
     * toolBinding binds the header inside the same root. Both bindings must exist before initViews
     * touches their views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddPromotionsBinding.inflate(layoutInflater)
        toolBinding = HeaderCommonBinding.bind(binding.root)
        setContentView(binding.root)
        initViews()
    }

    /**
     * Only blank fields reach validateField, so an error on a field that now has text stays until
     * its watcher clears it.
     */
    private fun validateAllFields() {
        for (et in edittextList) {
            val text = et.text.toString()
            if (text.trim().isEmpty()) {
                validateField(et)
            }
        }
    }


    /**
     * Called on each submit click; from then on mTextWatcher keeps the errors in step with typing.
     */
    private fun addTextWatchers() {
        binding.etShortDescription.addTextChangedListener(mTextWatcher)
        binding.etLongDescription.addTextChangedListener(mTextWatcher)
        binding.etCouponCode.addTextChangedListener(mTextWatcher)
        binding.etDiscountValue.addTextChangedListener(mTextWatcher)
        binding.etFreeValue.addTextChangedListener(mTextWatcher)
        binding.etStart.addTextChangedListener(mTextWatcher)
        binding.etEnd.addTextChangedListener(mTextWatcher)

    }

    /**
     * Shows the value field and label for the checked benefit box and copies that field's trimmed
     * text into promoValue. Flat and percentage share etDiscountValue with a $ or % symbol; the
     * two free types share etFreeValue.
     */
    fun updatePromoValue() {
        if (binding.cbFlatOff.isChecked) {
            binding.etFreeValue.visibility = View.GONE
            binding.tvValueLabel.setText(getString(R.string.amount_to_be_discounted))
            binding.tvValueLabel.isAllCaps = true
            binding.layoutDiscountValue.visibility = View.VISIBLE
            binding.tvValueSymbol.setText("$")
            promoValue = binding.etDiscountValue.text.toString().trim()
        } else if (binding.cbPercentage.isChecked) {
            binding.etFreeValue.visibility = View.GONE
            binding.tvValueLabel.setText(getString(R.string.percentage_to_be_dicounted))
            binding.tvValueLabel.isAllCaps = true
            binding.layoutDiscountValue.visibility = View.VISIBLE
            binding.tvValueSymbol.setText("%")
            promoValue = binding.etDiscountValue.text.toString().trim()
        } else if (binding.cbfreeCredits.isChecked) {
            binding.layoutDiscountValue.visibility = View.GONE
            binding.etFreeValue.visibility = View.VISIBLE
            binding.tvValueLabel.setText("Free Credits")
            binding.tvValueLabel.isAllCaps = false
            promoValue = binding.etFreeValue.text.toString().trim()
        } else if (binding.cbfreeTask.isChecked) {
            binding.layoutDiscountValue.visibility = View.GONE
            binding.etFreeValue.visibility = View.VISIBLE
            binding.tvValueLabel.setText("Free Tasks")
            binding.tvValueLabel.isAllCaps = false
            promoValue = binding.etFreeValue.text.toString().trim()
        }
    }

    /**
     * Finds the given field by comparing it to each binding field, then sets or clears its
     * required error; a field not listed is ignored.
     */
    fun validateField(et: AppCompatEditText) {
        if (et == binding.etShortDescription) {
            if (binding.etShortDescription.text.toString().isNotEmpty()) {
                binding.etShortDescription.error = null
            } else {
                binding.etShortDescription.error = getString(R.string.short_description_required)
            }
        } else if (et == binding.etLongDescription) {
            if (binding.etLongDescription.text.toString().isNotEmpty()) {
                binding.etLongDescription.error = null
            } else {
                binding.etLongDescription.error = getString(R.string.long_description_required)
            }
        } else if (et == binding.etCouponCode) {
            if (binding.etCouponCode.text.toString().isNotEmpty()) {
                binding.etCouponCode.error = null
            } else {
                binding.etCouponCode.error = getString(R.string.coupon_code_is_required)
            }
        } else if (et == binding.etDiscountValue) {
            if (binding.etDiscountValue.text.toString().isNotEmpty()) {
                binding.etDiscountValue.error = null
            } else {
                binding.etDiscountValue.error = getString(R.string.this_value_is_required)
            }
        } else if (et == binding.etFreeValue) {
            if (binding.etFreeValue.text.toString().isNotEmpty()) {
                binding.etDiscountValue.error = null
            } else {
                binding.etFreeValue.error = getString(R.string.this_value_is_required)
            }
        } else if (et == binding.etStart) {
            if (binding.etStart.text.toString().isNotEmpty()) {
                binding.etStart.error = null
            } else {
                binding.etStart.error = getString(R.string.this_value_is_required)
            }
        } else if (et == binding.etEnd) {
            if (binding.etEnd.text.toString().isNotEmpty()) {
                binding.etEnd.error = null
            } else {
                binding.etEnd.error = getString(R.string.this_value_is_required)
            }
        }
    }


    /**
     * set(year, month, day) leaves the clock fields as they were when selectedDateTime was read,
     * just after today. So picking the current day passes the check, and only earlier days fail.
     */
    override fun onDateSet(datePicker: DatePicker, year: Int, month: Int, day: Int) {
        val today = Calendar.getInstance()
        val selectedDateTime = Calendar.getInstance()
        selectedDateTime.set(year, month, day)
        if (selectedDateTime.time == today.time || selectedDateTime.time.after(today.time)) {
            if (mIsStartDate) {
                startDate = selectedDateTime.time
            } else {
                endDate = selectedDateTime.time
            }
            // The time picker follows only while the date picker is still on screen.
            if (datePicker.isShown) {
                showTimePicker()
            }
        } else {
            // A rejected day shows an error whose button reopens the date picker.
            val message = getString(R.string.invalid_selected_date)
            val builder = ErrorDialog.AlertDialogBuilder(this)
            builder.setMessage(message)
            builder.setButtonText(R.string.ok_text)
            builder.setOnButtonClickListener { showDatePicker() }
            builder.create().show()
        }
    }

    /**
     * Uses the 12 or 24 hour mode from AppPreferences and prefills the last moment picked for this
     * end.
     */
    private fun showTimePicker() {
        val timePickerFragment = TimePickerFragment()
        timePickerFragment.setListener(this)
        timePickerFragment.setIs24Format(AppPreferences.is24HourFormat(this))
        timePickerFragment.setPositiveButtonText(getString(R.string.date_time_picker_positive_button))
        timePickerFragment.setNegativeButtonText(getString(R.string.date_time_picker_negative_button))
        if (mIsStartDate) {
            if (startTime != null) {
                timePickerFragment.setTime(startTime!!)
            }
        } else {
            if (endTime != null) {
                timePickerFragment.setTime(endTime!!)
            }
        }
        timePickerFragment.show(supportFragmentManager, TAG)
    }

    /**
     * Joins the picked hour and minute to the stored day for this end; seconds and milliseconds
     * stay from the current moment.
     */
    override fun onTimeSet(timePicker: TimePicker?, hour: Int, minute: Int) {
        val today = Calendar.getInstance()
        val selectedDateTime = Calendar.getInstance()
        val date: Calendar = Calendar.getInstance()
        if (mIsStartDate) {
            date.time = startDate
            // The indexed assignment calls Calendar.set(year, month, day, hour, minute).
            selectedDateTime[date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH], hour] = minute
        } else {
            date.time = endDate
            selectedDateTime[date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH], hour] = minute
        }
        // Same check as onDateSet. Picking the current minute passes because selectedDateTime was
        // read after today; an earlier moment shows an error whose button reopens the time picker.
        if (selectedDateTime.time == today.time || selectedDateTime.time.after(today.time)) {
            if (mIsStartDate) {
                startTime = selectedDateTime.time
            } else {
                endTime = selectedDateTime.time
            }
            updateDateTimeFields(mIsStartDate)
        } else {
            val message = getString(R.string.invalid_selected_date)
            val builder = ErrorDialog.AlertDialogBuilder(this)
            builder.setMessage(message)
            builder.setButtonText(R.string.ok_text)
            builder.setOnButtonClickListener { showTimePicker() }
            builder.create().show()
        }
    }


    companion object {
        private var TAG = AddPromotionsActivity::class.java.simpleName
    }
}
