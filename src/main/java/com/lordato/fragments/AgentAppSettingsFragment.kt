package com.lordato.fragments

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import com.operationsteam.manager.R
import com.lordato.models.userdata.UserData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

/**
 * Settings screen for the driver app. Sections that use driverAppSettingsMap send the full map on
 * every save. The driver offline, sign-up, task limit, daily limit, cancel reason and heat map
 * sections send their own request bodies.
 */
class AgentAppSettingsFragment : BaseFragment(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    private lateinit var mUserData: UserData
    /**
     * One shared map holds every driver-app setting. Each section writes its own keys into it and
     * then sends the whole map. Keys changed by an earlier tap in another section, saved or not,
     * go out again with every later save.
     */
    private var driverAppSettingsMap: HashMap<String, Any>? = null

    private lateinit var srlAgentApp: SwipeRefreshLayout

    private lateinit var tvAutoArrivalDistance: AppCompatTextView
    private lateinit var tvAutoArrivalDistanceDesc: AppCompatTextView
    private lateinit var tvAutoArrivalDistanceUpdate: AppCompatTextView
    private lateinit var clAutoArrivalDistance: ConstraintLayout
    private lateinit var cbAutoArrivalDistance: AppCompatCheckBox
    private lateinit var etAutoArrivalDistance: AppCompatEditText

    private lateinit var tvAcknowledgementType: AppCompatTextView
    private lateinit var tvAcknowledgementTypeDesc: AppCompatTextView
    private lateinit var llAcknowledgementType: LinearLayoutCompat
    private lateinit var radioGroupAgentWorkflow: RadioGroup

    private lateinit var tvCancelTaskLimit: AppCompatTextView
    private lateinit var tvCancelTaskLimitDesc: AppCompatTextView
    private lateinit var tvCancelTaskLimitsUpdate: AppCompatTextView
    private lateinit var clCancelTaskLimit: ConstraintLayout
    private lateinit var spinnerCancelTaskLimitTeams: AppCompatSpinner
    private lateinit var cbCancelTaskLimit: AppCompatCheckBox
    private lateinit var etCancelTaskLimit: AppCompatEditText

    private lateinit var tvFailedTaskLimit: AppCompatTextView
    private lateinit var tvFailedTaskLimitDesc: AppCompatTextView
    private lateinit var tvFailedTaskLimitsUpdate: AppCompatTextView
    private lateinit var clFailedTaskLimit: ConstraintLayout
    private lateinit var spinnerFailedTaskLimitTeams: AppCompatSpinner
    private lateinit var cbFailedTaskLimit: AppCompatCheckBox
    private lateinit var etFailedTaskLimit: AppCompatEditText

    private lateinit var tvDailyCustomerLimit: AppCompatTextView
    private lateinit var tvDailyCustomerLimitDesc: AppCompatTextView
    private lateinit var tvDailyCustomerLimitUpdate: AppCompatTextView
    private lateinit var clDailyCustomerLimit: ConstraintLayout
    private lateinit var cbDailyCustomerLimit: AppCompatCheckBox
    private lateinit var etDailyCustomerLimit: AppCompatEditText

    private lateinit var tvEnableHeatMap: AppCompatTextView
    private lateinit var tvEnableHeatMapDesc: AppCompatTextView
    private lateinit var clEnableHeatMap: ConstraintLayout
    private lateinit var cbEnableHeatMap: AppCompatCheckBox
    private lateinit var tvHeatMapConfigDesc: AppCompatTextView
    private lateinit var spinnerHeatMapConfig: AppCompatSpinner

    private lateinit var cbDisableDriverToCustomerChat: AppCompatCheckBox
    private lateinit var cbEnableDriverOfflineSetting: AppCompatCheckBox
    private lateinit var cbDisableDriverOfflineNotification: AppCompatCheckBox
    private lateinit var spinnerDriverOfflineAfter: AppCompatSpinner
    private lateinit var spinnerDriverOfflineAfterTime: AppCompatSpinner
    private lateinit var etDriverOfflineAfterHours: AppCompatEditText
    private lateinit var tvDriverOfflineAfter: AppCompatTextView
    private lateinit var tvDriverOfflineSettingDesc: AppCompatTextView
    private lateinit var tvDriverOfflineSettingUpdate: AppCompatTextView
    private lateinit var tvDriverOfflineSetting: AppCompatTextView
    private lateinit var tvDisableDriverToCustomerChat: AppCompatTextView
    private lateinit var tvDisableDriverToCustomerChatDesc: AppCompatTextView
    private lateinit var tvAgentNotification: AppCompatTextView
    private lateinit var tvAgentNotificationDesc: AppCompatTextView
    private lateinit var tvAgentNotificationUpdate: AppCompatTextView
    private lateinit var clAgentNotification: ConstraintLayout
    private lateinit var tvSuccessfulDistanceRestriction: AppCompatTextView
    private lateinit var tvSuccessfulDistanceRestrictionDesc: AppCompatTextView
    private lateinit var tvSuccessfulDistanceRestrictionUpdate: AppCompatTextView
    private lateinit var clSuccessfulDistanceRestriction: ConstraintLayout
    private lateinit var cbSuccessfulDistanceRestriction: AppCompatCheckBox
    private lateinit var etSuccessfulDistanceRestriction: AppCompatEditText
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
    private lateinit var tvActionBlockDesc: AppCompatTextView
    private lateinit var cbEnableAutoFailDelivery: AppCompatCheckBox
    private lateinit var cbEnableAutoCancelDelivery: AppCompatCheckBox
    private lateinit var cbEnableGeoFenceRestriction: AppCompatCheckBox
    private lateinit var cbEnableRestrictedDelivery: AppCompatCheckBox
    private lateinit var cbEnableRestrictedTaskView: AppCompatCheckBox
    private lateinit var cbHideCancelButton: AppCompatCheckBox
    private lateinit var cbHideFailedButton: AppCompatCheckBox
    private lateinit var cbEnableArrivedButton: AppCompatCheckBox
    private lateinit var cbAgentNotification: AppCompatCheckBox
    private lateinit var etAgentNotificationMessage: AppCompatEditText
    private lateinit var cbEnableGeoFenceAlert: AppCompatCheckBox
    private lateinit var etGeoFenceAlert: AppCompatEditText
    private lateinit var cbSendGeoFenceAlertToAllManagers: AppCompatCheckBox
    private lateinit var cbEnableTaskDelayAlert: AppCompatCheckBox
    private lateinit var etTaskDelayAlertTime: AppCompatEditText
    private lateinit var etTaskDelayAlertText: AppCompatEditText
    private lateinit var tvAutoFailCancelDesc: AppCompatTextView
    private lateinit var tvGeoFenceAlertDesc: AppCompatTextView
    private lateinit var tvGeoFenceAlertUpdate: AppCompatTextView
    private lateinit var tvRestrictedTaskViewDesc: AppCompatTextView
    private lateinit var tvConnectedTaskView: AppCompatTextView
    private lateinit var tvDisableAutoAssignmentWarning: AppCompatTextView
    private lateinit var clConnectedTaskView: ConstraintLayout
    private lateinit var tvOnDemandWorkflowDesc: AppCompatTextView
    private lateinit var tvGeoFenceRestriction: AppCompatTextView
    private lateinit var switchAutoVerifySignUp: SwitchCompat
    private lateinit var etAwaitingVerification: AppCompatEditText
    private lateinit var switchAllowSelectTeam: SwitchCompat
    private lateinit var switchAllowEditTemplate: SwitchCompat
    private lateinit var tvAwaitingVerificationLimit: AppCompatTextView
    private lateinit var tvAgentSignUpSetup: AppCompatTextView
    private lateinit var clAgentSignUpSetup: ConstraintLayout
    private lateinit var switchEnableSignUpOTP: SwitchCompat
    private lateinit var switchEnableAgentReverification: SwitchCompat
    private lateinit var spinnerSignUpTemplates: AppCompatSpinner

    //Task Cancel Reason
    private lateinit var tvTaskCancelReasons: AppCompatTextView
    private lateinit var llTaskCancelReasonsParent: LinearLayoutCompat
    private lateinit var tvAddTaskCancelReason: AppCompatTextView
    private lateinit var llTaskCancelReasons: LinearLayoutCompat
    private lateinit var tvTaskCancelReasonsUpdate: AppCompatTextView
    private lateinit var tvTaskCancelReasonsDesc: AppCompatTextView
    private lateinit var tvAllowSelectTeam: AppCompatTextView
    private lateinit var tvAllowEditTemplate: AppCompatTextView
    private lateinit var tvEnableSignUpOTP: AppCompatTextView
    private lateinit var tvEnableAgentReverification: AppCompatTextView
    private lateinit var radioAgentWorkflowAcknowledge: AppCompatRadioButton
    private lateinit var radioAgentWorkflowAcceptDecline: AppCompatRadioButton
    private lateinit var radioAgentWorkflowNone: AppCompatRadioButton

    //geofence
    private lateinit var clGeoFenceRestriction: ConstraintLayout

    private lateinit var cbOnDemandWorkflow: AppCompatCheckBox
    private lateinit var cbEnableAutoStartOnDemand: AppCompatCheckBox

    private lateinit var clTaskDelayAlert: ConstraintLayout

    /**
     * Binds every view and fills labels with the fleet name. mUserData must already be set before
     * this runs, or the lateinit read below throws UninitializedPropertyAccessException.
     */
    private fun initViews(v: View) {
        srlAgentApp = v.findViewById(R.id.srlAgentApp)
        tvAutoArrivalDistance = v.findViewById(R.id.tvAutoArrivalDistance)
        clAutoArrivalDistance = v.findViewById(R.id.clAutoArrivalDistance)
        tvAcknowledgementType = v.findViewById(R.id.tvAcknowledgementType)
        llAcknowledgementType = v.findViewById(R.id.llAcknowledgementType)
        radioGroupAgentWorkflow = v.findViewById(R.id.radioGroupAgentWorkflow)
        tvCancelTaskLimit = v.findViewById(R.id.tvCancelTaskLimit)
        clCancelTaskLimit = v.findViewById(R.id.clCancelTaskLimit)
        cbEnableAddNotesAction = v.findViewById(R.id.cbEnableAddNotesAction)
        cbEnableAddImagesAction = v.findViewById(R.id.cbEnableAddImagesAction)
        cbEnableAddSignatureAction = v.findViewById(R.id.cbEnableAddSignatureAction)
        cbEnableAddBarcodeAction = v.findViewById(R.id.cbEnableAddBarcodeAction)
        cbEnableAddImageCaption = v.findViewById(R.id.cbEnableAddImageCaption)
        switchNotesActionRequired = v.findViewById(R.id.switchNotesActionRequired)
        switchImagesActionRequired = v.findViewById(R.id.switchImagesActionRequired)
        switchSignatureActionRequired = v.findViewById(R.id.switchSignatureActionRequired)
        switchBarcodeActionRequired = v.findViewById(R.id.switchBarcodeActionRequired)
        switchImageCaptionRequired = v.findViewById(R.id.switchImageCaptionRequired)
        tvCancelTaskLimitDesc = v.findViewById(R.id.tvCancelTaskLimitDesc)
        spinnerCancelTaskLimitTeams = v.findViewById(R.id.spinnerCancelTaskLimitTeams)
        cbCancelTaskLimit = v.findViewById(R.id.cbCancelTaskLimit)
        etCancelTaskLimit = v.findViewById(R.id.etCancelTaskLimit)
        tvFailedTaskLimit = v.findViewById(R.id.tvFailedTaskLimit)
        clFailedTaskLimit = v.findViewById(R.id.clFailedTaskLimit)
        tvAgentSignUpSetup = v.findViewById(R.id.tvAgentSignUpSetup)
        clAgentSignUpSetup = v.findViewById(R.id.clAgentSignUpSetup)
        tvFailedTaskLimitDesc = v.findViewById(R.id.tvFailedTaskLimitDesc)
        spinnerFailedTaskLimitTeams = v.findViewById(R.id.spinnerFailedTaskLimitTeams)
        cbFailedTaskLimit = v.findViewById(R.id.cbFailedTaskLimit)
        etFailedTaskLimit = v.findViewById(R.id.etFailedTaskLimit)
        tvDailyCustomerLimit = v.findViewById(R.id.tvDailyCustomerLimit)
        clDailyCustomerLimit = v.findViewById(R.id.clDailyCustomerLimit)
        tvDailyCustomerLimitDesc = v.findViewById(R.id.tvDailyCustomerLimitDesc)
        cbDailyCustomerLimit = v.findViewById(R.id.cbDailyCustomerLimit)
        etDailyCustomerLimit = v.findViewById(R.id.etDailyCustomerLimit)
        spinnerSignUpTemplates = v.findViewById(R.id.spinnerSignUpTemplates)
        switchAutoVerifySignUp = v.findViewById(R.id.switchAutoVerifySignUp)
        etAwaitingVerification = v.findViewById(R.id.etAwaitingVerification)
        switchAllowSelectTeam = v.findViewById(R.id.switchAllowSelectTeam)
        switchAllowEditTemplate = v.findViewById(R.id.switchAllowEditTemplate)
        switchEnableSignUpOTP = v.findViewById(R.id.switchEnableSignUpOTP)
        switchEnableAgentReverification = v.findViewById(R.id.switchEnableAgentReverification)
        tvAwaitingVerificationLimit = v.findViewById(R.id.tvAwaitingVerificationLimit)
        cbEnableAutoFailDelivery = v.findViewById(R.id.cbEnableAutoFailDelivery)
        cbEnableAutoCancelDelivery = v.findViewById(R.id.cbEnableAutoCancelDelivery)
        cbEnableGeoFenceRestriction = v.findViewById(R.id.cbEnableGeoFenceRestriction)
        cbEnableRestrictedDelivery = v.findViewById(R.id.cbEnableRestrictedDelivery)
        cbEnableRestrictedTaskView = v.findViewById(R.id.cbEnableRestrictedTaskView)
        cbEnableArrivedButton = v.findViewById(R.id.cbEnableArrivedButton)
        cbHideCancelButton = v.findViewById(R.id.cbHideCancelButton)
        cbHideFailedButton = v.findViewById(R.id.cbHideFailedButton)
        cbAutoArrivalDistance = v.findViewById(R.id.cbAutoArrivalDistance)
        etAutoArrivalDistance = v.findViewById(R.id.etAutoArrivalDistance)
        cbSuccessfulDistanceRestriction = v.findViewById(R.id.cbSuccessfulDistanceRestriction)
        etSuccessfulDistanceRestriction = v.findViewById(R.id.etSuccessfulDistanceRestriction)
        tvAutoArrivalDistanceDesc = v.findViewById(R.id.tvAutoArrivalDistanceDesc)
        tvEnableHeatMap = v.findViewById(R.id.tvEnableHeatMap)
        clEnableHeatMap = v.findViewById(R.id.clEnableHeatMap)
        cbEnableHeatMap = v.findViewById(R.id.cbEnableHeatMap)
        cbDisableDriverToCustomerChat = v.findViewById(R.id.cbDisableDriverToCustomerChat)
        cbEnableDriverOfflineSetting = v.findViewById(R.id.cbEnableDriverOfflineSetting)
        cbDisableDriverOfflineNotification = v.findViewById(R.id.cbDisableDriverOfflineNotification)
        spinnerDriverOfflineAfter = v.findViewById(R.id.spinnerDriverOfflineAfter)
        spinnerDriverOfflineAfterTime = v.findViewById(R.id.spinnerDriverOfflineAfterTime)
        etDriverOfflineAfterHours = v.findViewById(R.id.etDriverOfflineAfterHours)
        tvAgentNotification = v.findViewById(R.id.tvAgentNotification)
        clAgentNotification = v.findViewById(R.id.clAgentNotification)
        tvSuccessfulDistanceRestriction = v.findViewById(R.id.tvSuccessfulDistanceRestriction)
        clSuccessfulDistanceRestriction = v.findViewById(R.id.clSuccessfulDistanceRestriction)
        tvConnectedTaskView = v.findViewById(R.id.tvConnectedTaskView)
        tvDisableAutoAssignmentWarning = v.findViewById(R.id.tvDisableAutoAssignmentWarning)
        clConnectedTaskView = v.findViewById(R.id.clConnectedTaskView)
        radioAgentWorkflowAcknowledge = v.findViewById(R.id.radioAgentWorkflowAcknowledge)
        radioAgentWorkflowAcceptDecline = v.findViewById(R.id.radioAgentWorkflowAcceptDecline)
        radioAgentWorkflowNone = v.findViewById(R.id.radioAgentWorkflowNone)
        tvGeoFenceRestriction = v.findViewById(R.id.tvGeoFenceRestriction)
        clGeoFenceRestriction = v.findViewById(R.id.clGeoFenceRestriction)
        cbOnDemandWorkflow = v.findViewById(R.id.cbOnDemandWorkflow)
        cbEnableAutoStartOnDemand = v.findViewById(R.id.cbEnableAutoStartOnDemand)
        cbAgentNotification = v.findViewById(R.id.cbAgentNotification)
        etAgentNotificationMessage = v.findViewById(R.id.etAgentNotificationMessage)
        cbEnableTaskDelayAlert = v.findViewById(R.id.cbEnableTaskDelayAlert)
        etTaskDelayAlertTime = v.findViewById(R.id.etTaskDelayAlertTime)
        etTaskDelayAlertText = v.findViewById(R.id.etTaskDelayAlertText)
        tvAcknowledgementTypeDesc = v.findViewById(R.id.tvAcknowledgementTypeDesc)
        tvTaskCancelReasonsDesc = v.findViewById(R.id.tvTaskCancelReasonsDesc)
        tvSuccessfulDistanceRestrictionDesc = v.findViewById(R.id.tvSuccessfulDistanceRestrictionDesc)
        tvCancelTaskLimitDesc = v.findViewById(R.id.tvCancelTaskLimitDesc)
        tvFailedTaskLimitDesc = v.findViewById(R.id.tvFailedTaskLimitDesc)
        tvDailyCustomerLimit = v.findViewById(R.id.tvDailyCustomerLimit)
        tvDailyCustomerLimitDesc = v.findViewById(R.id.tvDailyCustomerLimitDesc)
        tvEnableHeatMapDesc = v.findViewById(R.id.tvEnableHeatMapDesc)
        tvAgentNotification = v.findViewById(R.id.tvAgentNotification)
        tvAgentNotificationDesc = v.findViewById(R.id.tvAgentNotificationDesc)
        tvDriverOfflineSetting = v.findViewById(R.id.tvDriverOfflineSetting)
        tvDisableDriverToCustomerChat = v.findViewById(R.id.tvDisableDriverToCustomerChat)
        tvDisableDriverToCustomerChatDesc = v.findViewById(R.id.tvDisableDriverToCustomerChatDesc)
        tvDriverOfflineSettingDesc = v.findViewById(R.id.tvDriverOfflineSettingDesc)
        tvAutoFailCancelDesc = v.findViewById(R.id.tvAutoFailCancelDesc2)
        tvGeoFenceAlertDesc = v.findViewById(R.id.tvGeoFenceAlertDesc)
        tvRestrictedTaskViewDesc = v.findViewById(R.id.tvRestrictedTaskViewDesc2)
        tvOnDemandWorkflowDesc = v.findViewById(R.id.tvOnDemandWorkflowDesc)
        tvGeoFenceRestriction = v.findViewById(R.id.tvGeoFenceRestriction)
        tvGeoFenceRestrictionDesc = v.findViewById(R.id.tvGeoFenceRestrictionDesc)
        tvTaskDelayAlertDesc = v.findViewById(R.id.tvTaskDelayAlertDesc)
        tvActionBlockDesc = v.findViewById(R.id.tvActionBlockDesc)
        tvAgentSignUpSetup = v.findViewById(R.id.tvAgentSignUpSetup)
        etAwaitingVerification = v.findViewById(R.id.etAwaitingVerification)
        tvAllowSelectTeam = v.findViewById(R.id.tvAllowSelectTeam)
        tvAllowEditTemplate = v.findViewById(R.id.tvAllowEditTemplate)
        tvEnableSignUpOTP = v.findViewById(R.id.tvEnableSignUpOTP)
        tvEnableAgentReverification = v.findViewById(R.id.tvEnableAgentReverification)
        tvTaskCancelReasons = v.findViewById(R.id.tvTaskCancelReasons)
        llTaskCancelReasonsParent = v.findViewById(R.id.llTaskCancelReasonsParent)
        tvAddTaskCancelReason = v.findViewById(R.id.tvAddTaskCancelReason)
        llTaskCancelReasons = v.findViewById(R.id.llTaskCancelReasons)
        tvTaskCancelReasonsUpdate = v.findViewById(R.id.tvTaskCancelReasonsUpdate)
        tvSuccessfulDistanceRestrictionUpdate = v.findViewById(R.id.tvSuccessfulDistanceRestrictionUpdate)
        tvUpdateCancelTaskLimitsForAll = v.findViewById(R.id.tvUpdateCancelTaskLimitsForAll)
        tvUpdateFailedTaskLimitsForAll = v.findViewById(R.id.tvUpdateFailedTaskLimitsForAll)
        tvCancelTaskLimitsUpdate = v.findViewById(R.id.tvCancelTaskLimitsUpdate)
        tvFailedTaskLimitsUpdate = v.findViewById(R.id.tvFailedTaskLimitsUpdate)
        tvDailyCustomerLimitUpdate = v.findViewById(R.id.tvDailyCustomerLimitUpdate)
        tvDriverOfflineSettingUpdate = v.findViewById(R.id.tvDriverOfflineSettingUpdate)
        tvTaskDelayAlertUpdate = v.findViewById(R.id.tvTaskDelayAlertUpdate)
        tvAgentSignUpUpdate = v.findViewById(R.id.tvAgentSignUpUpdate)
        tvAgentNotificationUpdate = v.findViewById(R.id.tvAgentNotificationUpdate)
        tvAutoArrivalDistanceUpdate = v.findViewById(R.id.tvAutoArrivalDistanceUpdate)
        tvDriverOfflineAfter = v.findViewById(R.id.tvDriverOfflineAfter)
        tvTaskDelayAlertTime = v.findViewById(R.id.tvTaskDelayAlertTime)
        tvTaskDelayAlertText = v.findViewById(R.id.tvTaskDelayAlertText)
        cbEnableGeoFenceAlert = v.findViewById(R.id.cbEnableGeoFenceAlert)
        etGeoFenceAlert = v.findViewById(R.id.etGeoFenceAlert)
        cbSendGeoFenceAlertToAllManagers = v.findViewById(R.id.cbSendGeoFenceAlertToAllManagers)
        tvGeoFenceAlertUpdate = v.findViewById(R.id.tvGeoFenceAlertUpdate)
        tvTaskDelayAlert = v.findViewById(R.id.tvTaskDelayAlert)
        clTaskDelayAlert = v.findViewById(R.id.clTaskDelayAlert)
        tvHeatMapConfigDesc = v.findViewById(R.id.tvHeatMapConfigDesc)
        spinnerHeatMapConfig = v.findViewById(R.id.spinnerHeatMapConfig)

        val res = resources
        // Most labels and descriptions take the fleet name as a format argument, and some take it
        // twice. A few labels get it upper-cased.
        val callFleetAs = mUserData.data.callFleetAs
        v.findViewById<TextView>(R.id.header_common_tv_heading).text =
            res.getString(R.string.agent_app_settings, callFleetAs)
        tvAcknowledgementTypeDesc.text =
            res.getString(R.string.acknowledgement_type_desc, callFleetAs)
        tvTaskCancelReasonsDesc.text =
            res.getString(R.string.task_cancel_reasons_desc, callFleetAs)
        tvAutoArrivalDistanceDesc.text =
            res.getString(R.string.auto_arrival_distance_desc, callFleetAs)
        tvSuccessfulDistanceRestrictionDesc.text =
            res.getString(R.string.successful_distance_restriction_desc, callFleetAs)
        tvCancelTaskLimitDesc.text = res.getString(R.string.cancel_task_limit_desc, callFleetAs)
        tvFailedTaskLimitDesc.text = res.getString(R.string.failed_task_limit_desc, callFleetAs)
        tvDailyCustomerLimit.text =
            res.getString(R.string.daily_task_limit_for_agent_per_customer, callFleetAs)
        tvDailyCustomerLimitDesc.text =
            res.getString(R.string.daily_customer_limit_desc, callFleetAs)
        tvEnableHeatMapDesc.text = res.getString(R.string.enable_heatmap_desc, callFleetAs)
        tvAgentNotification.text = res.getString(R.string.agent_notification, callFleetAs)
        tvAgentNotificationDesc.text =
            res.getString(R.string.agent_notification_desc, callFleetAs, callFleetAs)
        tvOnDemandWorkflowDesc.text = res.getString(R.string.on_demand_workflow_desc, callFleetAs)
        tvAutoFailCancelDesc.text = res.getString(R.string.auto_fail_cancel_desc, callFleetAs)
        tvDisableDriverToCustomerChat.text =
            res.getString(R.string.driver_to_customer_chat, callFleetAs)
        tvDriverOfflineSetting.text = res.getString(R.string.driver_offline_setting, callFleetAs)
        tvDisableDriverToCustomerChatDesc.text =
            res.getString(R.string.disable_driver_to_customer_chat_desc, callFleetAs, callFleetAs)
        tvDriverOfflineSettingDesc.text =
            res.getString(R.string.driver_offline_setting_desc, callFleetAs, callFleetAs)
        tvRestrictedTaskViewDesc.text =
            res.getString(R.string.restricted_task_view_desc, callFleetAs)
        tvGeoFenceRestriction.text =
            res.getString(R.string.geo_fence_restriction_for_agent_on_duty, callFleetAs)
        tvGeoFenceRestrictionDesc.text =
            res.getString(R.string.enable_geo_fence_restriction_desc, callFleetAs)
        tvTaskDelayAlertDesc.text = res.getString(R.string.task_delay_alert_desc, callFleetAs)
        tvActionBlockDesc.text = res.getString(R.string.action_block_desc, callFleetAs)
        tvAgentSignUpSetup.text = res.getString(R.string.agent_signup_setup, callFleetAs)
        tvGeoFenceAlertDesc.text = res.getString(R.string.geo_fence_alert_desc, callFleetAs)
        etAwaitingVerification.hint =
            res.getString(R.string.awaiting_verification_hint, callFleetAs)
        tvAllowSelectTeam.text =
            res.getString(R.string.allow_agent_to_select_team_option, callFleetAs.toUpperCase())
        tvAllowEditTemplate.text = res.getString(
            R.string.allow_agent_to_edit_signup_template_after_verification,
            callFleetAs.toUpperCase()
        )
        tvEnableSignUpOTP.text =
            res.getString(R.string.otp_verification_at_signup_for_agent, callFleetAs.toUpperCase())
        tvEnableAgentReverification.text =
            res.getString(R.string.agent_reverification, callFleetAs.toUpperCase())
        cbDisableDriverToCustomerChat.text =
            res.getString(R.string.disable_driver_to_customer_chat, callFleetAs)
        v.findViewById<LinearLayout>(R.id.header_common_ll_back).setOnClickListener(this)
        setListeners()
        etAwaitingVerification.addTextChangedListener(object : TextWatcher {
            // Shows how many of the 140 characters are left: 30 typed gives 110. Typing past 140
            // shows a negative count.
            override fun afterTextChanged(s: Editable?) {
                // The awaiting verification message allows 140 characters
                tvAwaitingVerificationLimit.text = res.getString(
                    R.string.characters_remaining_template,
                    140 - s.toString().length
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Both team spinners call the same refresh, so changing either one reloads the limits
        // shown for both.
        spinnerCancelTaskLimitTeams.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    showSelectedTeamTaskLimits()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        spinnerFailedTaskLimitTeams.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    showSelectedTeamTaskLimits()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        // Switches between the typed-hours field and the time list; only one of the two is ever
        // visible.
        spinnerDriverOfflineAfter.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // First option takes hours typed in, the others pick a time from the list
                    if (position == 0) {
                        etDriverOfflineAfterHours.visibility = View.VISIBLE
                        spinnerDriverOfflineAfterTime.visibility = View.GONE
                    } else {
                        etDriverOfflineAfterHours.visibility = View.GONE
                        spinnerDriverOfflineAfterTime.visibility = View.VISIBLE
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        spinnerSignUpTemplates.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Keeps the cached sign-up body in step with the spinner. Every spinner label
                    // must be a key in templates, or the !! throws NullPointerException. The block
                    // does nothing while no body has been loaded.
                    if (getAgentSignUpBody() != null) {
                        val selectedTemplate = spinnerSignUpTemplates.selectedItem.toString()
                        getAgentSignUpBody()!!.signupTemplateName =
                            templates[selectedTemplate]!!.templateName
                        getAgentSignUpBody()!!.signupTemplateLayoutType =
                            templates[selectedTemplate]!!.layoutType
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        // Pull-to-refresh runs the same full reload used after a successful save.
        srlAgentApp.setOnRefreshListener { refreshAgentApp() }
    }

    override fun onClick(p: View) {
        when (p.id) {
            R.id.tvAddTaskCancelReason -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), mActivity
                    )
                    return
                }
                // At most ten reason rows. Adding the tenth hides the add button, and
                // removeTaskCancelReason shows it again once a row is removed. With 9 rows a tap
                // adds one, leaves 10 and hides the button.
                if (llTaskCancelReasons.childCount < Constants.INTEGER_TEN) {
                    val mTempListLength = Constants.INTEGER_THREE
                    val llAddTaskCancelReason =
                        generateTaskCancelReasonView(mTempListLength.toString() + "", "")
                    llAddTaskCancelReason?.let {
                        llTaskCancelReasons.addView(llAddTaskCancelReason)
                    }
                    // The add button is hidden after every add, even below the limit. It comes
                    // back only through removeTaskCancelReason.
                    tvAddTaskCancelReason.visibility = View.GONE
                    llAddTaskCancelReason?.findViewById<AppCompatEditText>(R.id.etTaskCancelReason)
                        ?.requestFocus()
                } else {
                    tvAddTaskCancelReason.visibility = View.GONE
                }
            }

            // Back closes the whole activity, not just this fragment.
            R.id.header_common_ll_back -> mActivity.finish()

            R.id.tvDriverOfflineSettingUpdate -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                var driverOfflineAfterTime: Int?
                if (spinnerDriverOfflineAfter.selectedItemPosition == 0) {
                    if (etDriverOfflineAfterHours.text.toString().isEmpty()) {
                        AppUtils.showToast(
                            resources.getString(R.string.offline_hours_error),
                            mActivity
                        )
                        return
                    }
                    // Hours longer than two characters are rejected, so the largest accepted entry
                    // is "99".
                    if (etDriverOfflineAfterHours.text.toString().length > 2) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.driver_limits_length_error,
                                resources.getString(
                                    R.string.offline_hours
                                )
                            ), mActivity
                        )
                        return
                    }
                } else {
                    // The first entry of the time spinner cannot be chosen when the list is in
                    // use.
                    if (spinnerDriverOfflineAfterTime.selectedItemPosition == 0) {
                        AppUtils.showToast(
                            resources.getString(R.string.select_driver_offline_time),
                            mActivity
                        )
                        return
                    }
                }
                // Reads the duration list entry at the time spinner's position; getOrNull gives
                // null for a position past the end of the array. The entry must parse as an Int,
                // or toInt throws NumberFormatException.
                driverOfflineAfterTime =
                    (resources.getStringArray(R.array.offline_duration)).getOrNull(spinnerDriverOfflineAfterTime.selectedItemPosition)
                        ?.toInt()
                // List values of 5 and 15 are replaced by 1 and 2 before sending; any other value,
                // or null, passes through unchanged.
                driverOfflineAfterTime = when (driverOfflineAfterTime) {
                    5 -> {
                        Constants.INTEGER_ONE
                    }

                    15 -> {
                        Constants.INTEGER_TWO
                    }

                    else -> {
                        driverOfflineAfterTime
                    }
                }
                // Unlike the map-based sections, this save builds a typed body from the current
                // widgets only, so it carries no other section's keys.
                val setDriverAppSettingsBody = SetDriverAppSettingsBody()
                setDriverAppSettingsBody.apply {
                    disableChatFromDriver =
                        if (cbDisableDriverToCustomerChat.isChecked) Constants.INTEGER_ONE else Constants.INTEGER_ZERO
                    driverOfflineEnabled =
                        if (cbEnableDriverOfflineSetting.isChecked) Constants.INTEGER_ONE else Constants.INTEGER_ZERO
                    driverOfflineAfterHours =
                        DriverOfflineAfterHours(
                            spinnerDriverOfflineAfter.selectedItem.toString(),
                            "0"
                        )
                    // With position 0 the text sent is the list value over 60 as a Double: 30
                    // gives "0.5", and 5, mapped to 1 above, gives "0.016666666666666666". A null
                    // value becomes the text "null", because toString is called on the nullable
                    // result. Any other position sends the typed hours text as it stands.
                    this.driverOfflineAfterTime =
                        if (spinnerDriverOfflineAfter.selectedItemPosition == 0) driverOfflineAfterTime
                            ?.toDouble()?.div(
                            60
                        ).toString() else etDriverOfflineAfterHours.text.toString()
                    isDisableDriverOfflineAlert =
                        if (cbDisableDriverOfflineNotification.isChecked) Constants.INTEGER_ONE else Constants.INTEGER_ZERO
                }
                val mControlDriverAppSettingsRequest =
                    ControlDriverAppSettingsRequest(
                        getViewModelKey(),
                        accessTokenValue,
                        setDriverAppSettingsBody
                    )
                // Every startAnimation on an update button needs a matching revertAnimation in
                // both callbacks, or the button stays in its loading state.
                tvDriverOfflineSettingUpdate.startAnimation()
                ApiClient.instance.driverApi.setDriverSettings(mControlDriverAppSettingsRequest)
                    .enqueueWithRetry(object : Callback<CommonResponse> {
                        override fun onResponse(
                            call: Call<CommonResponse?>,
                            response: Response<CommonResponse>
                        ) {
                            // Callbacks can arrive after the fragment is detached. Returning
                            // before revertAnimation and resources avoids touching views and
                            // resources with no host.
                            if (!isAdded) return
                            tvDriverOfflineSettingUpdate.revertAnimation()
                            if (response.body() == null) {
                                AppUtils.showToast(
                                    resources.getString(R.string.some_thing_went_wrong),
                                    mActivity
                                )
                                return
                            }
                            // Success shows the server's data text and reloads all settings
                            // through refreshAgentApp. Any other status shows the server message
                            // and leaves the form as the user edited it.
                            if (response.body()!!.statusCode == Constants.STATUS_CODE_RESPONSE) {
                                AppUtils.showToast(response.body()?.data, mActivity)
                                refreshAgentApp()
                            } else {
                                AppUtils.showToast(response.body()!!.message, mActivity)
                            }
                        }

                        override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                            t.printStackTrace()
                            if (!isAdded) return
                            tvDriverOfflineSettingUpdate.revertAnimation()
                            AppUtils.showToast(
                                resources.getString(R.string.some_thing_went_wrong),
                                mActivity
                            )
                        }
                    })
            }

            R.id.tvTaskDelayAlertUpdate -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                if (!cbEnableTaskDelayAlert.isChecked) {
                    // Unticking sends only the flag as zero; the time and text keys keep their
                    // last values in the map.
                    driverAppSettingsMap!!["is_enable_task_delay_checkin_alert"] =
                        Constants.INTEGER_ZERO
                } else {
                    if (etTaskDelayAlertTime.text.toString().trim().isEmpty()) {
                        AppUtils.showToast(
                            resources.getString(R.string.task_delay_alert_time_empty),
                            mActivity
                        )
                        return
                    }
                    // The time must pass isValidInteger as typed, without trimming, even though
                    // trimmed text is stored below.
                    if (!etTaskDelayAlertTime.text.toString().isValidInteger()) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.time_format_error,
                                "Task Delay" + " Alert"
                            ), mActivity
                        )
                        return
                    }
                    if (etTaskDelayAlertText.text.toString().trim().isEmpty()) {
                        AppUtils.showToast(
                            resources.getString(R.string.task_delay_alert_text_empty),
                            mActivity
                        )
                        return
                    }
                    driverAppSettingsMap!!["is_enable_task_delay_checkin_alert"] =
                        Constants.INTEGER_ONE
                    // Time and text are stored trimmed.
                    driverAppSettingsMap!!["app_task_delay_alert_time"] =
                        etTaskDelayAlertTime.text.toString().trim()
                    driverAppSettingsMap!!["app_task_delay_alert_text"] =
                        etTaskDelayAlertText.text.toString().trim()
                }
                val tempMap = driverAppSettingsMap
                tvTaskDelayAlertUpdate.startAnimation()
                ApiClient.instance.driverApi.setDriverSettings(tempMap!!)
                    .enqueueWithRetry(object : Callback<CommonResponse> {
                        override fun onResponse(
                            call: Call<CommonResponse?>,
                            response: Response<CommonResponse>
                        ) {
                            if (!isAdded) return
                            tvTaskDelayAlertUpdate.revertAnimation()
                            if (response.body() == null) {
                                AppUtils.showToast(
                                    resources.getString(R.string.some_thing_went_wrong),
                                    mActivity
                                )
                                return
                            }
                            if (response.body()!!.statusCode == Constants.STATUS_CODE_RESPONSE) {
                                AppUtils.showToast(response.body()?.data, mActivity)
                                refreshAgentApp()
                            } else {
                                AppUtils.showToast(response.body()!!.message, mActivity)
                            }
                        }

                        override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                            t.printStackTrace()
                            if (!isAdded) return
                            tvTaskDelayAlertUpdate.revertAnimation()
                            AppUtils.showToast(
                                resources.getString(R.string.some_thing_went_wrong),
                                mActivity
                            )
                        }
                    })
            }

            R.id.tvAgentSignUpUpdate -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                // Reverification copies the id, name and layout type of the template currently
                // chosen in the spinner. A template id of null is sent as 0, and so is a null
                // layout type. Turning reverification off zeroes all four fields and blanks the
                // name.
                if (switchEnableAgentReverification.isChecked) {
                    getAgentSignUpBody()?.apply {
                        this.enableReverification = 1
                        this.reverificationTemplate =
                            templates[spinnerSignUpTemplates.selectedItem.toString()]!!.templateId?.toInt()
                                ?: 0
                        this.reverificationTemplateName =
                            templates[spinnerSignUpTemplates.selectedItem.toString()]!!.templateName
                        this.reverificationTemplateLayoutType =
                            templates[spinnerSignUpTemplates.selectedItem.toString()]!!.layoutType
                                ?: 0
                    }
                } else {
                    getAgentSignUpBody()?.apply {
                        this.enableReverification = 0
                        this.reverificationTemplate = 0
                        this.reverificationTemplateName = ""
                        this.reverificationTemplateLayoutType = 0
                    }
                }
                val signUpBody = getAgentSignUpBody()
                // When the agent may not pick a team, the fleet id is dropped so no team is sent
                // with the sign-up setup.
                if (!signUpBody!!.allowSelectFleet) {
                    signUpBody.fleetId = null
                }
                // Empty tags, or tags holding "[]", are sent as null instead of as text.
                if (signUpBody.tags.isNullOrEmpty() || signUpBody.tags!!.contains("[]")) {
                    signUpBody.tags = null
                }
                tvAgentSignUpUpdate.startAnimation()
                val setAgentSignUpRequest =
                    SetAgentSignUpRequest(
                        getViewModelKey(),
                        accessTokenValue,
                        signUpBody
                    )
                ApiClient.instance.agentSignUpApi.setAgentSignUpSetup(setAgentSignUpRequest)
                    .enqueueWithRetry(object : Callback<CommonResponse> {
                        override fun onResponse(
                            call: Call<CommonResponse?>,
                            response: Response<CommonResponse>
                        ) {
                            if (!isAdded) return
                            tvAgentSignUpUpdate.revertAnimation()
                            if (response.body() == null) {
                                AppUtils.showToast(
                                    resources.getString(R.string.some_thing_went_wrong),
                                    mActivity
                                )
                                return
                            }
                            if (response.body()!!.statusCode == Constants.STATUS_CODE_RESPONSE) {
                                AppUtils.showToast(response.body()?.data, mActivity)
                                refreshAgentApp()
                            } else {
                                AppUtils.showToast(response.body()!!.message, mActivity)
                            }
                        }

                        override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                            t.printStackTrace()
                            if (!isAdded) return
                            tvAgentSignUpUpdate.revertAnimation()
                            AppUtils.showToast(
                                resources.getString(R.string.some_thing_went_wrong),
                                mActivity
                            )
                        }
                    })
            }

            R.id.tvAutoArrivalDistanceUpdate -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                if (!cbAutoArrivalDistance.isChecked) {
                    // Zero turns auto arrival off; the map keeps the rest of its keys.
                    driverAppSettingsMap!!["auto_arrival_distance"] = Constants.INTEGER_ZERO
                } else {
                    if (etAutoArrivalDistance.text.toString().trim().isEmpty()) {
                        AppUtils.showToast(
                            resources.getString(R.string.auto_arrival_distance_empty),
                            mActivity
                        )
                        return
                    }
                    // toInt runs on the untrimmed text. Anything above 151000 is rejected with the
                    // same message as an empty field.
                    if (etAutoArrivalDistance.text.toString().toInt() > 151000) {
                        AppUtils.showToast(
                            resources.getString(R.string.auto_arrival_distance_empty),
                            mActivity
                        )
                        return
                    }
                    driverAppSettingsMap!!["auto_arrival_distance"] =
                        etAutoArrivalDistance.text.toString().trim()
                }
                val tempMap = driverAppSettingsMap
                tvAutoArrivalDistanceUpdate.startAnimation()
                ApiClient.instance.driverApi.setDriverSettings(tempMap!!)
                    .enqueueWithRetry(object : Callback<CommonResponse> {
                        override fun onResponse(
                            call: Call<CommonResponse?>,
                            response: Response<CommonResponse>
                        ) {
                            if (!isAdded) return
                            tvAutoArrivalDistanceUpdate.revertAnimation()
                            if (response.body() == null) {
                                AppUtils.showToast(
                                    resources.getString(R.string.some_thing_went_wrong),
                                    mActivity
                                )
                                return
                            }
                            if (response.body()!!.statusCode == Constants.STATUS_CODE_RESPONSE) {
                                AppUtils.showToast(response.body()?.data, mActivity)
                                refreshAgentApp()
                            } else {
                                AppUtils.showToast(response.body()!!.message, mActivity)
                            }
                        }

                        override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                            t.printStackTrace()
                            if (!isAdded) return
                            tvAutoArrivalDistanceUpdate.revertAnimation()
                            AppUtils.showToast(
                                resources.getString(R.string.some_thing_went_wrong),
                                mActivity
                            )
                        }
                    })
            }

            R.id.tvAgentNotificationUpdate -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), mActivity
                    )
                    return
                }
                var tempList = ArrayList<String?>()
                if (!cbAgentNotification.isChecked) {
                    driverAppSettingsMap!!["enable_agent_notification_on_task_status"] =
                        Constants.INTEGER_ZERO
                } else {
                    if (etAgentNotificationMessage.text.toString().trim().isEmpty()) {
                        AppUtils.showToast(
                            resources.getString(R.string.agent_notification_message_empty),
                            mActivity
                        )
                        return
                    }
                    // While the box is ticked, the on-demand workflow can only be saved together
                    // with the auto-start option; the save stops here otherwise.
                    if (cbOnDemandWorkflow.isChecked && !cbEnableAutoStartOnDemand.isChecked) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.enable_on_demand_workflow_warning,
                                mCallFleetAs
                            ), mActivity
                        )
                        return
                    }
                    driverAppSettingsMap!!["enable_agent_notification_on_task_status"] =
                        Constants.INTEGER_ONE
                    driverAppSettingsMap!!["new_task_enable_agent"] =
                        etAgentNotificationMessage.text.toString().trim()
                    // The stored template "102" is split on "*" and its quotes are stripped, so it
                    // can be re-quoted on send. If that template is missing or has no expressions,
                    // the cast of null fails and the tap crashes. This only applies while the
                    // notification box is ticked.
                    tempList = getTemplates()["102"]?.templateExpressions?.split("*")
                        ?.map { it.replace("\"", "") } as ArrayList<String?>
                }
                // The two on-demand flags are written on every save of this section, whether or
                // not the notification box is ticked.
                driverAppSettingsMap!!["on_demand_workflow"] =
                    if (cbOnDemandWorkflow.isChecked) Constants.INTEGER_ONE else Constants.INTEGER_ZERO
                driverAppSettingsMap!!["add_pickup_marker_in_auto_complete"] =
                    if (cbEnableAutoStartOnDemand.isChecked) Constants.INTEGER_ONE else Constants.INTEGER_ZERO

                // Two requests run in order. The template is created first, and the driver
                // settings are sent only from inside its onResponse. Any HTTP response there,
                // error codes included, moves on to the second step. With the box unticked,
                // tempList is empty and the template goes out with an empty expression string.
                driverAppSettingsMap?.let {
                    ApiClient.instance.templateApi.createTemplate(
                        CreateTemplateRequest(
                            getViewModelKey(),
                            accessTokenValue,
                            CreateTemplateRequest.TemplateData(
                                templateName = TEMPLATE_ID_AGENT_NOTIFICATION_RULE.toString(),
                                templateId = TEMPLATE_ID_AGENT_NOTIFICATION_RULE,
                                templateExpressions = tempList.joinToString("*") { s -> "\"" + s + "\"" }

                            )

                        )
                    ).enqueueWithRetry(object : Callback<CommonResponse?> {
                        override fun onResponse(
                            call: Call<CommonResponse?>,
                            response: Response<CommonResponse?>,
                        ) {
                            if (!isAdded) return

                            // The progress animation starts only once the template call has
                            // answered, so nothing spins during the first request.
                            tvAgentNotificationUpdate.startAnimation()
                            ApiClient.instance.driverApi.setDriverSettings(it)
                                .enqueueWithRetry(object : Callback<CommonResponse?> {
                                    override fun onResponse(
                                        call: Call<CommonResponse?>,
                                        response: Response<CommonResponse?>,
                                    ) {
                                        if (!isAdded) return
                                        tvAgentNotificationUpdate.revertAnimation()
                                        if (response.body() == null) {
                                            AppUtils.showToast(
                                                resources.getString(R.string.some_thing_went_wrong),
                                                activity
                                            )
                                            return
                                        }
                                        if (response.body()!!
                                                .statusCode == Constants.STATUS_CODE_RESPONSE
                                        ) {
                                            AppUtils.showToast(response.body()?.data, activity)
                                            refreshAgentApp()
                                        } else {
                                            AppUtils.showToast(response.body()!!.message, activity)
                                        }
                                    }

                                    override fun onFailure(
                                        call: Call<CommonResponse?>,
                                        t: Throwable,
                                    ) {

                                        if (!isAdded) return
                                        tvAgentNotificationUpdate.revertAnimation()
                                        AppUtils.showToast(
                                            resources.getString(R.string.some_thing_went_wrong),
                                            activity
                                        )
                                    }
                                })


                        }

                        override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                            tvAgentNotificationUpdate.revertAnimation()
                            AppUtils.showToast(
                                resources.getString(R.string.some_thing_went_wrong),
                                activity
                            )
                        }
                    })

                }
            }

            R.id.tvGeoFenceAlertUpdate -> {
                // Geofence Alert
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                if (!cbEnableGeoFenceAlert.isChecked) {
                    driverAppSettingsMap!!["is_enable_geofence_alert"] = 0
                } else {
                    if (etGeoFenceAlert.text.toString().trim().isNullOrEmpty()) {
                        AppUtils.showToast(
                            resources.getString(R.string.geofence_alert_message_empty),
                            activity
                        )
                        return
                    }
                    driverAppSettingsMap!!["is_enable_geofence_alert"] = 1
                    driverAppSettingsMap!!["geofence_alert_message"] =
                        etGeoFenceAlert.text.toString().trim()
                }
                // These values are read from the map after the writes above, so they hold what
                // this tap stored.
                val isGeofenceAlertEnabled = driverAppSettingsMap!!["is_enable_geofence_alert"]
                val geofenceAlertMessage = driverAppSettingsMap!!["geofence_alert_message"]

                tvGeoFenceAlertUpdate.startAnimation()
                ApiClient.instance.driverApi.setDriverSettings(driverAppSettingsMap!!)
                    .enqueueWithRetry(object : Callback<CommonResponse> {
                        override fun onResponse(
                            call: Call<CommonResponse?>,
                            response: Response<CommonResponse>
                        ) {
                            if (!isAdded) return
                            tvGeoFenceAlertUpdate.revertAnimation()
                            if (response.body()!!.statusCode == Constants.STATUS_CODE_RESPONSE) {
                                AppUtils.showToast(response.body()?.data, activity)
                                refreshAgentApp()
                            } else {
                                AppUtils.showToast(response.body()!!.message, activity)
                            }
                        }

                        override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                            if (!isAdded) return
                            tvGeoFenceAlertUpdate.revertAnimation()
                            AppUtils.showToast(
                                resources.getString(R.string.some_thing_went_wrong),
                                activity
                            )
                        }
                    })
                // Sends the alert text as a notification to agents only while the alert box is
                // ticked and the flag or message read above differs from the field. Both callbacks
                // are empty, so the outcome is never shown.
                if (cbEnableGeoFenceAlert.isChecked && (isGeofenceAlertEnabled == 0 || geofenceAlertMessage != etGeoFenceAlert.text.toString()
                        .trim())
                ) {
                    ApiClient.instance.driverApi.sendNotificationToAgents(
                        SendNotificationRequest(
                            accessToken = accessTokenValue,
                            apiKey = getViewModelKey(),
                            sendToAgents = if (clAgentNotification.isVisible && cbAgentNotification.isChecked) Constants.ONE_STRING else Constants.ZERO_STRING,
                            sendToDrivers = Constants.ZERO_STRING,
                            teamIds = null,
                            agentIds = null,
                            message = etGeoFenceAlert.text.toString().trim(),
                            sendAll = if (cbAgentNotification.isChecked) Constants.ONE_STRING else Constants.ZERO_STRING
                        )
                    ).enqueueWithRetry(object : Callback<CommonResponse?> {
                        override fun onResponse(
                            call: Call<CommonResponse?>,
                            response: Response<CommonResponse?>,
                        ) {
                        }

                        override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                        }
                    })
                }
            }

            R.id.tvSuccessfulDistanceRestrictionUpdate -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                // Unticking sends only the flag as zero, and the last radius stays in the map.
                // With the box ticked, the flag and radius are written only when the field holds a
                // non-empty whole number.
                if (!cbSuccessfulDistanceRestriction.isChecked) {
                    driverAppSettingsMap!!["is_mandatory_distance_for_task_success"] =
                        Constants.INTEGER_ZERO
                }
                else
                {
                    // Only a non-empty value is checked and written to the map.
                    if(etSuccessfulDistanceRestriction.text.toString().trim().isNotEmpty())
                    {
                        if(!etSuccessfulDistanceRestriction.text.toString().isValidInteger())
                        {
                            AppUtils.showToast(
                                resources.getString(
                                    R.string.distance_format_error,
                                    "Successful Task"
                                ), mActivity
                            )
                        }else
                        {
                            driverAppSettingsMap!!["is_mandatory_distance_for_task_success"] =
                                Constants.IS_MANDATORY_DISTANCE_FOR_TASK_SUCCESS_VALUE
                            driverAppSettingsMap!!["completed_task_radius_value"] =
                                etSuccessfulDistanceRestriction.text.toString().trim()

                        }
                    }
                }
                tvSuccessfulDistanceRestrictionUpdate.startAnimation()
                ApiClient.instance.driverApi.setDriverSettings(driverAppSettingsMap!!)
                    .enqueueWithRetry(object : Callback<CommonResponse> {
                        override fun onResponse(
                            call: Call<CommonResponse?>,
                            response: Response<CommonResponse>
                        ) {
                            if (!isAdded) return
                            tvSuccessfulDistanceRestrictionUpdate.revertAnimation()
                            if (response.body()!!.statusCode == Constants.STATUS_CODE_RESPONSE) {
                                AppUtils.showToast(response.body()?.data, activity)
                                refreshAgentApp()
                            } else {
                                AppUtils.showToast(response.body()!!.message, activity)
                            }
                        }

                        override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                            if (!isAdded) return
                            tvSuccessfulDistanceRestrictionUpdate.revertAnimation()
                            AppUtils.showToast(
                                resources.getString(R.string.some_thing_went_wrong),
                                activity
                            )
                        }
                    })
            }

            R.id.tvTaskCancelReasonsUpdate -> {
                // This branch checks only that the fragment is attached; there is no network check
                // before sending.
                if (!isAdded) return

                // Rows left blank are skipped, so the count sent can be lower than the number of
                // rows shown. All rows blank stops the save with a toast.
                val tempList: MutableList<String> = ArrayList()
                for (i in 0 until llTaskCancelReasons.childCount) {
                    val llAddTask = llTaskCancelReasons.getChildAt(i)
                    val view =
                        llAddTask.findViewById<AppCompatEditText>(R.id.etTaskCancelReason)
                    // trim with it <= ' ' strips every character at or below the space, control
                    // characters included.
                    val cancelReason = view.text.toString().trim { it <= ' ' }
                    if (!TextUtils.isEmpty(cancelReason)) {
                        tempList.add(cancelReason)
                    }
                }
                if (tempList.isEmpty()) {
                    AppUtils.showToast(resources.getString(R.string.cancel_reason_can_not_empty), mActivity)
                    return
                }

                // Reasons are wrapped in quotes and joined with "*": ["Late", "Wrong address"]
                // becomes "\"Late\"*\"Wrong address\"". The text is not escaped. A reason
                // containing "*" or a double quote produces extra or broken fields when the
                // expression is split on "*".
                val request = TaskCancelReasonTemplateRequest(
                    accessTokenValue,
                    getViewModelKey(),
                    CreateTemplateRequest.TemplateData(
                        TEMPLATE_ID_TASK_CANCEL_REASON.toString(),
                        TEMPLATE_ID_TASK_CANCEL_REASON,
                        tempList.joinToString("*") { s -> "\"" + s + "\"" })
                )
                // Reuses the layout type of the stored cancel-reason template. That template must
                // already be in getTemplates(), or the !! throws.
                request.templateData?.layoutType =
                    getTemplates()[TEMPLATE_ID_TASK_CANCEL_REASON.toString()]!!.layoutType

                tvTaskCancelReasonsUpdate.startAnimation()
                ApiClient.instance.templateApi
                    .createOrUpdateTaskCancelReasonTemplate(request)
                    .enqueueWithRetry(object : Callback<CommonResponse> {
                        override fun onResponse(
                            call: Call<CommonResponse?>,
                            response: Response<CommonResponse>
                        ) {
                            if (!isAdded) return
                            tvTaskCancelReasonsUpdate.revertAnimation()
                            if (response.body() == null) {
                                AppUtils.showToast(
                                    resources.getString(R.string.some_thing_went_wrong),
                                    mActivity
                                )
                                return
                            }
                            if (response.body()!!.statusCode == Constants.STATUS_CODE_RESPONSE) {
                                AppUtils.showToast(response.body()?.data, mActivity)
                                refreshAgentApp()
                            } else {
                                AppUtils.showToast(response.body()?.message, mActivity)
                            }
                        }

                        override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                            if (!isAdded) return
                            tvTaskCancelReasonsUpdate.revertAnimation()
                            AppUtils.showToast(
                                resources.getString(R.string.some_thing_went_wrong),
                                mActivity
                            )
                        }
                    })
            }

            R.id.tvUpdateCancelTaskLimitsForAll -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                // The all-teams save validates both limits, even though only one button was
                // tapped. An invalid value in either field blocks the save.
                if (cbCancelTaskLimit.isChecked) {
                    if (etCancelTaskLimit.text.toString().trim().isEmpty()) {
                        AppUtils.showToast(
                            resources.getString(R.string.cancel_task_limit_empty),
                            mActivity
                        )
                        return
                    }
                    if (!etCancelTaskLimit.text.toString().isValidInteger()) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.driver_limits_hyphen_wala_error,
                                resources.getString(R.string.cancel_task)
                            ), mActivity
                        )
                        return
                    }
                    // Limits must be at least 1 while their box is ticked; zero and negatives are
                    // rejected.
                    if (etCancelTaskLimit.text.toString().toInt() <= Constants.INTEGER_ZERO) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.driver_limits_length_error,
                                resources.getString(
                                    R.string.cancel_task
                                )
                            ), mActivity
                        )
                        return
                    }

                }
                if (cbFailedTaskLimit.isChecked) {
                    if (etFailedTaskLimit.text.toString().trim().isEmpty()) {
                        AppUtils.showToast(
                            resources.getString(R.string.failed_task_limit_empty),
                            mActivity
                        )
                        return
                    }
                    if (!etFailedTaskLimit.text.toString().isValidInteger()) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.driver_limits_hyphen_wala_error,
                                resources.getString(R.string.failed_task)
                            ), mActivity
                        )
                        return
                    }
                    if (etFailedTaskLimit.text.toString().toInt() <= Constants.INTEGER_ZERO) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.driver_limits_length_error,
                                resources.getString(
                                    R.string.failed_task
                                )
                            ), mActivity
                        )
                        return
                    }
                }
                val tempList = JsonObject()

                // An unticked limit is sent as 0; a ticked one is sent as the trimmed field parsed
                // to Int.
                tempList.addProperty(
                    "driver_registration_task_cancel_limit",
                    if (cbCancelTaskLimit.isChecked) etCancelTaskLimit.text.toString().trim()
                        .toInt()
                    else 0
                )
                tempList.addProperty(
                    "driver_registration_failed_task_limit",
                    if (cbFailedTaskLimit.isChecked) etFailedTaskLimit.text.toString().trim()
                        .toInt()
                    else 0
                )
                // "1" applies both limits to every team. No refresh follows, so the per-team
                // spinners keep showing the values they showed before.
                tempList.addProperty("apply_to_all", "1")
                tvUpdateCancelTaskLimitsForAll.startAnimation()
                ApiClient.instance.driverApi.updateTaskLimits(
                    TaskLimitsForAllRequest(
                        getViewModelKey(),
                        accessTokenValue,
                        tempList
                    )
                ).enqueueWithRetry(object : Callback<CommonResponse> {
                    override fun onResponse(
                        call: Call<CommonResponse?>,
                        response: Response<CommonResponse>
                    ) {
                        if (!isAdded) return
                        tvUpdateCancelTaskLimitsForAll.revertAnimation()
                        if (response.body() == null) {
                            AppUtils.showToast(
                                resources.getString(R.string.some_thing_went_wrong),
                                mActivity
                            )
                            return
                        }
                        if (response.body()!!.statusCode == Constants.STATUS_CODE_RESPONSE) {
                            AppUtils.showToast(response.body()?.data, mActivity)
                        } else {
                            AppUtils.showToast(response.body()!!.message, mActivity)
                        }
                    }

                    override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                        if (!isAdded) return
                        tvUpdateCancelTaskLimitsForAll.revertAnimation()
                        AppUtils.showToast(
                            resources.getString(R.string.some_thing_went_wrong),
                            mActivity
                        )
                    }
                })
            }

            R.id.tvUpdateFailedTaskLimitsForAll -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                if (cbFailedTaskLimit.isChecked) {
                    if (etFailedTaskLimit.text.toString().trim().isEmpty()) {
                        AppUtils.showToast(
                            resources.getString(R.string.failed_task_limit_empty),
                            mActivity
                        )
                        return
                    }
                    if (!etFailedTaskLimit.text.toString().isValidInteger()) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.driver_limits_hyphen_wala_error,
                                resources.getString(R.string.failed_task)
                            ), mActivity
                        )
                        return
                    }
                    if (etFailedTaskLimit.text.toString().toInt() <= Constants.INTEGER_ZERO) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.driver_limits_length_error,
                                resources.getString(
                                    R.string.failed_task
                                )
                            ), mActivity
                        )
                        return
                    }

                }
                if (cbCancelTaskLimit.isChecked) {
                    if (etCancelTaskLimit.text.toString().trim().isEmpty()) {
                        AppUtils.showToast(
                            resources.getString(R.string.cancel_task_limit_empty),
                            mActivity
                        )
                        return
                    }
                    if (!etCancelTaskLimit.text.toString().isValidInteger()) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.driver_limits_hyphen_wala_error,
                                resources.getString(R.string.cancel_task)
                            ), mActivity
                        )
                        return
                    }
                    if (etCancelTaskLimit.text.toString().toInt() <= Constants.INTEGER_ZERO) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.driver_limits_length_error,
                                resources.getString(
                                    R.string.cancel_task
                                )
                            ), mActivity
                        )
                        return
                    }
                }
                val jsonObject = JsonObject()

                jsonObject.addProperty(
                    "driver_registration_failed_task_limit",
                    if (cbFailedTaskLimit.isChecked) etFailedTaskLimit.text.toString().trim()
                        .toInt()
                    else 0
                )
                jsonObject.addProperty(
                    "driver_registration_task_cancel_limit",
                    if (cbCancelTaskLimit.isChecked) etCancelTaskLimit.text.toString().trim()
                        .toInt()
                    else 0
                )
                jsonObject.addProperty("apply_to_all", "1")
                tvUpdateFailedTaskLimitsForAll.startAnimation()
                ApiClient.instance.driverApi.updateTaskLimits(
                    TaskLimitsForAllRequest(
                        getViewModelKey(),
                        accessTokenValue,
                        jsonObject
                    )
                ).enqueueWithRetry(object : Callback<CommonResponse> {
                    override fun onResponse(
                        call: Call<CommonResponse?>,
                        response: Response<CommonResponse>
                    ) {
                        if (!isAdded) return
                        tvUpdateFailedTaskLimitsForAll.revertAnimation()
                        if (response.body() == null) {
                            AppUtils.showToast(
                                resources.getString(R.string.some_thing_went_wrong),
                                mActivity
                            )
                            return
                        }
                        if (response.body()!!.statusCode == Constants.STATUS_CODE_RESPONSE) {
                            AppUtils.showToast(response.body()?.data, mActivity)
                        } else {
                            AppUtils.showToast(response.body()!!.message, mActivity)
                        }
                    }

                    override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                        if (!isAdded) return
                        tvUpdateFailedTaskLimitsForAll.revertAnimation()
                        AppUtils.showToast(
                            resources.getString(R.string.some_thing_went_wrong),
                            mActivity
                        )
                    }
                })
            }

            R.id.tvCancelTaskLimitsUpdate -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                if (cbCancelTaskLimit.isChecked) {
                    if (etCancelTaskLimit.text.toString().trim().isEmpty()) {
                        AppUtils.showToast(
                            resources.getString(R.string.cancel_task_limit_empty),
                            mActivity
                        )
                        return
                    }
                    if (!etCancelTaskLimit.text.toString().isValidInteger()) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.driver_limits_hyphen_wala_error,
                                resources.getString(R.string.cancel_task)
                            ), mActivity
                        )
                        return
                    }
                    if (etCancelTaskLimit.text.toString().toInt() <= Constants.INTEGER_ZERO) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.driver_limits_length_error,
                                resources.getString(
                                    R.string.cancel_task
                                )
                            ), mActivity
                        )
                        return
                    }

                }
                val jsonObject = JsonObject()

                jsonObject.addProperty(
                    "driver_registration_task_cancel_limit",
                    if (cbCancelTaskLimit.isChecked) etCancelTaskLimit.text.toString().trim()
                        .toInt()
                    else 0
                )
                // "0" limits the change to the team picked in the spinner. The selected item must
                // be a Team, or the cast throws ClassCastException.
                jsonObject.addProperty("apply_to_all", "0")
                jsonObject.addProperty("team_id", (spinnerCancelTaskLimitTeams.selectedItem as Team).teamId)
                tvCancelTaskLimitsUpdate.startAnimation()
                ApiClient.instance.driverApi.updateTaskLimits(
                    TaskLimitsForAllRequest(
                        getViewModelKey(),
                        accessTokenValue,
                        jsonObject
                    )
                ).enqueueWithRetry(object : Callback<CommonResponse> {
                    override fun onResponse(
                        call: Call<CommonResponse?>,
                        response: Response<CommonResponse>
                    ) {
                        if (!isAdded) return
                        tvCancelTaskLimitsUpdate.revertAnimation()
                        if (response.body() == null) {
                            AppUtils.showToast(
                                resources.getString(R.string.some_thing_went_wrong),
                                mActivity
                            )
                            return
                        }
                        if (response.body()!!.statusCode == Constants.STATUS_CODE_RESPONSE) {
                            AppUtils.showToast(response.body()?.data, mActivity)
                            // Only the task limits are reloaded, not the whole app settings.
                            refreshTaskLimits()
                        } else {
                            AppUtils.showToast(response.body()!!.message, mActivity)
                        }
                    }

                    override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                        if (!isAdded) return
                        tvCancelTaskLimitsUpdate.revertAnimation()
                        AppUtils.showToast(
                            resources.getString(R.string.some_thing_went_wrong),
                            mActivity
                        )
                    }
                })
            }

            R.id.tvFailedTaskLimitsUpdate -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                if (cbFailedTaskLimit.isChecked) {
                    if (etFailedTaskLimit.text.toString().trim().isEmpty()) {
                        AppUtils.showToast(
                            resources.getString(R.string.failed_task_limit_empty),
                            mActivity
                        )
                        return
                    }
                    if (!etFailedTaskLimit.text.toString().isValidInteger()) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.driver_limits_hyphen_wala_error,
                                resources.getString(R.string.failed_task)
                            ), mActivity
                        )
                        return
                    }
                    if (etFailedTaskLimit.text.toString().toInt() <= Constants.INTEGER_ZERO) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.driver_limits_length_error,
                                resources.getString(
                                    R.string.failed_task
                                )
                            ), mActivity
                        )
                        return
                    }

                }
                val jsonObject = JsonObject()

                jsonObject.addProperty(
                    "driver_registration_failed_task_limit",
                    if (cbFailedTaskLimit.isChecked) etFailedTaskLimit.text.toString().trim()
                        .toInt()
                    else 0
                )
                // The per-team failed limit sends only its own key, so the cancel limit of that
                // team is not part of this request.
                jsonObject.addProperty("apply_to_all", "0")
                jsonObject.addProperty("team_id", (spinnerFailedTaskLimitTeams.selectedItem as Team).teamId)
                tvFailedTaskLimitsUpdate.startAnimation()
                ApiClient.instance.driverApi.updateTaskLimits(
                    TaskLimitsForAllRequest(
                        getViewModelKey(),
                        accessTokenValue,
                        jsonObject
                    )
                ).enqueueWithRetry(object : Callback<CommonResponse> {
                    override fun onResponse(
                        call: Call<CommonResponse?>,
                        response: Response<CommonResponse>
                    ) {
                        if (!isAdded) return
                        tvFailedTaskLimitsUpdate.revertAnimation()
                        if (response.body() == null) {
                            AppUtils.showToast(
                                resources.getString(R.string.some_thing_went_wrong),
                                mActivity
                            )
                            return
                        }
                        if (response.body()!!.statusCode == Constants.STATUS_CODE_RESPONSE) {
                            AppUtils.showToast(response.body()?.data, mActivity)
                            refreshTaskLimits()
                        } else {
                            AppUtils.showToast(response.body()!!.message, mActivity)
                        }
                    }

                    override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                        if (!isAdded) return
                        tvFailedTaskLimitsUpdate.revertAnimation()
                        AppUtils.showToast(
                            resources.getString(R.string.some_thing_went_wrong),
                            mActivity
                        )
                    }
                })
            }

            R.id.tvDailyCustomerLimitUpdate -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                if (cbDailyCustomerLimit.isChecked) {
                    if (etDailyCustomerLimit.text.toString().trim().isEmpty()) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.daily_task_limit_for_agent_per_customer_empty,
                                mCallFleetAs
                            ), mActivity
                        )
                        return
                    }
                    if (!etDailyCustomerLimit.text.toString().isValidInteger()) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.value_error,
                                resources.getString(
                                    R.string.daily_task_limit_for_agent_per_customer,
                                    mCallFleetAs
                                )
                            ), mActivity
                        )
                        return
                    }
                    // Zero is rejected while the box is ticked; 0 is only sent to turn the daily
                    // limit off.
                    if (etDailyCustomerLimit.text.toString().trim().isNotEmpty() && etDailyCustomerLimit.text.toString().trim().toInt() == 0) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.error_greater_than_zero,
                                resources.getString(
                                    R.string.daily_task_limit_for_agent_per_customer,
                                    mCallFleetAs
                                )
                            ), mActivity
                        )
                        return
                    }
                }
                // The body holds one "limit" key, which is 0 when the box is unticked.
                val jsonObject = JsonObject().apply {
                    addProperty(
                        "limit",
                        if (cbDailyCustomerLimit.isChecked) etDailyCustomerLimit.text.toString()
                            .trim().toInt() else 0
                    )
                }

                val baseRequest = BaseRequest(getViewModelKey(), accessTokenValue, jsonObject)
                tvDailyCustomerLimitUpdate.startAnimation()
                ApiClient.instance.driverApi.updateDailyCustomerLimit(baseRequest)
                    .enqueueWithRetry(object : Callback<CommonResponse> {
                        override fun onResponse(
                            call: Call<CommonResponse?>,
                            response: Response<CommonResponse>
                        ) {
                            if (!isAdded) return
                            tvDailyCustomerLimitUpdate.revertAnimation()
                            if (response.body() == null) {
                                AppUtils.showToast(
                                    resources.getString(R.string.some_thing_went_wrong),
                                    mActivity
                                )
                                return
                            }
                            if (response.body()!!.statusCode == Constants.STATUS_CODE_RESPONSE) {
                                AppUtils.showToast(response.body()?.data, mActivity)
                                refreshAgentApp()
                            } else {
                                AppUtils.showToast(response.body()!!.message, mActivity)
                            }
                        }

                        override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                            if (!isAdded) return
                            tvDailyCustomerLimitUpdate.revertAnimation()
                            AppUtils.showToast(
                                resources.getString(R.string.some_thing_went_wrong),
                                mActivity
                            )
                        }
                    })
            }

            R.id.tvEnableHeatMap -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                if (cbEnableHeatMap.isChecked) {
                    // Position 1 of the config spinner picks the first literal and every other
                    // position picks the second. If no template is stored under this id, the safe
                    // call skips the write and the request below sends an empty expression.
                    getTemplates()[TemplateId.DRIVER_HEATMAP_CONFIG.toString()]?.templateExpressions =
                        if (spinnerHeatMapConfig.selectedItemPosition == 1) "*1*\"0\"*1*\"60\"*60*\"HeatMap\"*0*\"\"*2" else "*1*\"0\"*1*\"5\"*2*\"HeatMap\"*0*\"\"*2"
                } else {
                    getTemplates()[TemplateId.DRIVER_HEATMAP_CONFIG.toString()]?.apply {
                        val baseTemplate =
                            getTemplates()[TemplateId.DRIVER_HEATMAP_CONFIG.toString()]?.templateExpressions?.split(
                                "*"
                            ) as ArrayList<String>
                        // Rebuilds the stored expression field by field. A string that starts with
                        // "*" splits into an empty first element, so fields start at index 1. Odd
                        // indexes are copied as they are. Indexes 2, 4, 6 and 8 are re-quoted from
                        // the text between their first pair of quotes. The pair after index 8 is
                        // written as 0 and an empty quoted value, followed by index 10. The split
                        // must give at least eleven elements; fewer throws
                        // IndexOutOfBoundsException.
                        this.templateExpressions =
                            "*" + baseTemplate[1] + "*\"" + baseTemplate[2]?.split("\"")
                                ?.get(1) + "\"*" + baseTemplate[3] + "*\"" + baseTemplate[4]?.split(
                                "\""
                            )?.get(1) + "\"*" + baseTemplate[5] + "*\"" + baseTemplate[6]?.split("\"")
                                ?.get(1) + "\"*" +
                                    baseTemplate[7] + "*\"" + baseTemplate[8]?.split("\"")
                                ?.get(1) + "\"*0*\"\"*" + baseTemplate[10]
                    }
                }
                tvEnableHeatMap.startAnimation()
                // The expression sent is whatever getTemplates() holds after the edits above, or
                // an empty string if the template is missing.
                ApiClient.instance.templateApi.createHeatMapTemplate(
                    CreateTemplateRequest(
                        getViewModelKey(),
                        accessTokenValue,
                        CreateTemplateRequest.TemplateData(
                            TemplateId.DRIVER_HEATMAP_CONFIG.toString(),
                            TemplateId.DRIVER_HEATMAP_CONFIG,
                            getTemplates()[TemplateId.DRIVER_HEATMAP_CONFIG.toString()]?.templateExpressions
                                ?: "")
                    )
                ).enqueueWithRetry(object : Callback<CommonResponse> {
                    override fun onResponse(
                        call: Call<CommonResponse>, response: Response<CommonResponse>
                    ) {
                        if (!isAdded) return
                        tvEnableHeatMap.revertAnimation()
                        // A successful heat map save shows no toast; only the refresh follows.
                        if (response.body()!!.statusCode == Constants.STATUS_CODE_RESPONSE) {
                            refreshAgentApp()
                        } else {
                            AppUtils.showToast(response.body()!!.message, mActivity)
                        }
                    }

                    override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                        if (!isAdded) return
                        tvEnableHeatMap.revertAnimation()
                        AppUtils.showToast(
                            resources.getString(R.string.some_thing_went_wrong),
                            mActivity
                        )
                    }
                })
            }

            R.id.tvDisableDriverToCustomerChat -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                // tempMap is the same map object as driverAppSettingsMap, so this write stays in
                // the shared map for later saves.
                val tempMap = driverAppSettingsMap
                if (cbDisableDriverToCustomerChat.isChecked) {
                    tempMap!!["disable_chat_from_driver"] = Constants.INTEGER_ONE
                } else {
                    tempMap!!["disable_chat_from_driver"] = Constants.INTEGER_ZERO
                }
                tvDisableDriverToCustomerChat.startAnimation()
                ApiClient.instance.driverApi.setDriverSettings(tempMap)
                    .enqueueWithRetry(object : Callback<CommonResponse> {
                        override fun onResponse(
                            call: Call<CommonResponse?>,
                            response: Response<CommonResponse>
                        ) {
                            if (!isAdded) return
                            tvDisableDriverToCustomerChat.revertAnimation()
                            if (response.body()!!.statusCode == Constants.STATUS_CODE_RESPONSE) {
                                AppUtils.showToast(response.body()?.data, mActivity)
                                refreshAgentApp()
                            } else {
                                AppUtils.showToast(response.body()!!.message, mActivity)
                            }
                        }

                        override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                            if (!isAdded) return
                            tvDisableDriverToCustomerChat.revertAnimation()
                            AppUtils.showToast(
                                resources.getString(R.string.some_thing_went_wrong),
                                mActivity
                            )
                        }
                    })
            }


            else -> throw IllegalStateException("Unexpected value: ${p.id}")
        }
    }

    /**
     * A full reload through loginWithAccessToken. Every successful section save that refreshes
     * comes through here.
     */
    private fun refreshAgentApp() {
        loginWithAccessToken()
    }

    /**
     * Fires on every radio change and saves straight away, with no confirm button and no progress
     * animation. When offline it returns after the toast and leaves the new radio checked in the
     * UI.
     */
    override fun onCheckedChanged(groupView: RadioGroup?, itemView: Int) {
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showToast(
                resources.getString(R.string.internet_unavailable), activity
            )
            return
        }
        // Both values start at zero, so an id that matches no branch is sent as the None workflow.
        var ackType = Constants.INTEGER_ZERO
        var workflowType = Constants.INTEGER_ZERO
        when (itemView) {
            R.id.radioAgentWorkflowAcknowledge -> {
                ackType = Constants.INTEGER_ONE
                workflowType = Constants.INTEGER_ZERO
            }

            R.id.radioAgentWorkflowAcceptDecline -> {
                ackType = Constants.INTEGER_ZERO
                workflowType = Constants.INTEGER_ONE
            }

            R.id.radioAgentWorkflowNone -> {
                ackType = Constants.INTEGER_ZERO
                workflowType = Constants.INTEGER_ZERO
            }
        }
        // "\\" in a Kotlin string is a single backslash. Acknowledge gives "1\0", Accept/Decline
        // gives "0\1" and None gives "0\0". The same two numbers are also sent on their own under
        // separate keys.
        val selectedWorkFlow = "$ackType\\$workflowType"
        driverAppSettingsMap!!["agent_workflow_ack"] = selectedWorkFlow
        driverAppSettingsMap!!["enable_family_acknowledge_status"] = ackType
        driverAppSettingsMap!!["enable_accept_decline"] = workflowType
        ApiClient.instance.driverApi.setDriverSettings(driverAppSettingsMap!!)
            .enqueueWithRetry(object : Callback<CommonResponse> {
                override fun onResponse(
                    call: Call<CommonResponse?>,
                    response: Response<CommonResponse>
                ) {
                    if (!isAdded) return
                    if (response.body()!!.statusCode == Constants.STATUS_CODE_RESPONSE) {
                        AppUtils.showToast(response.body()?.data, activity)
                        refreshAgentApp()
                    } else {
                        AppUtils.showToast(response.body()!!.message, activity)
                    }
                }

                override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                    if (!isAdded) return
                    AppUtils.showToast(
                        resources.getString(R.string.some_thing_went_wrong),
                        activity
                    )
                }
            })
    }

    /**
     * Only the sign-up switches save on their own. switchAllowEditTemplate and
     * switchEnableSignUpOTP only change the cached sign-up body, and those values are sent on the
     * next update tap. The action-required switches other than notes do nothing here.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {

        when (buttonView.id) {
            R.id.switchNotesActionRequired -> {
                // Turning notes-required off also unticks the caption checkbox and disables it.
                // The untick goes through setCheckedSilently so it does not trigger this handler
                // again.
                if (switchNotesActionRequired.isChecked) {
                    cbEnableAddImageCaption.isEnabled = true
                } else {
                    setCheckedSilently(cbEnableAddImageCaption, false);
                    cbEnableAddImageCaption.isEnabled =  false
                }
                return

            }

            R.id.switchImagesActionRequired -> {

            }

            R.id.switchSignatureActionRequired -> {

            }

            R.id.switchBarcodeActionRequired -> {

            }

            R.id.switchImageCaptionRequired -> {

            }
            // The request sends the switch's state as 1 or 0. No refresh follows a success, so the
            // switch keeps whatever the user set, even if the server rejected it.
            R.id.switchAutoVerifySignUp->{
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), mActivity
                    )
                    return
                }
                buttonView.startAnimation()
                ApiClient.instance.agentSignUpApi.setAutoVerifyAgent(
                    AutoVerifyAgentRequest(
                        getViewModelKey(),
                        accessTokenValue,
                        null,
                        AutoVerifyAgentRequest.AutoVerifyAgentParams(
                            if (buttonView.isChecked) 1 else 0
                        )

                    )
                ).enqueueWithRetry(object : Callback<CommonResponse> {
                    override fun onResponse(
                        call: Call<CommonResponse>, response: Response<CommonResponse>
                    ) {
                        if (!isAdded) return
                        buttonView.revertAnimation()
                        if (response.body() == null) {
                            AppUtils.showToast(
                                resources.getString(R.string.some_thing_went_wrong),
                                mActivity
                            )
                            return
                        }
                        if (response.body()!!.statusCode == Constants.STATUS_CODE_RESPONSE) {
                            AppUtils.showToast(response.body()?.data, mActivity)
                        } else {
                            AppUtils.showToast(response.body()!!.message, mActivity)
                        }
                    }

                    override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                        if (!isAdded) return
                        buttonView.revertAnimation()
                        AppUtils.showToast(
                            resources.getString(R.string.some_thing_went_wrong),
                            mActivity
                        )
                    }
                })
            }
            R.id.switchAllowSelectTeam -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(resources.getString(R.string.internet_unavailable), mActivity)
                    return
                }
                if (isChecked) {
                    // performClick runs the update button's click listener synchronously, so this
                    // switch is saved the same way as tapping Update. That includes the
                    // reverification and tags handling done there.
                    tvAgentSignUpUpdate.performClick()
                } else {
                    // The tags are reset before saving when team selection is turned off. The
                    // update handler then nulls tags that are empty or contain "[]".
                    getAgentSignUpBody()!!.tags = Constants.EMPTY_STRING_SQUARE_BRACES
                    tvAgentSignUpUpdate.performClick()
                }
            }
            // Changes only the cached body; nothing is sent until the sign-up update runs.
            R.id.switchAllowEditTemplate -> {
                getAgentSignUpBody()!!
                    .allowEditTemplate = if (isChecked) Constants.INTEGER_ONE else Constants.INTEGER_ZERO
            }
            // Also shows or hides the template spinner to match the OTP switch. The stored
            // enableOtp value changes only in the cached body.
            R.id.switchEnableSignUpOTP -> {
                getAgentSignUpBody()!!
                    .enableOtp = if (isChecked) Constants.INTEGER_ONE else Constants.INTEGER_ZERO
                spinnerSignUpTemplates.visibility =
                    if (isChecked) View.VISIBLE else View.GONE
            }

        }
    }

    /**
     * Removing a row drops the count below ten, so this always brings the add button back.
     */
    private fun removeTaskCancelReason(baseView: View, v: View) {
        llTaskCancelReasons.removeView(baseView)
        if (llTaskCancelReasons.childCount < Constants.INTEGER_TEN) {
            tvAddTaskCancelReason.visibility = View.VISIBLE
        }
    }

    /**
     * Detaches this fragment as the listener so the isChecked write below cannot re-enter
     * onCheckedChanged. It then reattaches this fragment, which replaces any other listener the
     * button had.
     */
    private fun setCheckedSilently(checkBox: CompoundButton, isChecked: Boolean) {
        checkBox.setOnCheckedChangeListener(null) // Temporarily remove listener
        checkBox.isChecked = isChecked
        checkBox.setOnCheckedChangeListener(this) // Reattach listener
    }

}
