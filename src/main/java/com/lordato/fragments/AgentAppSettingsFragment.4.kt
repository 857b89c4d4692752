package com.lordato.fragments

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.lordato.models.UserLayoutFields.AppOptionalFieldsItem
import com.lordato.models.UserLayoutFields.AutoAssign

class AgentAppSettingsFragment : BaseFragment(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    private lateinit var tvDisableAutoAssignmentWarning: AppCompatTextView
    private lateinit var tvTaskCancelReasons: AppCompatTextView
    private lateinit var tvAutoArrivalDistance: AppCompatTextView
    private lateinit var radioGroupAgentWorkflow: RadioGroup
    private lateinit var radioAgentWorkflowAcknowledge: AppCompatRadioButton
    private lateinit var radioAgentWorkflowAcceptDecline: AppCompatRadioButton
    private lateinit var radioAgentWorkflowNone: AppCompatRadioButton
    private lateinit var cbEnableRestrictedDelivery: AppCompatCheckBox
    private lateinit var cbEnableAddNotesAction: AppCompatCheckBox
    private lateinit var cbEnableAddImagesAction: AppCompatCheckBox
    private lateinit var cbEnableAddSignatureAction: AppCompatCheckBox
    private lateinit var cbEnableAddBarcodeAction: AppCompatCheckBox
    private lateinit var cbEnableAddImageCaption: AppCompatCheckBox
    private lateinit var switchNotesActionRequired: SwitchCompat
    private lateinit var switchImagesActionRequired: SwitchCompat
    private lateinit var switchSignatureActionRequired: SwitchCompat
    private lateinit var switchBarcodeActionRequired: SwitchCompat
    private lateinit var switchImageCaptionRequired: SwitchCompat
    private lateinit var cbSuccessfulDistanceRestriction: AppCompatCheckBox
    private lateinit var cbEnableArrivedButton: AppCompatCheckBox
    private lateinit var cbHideCancelButton: AppCompatCheckBox
    private lateinit var cbHideFailedButton: AppCompatCheckBox
    private lateinit var cbAutoArrivalDistance: AppCompatCheckBox
    private lateinit var llTaskCancelReasonsParent: LinearLayoutCompat
    private lateinit var clAutoArrivalDistance: ConstraintLayout
    private lateinit var etSuccessfulDistanceRestriction: AppCompatEditText
    private lateinit var etAutoArrivalDistance: AppCompatEditText

    private var autoAssignSettings: AutoAssign? = null
    /**
     * Keyed by field name such as "notes" or "arrived". A missing key reads as off, unchecked or
     * not required throughout populateFields.
     */
    private val appOptionalFields = HashMap<String, AppOptionalFieldsItem>()

    /**
     * Gates both whether inputs and switches can be enabled and whether the checkbox and switch
     * listeners are attached.
     */
    private var isWritable: Boolean = true

    // Fills the controls from the saved optional-field values; the change listeners are
    // detached meanwhile so that setting the values does not trigger them.
    private fun populateFields() {
        // Listeners are only cleared here, and restored at the end, when isWritable is true; when
        // it is false this method neither removes nor attaches them.
        if (isWritable)
            setOnCheckedChangeListeners(
                null,
                cbEnableRestrictedDelivery,
                cbEnableAddNotesAction,
                cbEnableAddImagesAction,
                cbEnableAddSignatureAction,
                cbEnableAddBarcodeAction,
                cbEnableAddImageCaption,
                switchNotesActionRequired,
                switchImagesActionRequired,
                switchSignatureActionRequired,
                switchBarcodeActionRequired,
                switchImageCaptionRequired,
                cbEnableArrivedButton,
                cbHideCancelButton, cbHideFailedButton
            )

        // The radio group listener is cleared and restored whatever isWritable is, unlike the
        // checkbox and switch listeners.
        radioGroupAgentWorkflow.setOnCheckedChangeListener(null)
        // Values other than 0, 1 or 2, or a missing "accept" entry, leave the current radio
        // selection untouched because this `when` has no else branch.
        when (appOptionalFields["accept"]?.value) {
            0 -> radioAgentWorkflowAcknowledge.isChecked = true
            1 -> radioAgentWorkflowAcceptDecline.isChecked = true
            2 -> radioAgentWorkflowNone.isChecked = true
        }

        // With auto-assign on, the "None" workflow option is disabled and a warning shown, but a
        // "None" selection already checked stays checked.
        if (autoAssignSettings?.isEnabled == 1) {
            radioAgentWorkflowNone.isEnabled = false
            tvDisableAutoAssignmentWarning.visibility = View.VISIBLE
        } else {
            radioAgentWorkflowNone.isEnabled = true
            tvDisableAutoAssignmentWarning.visibility = View.GONE
        }

        // Auto-arrival distance.
        val autoArrivalDistance = appOptionalFields["auto_arrival_distance"]?.value ?: 0
        // A missing entry or a value of 0 or less means the feature is off. For example, 150
        // checks the box and shows "150", while 0 unchecks it and clears the text.
        val isAutoArrivalDistanceEnabled = autoArrivalDistance > 0
        cbAutoArrivalDistance.isChecked = isAutoArrivalDistanceEnabled
        // The distance field is editable only while the feature is on and the settings are
        // writable.
        etAutoArrivalDistance.isEnabled = isAutoArrivalDistanceEnabled && isWritable
        etAutoArrivalDistance.setText(if (isAutoArrivalDistanceEnabled) autoArrivalDistance.toString() else "")

        // Successful distance restriction.
        val successfulDistance = appOptionalFields["successful_radius"]?.value ?: 0
        // Follows the same rule as the auto-arrival distance: positive means on, and the number is
        // shown as text.
        val isSuccessfulDistanceEnabled = successfulDistance > 0
        cbSuccessfulDistanceRestriction.isChecked = isSuccessfulDistanceEnabled
        etSuccessfulDistanceRestriction.isEnabled = isSuccessfulDistanceEnabled && isWritable
        etSuccessfulDistanceRestriction.setText(if (isSuccessfulDistanceEnabled) successfulDistance.toString() else "")

        // Arrived button enabled.
        val isArrivedButtonEnabled = appOptionalFields["arrived"]?.value == 1
        cbEnableArrivedButton.isChecked = isArrivedButtonEnabled
        // The auto-arrival section is shown only when the Arrived button is enabled, independent
        // of whether an auto-arrival distance is set.
        tvAutoArrivalDistance.visibility = if (isArrivedButtonEnabled) View.VISIBLE else View.GONE
        clAutoArrivalDistance.visibility = if (isArrivedButtonEnabled) View.VISIBLE else View.GONE

        // Hide cancel and failed buttons.
        val isHideCancelButtonEnabled = appOptionalFields["cancel_btn"]?.value == 1
        cbHideCancelButton.isChecked = isHideCancelButtonEnabled
        val isHideFailedButtonEnabled = appOptionalFields["failed_btn"]?.value == 1
        cbHideFailedButton.isChecked = isHideFailedButtonEnabled

        // Task cancel reasons are hidden only when both the cancel and failed buttons are hidden.
        tvTaskCancelReasons.visibility =
            if (isHideCancelButtonEnabled && isHideFailedButtonEnabled)
                View.GONE
            else
                View.VISIBLE
        llTaskCancelReasonsParent.visibility =
            if (isHideCancelButtonEnabled && isHideFailedButtonEnabled)
                View.GONE
            else
                View.VISIBLE

        cbEnableRestrictedDelivery.isChecked =
            appOptionalFields["is_delivery_disabled"]?.value == 1
        cbEnableAddNotesAction.isChecked = appOptionalFields["notes"]?.value == 1
        cbEnableAddImagesAction.isChecked = appOptionalFields["images"]?.value == 1
        cbEnableAddSignatureAction.isChecked = appOptionalFields["signature"]?.value == 1
        cbEnableAddBarcodeAction.isChecked = appOptionalFields["barcode"]?.value == 1
        cbEnableAddImageCaption.isChecked = appOptionalFields["images_caption"]?.value == 1

        // Populate the required fields with value of 1 to the toggle switch.
        switchNotesActionRequired.isChecked = appOptionalFields["notes"]?.required == 1
        switchImagesActionRequired.isChecked = appOptionalFields["images"]?.required == 1
        switchSignatureActionRequired.isChecked = appOptionalFields["signature"]?.required == 1
        switchBarcodeActionRequired.isChecked = appOptionalFields["barcode"]?.required == 1
        switchImageCaptionRequired.isChecked = appOptionalFields["images_caption"]?.required == 1

        // Enabling the toggle switch when the required Fields can be updated and the respective
        // values are 1.
        switchNotesActionRequired.isEnabled =
            (isWritable && appOptionalFields["notes"]?.value == 1)
        switchImagesActionRequired.isEnabled =
            (isWritable && appOptionalFields["images"]?.value == 1)
        switchSignatureActionRequired.isEnabled =
            (isWritable && appOptionalFields["signature"]?.value == 1)
        switchBarcodeActionRequired.isEnabled =
            (isWritable && appOptionalFields["barcode"]?.value == 1)
        switchImageCaptionRequired.isEnabled =
            (isWritable && appOptionalFields["images_caption"]?.value == 1)


        // Listeners are reattached only after every control is set, so that later callbacks come
        // from user changes rather than from this population.
        radioGroupAgentWorkflow.setOnCheckedChangeListener(this)
        if (isWritable)
            setOnCheckedChangeListeners(
                this,
                cbEnableRestrictedDelivery,
                cbEnableAddNotesAction,
                cbEnableAddImagesAction,
                cbEnableAddSignatureAction,
                cbEnableAddBarcodeAction,
                cbEnableAddImageCaption,
                switchNotesActionRequired,
                switchImagesActionRequired,
                switchSignatureActionRequired,
                switchBarcodeActionRequired,
                switchImageCaptionRequired,
                cbEnableArrivedButton,
                cbHideCancelButton, cbHideFailedButton
            )
    }
}
