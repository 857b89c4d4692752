package com.lordato.fragments

import android.app.Activity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import com.operationsteam.manager.R
import com.lordato.models.SetAgentSignUpBody
import com.lordato.models.UserLayoutFields.AppOptionalFieldsItem
import com.lordato.models.userdata.UserExtrasResponse.AutoLogoutConfig
import com.lordato.session.AppPreferences
import java.util.HashMap

/**
 * Settings screen for the agent app. Every toggle is routed through onCheckedChanged by view id
 * and lands in one of four places: appOptionalFields (sent with sendWorkflowUpdate),
 * driverAppSettingsMap (sent with saveDriverSettings), a numbered user setting (setUserSetting),
 * or the local agentSignUpBody. Per Callback2, onSuccess puts the toggle back and onFailure
 * applies the change, so every branch below follows that contract.
 */
class AgentAppSettingsFragment : BaseFragment(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {


    private lateinit var activity: Activity

    private lateinit var cbAutoArrivalDistance: AppCompatCheckBox
    private lateinit var etAutoArrivalDistance: AppCompatEditText

    private lateinit var cbDisableDriverOfflineNotification: AppCompatCheckBox
    private lateinit var spinnerDriverOfflineAfter: AppCompatSpinner
    private lateinit var etDriverOfflineAfterHours: AppCompatEditText
    private lateinit var spinnerDriverOfflineAfterTime: AppCompatSpinner

    private lateinit var cbSuccessfulDistanceRestriction: AppCompatCheckBox
    private lateinit var etSuccessfulDistanceRestriction: AppCompatEditText

    private lateinit var cbAgentNotification: AppCompatCheckBox
    private lateinit var etAgentNotificationMessage: AppCompatEditText

    private lateinit var cbDailyCustomerLimit: AppCompatCheckBox
    private lateinit var etDailyCustomerLimit: AppCompatEditText

    private lateinit var cbFailedTaskLimit: AppCompatCheckBox
    private lateinit var etFailedTaskLimit: AppCompatEditText

    private lateinit var cbCancelTaskLimit: AppCompatCheckBox
    private lateinit var etCancelTaskLimit: AppCompatEditText

    private lateinit var cbOnDemandWorkflow: AppCompatCheckBox
    private lateinit var cbEnableAutoStartOnDemand: AppCompatCheckBox

    private lateinit var cbEnableArrivedButton: AppCompatCheckBox
    private lateinit var cbEnableAutoCancelDelivery: AppCompatCheckBox
    private lateinit var cbEnableAutoFailDelivery: AppCompatCheckBox
    private lateinit var cbDisableDriverToCustomerChat: AppCompatCheckBox
    private lateinit var cbEnableDriverOfflineSetting: AppCompatCheckBox
    private lateinit var cbEnableGeoFenceRestriction: AppCompatCheckBox

    private lateinit var tvGeoFenceAlertUpdate: AppCompatTextView
    private lateinit var cbEnableGeoFenceAlert: AppCompatCheckBox
    private lateinit var etGeoFenceAlert: AppCompatEditText
    private lateinit var cbSendGeoFenceAlertToAllManagers: AppCompatCheckBox

    private lateinit var cbHideCancelButton: AppCompatCheckBox
    private lateinit var cbHideFailedButton: AppCompatCheckBox

    private lateinit var cbEnableRestrictedDelivery: AppCompatCheckBox

    private lateinit var cbEnableAddImageCaption: AppCompatCheckBox
    private lateinit var cbEnableAddImagesAction: AppCompatCheckBox
    private lateinit var cbEnableAddNotesAction: AppCompatCheckBox
    private lateinit var cbEnableAddBarcodeAction: AppCompatCheckBox
    private lateinit var cbEnableAddSignatureAction: AppCompatCheckBox

    private lateinit var switchImageCaptionRequired: SwitchCompat
    private lateinit var switchImagesActionRequired: SwitchCompat
    private lateinit var switchNotesActionRequired: SwitchCompat
    private lateinit var switchBarcodeActionRequired: SwitchCompat
    private lateinit var switchSignatureActionRequired: SwitchCompat

    private lateinit var cbEnableRestrictedTaskView: AppCompatCheckBox
    private lateinit var cbEnableHeatMap: AppCompatCheckBox

    private lateinit var tvDriverOfflineAfter: AppCompatTextView

    /**
     * Workflow fields keyed by name ("arrived", "cancel_btn", "failed_btn",
     * "is_delivery_disabled", "images", "images_caption", "notes", "barcode", "signature"). If a
     * key is absent, the ?. edits do nothing but sendWorkflowUpdate is still called.
     */
    private val appOptionalFields = HashMap<String, AppOptionalFieldsItem>()

    /**
     * Flags are stored as Int 1/0. "auto_logout_config" holds an AutoLogoutConfig or nothing.
     */
    private var driverAppSettingsMap = HashMap<String, Any?>()

    /**
     * While this is null, the sign-up switches change nothing.
     */
    private var agentSignUpBody: SetAgentSignUpBody? = null

    private lateinit var switchEnableSignUpOTP: SwitchCompat
    private lateinit var switchAutoVerifySignUp: SwitchCompat

    private lateinit var switchAllowEditTemplate: SwitchCompat;
    private lateinit var switchAllowSelectTeam: SwitchCompat
    private lateinit var switchEnableAgentReverification: SwitchCompat


    /**
     * Branches that send nothing only change visibility or enabled state. The rest write the new
     * value before the request and invert it again in onSuccess so the stored value matches the
     * restored toggle.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.cbDailyCustomerLimit -> {
                etDailyCustomerLimit.visibility = if (isChecked) VISIBLE else GONE
            }

            R.id.cbAgentNotification -> {
                etAgentNotificationMessage.visibility = if (isChecked) VISIBLE else GONE
            }

            R.id.cbFailedTaskLimit -> {
                etFailedTaskLimit.visibility = if (isChecked) VISIBLE else GONE
            }

            R.id.cbCancelTaskLimit -> {
                etCancelTaskLimit.visibility = if (isChecked) VISIBLE else GONE
            }

            R.id.cbAutoArrivalDistance -> {
                // The distance field stays visible. Only its editability follows the box.
                etAutoArrivalDistance.isEnabled = isChecked
            }

            R.id.cbSuccessfulDistanceRestriction -> {
                etSuccessfulDistanceRestriction.isEnabled = isChecked
            }

            R.id.cbEnableArrivedButton -> {
                // Written before the request is made. If onSuccess runs, it writes the inverse
                // back, so checking gives 1 and then 0 again.
                appOptionalFields["arrived"]?.setValue(if (isChecked) 1 else 0)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["arrived"]?.setValue(if (isChecked) 0 else 1)
                    }

                    override fun onFailure() {
                        // The arrival-distance row is shown only while the arrived button is
                        // enabled.
                        tvAutoArrivalDistance.visibility = if (isChecked) VISIBLE else GONE
                        clAutoArrivalDistance.visibility = if (isChecked) VISIBLE else GONE
                    }
                })
            }

            R.id.cbOnDemandWorkflow -> {
                activateAddOn(if (isChecked) 1 else 0, object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        // This is the inverse of onFailure, because the workflow box has just been
                        // put back to !isChecked.
                        cbEnableAutoStartOnDemand.visibility = if (isChecked) GONE else VISIBLE
                    }

                    override fun onFailure() {
                        // The cached user data is updated and persisted only when the change is
                        // applied. When the box is restored, preferences stay as they were.
                        val data = mUserData.data
                        data.onDemandWorkflowEnabled = if (isChecked) 1 else 0
                        mUserData.data = data
                        AppPreferences.saveUserData(activity, mUserData)
                        cbEnableAutoStartOnDemand.visibility = if (isChecked) VISIBLE else GONE
                    }
                })
            }

            R.id.cbEnableAutoStartOnDemand -> {
                // Same 1/0 write-then-invert pattern as the workflow fields, but applied to the
                // driver settings map.
                driverAppSettingsMap["on_demand_auto_start"] = if (isChecked) 1 else 0
                saveDriverSettings(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        driverAppSettingsMap["on_demand_auto_start"] = if (isChecked) 0 else 1
                    }

                    override fun onFailure() {

                    }
                })
            }

            R.id.cbEnableAutoCancelDelivery -> {
                driverAppSettingsMap["cancel_related_tasks"] = if (isChecked) 1 else 0
                saveDriverSettings(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        driverAppSettingsMap["cancel_related_tasks"] = if (isChecked) 0 else 1
                    }

                    override fun onFailure() {

                    }
                })
            }

            R.id.cbEnableAutoFailDelivery -> {
                driverAppSettingsMap["failed_related_tasks"] = if (isChecked) 1 else 0
                saveDriverSettings(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        driverAppSettingsMap["failed_related_tasks"] = if (isChecked) 0 else 1
                    }

                    override fun onFailure() {

                    }
                })
            }


            R.id.cbDisableDriverToCustomerChat -> {
                // The setting is sent by numeric id with 1/0. Only onFailure mirrors it into the
                // cached user data and preferences.
                setUserSetting(
                    277,
                    if (isChecked) 1 else 0,
                    object : Callback2 {
                        override fun onSuccess() {
                            notifyCheckChanged(buttonView, !isChecked)
                        }

                        override fun onFailure() {
                            val data = mUserData.data
                            data.driverToCustomerChat = if (isChecked) 1 else 0
                            mUserData.data = data
                            AppPreferences.saveUserData(activity, mUserData)
                        }
                    })
            }

            R.id.cbEnableDriverOfflineSetting -> {
                // The entry must be an AutoLogoutConfig or null. Any other type throws
                // ClassCastException at this cast. When the entry is null, a config is built from
                // isChecked plus fixed defaults. That config is read only for isFixedTime below
                // and is never stored.
                val autoLogoutConfig =
                    driverAppSettingsMap["auto_logout_config"] as AutoLogoutConfig?
                        ?: AutoLogoutConfig(
                            if (isChecked) 1 else 0,
                            false,
                            0,
                            0
                        )

                // Nothing is saved here. Only the offline-setting rows are shown or hidden.
                if (isChecked) {
                    cbDisableDriverOfflineNotification.visibility = VISIBLE
                    tvDriverOfflineAfter.visibility = VISIBLE
                    spinnerDriverOfflineAfter.visibility = VISIBLE

                    // Only one of the hours field and the time spinner is ever visible.
                    // isFixedTime == 1 selects the spinner, and any other value selects the hours
                    // field.
                    if (autoLogoutConfig.isFixedTime == 1) {
                        etDriverOfflineAfterHours.visibility = GONE
                        spinnerDriverOfflineAfterTime.visibility = VISIBLE
                    } else {
                        etDriverOfflineAfterHours.visibility = VISIBLE
                        spinnerDriverOfflineAfterTime.visibility = GONE
                    }

                } else {
                    cbDisableDriverOfflineNotification.visibility = GONE
                    tvDriverOfflineAfter.visibility = GONE
                    spinnerDriverOfflineAfter.visibility = GONE
                    etDriverOfflineAfterHours.visibility = GONE
                    spinnerDriverOfflineAfterTime.visibility = GONE
                }
            }

            // The three geofence-alert views always share the box's visibility.
            R.id.cbEnableGeoFenceAlert -> {
                tvGeoFenceAlertUpdate.visibility = if (isChecked) VISIBLE else GONE
                etGeoFenceAlert.visibility = if (isChecked) VISIBLE else GONE
                cbSendGeoFenceAlertToAllManagers.visibility = if (isChecked) VISIBLE else GONE
            }

            R.id.cbHideCancelButton -> {
                appOptionalFields["cancel_btn"]?.setValue(if (isChecked) 1 else 0)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["cancel_btn"]?.setValue(if (isChecked) 0 else 1)
                    }

                    override fun onFailure() {
                        // This reads the live state of both hide boxes rather than isChecked. The
                        // cancel-reason views are hidden only when both the cancel and failed
                        // buttons are hidden, so either toggle recomputes the same result.
                        tvTaskCancelReasons.visibility =
                            if (cbHideCancelButton.isChecked && cbHideFailedButton.isChecked) GONE else VISIBLE

                        llTaskCancelReasonsParent.visibility =
                            if (cbHideCancelButton.isChecked && cbHideFailedButton.isChecked) GONE else VISIBLE

                    }

                })
            }

            R.id.cbHideFailedButton -> {
                appOptionalFields["failed_btn"]?.setValue(if (isChecked) 1 else 0)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["failed_btn"]?.setValue(if (isChecked) 0 else 1)
                    }

                    override fun onFailure() {
                        tvTaskCancelReasons.visibility =
                            if (cbHideCancelButton.isChecked && cbHideFailedButton.isChecked) GONE else VISIBLE

                        llTaskCancelReasonsParent.visibility =
                            if (cbHideCancelButton.isChecked && cbHideFailedButton.isChecked) GONE else VISIBLE

                    }

                })
            }

            R.id.cbEnableGeoFenceRestriction -> {
                driverAppSettingsMap["change_duty_geofence"] = if (isChecked) 1 else 0
                saveDriverSettings(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        driverAppSettingsMap["change_duty_geofence"] = if (isChecked) 0 else 1
                    }

                    override fun onFailure() {

                    }
                })
            }

            R.id.cbEnableRestrictedDelivery -> {
                appOptionalFields["is_delivery_disabled"]?.setValue(if (isChecked) 1 else 0)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["is_delivery_disabled"]?.setValue(if (isChecked) 0 else 1)
                    }

                    override fun onFailure() {

                    }

                })
            }

            R.id.cbEnableHeatMap -> {
                driverAppSettingsMap["is_heatMap_enabled"] = if (isChecked) 1 else 0
                saveDriverSettings(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        // The heat-map spinner is enabled exactly when heat map is on. onSuccess
                        // inverts it together with the restored box.
                        spinnerHeatMapConfig.isEnabled = !isChecked
                        driverAppSettingsMap["is_heatMap_enabled"] = if (isChecked) 0 else 1
                    }

                    override fun onFailure() {
                        spinnerHeatMapConfig.isEnabled = isChecked
                    }
                })
            }

            R.id.cbEnableAddImageCaption -> {
                appOptionalFields["images_caption"]?.setValue(if (isChecked) 1 else 0)
                // The current required flag is captured before it is cleared, so onSuccess can
                // restore it.
                val img_caption_mandatory = appOptionalFields["images_caption"]?.getRequired()
                // Turning an action off also makes it not required. Turning it on leaves required
                // as it was.
                if (!isChecked) appOptionalFields["images_caption"]?.setRequired(0)
                // The required switch is turned off silently in both directions, so this change
                // does not fire its own workflow update.
                setCheckedSilently(switchImageCaptionRequired, false)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["images_caption"]?.setValue(if (isChecked) 0 else 1)
                        // Falls back to 0 when the field was missing. The switch is turned on
                        // again only if the captured flag was exactly 1.
                        appOptionalFields["images_caption"]?.setRequired(img_caption_mandatory?:0)
                        notifyCheckChanged(switchImageCaptionRequired,img_caption_mandatory?.equals(1)?:false)
                    }

                    override fun onFailure() {
                        // The required switch can be used only while its action is enabled.
                        switchImageCaptionRequired.isEnabled = isChecked

                    }

                })
            }

            R.id.cbEnableAddImagesAction -> {
                appOptionalFields["images"]?.setValue(if (isChecked) 1 else 0)
                // Same sequence as images_caption: capture required, clear it only when disabling,
                // silently switch it off, and restore both the flag and the switch in onSuccess.
                val images_mandatory = appOptionalFields["images"]?.getRequired()
                if (!isChecked) appOptionalFields["images"]?.setRequired(0)
                setCheckedSilently(switchImagesActionRequired, false)

                sendWorkflowUpdate(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["images"]?.setValue(if (isChecked) 0 else 1)
                        appOptionalFields["images"]?.setRequired(images_mandatory?:0)
                        notifyCheckChanged(switchImagesActionRequired,images_mandatory?.equals(1)?:false)
                    }

                    override fun onFailure() {
                        switchImagesActionRequired.isEnabled = isChecked
                    }
                })
            }

            R.id.cbEnableAddNotesAction -> {
                appOptionalFields["notes"]?.setValue(if (isChecked) 1 else 0)
                // Same capture, clear and restore sequence as images_caption, applied to "notes".
                val notes_mandatory = appOptionalFields["notes"]?.getRequired()
                if (!isChecked) appOptionalFields["notes"]?.setRequired(0)
                setCheckedSilently(switchNotesActionRequired, false)

                sendWorkflowUpdate(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["notes"]?.setValue(if (isChecked) 0 else 1)
                        appOptionalFields["notes"]?.setRequired(notes_mandatory?:0)
                        notifyCheckChanged(switchNotesActionRequired,notes_mandatory?.equals(1)?:false)
                    }

                    override fun onFailure() {
                        switchNotesActionRequired.isEnabled = isChecked
                    }
                })
            }

            R.id.cbEnableAddBarcodeAction -> {
                appOptionalFields["barcode"]?.setValue(if (isChecked) 1 else 0)
                // Same capture, clear and restore sequence as images_caption, applied to
                // "barcode".
                val barcode_mandatory = appOptionalFields["barcode"]?.getRequired()
                if (!isChecked) appOptionalFields["barcode"]?.setRequired(0)
                setCheckedSilently(switchBarcodeActionRequired, false)

                sendWorkflowUpdate(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["barcode"]?.setValue(if (isChecked) 0 else 1)
                        appOptionalFields["barcode"]?.setRequired(barcode_mandatory?:0)
                        notifyCheckChanged(switchBarcodeActionRequired,barcode_mandatory?.equals(1)?:false)
                    }

                    override fun onFailure() {
                        switchBarcodeActionRequired.isEnabled = isChecked
                    }
                })
            }

            R.id.cbEnableAddSignatureAction -> {
                appOptionalFields["signature"]?.setValue(if (isChecked) 1 else 0)
                // Same capture, clear and restore sequence as images_caption, applied to
                // "signature".
                val signature_mandatory = appOptionalFields["signature"]?.getRequired()
                if (!isChecked) appOptionalFields["signature"]?.setRequired(0)
                setCheckedSilently(switchSignatureActionRequired, false)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["signature"]?.setValue(if (isChecked) 0 else 1)
                        appOptionalFields["signature"]?.setRequired(signature_mandatory?:0)
                        notifyCheckChanged(switchSignatureActionRequired,signature_mandatory?.equals(1)?:false)
                    }

                    override fun onFailure() {
                        switchSignatureActionRequired.isEnabled = isChecked
                    }
                })
            }

            R.id.cbEnableRestrictedTaskView -> {
                setUserSetting(
                    185,
                    if (isChecked) 1 else 0,
                    object : Callback2 {
                        override fun onSuccess() {
                            notifyCheckChanged(buttonView, !isChecked)
                        }

                        override fun onFailure() {
                            val data = mUserData.data
                            // The user setting sent is id 185, but the cached field updated is
                            // taskSorting.
                            data.taskSorting = if (isChecked) 1 else 0
                            mUserData.data = data
                            AppPreferences.saveUserData(activity, mUserData)
                        }

                    })
            }

            R.id.switchEnableSignUpOTP -> {
                // These switches only edit the local sign-up body and send nothing here. With no
                // body, `?: return` ends the handler and the change is dropped.
                agentSignUpBody?.setOtpMandatory(if (isChecked) 1 else 0) ?: return
            }

            R.id.switchAutoVerifySignUp -> {
                agentSignUpBody?.setAutoVerifySignup(if (isChecked) 1 else 0) ?: return
            }

            R.id.switchAllowEditTemplate -> {
                agentSignUpBody?.setEditable(if (isChecked) 1 else 0) ?: return
            }

            R.id.switchAllowSelectTeam -> {
                agentSignUpBody?.setTeamEnabled(if (isChecked) 1 else 0) ?: return
            }

            R.id.switchEnableAgentReverification -> {
                agentSignUpBody?.setReviewVerifiedAgents(if (isChecked) 1 else 0) ?: return
            }

            R.id.switchSignatureActionRequired -> {
                // The required flag is written before the request and inverted in onSuccess
                // alongside the restored switch.
                appOptionalFields["signature"]?.setRequired(if (isChecked) 1 else 0)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["signature"]?.setRequired(if (isChecked) 0 else 1)
                    }

                    override fun onFailure() {

                    }

                })
            }

            R.id.switchImagesActionRequired -> {
                appOptionalFields["images"]?.setRequired(if (isChecked) 1 else 0)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["images"]?.setRequired(if (isChecked) 0 else 1)
                    }

                    override fun onFailure() {

                    }

                })
            }

            R.id.switchNotesActionRequired -> {
                appOptionalFields["notes"]?.setRequired(if (isChecked) 1 else 0)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["notes"]?.setRequired(if (isChecked) 0 else 1)
                    }

                    override fun onFailure() {

                    }

                })
            }

            R.id.switchImageCaptionRequired -> {
                appOptionalFields["images_caption"]?.setRequired(if (isChecked) 1 else 0)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["images_caption"]?.setRequired(if (isChecked) 0 else 1)
                    }

                    override fun onFailure() {

                    }

                })
            }

            R.id.switchBarcodeActionRequired -> {
                appOptionalFields["barcode"]?.setRequired(if (isChecked) 1 else 0)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onSuccess() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["barcode"]?.setRequired(if (isChecked) 0 else 1)
                    }

                    override fun onFailure() {

                    }

                })
            }
        }

    }

    // onSuccess restores the previous state of a toggle, onFailure applies the change to dependent views.
    interface Callback2 {
        fun onSuccess()
        fun onFailure()
    }

}
