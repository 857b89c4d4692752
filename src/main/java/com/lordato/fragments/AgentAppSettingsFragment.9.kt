package com.lordato.fragments

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.operationsteam.manager.R
import com.lordato.models.UserLayoutFields.AppOptionalFieldsItem
import com.lordato.models.userdata.GeofenceAlertSettings
import com.lordato.models.userdata.Team
import com.lordato.models.userdata.UserData
import com.lordato.models.userdata.UserExtrasResponse.AutoLogoutConfig
import com.lordato.models.userdata.UserExtrasResponse.PopUpMessage
import com.lordato.utils.AppUtils
import com.lordato.utils.DateUtils
import org.json.JSONObject

/**
 * A single onClick handles every update button. Each branch checks its inputs, shows a toast and
 * focuses the field on bad input, then returns without sending anything.
 */
class AgentAppSettingsFragment : BaseFragment(), View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    RadioGroup.OnCheckedChangeListener {

    /**
     * Keyed by optional field name, such as "successful_radius" and "auto_arrival_distance". The
     * distance handlers change the value of an existing entry in place.
     */
    private val appOptionalFields = HashMap<String, AppOptionalFieldsItem>()
    /**
     * The click handlers write entries here under keys such as "pop_up_message",
     * "auto_logout_config" and "cancel_reasons".
     */
    private var driverAppSettingsMap = HashMap<String, Any>()
    private var geofenceAlertSettings = GeofenceAlertSettings()
    private lateinit var activity: Activity
    private lateinit var cbEnableDriverOfflineSetting: AppCompatCheckBox
    private lateinit var cbDisableDriverOfflineNotification: AppCompatCheckBox
    private lateinit var tvDriverOfflineSettingUpdate: AppCompatTextView
    private lateinit var tvTaskDelayAlertUpdate: AppCompatTextView
    private lateinit var tvDailyCustomerLimitUpdate: AppCompatTextView
    private lateinit var llTaskCancelReasons: LinearLayoutCompat
    private lateinit var spinnerDriverOfflineAfter: AppCompatSpinner
    private lateinit var spinnerDriverOfflineAfterTime: AppCompatSpinner
    private lateinit var cbEnableTaskDelayAlert: AppCompatCheckBox
    private lateinit var etTaskDelayAlertText: AppCompatEditText
    private lateinit var etTaskDelayAlertTime: AppCompatEditText
    private lateinit var cbDailyCustomerLimit: AppCompatCheckBox
    private lateinit var etDailyCustomerLimit: AppCompatEditText
    private lateinit var tvTaskCancelReasonsUpdate: AppCompatTextView
    //Geofence Alert Settings
    private lateinit var tvGeoFenceAlertUpdate: AppCompatTextView
    private lateinit var cbEnableGeoFenceAlert: AppCompatCheckBox
    private lateinit var etGeoFenceAlert: AppCompatEditText
    private lateinit var cbSendGeoFenceAlertToAllManagers: AppCompatCheckBox
    private lateinit var etSuccessfulDistanceRestriction: AppCompatEditText
    private lateinit var cbSuccessfulDistanceRestriction: AppCompatCheckBox
    private lateinit var tvSuccessfulDistanceRestrictionUpdate: AppCompatTextView
    private lateinit var etAutoArrivalDistance: AppCompatEditText
    private lateinit var cbAutoArrivalDistance: AppCompatCheckBox
    private lateinit var tvAutoArrivalDistanceUpdate: AppCompatTextView

    private lateinit var cbAgentNotification: AppCompatCheckBox
    private lateinit var etAgentNotificationMessage: AppCompatEditText
    private lateinit var tvAgentNotificationUpdate: AppCompatTextView
    private lateinit var tvAgentSignUpUpdate: AppCompatTextView
    private lateinit var tvAddTaskCancelReason: AppCompatTextView
    private lateinit var tvCancelTaskLimitsUpdate: AppCompatTextView
    private lateinit var tvFailedTaskLimitsUpdate: AppCompatTextView
    private lateinit var etDriverOfflineAfterHours: AppCompatEditText
    private lateinit var spinnerCancelTaskLimitTeams: AppCompatSpinner
    private lateinit var spinnerFailedTaskLimitTeams: AppCompatSpinner
    private lateinit var tvUpdateCancelTaskLimitsForAll: AppCompatTextView
    private lateinit var tvUpdateFailedTaskLimitsForAll: AppCompatTextView
    private lateinit var mUserData: UserData
    private lateinit var teams: ArrayList<Team>

