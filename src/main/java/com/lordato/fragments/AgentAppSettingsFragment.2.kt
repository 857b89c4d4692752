package com.lordato.fragments

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.operationsteam.manager.R
import com.lordato.models.SetAgentSignUpBody
import com.lordato.models.userdata.UserData
import com.lordato.models.userdata.UserExtrasResponse.DriverAppSettings
import com.lordato.session.AppPreferences
import com.lordato.utils.DateUtils

class AgentAppSettingsFragment : BaseFragment(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    private var isWritable = true
    private var isDispatcher = true

    private lateinit var mUserData: UserData
    private var agentSignUpBody: SetAgentSignUpBody? = null

    private lateinit var clGeoFenceRestriction: ConstraintLayout
    private lateinit var clAgentSignUpSetup: ConstraintLayout

    private lateinit var tvGeoFenceRestriction: AppCompatTextView
    private lateinit var cbEnableGeoFenceRestriction: AppCompatCheckBox

    private lateinit var cbEnableDriverOfflineSetting: AppCompatCheckBox
    private lateinit var cbDisableDriverOfflineNotification: AppCompatCheckBox
    private lateinit var cbEnableAutoFailDelivery: AppCompatCheckBox
    private lateinit var cbEnableAutoCancelDelivery: AppCompatCheckBox
    private lateinit var cbEnableAutoStartOnDemand: AppCompatCheckBox
    private lateinit var cbAgentNotification: AppCompatCheckBox
    private lateinit var cbEnableHeatMap: AppCompatCheckBox

    private lateinit var spinnerHeatMapConfig: AppCompatSpinner
    private lateinit var tvDriverOfflineAfter: AppCompatTextView
    private lateinit var spinnerDriverOfflineAfter: AppCompatSpinner
    private lateinit var spinnerDriverOfflineAfterTime: AppCompatSpinner

    private lateinit var etDriverOfflineAfterHours: AppCompatEditText
    private lateinit var etAgentNotificationMessage: AppCompatEditText

    private lateinit var tvAgentSignUpSetup: AppCompatTextView
    private lateinit var llTaskCancelReasons: LinearLayoutCompat

    private lateinit var activity: Activity

    /**
     * Holds the raw values under the server field names. Fields absent from the response are left
     * out, except heatMap_type, which defaults to 0.
     */
    private var driverAppSettingsMap = HashMap<String, Any>()


    interface Callback2 {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * Fills every driver-app control from the server settings and does nothing when they are null.
     * Each present field is also copied into driverAppSettingsMap under its server key.
     */
    private fun applySettings(userExtras: DriverAppSettings?) {
        if (userExtras != null) {
            //AGENT SIGN UP

            if (mUserData.data.fleetSignup == 1 && !isDispatcher) {
                agentSignUpBody = SetAgentSignUpBody(
                    0,
                    mUserData.data.userId,
                    AppPreferences.getAccessToken(activity)
                )
                agentSignUpBody!!.accessToken = AppPreferences.getAccessToken(activity)
                agentSignUpBody!!.autoVerifySignup = userExtras.autoVerifySignup
                agentSignUpBody!!.teamEnabled = userExtras.isTeamEnabled
                agentSignUpBody!!.tagsEnabled = userExtras.isTagsEnabled
                agentSignUpBody!!.fleetSignupInfo =
                    userExtras.fleetSignupInfo
                agentSignUpBody!!.otpMandatory = userExtras.isOtpMandatory
                agentSignUpBody!!.editable = userExtras.isEditable
                agentSignUpBody!!.signupTemplateLayoutType =
                    userExtras.signupTemplateLayoutType
                agentSignUpBody!!.signupTemplateName =
                    userExtras.signupTemplateName
                agentSignUpBody!!.reviewVerifiedAgents = userExtras.reviewVerifiedAgents
                agentSignUpBody!!.fleetSignupInfo =
                    userExtras.fleetSignupInfo
                loadTemplates()
            } else {
                tvAgentSignUpSetup.visibility = View.GONE
                clAgentSignUpSetup.visibility = View.GONE
            }

            //AUTO RELATED TASKS TO FAILED
            if (userExtras?.failedRelatedTasks != null) {
                driverAppSettingsMap["failed_related_tasks"] = userExtras.failedRelatedTasks!!
                setCheckedSilently(
                    cbEnableAutoFailDelivery,
                    userExtras.failedRelatedTasks == 1
                )
            }

            //AUTO RELATED TASKS TO CANCEL
            if (userExtras?.cancelRelatedTasks != null) {
                driverAppSettingsMap["cancel_related_tasks"] = userExtras.cancelRelatedTasks!!
                setCheckedSilently(
                    cbEnableAutoCancelDelivery,
                    userExtras?.cancelRelatedTasks == 1
                )
            }

            // DRIVER OFFLINE SETTINGS
            if (userExtras?.autoLogoutConfig != null) {
                driverAppSettingsMap["auto_logout_config"] = userExtras.autoLogoutConfig!!
                val offlineSettingEnabled = userExtras.autoLogoutConfig!!.isActive == 1
                cbEnableDriverOfflineSetting.isChecked = offlineSettingEnabled
                // the flag may arrive as a boolean, a string or a number
                cbDisableDriverOfflineNotification.isChecked =
                    if (userExtras.autoLogoutConfig!!.notificationProhibited is Boolean) {
                        userExtras.autoLogoutConfig!!.notificationProhibited as Boolean
                    } else if (userExtras.autoLogoutConfig!!.notificationProhibited is String) {
                        userExtras.autoLogoutConfig!!.notificationProhibited as String == "true"
                    } else {
                        // Any value that is neither a Boolean nor a String is read as a number,
                        // and only 1.0 counts as prohibited.
                        userExtras.autoLogoutConfig!!.notificationProhibited as Double == 1.0
                    }

                if (userExtras.autoLogoutConfig!!.isFixedTime == 1) {
                    // Index 1 of this spinner is the fixed-time mode and index 0 is the
                    // after-hours mode. Each mode shows only its own input.
                    spinnerDriverOfflineAfter.setSelection(1)
                    etDriverOfflineAfterHours.visibility = View.GONE
                    spinnerDriverOfflineAfterTime.visibility = View.VISIBLE

                    // The stored run time is in UTC. After conversion to local time it must match
                    // a time-slot entry exactly to be selected.
                    spinnerDriverOfflineAfterTime.setSelection(
                        resources.getStringArray(R.array.driver_offline_setting_time_slots).indexOf(
                            DateUtils.convertUtcTimeToLocal(
                                userExtras.autoLogoutConfig!!.runAt
                            )
                        )
                    )
                } else {
                    spinnerDriverOfflineAfter.setSelection(0)
                    etDriverOfflineAfterHours.visibility = View.VISIBLE
                    spinnerDriverOfflineAfterTime.visibility = View.GONE

                    // A missing logout time leaves the hours field empty.
                    etDriverOfflineAfterHours.setText(userExtras.autoLogoutConfig!!.logoutTime?.toString() ?: "")
                }

                // This runs after the fixed-time and hours branch and overrides the visibility set
                // there. While the setting is inactive, all of its detail controls stay hidden.
                if (!offlineSettingEnabled) {
                    cbDisableDriverOfflineNotification.visibility = View.GONE
                    tvDriverOfflineAfter.visibility = View.GONE
                    spinnerDriverOfflineAfter.visibility = View.GONE
                    etDriverOfflineAfterHours.visibility = View.GONE
                    spinnerDriverOfflineAfterTime.visibility = View.GONE
                }
            }

            // GEO FENCE RESTRICTIONS
            if (userExtras?.changeDutyGeofence != null) {
                driverAppSettingsMap["change_duty_geofence"] = userExtras.changeDutyGeofence!!
                setCheckedSilently(
                    cbEnableGeoFenceRestriction,
                    userExtras.changeDutyGeofence == 1
                )
            } else {
                // With no geofence value from the server, the section is hidden instead of shown
                // unchecked.
                tvGeoFenceRestriction.visibility = View.GONE
                clGeoFenceRestriction.visibility = View.GONE
            }

            // HEATMAP
            if (userExtras?.isHeatMapEnabled != null) {
                driverAppSettingsMap["is_heatMap_enabled"] = userExtras.isHeatMapEnabled!!
                setCheckedSilently(cbEnableHeatMap, userExtras.isHeatMapEnabled == 1)
                // The heat-map type can be changed only by a user with write access while the heat
                // map is on.
                spinnerHeatMapConfig.isEnabled =
                    isWritable && userExtras.isHeatMapEnabled == 1
            }


            // The listener is removed before the selection is set from the server value, so this
            // programmatic selection does not send settings back.
            spinnerHeatMapConfig.onItemSelectedListener = null
            if (userExtras?.heatMapType != null) {
                driverAppSettingsMap["heatMap_type"] = userExtras.heatMapType!!
                spinnerHeatMapConfig.setSelection(userExtras.heatMapType!!)
            } else {
                // The default of 0 makes sure the Int cast in the listener always finds a value.
                driverAppSettingsMap["heatMap_type"] = 0
                spinnerHeatMapConfig.setSelection(0)
            }

            spinnerHeatMapConfig.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View,
                    position: Int,
                    id: Long
                ) {
                    // The spinner may still report the current selection once the listener is
                    // attached again. Comparing with the stored type means only a real change by
                    // the user triggers a send.
                    if (position == (driverAppSettingsMap["heatMap_type"] as Int)) return
                    driverAppSettingsMap["heatMap_type"] = position
                    sendDriverAppSettings()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }

            }

            // AUTO START ON DEMAND ORDERS
            if (userExtras?.onDemandAutoStart != null) {
                driverAppSettingsMap["on_demand_auto_start"] = userExtras.onDemandAutoStart!!
                setCheckedSilently(
                    cbEnableAutoStartOnDemand,
                    userExtras.onDemandAutoStart == 1
                )
            }

            // AGENT NOTIFICATIONS
            if (userExtras?.popUpMessage != null) {
                driverAppSettingsMap["pop_up_message"] = userExtras.popUpMessage!!
                val popUpMessage = userExtras.popUpMessage!!
                val isActive = popUpMessage.isActive == 1
                setCheckedSilently(
                    cbAgentNotification,
                    isActive
                )
                // The message text is filled even while hidden, so it is already present when the
                // notification is switched on.
                etAgentNotificationMessage.visibility =
                    if (isActive) View.VISIBLE else View.GONE
                etAgentNotificationMessage.setText(popUpMessage.message)
            }

            //TASK CANCEL REASONS
            if (userExtras?.cancelReasons != null) {
                driverAppSettingsMap["cancel_reasons"] = userExtras.cancelReasons!!
                // Existing rows are cleared first, so calling this again does not duplicate
                // reasons.
                llTaskCancelReasons.removeAllViews()
                for (reason in userExtras.cancelReasons!!) {
                    val mRow = LayoutInflater.from(activity)
                        .inflate(R.layout.layout_task_cancel_reason, null)
                    val etCancelReason: AppCompatEditText =
                        mRow.findViewById(R.id.etCancelReason)
                    val ivDeleteCancelReason: AppCompatImageView =
                        mRow.findViewById(R.id.ivDeleteCancelReason)
                    etCancelReason.setText(reason)
                    // Each delete button is bound to its own row, so it removes only that reason.
                    ivDeleteCancelReason.setOnClickListener { view ->
                        removeTaskCancelReason2(mRow, view)
                    }
                    // Read-only users see the reasons but cannot edit or delete them.
                    etCancelReason.isEnabled = isWritable
                    ivDeleteCancelReason.visibility =
                        if (isWritable) View.VISIBLE else View.GONE
                    llTaskCancelReasons.addView(mRow)
                }
            }
        }
    }
}
