package com.lordato.fragments

import android.app.Activity
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.operationsteam.manager.R
import com.lordato.models.userdata.Team
import com.lordato.models.userdata.UserData
import com.lordato.session.PermissionRules
import com.lordato.utils.AppUtils

/**
 * Settings screen for the agent app. The fragment is itself the listener for the update links, the
 * workflow radio group and every checkbox and switch.
 */
class AgentAppSettingsFragment : BaseFragment(),
    View.OnClickListener, RadioGroup.OnCheckedChangeListener,
    CompoundButton.OnCheckedChangeListener {
    /**
     * Stays true until loadSettings reads the permission.
     */
    private var isReadable: Boolean = true

    private lateinit var activity: Activity
    private lateinit var mUserData: UserData
    /**
     * Teams shown in both limit spinners, in spinner order, so a selected spinner position indexes
     * this list.
     */
    private lateinit var teams: ArrayList<Team>

    private lateinit var spinnerCancelTaskLimitTeams: AppCompatSpinner
    private lateinit var spinnerFailedTaskLimitTeams: AppCompatSpinner
    private lateinit var cbOnDemandWorkflow: AppCompatCheckBox
    private lateinit var cbEnableAutoStartOnDemand: AppCompatCheckBox
    private lateinit var cbEnableRestrictedTaskView: AppCompatCheckBox
    private lateinit var cbDisableDriverToCustomerChat: AppCompatCheckBox

    private lateinit var cbEnableAutoFailDelivery: AppCompatCheckBox
    private lateinit var cbEnableAutoCancelDelivery: AppCompatCheckBox
    private lateinit var cbAutoArrivalDistance: AppCompatCheckBox
    private lateinit var cbSuccessfulDistanceRestriction: AppCompatCheckBox
    private lateinit var cbCancelTaskLimit: AppCompatCheckBox
    private lateinit var cbFailedTaskLimit: AppCompatCheckBox
    private lateinit var cbDailyCustomerLimit: AppCompatCheckBox
    private lateinit var radioGroupAgentWorkflow: RadioGroup
    private lateinit var radioAgentWorkflowNone: AppCompatRadioButton
    private lateinit var radioAgentWorkflowAcknowledge: AppCompatRadioButton
    private lateinit var radioAgentWorkflowAcceptDecline: AppCompatRadioButton
    private lateinit var cbEnableHeatMap: AppCompatCheckBox
    private lateinit var cbAgentNotification: AppCompatCheckBox
    private lateinit var tvAgentNotificationUpdate: AppCompatTextView
    private lateinit var cbEnableAddNotesAction: AppCompatCheckBox
    private lateinit var cbEnableAddImagesAction: AppCompatCheckBox
    private lateinit var cbEnableAddSignatureAction: AppCompatCheckBox
    private lateinit var cbEnableAddBarcodeAction: AppCompatCheckBox
    private lateinit var cbEnableDriverOfflineSetting: AppCompatCheckBox
    private lateinit var cbDisableDriverOfflineNotification: AppCompatCheckBox
    private lateinit var tvTaskCancelReasonsUpdate: AppCompatTextView
    private lateinit var tvSuccessfulDistanceRestrictionUpdate: AppCompatTextView
    private lateinit var tvAutoArrivalDistanceUpdate: AppCompatTextView
    private lateinit var tvUpdateCancelTaskLimitsForAll: AppCompatTextView
    private lateinit var tvUpdateFailedTaskLimitsForAll: AppCompatTextView
    private lateinit var tvCancelTaskLimitsUpdate: AppCompatTextView
    private lateinit var tvFailedTaskLimitsUpdate: AppCompatTextView
    private lateinit var tvDailyCustomerLimitUpdate: AppCompatTextView
    private lateinit var cbEnableArrivedButton: AppCompatCheckBox
    private lateinit var cbHideFailedButton: AppCompatCheckBox
    private lateinit var cbHideCancelButton: AppCompatCheckBox
    private lateinit var cbEnableRestrictedDelivery: AppCompatCheckBox
    private lateinit var tvDriverOfflineSettingUpdate: AppCompatTextView
    private lateinit var cbEnableGeoFenceRestriction: AppCompatCheckBox
    private lateinit var cbEnableGeoFenceAlert: AppCompatCheckBox
    private lateinit var tvGeoFenceAlertUpdate: AppCompatTextView
    private lateinit var etGeoFenceAlert: AppCompatEditText
    private lateinit var cbSendGeoFenceAlertToAllManagers: AppCompatCheckBox

    private lateinit var cbEnableAddImageCaption: AppCompatCheckBox
    private lateinit var switchImageCaptionRequired: SwitchCompat
    private lateinit var tvAddTaskCancelReason: AppCompatTextView
    private lateinit var switchImagesActionRequired: SwitchCompat
    private lateinit var switchSignatureActionRequired: SwitchCompat
    private lateinit var switchBarcodeActionRequired: SwitchCompat
    private lateinit var switchNotesActionRequired: SwitchCompat
    private lateinit var spinnerSignUpTemplates: AppCompatSpinner
    private lateinit var spinnerHeatMapConfig: AppCompatSpinner
    private lateinit var tvAgentSignUpUpdate: AppCompatTextView

    private lateinit var switchAutoVerifySignUp: SwitchCompat
    private lateinit var switchAllowSelectTeam: SwitchCompat
    private lateinit var switchAllowEditTemplate: SwitchCompat

    private lateinit var spinnerDriverOfflineAfter: AppCompatSpinner
    private lateinit var etDriverOfflineAfterHours: AppCompatEditText

    private lateinit var cbEnableTaskDelayAlert: AppCompatCheckBox
    private lateinit var tvTaskDelayAlert: AppCompatTextView
    private lateinit var spinnerDriverOfflineAfterTime: AppCompatSpinner
    private lateinit var etTaskDelayAlertTime: AppCompatEditText
    private lateinit var etTaskDelayAlertText: AppCompatEditText
    private lateinit var tvTaskDelayAlertUpdate: AppCompatTextView

    private lateinit var tvAgentSignUpSetup: AppCompatTextView
    private lateinit var clAgentSignUpSetup: ConstraintLayout
    private lateinit var switchEnableSignUpOTP: SwitchCompat
    private lateinit var switchEnableAgentReverification: SwitchCompat
    private lateinit var etAwaitingVerification: AppCompatEditText
    private lateinit var clTaskDelayAlert: ConstraintLayout
    private lateinit var etAgentNotificationMessage: AppCompatEditText

    private lateinit var etFailedTaskLimit: AppCompatEditText
    private lateinit var etDailyCustomerLimit: AppCompatEditText
    private lateinit var etCancelTaskLimit: AppCompatEditText

    // Fills the settings controls from the user data and enables or hides them by permission.
    private fun loadSettings() {

        // Permissions are read on every load, so a change is picked up the next time the settings
        // are loaded.
        isReadable = PermissionRules.canReadAgents(activity)
        isWritable = PermissionRules.canUpdateAgents(activity)
        // Teams with id 0 are left out of the team pickers
        teams = mUserData.data.teams.filterTo(ArrayList()) { it.teamId != 0 }
        // Adapter items follow the order of teams. If every team has id 0, or there are none, both
        // spinners are empty.
        val adapter =
            ArrayAdapter(activity, R.layout.custom_spinner_dropdown_item, teams.map { it.teamName })
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item)
        // Both spinners share one adapter, so they always list the same teams in the same order.
        spinnerCancelTaskLimitTeams.adapter = adapter
        spinnerFailedTaskLimitTeams.adapter = adapter

        // Only the value 1 counts as enabled. Any other value turns the option off, and the
        // auto-start option is hidden with it.
        if(mUserData.data.onDemandWorkflowEnabled == 1){
            setCheckedSilently(cbOnDemandWorkflow, true)
            cbEnableAutoStartOnDemand.visibility = View.VISIBLE
        }else{
            setCheckedSilently(cbOnDemandWorkflow, false)
            cbEnableAutoStartOnDemand.visibility = View.GONE
        }

        setCheckedSilently(cbEnableRestrictedTaskView, (mUserData.data.taskSorting == 1))
        setCheckedSilently(cbDisableDriverToCustomerChat, (mUserData.data.driverToCustomerChat == 1))

        val timerData = mUserData.data.markTaskSuccessReminder

        // Only 1 means enabled, as with the other flags.
        cbEnableTaskDelayAlert.isChecked = (timerData.isEnabled == 1)

        // A null value leaves whatever text the field already holds.
        if(timerData.notificationMinutes != null) {
            etTaskDelayAlertTime.setText(timerData.notificationMinutes.toString())
        }

        if(timerData.notificationText != null) {
            etTaskDelayAlertText.setText(timerData.notificationText)
        }

        // Dispatchers never see the task delay alert section, but its values are still loaded
        // above.
        if(isDispatcher){
            tvTaskDelayAlert.visibility = View.GONE
            clTaskDelayAlert.visibility = View.GONE
        }else{
            tvTaskDelayAlert.visibility = View.VISIBLE
            clTaskDelayAlert.visibility = View.VISIBLE
        }

        // Listeners are attached only after the checked states above are set. They are attached
        // only for users who may update agents, so read-only users trigger no change or click
        // handling.
        if (isWritable) {
            radioGroupAgentWorkflow.setOnCheckedChangeListener(this)
            setOnCheckedChangeListeners(
                this,
                cbCancelTaskLimit,
                cbAutoArrivalDistance,
                cbSuccessfulDistanceRestriction,
                cbFailedTaskLimit,
                cbOnDemandWorkflow,
                cbEnableAutoStartOnDemand,
                cbDailyCustomerLimit,
                cbEnableHeatMap,
                cbAgentNotification,
                cbEnableAddNotesAction,
                cbEnableAddImagesAction,
                cbEnableAddSignatureAction,
                cbEnableAddBarcodeAction,
                cbEnableAddImageCaption,
                cbEnableDriverOfflineSetting,
                cbDisableDriverOfflineNotification,
                cbEnableRestrictedDelivery,
                cbEnableRestrictedTaskView,
                cbEnableAutoFailDelivery,
                cbEnableAutoCancelDelivery,
                cbEnableGeoFenceRestriction,
                cbEnableGeoFenceAlert,
                cbEnableTaskDelayAlert,
                switchNotesActionRequired,
                switchImagesActionRequired,
                switchSignatureActionRequired,
                switchBarcodeActionRequired, switchImageCaptionRequired,
                switchAutoVerifySignUp,
                switchAllowSelectTeam,
                switchAllowEditTemplate,
                switchEnableSignUpOTP,
                switchEnableAgentReverification
            )

            // Each of these text views is an update action handled in onClick.
            // tvAddTaskCancelReason opens the add flow rather than saving.
            AppUtils.setAllOnClickListener(
                this,
                tvAddTaskCancelReason,
                tvTaskCancelReasonsUpdate,
                tvSuccessfulDistanceRestrictionUpdate,
                tvUpdateCancelTaskLimitsForAll,
                tvUpdateFailedTaskLimitsForAll,
                tvCancelTaskLimitsUpdate,
                tvFailedTaskLimitsUpdate,
                tvDailyCustomerLimitUpdate,
                tvDriverOfflineSettingUpdate,
                tvGeoFenceAlertUpdate,
                tvTaskDelayAlertUpdate,
                tvAgentSignUpUpdate,
                tvAgentNotificationUpdate,
                tvAutoArrivalDistanceUpdate
            )
        }

        // Update actions are hidden, not just disabled, for users without write permission.
        // tvGeoFenceAlertUpdate is left out here because its visibility follows the geo-fence
        // alert checkbox at the end of this method.
        val visibility = if (isWritable) View.VISIBLE else View.GONE
        AppUtils.setAllVisibility(
            visibility,
            tvAddTaskCancelReason,
            tvTaskCancelReasonsUpdate,
            tvSuccessfulDistanceRestrictionUpdate,
            tvUpdateCancelTaskLimitsForAll,
            tvUpdateFailedTaskLimitsForAll,
            tvCancelTaskLimitsUpdate,
            tvFailedTaskLimitsUpdate,
            tvDailyCustomerLimitUpdate,
            tvDriverOfflineSettingUpdate,
            tvTaskDelayAlertUpdate,
            tvAgentSignUpUpdate,
            tvAgentNotificationUpdate,
            tvAutoArrivalDistanceUpdate
        )

        // The agent sign-up setup heading and its section appear only when isWhitelabel is exactly
        // 1.
        if(mUserData.data.isWhitelabel == 1){
            tvAgentSignUpSetup.visibility = View.VISIBLE
            clAgentSignUpSetup.visibility = View.VISIBLE
        }else{
            tvAgentSignUpSetup.visibility = View.GONE
            clAgentSignUpSetup.visibility = View.GONE
        }

        // Inputs are disabled rather than hidden without write permission, so the current values
        // stay readable but cannot be changed.
        AppUtils.setAllEnabled(
            isWritable,
            radioAgentWorkflowAcknowledge,
            radioAgentWorkflowAcceptDecline,
            radioAgentWorkflowNone,
            spinnerSignUpTemplates,
            cbEnableAddNotesAction,
            cbEnableAddImagesAction,
            cbOnDemandWorkflow,
            cbEnableAutoStartOnDemand,
            cbEnableAddSignatureAction,
            cbEnableAddBarcodeAction,
            cbEnableAddImageCaption,
            cbEnableAutoFailDelivery,
            cbEnableAutoCancelDelivery,
            cbEnableGeoFenceRestriction,
            cbEnableTaskDelayAlert,
            etTaskDelayAlertTime,
            etTaskDelayAlertText,
            cbEnableRestrictedDelivery,
            cbEnableRestrictedTaskView,
            cbEnableArrivedButton,
            cbHideCancelButton,
            cbHideFailedButton,
            cbAgentNotification,
            cbAutoArrivalDistance,
            cbSuccessfulDistanceRestriction,
            cbCancelTaskLimit,
            cbFailedTaskLimit,
            cbDailyCustomerLimit,
            cbEnableHeatMap,
            spinnerHeatMapConfig,
            cbDisableDriverToCustomerChat,
            cbEnableDriverOfflineSetting,
            cbDisableDriverOfflineNotification,
            spinnerDriverOfflineAfter,
            etDriverOfflineAfterHours,
            cbEnableGeoFenceAlert,
            etGeoFenceAlert,
            cbSendGeoFenceAlertToAllManagers,
            spinnerDriverOfflineAfterTime,
            switchNotesActionRequired,
            switchImagesActionRequired,
            switchSignatureActionRequired,
            switchBarcodeActionRequired,
            switchImageCaptionRequired,
            switchAutoVerifySignUp,
            switchAllowSelectTeam,
            switchAllowEditTemplate,
            switchEnableSignUpOTP,
            switchEnableAgentReverification,
            etAgentNotificationMessage,
            etCancelTaskLimit,
            etFailedTaskLimit,
            etDailyCustomerLimit,
            etAwaitingVerification
        )

        // Set last, from the checkbox's state at this point, so the update action matches whether
        // the geo-fence alert is on.
        tvGeoFenceAlertUpdate.visibility =
            if (cbEnableGeoFenceAlert.isChecked) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }

}