    /**
     * Result hook passed to sendAddonUpdate. It is null when the caller needs no follow-up.
     */
    interface Callback2 {
        fun onSuccess()
        fun onFailure()
    }

    //region Click Events
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvTaskDelayAlertUpdate -> {
                val isChecked = cbEnableTaskDelayAlert.isChecked
                val status = if (isChecked) 1 else 0
                if (isChecked) {
                    if (etTaskDelayAlertText.text.toString().trim().isEmpty()) {
                        AppUtils.showMessage(
                            activity,
                            activity.resources.getString(R.string.enter_task_alert_text),
                            Toast.LENGTH_SHORT
                        )
                        etTaskDelayAlertText.requestFocus()
                        return
                    }
                    // The empty check must come first: the || stops there, so toInt never runs on
                    // an empty string. Any value below 1 minute is rejected.
                    if (etTaskDelayAlertTime.text.toString().trim().isEmpty() || etTaskDelayAlertTime.text.toString().toInt() < 1) {
                        AppUtils.showMessage(
                            activity,
                            activity.resources.getString(R.string.enter_task_alert_time),
                            Toast.LENGTH_SHORT
                        )
                        etTaskDelayAlertTime.requestFocus()
                        return
                    }
                    val value =
                        "{\"notification_text\":${JSONObject.quote(etTaskDelayAlertText.text.toString().trim())}," +
                                "\"minutes_after_job_time\":${etTaskDelayAlertTime.text.toString().toInt()}}"
                    // The user's text goes through JSONObject.quote so quotes and backslashes stay
                    // valid inside this hand-built JSON. For example, Late "now" is written as
                    // "Late \"now\"". The minutes value is written as a bare integer.
                    sendAddonUpdate(291, status, null, value)
                } else {
                    // Turning the alert off still sends a full value, using the default text and
                    // 30 minutes, under the same addon id as the enabled branch.
                    val value =
                        "{\"notification_text\":\"Task #[JobID] Delay Reminder: [TIME] minutes late\"," +
                                "\"minutes_after_job_time\":30}"
                    sendAddonUpdate(291, status, object :
                        Callback2 {
                        override fun onSuccess() {
                            cbEnableTaskDelayAlert.isChecked = !isChecked
                        }

                        // On failure the fields are filled with the same default text and 30
                        // minutes that were sent.
                        override fun onFailure() {
                            etTaskDelayAlertText.setText("Task #[JobID] Delay Reminder: [TIME] minutes late")
                            etTaskDelayAlertTime.setText("30")
                        }
                    }, value)
                }
            }
            R.id.header_common_ll_back -> {
                activity.onBackPressed()
            }
            R.id.tvCancelTaskLimitsUpdate -> {
                // The spinner position indexes teams directly, so the spinner entries must be in
                // the same order as teams.
                val teamObj: Team = teams[spinnerCancelTaskLimitTeams.selectedItemPosition]
                submitLimits(teamObj.teamId.toInt())
            }
            R.id.tvUpdateCancelTaskLimitsForAll -> {
                // The "for all" button passes 0 where the other button passes the selected team's
                // id.
                submitLimits(0)
            }
            R.id.tvFailedTaskLimitsUpdate -> {
                val teamObj: Team = teams[spinnerFailedTaskLimitTeams.selectedItemPosition]
                saveTaskLimits(teamObj.teamId.toInt())
            }
            R.id.tvUpdateFailedTaskLimitsForAll -> {
                saveTaskLimits(0)
            }
            R.id.tvAddTaskCancelReason -> {
                // The row is inflated with no parent and then added to llTaskCancelReasons below.
                // The delete listener captures this newView, so it removes its own row.
                val newView = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_task_cancel_reason, null)
                val ivDelete =
                    newView.findViewById<AppCompatImageView>(R.id.ivDeleteCancelReason)
                ivDelete.setOnClickListener { view ->
                    removeTaskCancelReason(
                        newView,
                        view
                    )
                }
                llTaskCancelReasons.addView(newView)
                // At most 10 cancel reasons: the add button is hidden once the tenth row is added.
                if (llTaskCancelReasons.childCount >= 10)
                    tvAddTaskCancelReason.visibility = View.GONE
            }
            R.id.tvAgentSignUpUpdate -> {
                saveAgentSignUp()
            }
            R.id.tvAgentNotificationUpdate -> {
                if (cbAgentNotification.isChecked) {
                    if (etAgentNotificationMessage.text.toString().trim().isEmpty()) {
                        AppUtils.showMessage(
                            activity,
                            activity.resources.getString(R.string.enter_notification_message),
                            Toast.LENGTH_SHORT
                        )
                        etAgentNotificationMessage.requestFocus()
                        return
                    }
                }
                // The message is stored even when the pop-up is off, so it may be an empty string.
                val popUpMessageStatus = if (cbAgentNotification.isChecked) 1 else 0
                val popUpMessageSetting: PopUpMessage
                val message = etAgentNotificationMessage.text.toString().trim()
                popUpMessageSetting = PopUpMessage(popUpMessageStatus, message)
                driverAppSettingsMap["pop_up_message"] = popUpMessageSetting
                sendAddonUpdateWithDefaults()

            }
            R.id.tvDriverOfflineSettingUpdate -> {
                val status = if (cbEnableDriverOfflineSetting.isChecked) 1 else 0
                val driverOfflineSetting: AutoLogoutConfig
                val driverOfflineAfter = spinnerDriverOfflineAfter.selectedItem.toString()
                // The chosen mode is found by comparing the spinner text with entry 1 of
                // driver_offline_setting_array, so the order of that array decides which branch
                // runs. This branch passes 1 as the third argument, with a clock time converted
                // from 24-hour to UTC. The other branch passes 0 with a number of hours.
                if (driverOfflineAfter == activity.resources.getStringArray(R.array.driver_offline_setting_array)[1]) {
                    val disableDriverOfflineNotification = cbDisableDriverOfflineNotification.isChecked
                    val driverOfflineAfterTime = DateUtils.convert24HoursTimeToUTC(spinnerDriverOfflineAfterTime.selectedItem.toString())
                    driverOfflineSetting = AutoLogoutConfig(
                        status, disableDriverOfflineNotification, 1, driverOfflineAfterTime
                    )
                    driverAppSettingsMap["auto_logout_config"] = driverOfflineSetting
                } else {
                    // Empty hours block the update only when the setting is enabled. When it is
                    // disabled, 0 hours are stored instead.
                    if (etDriverOfflineAfterHours.text.toString().trim().isEmpty()) {
                        if (status == 1) {
                            AppUtils.showMessage(
                                activity,
                                activity.resources.getString(R.string.enter_hours),
                                Toast.LENGTH_SHORT
                            )
                            etDriverOfflineAfterHours.requestFocus()
                            return
                        } else {
                            driverOfflineSetting = AutoLogoutConfig(
                                status,
                                cbDisableDriverOfflineNotification.isChecked,
                                0,
                                0
                            )
                            driverAppSettingsMap["auto_logout_config"] =
                                driverOfflineSetting
                        }
                    } else {
                        driverOfflineSetting = AutoLogoutConfig(
                            status, cbDisableDriverOfflineNotification.isChecked, 0,
                            etDriverOfflineAfterHours.text.toString().toInt()
                        )
                        driverAppSettingsMap["auto_logout_config"] = driverOfflineSetting
                    }
                }
                sendAddonUpdateWithDefaults()

            }
            R.id.tvDailyCustomerLimitUpdate -> {
                if (cbDailyCustomerLimit.isChecked) {
                    if (etDailyCustomerLimit.text.toString().trim().isEmpty()) {
                        AppUtils.showMessage(
                            activity,
                            activity.resources.getString(
                                R.string.enter_customer_limit,
                                mUserData.data.getCallFleetAs()
                            ),
                            Toast.LENGTH_SHORT
                        )
                        etDailyCustomerLimit.requestFocus()
                        return
                    }
                }
                // A limit of 0 is sent when the daily limit is unchecked.
                val maxLimit = if (cbDailyCustomerLimit.isChecked)
                    etDailyCustomerLimit.text.toString().toInt()
                else 0
                updateCustomerLimit(maxLimit)
            }
            R.id.tvGeoFenceAlertUpdate -> {
                val geofenceAlert: Int = if (cbEnableGeoFenceAlert.isChecked)
                    1
                else
                    0

                // This flag is written before the span is checked, so it stays set on the settings
                // object even when validation returns early.
                geofenceAlertSettings.fleetGeofenceAlert = geofenceAlert

                // toIntOrNull turns empty or non-numeric text into null. That makes the string
                // passed to isNullOrEmpty null as well.
                val geofenceTimeSpan: Int? = etGeoFenceAlert.text?.toString()?.toIntOrNull()
                if (geofenceAlert == 1 && AppUtils.isNullOrEmpty(geofenceTimeSpan?.toString())) {
                    etGeoFenceAlert.requestFocus()
                    AppUtils.showMessage(activity, activity.resources.getString(R.string.enter_geofence_alert_time), Toast.LENGTH_SHORT)
                    return
                }
                // The accepted span is 5 to 360 inclusive: 4 is rejected and 360 is accepted.
                if (geofenceTimeSpan!! < 5 || geofenceTimeSpan > 360) {
                    AppUtils.showMessage(activity, activity.resources.getString(R.string.geofance_alert_invalid_time), Toast.LENGTH_SHORT)
                    etGeoFenceAlert.requestFocus()
                    return
                } else
                    geofenceAlertSettings.timeSpan = geofenceTimeSpan.toString().toInt()

                geofenceAlertSettings.sendToAllManager =
                    if (cbSendGeoFenceAlertToAllManagers.isChecked) 1 else 0

                // Unlike the other updates, this one names geofence_alert_settings as its value
                // type.
                sendAddonUpdateWithDefaults(valueType = "geofence_alert_settings")

            }

            R.id.tvSuccessfulDistanceRestrictionUpdate -> {
                if (cbSuccessfulDistanceRestriction.isChecked) {
                    if (etSuccessfulDistanceRestriction.text.toString().isEmpty()) {
                        AppUtils.showMessage(
                            activity,
                            activity.resources.getString(R.string.enter_successful_distance),
                            Toast.LENGTH_SHORT
                        )
                        etSuccessfulDistanceRestriction.requestFocus()
                        return
                    }
                    // The safe call leaves nothing changed if "successful_radius" is not in
                    // appOptionalFields.
                    appOptionalFields["successful_radius"]?.value = etSuccessfulDistanceRestriction.text.toString().toInt()
                } else {
                    // The value -1 is what is stored when the restriction is unchecked.
                    appOptionalFields["successful_radius"]?.value = -1
                }
                sendAddonUpdateWithDefaultCallback()
            }
            R.id.tvAutoArrivalDistanceUpdate -> {
                if (cbAutoArrivalDistance.isChecked) {
                    if (etAutoArrivalDistance.text.toString().isEmpty()) {
                        AppUtils.showMessage(activity, activity.resources.getString(R.string.enter_auto_arrival_distance), Toast.LENGTH_SHORT)
                        etAutoArrivalDistance.requestFocus()
                        return
                    }
                    appOptionalFields["auto_arrival_distance"]?.value = etAutoArrivalDistance.text.toString().toInt()
                } else {
                    // As with the successful radius, -1 is stored when the checkbox is off.
                    appOptionalFields["auto_arrival_distance"]?.value = -1
                }
                sendAddonUpdateWithDefaultCallback()
            }
            R.id.tvTaskCancelReasonsUpdate -> {
                // Reasons are collected in row order. With no rows, an empty list is stored.
                val cancelReasons = ArrayList<String>()
                if (llTaskCancelReasons.childCount > 0) {
                    for (i in 0 until llTaskCancelReasons.childCount) {
                        val etCancelReason =
                            llTaskCancelReasons.getChildAt(i)
                                .findViewById<AppCompatEditText>(R.id.etCancelReason)
                        // The first blank row stops the whole update and gets focus, so nothing is
                        // sent unless every row has text.
                        if (AppUtils.isNullOrEmpty(etCancelReason?.text?.toString()?.trim())) {
                            AppUtils.showMessage(
                                activity,
                                activity.resources.getString(R.string.enter_cancel_reason),
                                Toast.LENGTH_SHORT
                            )
                            etCancelReason.requestFocus()
                            return
                        } else {
                            cancelReasons.add(etCancelReason!!.text.toString().trim())
                        }
                    }
                }
                driverAppSettingsMap["cancel_reasons"] = cancelReasons
                sendAddonUpdateWithDefaults()
            }
        }

    }
}
//endregion
