/*
 * Applies freshly loaded UserData to the fragment and saves it to AppPreferences. Rule
 * definitions, dispatcher role, geofence alert controls and driver app settings are applied first;
 * then the user, access token, team id and dispatcher permissions are stored. It then starts the
 * task limits and user layout field requests. It decrements the fragment's shared loadingCount so
 * LoadingDialog closes when the last pending callback finishes.
 */
package com.lordato.fragments

import android.app.Activity
import android.view.View
import com.lordato.common.dialog.LoadingDialog
import com.lordato.models.userdata.RuleDefination
import com.lordato.models.userdata.RuleDefinationLocal
import com.lordato.models.userdata.UserData
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiError
import com.lordato.session.AppPreferences
import com.lordato.utils.AppUtils

internal class UserDataCallback(private val fragment: AgentAppSettingsFragment, activity: Activity) :
    ApiCallback<UserData>(activity, true, true) {
    override fun onError(error: ApiError) {
        // Ends the refresh indicator on failure.
        fragment.srlAgentApp.isRefreshing = false
        fragment.loadingCount--
        if (fragment.loadingCount == 0) {
            LoadingDialog.dismiss()
        }
    }

    override fun onSuccess(userData: UserData) {
        if (fragment.activity == null) return
        fragment.mUserData = userData
        val ruleDefinationLocal = RuleDefinationLocal()
        // Rules are keyed by actionType, so duplicates keep the last one. For example, types 1, 2,
        // 1 give a two-entry map holding the second type-1 rule.
        val actionMap = HashMap<Int?, RuleDefination?>()
        userData.data.ruleDefinition?.let { actionList ->
            for (ruleDefination in actionList) {
                actionMap[ruleDefination.actionType] = ruleDefination
            }
            // mapActionType is assigned only when the server sent a rule list.
            ruleDefinationLocal.mapActionType = actionMap
        }
        ruleDefinationLocal.mapActionType?.let {
            // An empty map is not saved, so saveActionType is not called for it.
            if (it.size > 0) {
                AppPreferences.saveActionType(fragment.activity!!, ruleDefinationLocal)
            }
        }
        fragment.setIsDispatcher(userData.data.isDispatcher === 1)
        fragment.updateDispatcherUi()
        // Fleet Geofence Alert
        val geofenceAlertSettings = userData.data.userExtras.geofenceAlertSettings
        if (geofenceAlertSettings != null) {
            fragment.geofenceAlertSettings.fleetGeofenceAlert =
                geofenceAlertSettings.fleetGeofenceAlert
            fragment.geofenceAlertSettings.timeSpan = geofenceAlertSettings.timeSpan
            fragment.geofenceAlertSettings.sendToAllManager =
                geofenceAlertSettings.sendToAllManager
            // The time span field and the all-managers checkbox are visible only when
            // fleetGeofenceAlert is exactly 1.
            val flag = geofenceAlertSettings.fleetGeofenceAlert == 1
            fragment.cbEnableGeoFenceAlert.isChecked = flag
            fragment.etGeoFenceAlert.visibility = if (flag) View.VISIBLE else View.GONE
            // A missing timeSpan shows as 0.
            fragment.etGeoFenceAlert.setText(
                geofenceAlertSettings.timeSpan?.toString() ?: "0"
            )
            fragment.cbSendGeoFenceAlertToAllManagers.isChecked =
                geofenceAlertSettings.sendToAllManager == 1
            fragment.cbSendGeoFenceAlertToAllManagers.visibility =
                if (flag) View.VISIBLE else View.GONE
        }
        // Driver App Settings
        fragment.applyDriverAppSettings(userData.data.userExtras.driverAppSettings)
        // Saved after the UI is updated; the access token comes from the same data just stored in
        // mUserData.
        AppPreferences.saveUserData(fragment.activity!!, userData)
        AppPreferences.saveAccessToken(fragment.activity!!, fragment.mUserData.data.appAccessToken)
        fragment.requestTaskLimits()
        fragment.requestUserLayoutFields()
        // Non-dispatchers (isDispatcher 0) store team id "0"; any other value stores the active
        // team from AppUtils.getActiveTeamId.
        if (fragment.mUserData.data.isDispatcher === 0) {
            AppPreferences.saveTeamId(fragment.activity!!, "0")
        } else {
            AppPreferences.saveTeamId(
                fragment.activity!!,
                AppUtils.getActiveTeamId(fragment.mUserData)
            )
        }
        AppPreferences.setDispatcher(
            fragment.activity!!,
            fragment.mUserData.data.isDispatcher
        )
        val dispatcherPermissions = fragment.mUserData.data.dispatcherPermissions
        AppPreferences.saveDispatcherPermissions(fragment.activity!!, dispatcherPermissions)
        fragment.loadingCount--
        if (fragment.loadingCount == 0) {
            LoadingDialog.dismiss()
        }
    }
}
