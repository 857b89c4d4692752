/*
 * Loads an account's driver app settings and lets a manager change them one section at a time,
 * each section sending its own request. onCreate queues an access-token login whose response goes
 * to UserDataCallback. The internal entry points updateDispatcherUi, applyDriverAppSettings,
 * refreshTeamSettings, refreshAgentSettings and refreshTaskLimits then copy the loaded state into
 * the controls, mostly with change listeners detached, so filling them sends nothing. That state
 * lives in shared caches (driverAppSettingsMap, appOptionalFields, agentSignUpBody,
 * geofenceAlertSettings, templates and taskLimits), which the save paths edit in place and then
 * send whole or in part. Toggles save on change through the CompoundButton onCheckedChanged and
 * undo both the cache edit and the toggle in Callback2.onFailure, while Update labels go through
 * onClick, which checks the typed values, sends them and, for most sections, reloads everything
 * through refreshAgentApp on success.
 */
package com.lordato.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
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
import com.lordato.models.SetAgentSignUpBody
import com.lordato.models.SetTaskLimitsBody
import com.lordato.models.TemplateData.Template
import com.lordato.models.UpdateWorkFlow
import com.lordato.models.UserLayoutFields.AppOptionalFieldsItem
import com.lordato.models.UserLayoutFields.AutoAssign
import com.lordato.models.driverAppSettings.DriverAppSetting
import com.lordato.models.driverAppSettings.DriverAppSettingsBody
import com.lordato.models.taskLimits.CancelTaskLimit
import com.lordato.models.taskLimits.FailedTaskLimit
import com.lordato.models.taskLimits.TaskLimits
import com.lordato.models.userdata.GeofenceAlertSettings
import com.lordato.models.userdata.Team
import com.lordato.models.userdata.UserData
import com.lordato.models.userdata.UserExtrasResponse.AutoLogoutConfig
import com.lordato.models.userdata.UserExtrasResponse.DriverAppSettings
import com.lordato.models.userdata.UserExtrasResponse.PopUpMessage
import com.lordato.retrofit2.ApiClient
import com.lordato.retrofit2.ApiResponse
import com.lordato.retrofit2.RequestParams
import com.lordato.session.AppPreferences
import com.lordato.session.PermissionRules
import com.lordato.utils.AppUtils
import com.lordato.utils.DateUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.HashMap

/**
 * Settings screen for the driver app. Sections that use driverAppSettingsMap send the full map on
 * every save. The driver offline, geofence alert, task delay, sign-up, task limit, daily limit,
 * cancel reason and heat map sections send their own request bodies; the two distances are saved
 * with the workflow's optional fields.
 */
class AgentAppSettingsFragment : BaseFragment(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Read from AppPreferences in onCreate, and needed before onCreateView, because initViews
     * reads callFleetAs from it. The on-demand, chat-disable and restricted-view toggles write
     * their confirmed values back into its data and save it to preferences again, so the next
     * loadSettings shows those values without waiting for the server.
     */
    internal lateinit var mUserData: UserData
    /**
     * Driver app settings by key. applyDriverAppSettings fills it only with the keys the server
     * returned, and the save paths add more, for example pop_up_message, on_demand_workflow,
     * cancel_reasons and agent_workflow_ack. saveDriverAppSettings and the handlers that pass it
     * to setDriverSettings send every entry. Changing one toggle therefore also resends every
     * other value the map holds at that moment, including edits written earlier whose own save
     * never succeeded.
     */
    private var driverAppSettingsMap = HashMap<String, Any>()

    /**
     * Its pull gesture calls refreshAgentApp, which repeats the access-token login that onCreate
     * started.
     */
    internal lateinit var srlAgentApp: SwipeRefreshLayout

    /**
     * Auto-arrival distance section. refreshTeamSettings and the arrived box's onSuccess show it
     * only while the arrived button is on, and its value is saved as the auto_arrival_distance
     * workflow field together with every other optional field.
     */
    private lateinit var tvAutoArrivalDistance: AppCompatTextView
    private lateinit var tvAutoArrivalDistanceDesc: AppCompatTextView
    private lateinit var tvAutoArrivalDistanceUpdate: AppCompatTextView
    private lateinit var clAutoArrivalDistance: ConstraintLayout
    private lateinit var cbAutoArrivalDistance: AppCompatCheckBox
    private lateinit var etAutoArrivalDistance: AppCompatEditText

    /**
     * Workflow acknowledgement choice. A radio change saves at once through the RadioGroup
     * onCheckedChanged, which has no Update label and no progress animation.
     */
    private lateinit var tvAcknowledgementType: AppCompatTextView
    private lateinit var tvAcknowledgementTypeDesc: AppCompatTextView
    private lateinit var llAcknowledgementType: LinearLayoutCompat
    private lateinit var radioGroupAgentWorkflow: RadioGroup

    /**
     * Cancel limit per team. The spinner picks a team from teams, and refreshTaskLimits fills the
     * box and the field from that team's entry in taskLimits.
     */
    private lateinit var tvCancelTaskLimit: AppCompatTextView
    private lateinit var tvCancelTaskLimitDesc: AppCompatTextView
    private lateinit var tvCancelTaskLimitsUpdate: AppCompatTextView
    private lateinit var clCancelTaskLimit: ConstraintLayout
    private lateinit var spinnerCancelTaskLimitTeams: AppCompatSpinner
    private lateinit var cbCancelTaskLimit: AppCompatCheckBox
    private lateinit var etCancelTaskLimit: AppCompatEditText

    /**
     * Failed limit per team, built the same way as the cancel limit and refilled by the same
     * refreshTaskLimits call.
     */
    private lateinit var tvFailedTaskLimit: AppCompatTextView
    private lateinit var tvFailedTaskLimitDesc: AppCompatTextView
    private lateinit var tvFailedTaskLimitsUpdate: AppCompatTextView
    private lateinit var clFailedTaskLimit: ConstraintLayout
    private lateinit var spinnerFailedTaskLimitTeams: AppCompatSpinner
    private lateinit var cbFailedTaskLimit: AppCompatCheckBox
    private lateinit var etFailedTaskLimit: AppCompatEditText

    /**
     * Daily per-customer limit. Its box only shows or hides the field, and the Update sends the
     * number as customer_limit.
     */
    private lateinit var tvDailyCustomerLimit: AppCompatTextView
    private lateinit var tvDailyCustomerLimitDesc: AppCompatTextView
    private lateinit var tvDailyCustomerLimitUpdate: AppCompatTextView
    private lateinit var clDailyCustomerLimit: ConstraintLayout
    internal lateinit var cbDailyCustomerLimit: AppCompatCheckBox
    internal lateinit var etDailyCustomerLimit: AppCompatEditText

    /**
     * Heat map controls. The box saves is_heatMap_enabled at once, the config spinner saves
     * heatMap_type when its position changes, and the label action rewrites the heat map template.
     */
    private lateinit var tvEnableHeatMap: AppCompatTextView
    private lateinit var tvEnableHeatMapDesc: AppCompatTextView
    private lateinit var clEnableHeatMap: ConstraintLayout
    private lateinit var cbEnableHeatMap: AppCompatCheckBox
    private lateinit var tvHeatMapConfigDesc: AppCompatTextView
    private lateinit var spinnerHeatMapConfig: AppCompatSpinner

    /**
     * Chat and driver offline controls. The chat box saves on change as a user setting, while the
     * offline box and the two spinners only change what is visible until the offline Update sends
     * them together.
     */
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
    /**
     * Action boxes and their required switches. Each box holds a workflow field's value and each
     * switch holds that field's required flag. A switch is enabled only while its box is on and
     * the user may update agents.
     */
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
    /**
     * Every box from here down to the arrived button box saves on change, and its onFailure puts
     * the box back.
     */
    private lateinit var cbEnableAutoFailDelivery: AppCompatCheckBox
    private lateinit var cbEnableAutoCancelDelivery: AppCompatCheckBox
    private lateinit var cbEnableGeoFenceRestriction: AppCompatCheckBox
    private lateinit var cbEnableRestrictedDelivery: AppCompatCheckBox
    private lateinit var cbEnableRestrictedTaskView: AppCompatCheckBox
    private lateinit var cbHideCancelButton: AppCompatCheckBox
    private lateinit var cbHideFailedButton: AppCompatCheckBox
    private lateinit var cbEnableArrivedButton: AppCompatCheckBox
    /**
     * The agent notification box only shows or hides the message field. The flag and the text go
     * out with the notification Update.
     */
    private lateinit var cbAgentNotification: AppCompatCheckBox
    private lateinit var etAgentNotificationMessage: AppCompatEditText
    /**
     * Geofence alert inputs, internal like geofenceAlertSettings. The box shows or hides the
     * minutes and all-managers inputs, and the Update writes their values into
     * geofenceAlertSettings before sending.
     */
    internal lateinit var cbEnableGeoFenceAlert: AppCompatCheckBox
    internal lateinit var etGeoFenceAlert: AppCompatEditText
    internal lateinit var cbSendGeoFenceAlertToAllManagers: AppCompatCheckBox
    /**
     * Task delay alert inputs. loadSettings fills them from the user data's
     * markTaskSuccessReminder, and their Update sends them as a user add-on change. The section is
     * hidden for dispatchers.
     */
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
    /**
     * Sign-up setup controls. They edit the cached agentSignUpBody, and only the auto-verify and
     * team switches send it straight away.
     */
    private lateinit var switchAutoVerifySignUp: SwitchCompat
    private lateinit var etAwaitingVerification: AppCompatEditText
    private lateinit var switchAllowSelectTeam: SwitchCompat
    private lateinit var switchAllowEditTemplate: SwitchCompat
    private lateinit var tvAwaitingVerificationLimit: AppCompatTextView
    internal lateinit var tvAgentSignUpSetup: AppCompatTextView
    internal lateinit var clAgentSignUpSetup: ConstraintLayout
    private lateinit var switchEnableSignUpOTP: SwitchCompat
    private lateinit var switchEnableAgentReverification: SwitchCompat
    internal lateinit var spinnerSignUpTemplates: AppCompatSpinner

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

    /**
     * On-demand workflow box and its auto-start box. The auto-start box is visible only while
     * on-demand is on, both on load and after a confirmed toggle.
     */
    private lateinit var cbOnDemandWorkflow: AppCompatCheckBox
    private lateinit var cbEnableAutoStartOnDemand: AppCompatCheckBox

    private lateinit var clTaskDelayAlert: ConstraintLayout
    private lateinit var tvGeoFenceRestrictionDesc: AppCompatTextView
    private lateinit var tvTaskDelayAlertDesc: AppCompatTextView
    private lateinit var tvTaskDelayAlertTime: AppCompatTextView
    private lateinit var tvTaskDelayAlertText: AppCompatTextView
    private lateinit var tvUpdateCancelTaskLimitsForAll: AppCompatTextView
    private lateinit var tvUpdateFailedTaskLimitsForAll: AppCompatTextView
    private lateinit var tvAgentSignUpUpdate: AppCompatTextView
    private lateinit var tvTaskDelayAlert: AppCompatTextView
    private lateinit var tvTaskDelayAlertUpdate: AppCompatTextView

    /** The participating activity */
    private lateinit var activity: Activity
    /**
     * Set by loadSettings from PermissionRules.canUpdateAgents and true until then. It decides
     * which listeners are attached, whether the update actions are visible, which controls are
     * enabled, and whether loaded cancel reason rows can be edited or deleted.
     */
    private var isWritable: Boolean = true
    private var isReadable: Boolean = true
    /**
     * Defaults to true, which hides the task delay alert and leaves the sign-up body unbuilt.
     * setIsDispatcher has to change it before those loads run.
     */
    private var isDispatcher = true
    /** Holds the agent sign up body */
    private var agentSignUpBody: SetAgentSignUpBody? = null
    /**
     * Geofence alert values as last loaded or edited. The geofence Update writes the new flag,
     * minutes and managers flag here before sending. saveDriverAppSettings reads the same three
     * fields, each of which must be non-null, when it is called with the geofence_alert_settings
     * type.
     */
    internal var geofenceAlertSettings = GeofenceAlertSettings()
    /**
     * Templates by name. The sign-up spinner resolves its selected text through this map. The
     * notification, cancel reason and heat map saves look up their template by its id as text,
     * which the companion constants also use as the template name. refreshAgentSettings counts a
     * spinner position by walking the keys, so positions follow HashMap iteration order.
     */
    internal val templates = HashMap<String, Template>()
    /**
     * Auto-assignment settings passed in through setAutoAssignSettings. While its isEnabled is 1,
     * refreshTeamSettings disables the None radio and shows the warning.
     */
    private var autoAssignSettings: AutoAssign? = null
    /**
     * Keyed by field name such as "notes" or "arrived". A missing key reads as off, unchecked or
     * not required throughout refreshTeamSettings.
     */
    internal val appOptionalFields = HashMap<String, AppOptionalFieldsItem>()
    /** Counter for the number of loading tasks */
    internal var loadingCount = 0
    /**
     * Teams from the user data without those of id 0, set by loadSettings. Both limit spinners use
     * one adapter over their names, so a spinner position indexes this list directly. Reading it
     * before loadSettings has run throws UninitializedPropertyAccessException.
     */
    private lateinit var teams: ArrayList<Team>
    /**
     * Keyed by team id as an Int, the same conversion refreshTaskLimits uses for its lookups.
     */
    internal var taskLimits: HashMap<Int, TaskLimits.Limits> = HashMap()

    /**
     * The context is cast to Activity, which throws ClassCastException for any other context.
     * Every request below reads the access token through this reference, and onCreate needs it to
     * read the user data.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as Activity
    }

    /**
     * Runs before onCreateView, so mUserData is set by the time initViews reads callFleetAs. The
     * login is queued here, before any view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mUserData = AppPreferences.getUserData(activity)
        loginWithAccessToken()
    }

    /**
     * Inflated with attachToRoot false, as a fragment's view must be, and initViews binds every
     * view field before the view is returned.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = layoutInflater.inflate(R.layout.fragment_agent_app_settings, container, false)
        initViews(view)
        return view
    }

    /**
     * Binds every lateinit view and fills the labels that name agents. It then installs the
     * listeners that do not depend on loaded data: the back header, the two label actions from
     * setListeners, the character counter, the team, offline and template spinners, and pull to
     * refresh. loadSettings attaches the checkbox, radio and update listeners once permissions are
     * read, and applyDriverAppSettings sets the heat map config spinner's listener.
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

        // Each of these strings takes callFleetAs, the account's own word for its agents, as a
        // format argument. Some take it twice, and the sign-up switch labels take it upper-cased.
        val res = resources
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
            res.getString(R.string.allow_agent_to_select_team_option, callFleetAs.uppercase())
        tvAllowEditTemplate.text = res.getString(
            R.string.allow_agent_to_edit_signup_template_after_verification,
            callFleetAs.uppercase()
        )
        tvEnableSignUpOTP.text =
            res.getString(R.string.otp_verification_at_signup_for_agent, callFleetAs.uppercase())
        tvEnableAgentReverification.text =
            res.getString(R.string.agent_reverification, callFleetAs.uppercase())
        cbDisableDriverToCustomerChat.text =
            res.getString(R.string.disable_driver_to_customer_chat, callFleetAs)
        // The back header finishes the whole host activity through onClick, not just this
        // fragment.
        v.findViewById<LinearLayout>(R.id.header_common_ll_back).setOnClickListener(this)
        setListeners()
        // This also fires for setText, so the counter follows the message that
        // refreshAgentSettings loads. Example: 100 characters show 40 remaining, and text longer
        // than 140 characters shows a negative count, because the subtraction has no lower bound.
        etAwaitingVerification.addTextChangedListener(object : TextWatcher {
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
        // Both team spinners call refreshTaskLimits, which reads both spinners. Picking a team in
        // either section therefore refills the other section from its own current team and
        // replaces unsaved edits in both fields.
        spinnerCancelTaskLimitTeams.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    refreshTaskLimits()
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
                    refreshTaskLimits()
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        // Only the visibility of the two inputs changes here. Nothing is saved until the offline
        // Update, which reads the same position to choose the mode.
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
        // Copies the chosen template's name and layout type into the cached sign-up body, looking
        // up the spinner's text in templates; the !! throws when that text is not a key. Without a
        // body nothing changes, and nothing is sent until the sign-up Update.
        spinnerSignUpTemplates.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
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
        // Pull to refresh repeats the access-token login through refreshAgentApp.
        srlAgentApp.setOnRefreshListener { refreshAgentApp() }
    }

    /**
     * Handles the back header, the add-reason action and every Update label. Each save branch
     * shows a toast and returns when offline or when a typed value fails its check. Otherwise it
     * starts the label's progress animation and sends one request; both callbacks stop the
     * animation and show the server's message or a generic error. An id without a branch reaches
     * the else and throws IllegalStateException, so any view newly given this listener needs its
     * own branch.
     */
    override fun onClick(p: View) {
        when (p.id) {
            // Adding a row changes only the screen. The reasons are saved by the reasons Update.
            R.id.tvAddTaskCancelReason -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), mActivity
                    )
                    return
                }
                // Below INTEGER_TEN rows, a blank row is appended and focused. The add action is
                // then hidden in both branches, and only removeTaskCancelReason shows it again,
                // once a row is deleted and fewer than INTEGER_TEN rows remain.
                if (llTaskCancelReasons.childCount < Constants.INTEGER_TEN) {
                    val mTempListLength = Constants.INTEGER_THREE
                    val llAddTaskCancelReason =
                        generateTaskCancelReasonView(mTempListLength.toString() + "", "")
                    llAddTaskCancelReason?.let {
                        llTaskCancelReasons.addView(llAddTaskCancelReason)
                    }
                    tvAddTaskCancelReason.visibility = View.GONE
                    llAddTaskCancelReason?.findViewById<AppCompatEditText>(R.id.etTaskCancelReason)
                        ?.requestFocus()
                } else {
                    tvAddTaskCancelReason.visibility = View.GONE
                }
            }

            R.id.header_common_ll_back -> mActivity.finish()

            // Saves the driver offline section. The first spinner chooses the mode: position 0
            // takes typed hours, and any other position takes a choice from the time list. The
            // request is the map that toSettings builds from the body's chat, offline,
            // offline-after and notification values, with auto_logout_config added, and success
            // reloads the screen.
            R.id.tvDriverOfflineSettingUpdate -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                var driverOfflineAfterTime: Int?
                if (spinnerDriverOfflineAfter.selectedItemPosition == 0) {
                    // In hours mode the hours must be present and at most two characters long, so
                    // "99" is the largest value accepted, and "0" passes both checks.
                    if (etDriverOfflineAfterHours.text.toString().isEmpty()) {
                        AppUtils.showToast(
                            resources.getString(R.string.offline_hours_error),
                            mActivity
                        )
                        return
                    }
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
                    // In time mode the first entry of the time list counts as no choice and is
                    // refused.
                    if (spinnerDriverOfflineAfterTime.selectedItemPosition == 0) {
                        AppUtils.showToast(
                            resources.getString(R.string.select_driver_offline_time),
                            mActivity
                        )
                        return
                    }
                }
                // The offline_duration entry at the time spinner's position is parsed to an Int,
                // and getOrNull gives null when the position is past the end of the array. In
                // hours mode this lookup still runs, but its result is not sent, because the typed
                // hours are used instead.
                driverOfflineAfterTime =
                    (resources.getStringArray(R.array.offline_duration)).getOrNull(spinnerDriverOfflineAfterTime.selectedItemPosition)
                        ?.toInt()
                // Example: a list value of 5 becomes INTEGER_ONE and 15 becomes INTEGER_TWO before
                // the division below. Every other value, 30 for instance, passes through
                // unchanged.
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
                // The body's flags are taken from the boxes as they are now, each as INTEGER_ONE
                // or INTEGER_ZERO, not from driverAppSettingsMap.
                val setDriverAppSettingsBody = SetDriverAppSettingsBody()
                setDriverAppSettingsBody.apply {
                    disableChatFromDriver =
                        if (cbDisableDriverToCustomerChat.isChecked) Constants.INTEGER_ONE else Constants.INTEGER_ZERO
                    driverOfflineEnabled =
                        if (cbEnableDriverOfflineSetting.isChecked) Constants.INTEGER_ONE else Constants.INTEGER_ZERO
                    // The offline-after pair holds the mode spinner's displayed text and the fixed
                    // text "0".
                    driverOfflineAfterHours =
                        DriverOfflineAfterHours(
                            spinnerDriverOfflineAfter.selectedItem.toString(),
                            "0"
                        )
                    // Position 0 sends the typed hours text as it stands. Any other position
                    // sends the list value over 60 as a Double: 30 gives "0.5", and 5, mapped to 1
                    // above, gives "0.016666666666666666". A null value becomes the text "null",
                    // because toString is called on the nullable result.
                    this.driverOfflineAfterTime =
                        if (spinnerDriverOfflineAfter.selectedItemPosition != 0) driverOfflineAfterTime
                            ?.toDouble()?.div(
                            60
                        ).toString() else etDriverOfflineAfterHours.text.toString()
                    isDisableDriverOfflineAlert =
                        if (cbDisableDriverOfflineNotification.isChecked) Constants.INTEGER_ONE else Constants.INTEGER_ZERO
                }
                // The body is turned into a map first, so that auto_logout_config can be added
                // next to the body's own keys. In hours mode it carries mode 0 and the typed hours
                // as an Int; in time mode it carries mode 1 and the chosen time converted to UTC.
                // Both also carry the on flag and the notification flag. driverOfflineEnabled
                // cannot be null there, because the apply block above set it.
                val mControlDriverAppSettingsRequest =
                    setDriverAppSettingsBody.toSettings()
                // The loader reads the setting back from auto_logout_config: hours after going
                // online, or a fixed time of day in UTC.
                mControlDriverAppSettingsRequest["auto_logout_config"] =
                    if (spinnerDriverOfflineAfter.selectedItemPosition == 0) AutoLogoutConfig(
                        setDriverAppSettingsBody.driverOfflineEnabled!!, cbDisableDriverOfflineNotification.isChecked,
                        0, etDriverOfflineAfterHours.text.toString().toInt()
                    ) else AutoLogoutConfig(
                        setDriverAppSettingsBody.driverOfflineEnabled!!, cbDisableDriverOfflineNotification.isChecked,
                        1, DateUtils.convert24HoursTimeToUTC(spinnerDriverOfflineAfterTime.selectedItem.toString())
                    )
                // The label animates until either callback reverts it. On a success status the
                // whole screen reloads through refreshAgentApp, so the controls show the values
                // the server stored.
                tvDriverOfflineSettingUpdate.startAnimation()
                setDriverSettings(mControlDriverAppSettingsRequest)
                    .enqueueWithRetry(object : Callback<CommonResponse> {
                        override fun onResponse(
                            call: Call<CommonResponse?>,
                            response: Response<CommonResponse>
                        ) {
                            // The early return must come before any use of resources or views,
                            // since resources throws IllegalStateException once the fragment is
                            // detached.
                            if (!isAdded) return
                            tvDriverOfflineSettingUpdate.revertAnimation()
                            // Retrofit gives a null body for non-2xx responses, and those are
                            // shown as a generic error. For a parsed body, the server's message is
                            // shown whether or not its status is a success.
                            if (response.body() == null) {
                                AppUtils.showToast(
                                    resources.getString(R.string.some_thing_went_wrong),
                                    mActivity
                                )
                                return
                            }
                            if (response.body()!!.status == Constants.STATUS_CODE_RESPONSE) {
                                AppUtils.showToast(response.body()?.message, mActivity)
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

            // Saves the task delay alert as a change to a user add-on rather than as a driver
            // setting. Success reloads the screen.
            R.id.tvTaskDelayAlertUpdate -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                // The alert is the account's add-on 291, read back from mark_task_success_reminder:
                // the flag, and the time and text in the JSON token.
                val tempMap = RequestParams.Builder()
                    .add("access_token", AppPreferences.getAccessToken(activity))
                    .add("user_id", mUserData.data.userId).add("add_on_id", 291)
                if (!cbEnableTaskDelayAlert.isChecked) {
                    // Unticking sends only the flag as zero; the time and text keep their last
                    // saved values.
                    tempMap.add("activate_tag", Constants.INTEGER_ZERO)
                } else {
                    // When the box is ticked, the minutes must be non-empty and pass
                    // isValidInteger, and the text must be non-empty after trimming. The first
                    // check that fails shows its toast and stops the save.
                    if (etTaskDelayAlertTime.text.toString().trim().isEmpty()) {
                        AppUtils.showToast(
                            resources.getString(R.string.task_delay_alert_time_empty),
                            mActivity
                        )
                        return
                    }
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
                    tempMap.add("activate_tag", Constants.INTEGER_ONE)
                    // The token is built by hand as JSON. The text goes through JSONObject.quote,
                    // which adds the surrounding quotes and escapes any quotes and backslashes
                    // inside it, while the minutes are inserted as typed after trimming, relying
                    // on the check above. Example: 15 minutes and the text Hurry up give
                    // {"notification_text":"Hurry up","minutes_after_job_time":15}.
                    tempMap.add("token", "{\"notification_text\":" +
                        JSONObject.quote(etTaskDelayAlertText.text.toString().trim()) +
                        ",\"minutes_after_job_time\":" + etTaskDelayAlertTime.text.toString().trim() + "}")
                }
                // Sent with changeUserAddon directly, not through sendAddonUpdate, so the result
                // is handled here together with the label's animation.
                tvTaskDelayAlertUpdate.startAnimation()
                ApiClient.getApi(activity).changeUserAddon(tempMap.build().params)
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
                            if (response.body()!!.status == Constants.STATUS_CODE_RESPONSE) {
                                AppUtils.showToast(response.body()?.message, mActivity)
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

            // Completes the cached sign-up body from the switches and fields and sends it whole.
            // It requires that body, which applyDriverAppSettings builds only for non-dispatchers
            // with fleet sign-up on; signUpBody!! throws when it is missing. The team switch also
            // reaches this branch, through performClick.
            R.id.tvAgentSignUpUpdate -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                // With reverification on, the reverification template is the one picked in the
                // sign-up spinner. The body gets its id as an Int (0 when the id is null), its
                // name, and its layout type (0 when null). With reverification off, all four
                // fields are reset to zero or empty text.
                if (switchEnableAgentReverification.isChecked) {
                    getAgentSignUpBody()?.apply {
                        this.reviewVerifiedAgents = 1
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
                        this.reviewVerifiedAgents = 0
                        this.reverificationTemplate = 0
                        this.reverificationTemplateName = ""
                        this.reverificationTemplateLayoutType = 0
                    }
                }
                // These two lines overwrite what the body held. The first stores the
                // awaiting-verification text. The second stores the spinner's displayed text,
                // which is the templates key, as the template name, replacing the name the spinner
                // listener copied.
                agentSignUpBody?.fleetSignupInfo = etAwaitingVerification.text.toString()
                agentSignUpBody?.signupTemplateName = spinnerSignUpTemplates.selectedItem.toString()
                val signUpBody = getAgentSignUpBody()
                // fleetId is sent only while team selection is on. Tags that are null, empty or
                // contain "[]" anywhere are sent as null.
                if (signUpBody!!.isTeamEnabled != 1) {
                    signUpBody.fleetId = null
                }
                if (signUpBody.tags.isNullOrEmpty() || signUpBody.tags!!.contains("[]")) {
                    signUpBody.tags = null
                }
                tvAgentSignUpUpdate.startAnimation()
                ApiClient.getApi(activity).setAgentSignUp(signUpBody)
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
                            if (response.body()!!.status == Constants.STATUS_CODE_RESPONSE) {
                                AppUtils.showToast(response.body()?.message, mActivity)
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

            // The write happens only if the layout returned an auto_arrival_distance field.
            // Otherwise the ?. skips it, and the workflow is still saved with every other optional
            // field as it stands.
            R.id.tvAutoArrivalDistanceUpdate -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                // Saved with the workflow's optional fields, where the loader reads it.
                if (!cbAutoArrivalDistance.isChecked) {
                    // Zero turns auto arrival off.
                    appOptionalFields["auto_arrival_distance"]?.value = Constants.INTEGER_ZERO
                } else {
                    if (etAutoArrivalDistance.text.toString().trim().isEmpty()) {
                        AppUtils.showToast(
                            resources.getString(R.string.auto_arrival_distance_empty),
                            mActivity
                        )
                        return
                    }
                    // Anything above 151000 is refused with the same toast as an empty field.
                    // 151000 itself is accepted and saved.
                    if (etAutoArrivalDistance.text.toString().toInt() > 151000) {
                        AppUtils.showToast(
                            resources.getString(R.string.auto_arrival_distance_empty),
                            mActivity
                        )
                        return
                    }
                    appOptionalFields["auto_arrival_distance"]?.value =
                        etAutoArrivalDistance.text.toString().trim().toInt()
                }
                tvAutoArrivalDistanceUpdate.startAnimation()
                // workflowUpdate sends all of appOptionalFields, so values written to other fields
                // by earlier toggles are sent again along with this one.
                workflowUpdate()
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
                            if (response.body()!!.status == Constants.STATUS_CODE_RESPONSE) {
                                AppUtils.showToast(response.body()?.message, mActivity)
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

            // Saves the agent notification in two steps. First the notification rule template is
            // saved, and as soon as that request returns with any response, the whole
            // driverAppSettingsMap goes to the driver settings. If the template request fails, the
            // process stops there and nothing is sent to the settings.
            R.id.tvAgentNotificationUpdate -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), mActivity
                    )
                    return
                }
                // The list starts empty, so with the box unticked the template is saved with an
                // empty expression string.
                var tempList = ArrayList<String?>()
                // The loader reads the notification back from pop_up_message; its text is kept
                // while the notification is off.
                if (!cbAgentNotification.isChecked) {
                    driverAppSettingsMap["pop_up_message"] = PopUpMessage(
                        Constants.INTEGER_ZERO, etAgentNotificationMessage.text.toString().trim())
                } else {
                    // With the box ticked, an empty message is refused, and so is on-demand
                    // workflow without its auto-start box. The second toast names the agents by
                    // mCallFleetAs.
                    if (etAgentNotificationMessage.text.toString().trim().isEmpty()) {
                        AppUtils.showToast(
                            resources.getString(R.string.agent_notification_message_empty),
                            mActivity
                        )
                        return
                    }
                    if (cbOnDemandWorkflow.isChecked && !cbEnableAutoStartOnDemand.isChecked) {
                        AppUtils.showToast(
                            resources.getString(
                                R.string.enable_on_demand_workflow_warning,
                                mCallFleetAs
                            ), mActivity
                        )
                        return
                    }
                    driverAppSettingsMap["pop_up_message"] = PopUpMessage(
                        Constants.INTEGER_ONE, etAgentNotificationMessage.text.toString().trim())
                    // The stored template "102" is split on "*" and its quotes are stripped, so it
                    // can be re-quoted on send. If that template is missing or has no expressions,
                    // the list stays empty. This only applies while the notification box is
                    // ticked.
                    tempList = getTemplates()["102"]?.templateExpressions?.split("*")
                        ?.mapTo(ArrayList()) { it.replace("\"", "") } ?: tempList
                }
                // Both on-demand flags are copied from their boxes into the map on every save of
                // this section, whether or not the notification is on.
                driverAppSettingsMap!!["on_demand_workflow"] =
                    if (cbOnDemandWorkflow.isChecked) Constants.INTEGER_ONE else Constants.INTEGER_ZERO
                driverAppSettingsMap!!["add_pickup_marker_in_auto_complete"] =
                    if (cbEnableAutoStartOnDemand.isChecked) Constants.INTEGER_ONE else Constants.INTEGER_ZERO

                // The map is never null, so the let block always runs. it is the map itself, read
                // only when the second request is built, so any change made to the map while the
                // template call is pending is sent too.
                driverAppSettingsMap?.let {
                    ApiClient.getApi(activity).createTemplate(
                        templateParams(
                                templateName = TEMPLATE_ID_AGENT_NOTIFICATION_RULE.toString(),
                                templateId = TEMPLATE_ID_AGENT_NOTIFICATION_RULE,
                                templateExpressions = tempList.joinToString("*") { s -> "\"" + s + "\"" }
                        )
                    ).enqueueWithRetry(object : Callback<CommonResponse?> {
                        override fun onResponse(
                            call: Call<CommonResponse?>,
                            response: Response<CommonResponse?>,
                        ) {
                            if (!isAdded) return

                            // The animation starts only when the template call has returned, so no
                            // progress is shown during the first request.
                            tvAgentNotificationUpdate.startAnimation()
                            setDriverSettings(it)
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
                                                .status == Constants.STATUS_CODE_RESPONSE
                                        ) {
                                            AppUtils.showToast(response.body()?.message, activity)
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

                        // When the template request fails, the settings request is never made, and
                        // only the generic error is shown.
                        override fun onFailure(call: Call<CommonResponse?>, t: Throwable) {
                            if (!isAdded) return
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
                // The alert is kept in geofence_alert_settings, where the loader reads it: the
                // flag, the minutes outside the geofence and whether all managers get it.
                // These values are read before the writes below, so they hold what was stored
                // before this tap.
                val isGeofenceAlertEnabled = geofenceAlertSettings.fleetGeofenceAlert
                // The old minutes as text, or null when none were stored; with null, any typed
                // minutes count as a change in the notification check below.
                val geofenceAlertMessage = geofenceAlertSettings.timeSpan?.toString()
                if (!cbEnableGeoFenceAlert.isChecked) {
                    geofenceAlertSettings.fleetGeofenceAlert = 0
                } else {
                    // toIntOrNull rejects empty, non-numeric and out-of-range text in one check.
                    // With the box unticked only the flag becomes 0, and the old minutes stay in
                    // place and are sent again.
                    if (etGeoFenceAlert.text.toString().trim().toIntOrNull() == null) {
                        AppUtils.showToast(
                            resources.getString(R.string.geofence_alert_message_empty),
                            activity
                        )
                        return
                    }
                    geofenceAlertSettings.fleetGeofenceAlert = 1
                    geofenceAlertSettings.timeSpan = etGeoFenceAlert.text.toString().trim().toInt()
                }
                // The all-managers flag is written in both branches, so switching the alert off
                // still sends the box's current state.
                geofenceAlertSettings.sendToAllManager =
                    if (cbSendGeoFenceAlertToAllManagers.isChecked) 1 else 0
                tvGeoFenceAlertUpdate.startAnimation()
                // The three values go out as their own group with the geofence_alert_settings
                // type, not through driverAppSettingsMap. A null time span is sent as 0. Both !!
                // values were assigned just above, so neither is null.
                setDriverSettings(hashMapOf(
                    "fleet_geofence_alert" to geofenceAlertSettings.fleetGeofenceAlert!!,
                    "time_span" to (geofenceAlertSettings.timeSpan ?: 0),
                    "send_to_all_manager" to geofenceAlertSettings.sendToAllManager!!
                ), "geofence_alert_settings")
                    .enqueueWithRetry(object : Callback<CommonResponse> {
                        override fun onResponse(
                            call: Call<CommonResponse?>,
                            response: Response<CommonResponse>
                        ) {
                            if (!isAdded) return
                            tvGeoFenceAlertUpdate.revertAnimation()
                            if (response.body() == null) {
                                AppUtils.showToast(
                                    resources.getString(R.string.some_thing_went_wrong),
                                    activity
                                )
                                return
                            }
                            if (response.body()!!.status == Constants.STATUS_CODE_RESPONSE) {
                                AppUtils.showToast(response.body()?.message, activity)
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
                // The agent notification is queued right after the settings request, without
                // waiting for its result. It goes out only when the alert is switched on or its
                // minutes text has changed. Example: with 10 stored, the alert on and the field at
                // "15", "10" != "15" holds and a notification is sent; with the field at "10"
                // nothing is sent. The message is the minutes text, and the result is ignored.
                if (cbEnableGeoFenceAlert.isChecked && (isGeofenceAlertEnabled == 0 || geofenceAlertMessage != etGeoFenceAlert.text.toString()
                        .trim())
                ) {
                    // send_to_agents is 1 only while the agent notification section is visible and
                    // its box is ticked. send_all follows that box alone. send_to_drivers is
                    // always ZERO_STRING, and no team or agent ids are sent.
                    ApiClient.getApi(activity).sendNotificationToAgents(
                        notificationParams(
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

            // Saves the successful-task radius through the workflow's optional fields; success
            // reloads the screen.
            R.id.tvSuccessfulDistanceRestrictionUpdate -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                // The radius is saved with the workflow's optional fields, where the loader reads
                // it; zero turns the restriction off. With the box ticked, the radius is written
                // only when the field holds a non-empty whole number.
                if (!cbSuccessfulDistanceRestriction.isChecked) {
                    appOptionalFields["successful_radius"]?.value = Constants.INTEGER_ZERO
                }
                else
                {
                    // An empty field still saves the workflow. Ticking the box with no radius
                    // therefore sends the old value again, and that value is 0 when the
                    // restriction was off.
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
                            return
                        }else
                        {
                            appOptionalFields["successful_radius"]?.value =
                                etSuccessfulDistanceRestriction.text.toString().trim().toInt()

                        }
                    }
                }
                tvSuccessfulDistanceRestrictionUpdate.startAnimation()
                workflowUpdate()
                    .enqueueWithRetry(object : Callback<CommonResponse> {
                        override fun onResponse(
                            call: Call<CommonResponse?>,
                            response: Response<CommonResponse>
                        ) {
                            if (!isAdded) return
                            tvSuccessfulDistanceRestrictionUpdate.revertAnimation()
                            if (response.body() == null) {
                                AppUtils.showToast(
                                    resources.getString(R.string.some_thing_went_wrong),
                                    activity
                                )
                                return
                            }
                            if (response.body()!!.status == Constants.STATUS_CODE_RESPONSE) {
                                AppUtils.showToast(response.body()?.message, activity)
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

            // Unlike the other Update branches, this one does not check the network; it returns
            // only when the fragment is detached.
            R.id.tvTaskCancelReasonsUpdate -> {
                if (!isAdded) return

                val tempList: MutableList<String> = ArrayList()
                // Rows are read in screen order and blank ones are skipped, so the saved list
                // keeps the order shown, without gaps.
                for (i in 0 until llTaskCancelReasons.childCount) {
                    val llAddTask = llTaskCancelReasons.getChildAt(i)
                    val view =
                        llAddTask.findViewById<AppCompatEditText>(R.id.etTaskCancelReason)
                    // trim with it <= ' ' removes spaces and control characters at both ends of
                    // each reason.
                    val cancelReason = view.text.toString().trim { it <= ' ' }
                    if (!TextUtils.isEmpty(cancelReason)) {
                        tempList.add(cancelReason)
                    }
                }
                // At least one non-blank reason is required. A list of only blank rows shows a
                // toast and sends nothing.
                if (tempList.isEmpty()) {
                    AppUtils.showToast(resources.getString(R.string.cancel_reason_can_not_empty), mActivity)
                    return
                }

                // Reasons are wrapped in quotes and joined with "*": ["Late", "Wrong address"]
                // becomes "\"Late\"*\"Wrong address\"". The text is not escaped. A reason
                // containing "*" or a double quote produces extra or broken fields when the
                // expression is split on "*".
                // Reuses the layout type of the stored cancel-reason template; without one, none
                // is sent.
                val request = templateParams(
                        TEMPLATE_ID_TASK_CANCEL_REASON.toString(),
                        TEMPLATE_ID_TASK_CANCEL_REASON,
                        tempList.joinToString("*") { s -> "\"" + s + "\"" },
                    getTemplates()[TEMPLATE_ID_TASK_CANCEL_REASON.toString()]?.layoutType)
                // The loader shows the reasons from the driver settings' cancel_reasons, saved
                // once the template is.
                driverAppSettingsMap["cancel_reasons"] = tempList

                // The template is saved first. Only on its success status is the whole settings
                // map, now holding the new cancel_reasons, saved through saveDriverSettings. A
                // failure there is silent, and success reloads the screen.
                tvTaskCancelReasonsUpdate.startAnimation()
                ApiClient.getApi(activity)
                    .createTemplate(request)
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
                            if (response.body()!!.status == Constants.STATUS_CODE_RESPONSE) {
                                AppUtils.showToast(response.body()?.message, mActivity)
                                // The label's animation has already stopped by this point, so the
                                // second save runs with no progress shown.
                                saveDriverSettings(object : Callback2 {
                                    override fun onFailure() {}

                                    override fun onSuccess() = refreshAgentApp()
                                })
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

            // Checks both limits and sends them to every team in teams, not only the one the
            // spinner shows, because apply_to_all "1" makes taskLimitsBody expand them. An
            // unticked box sends 0 for its limit, so this save also sets the other section's limit
            // on every team. No reload follows, so the per-team values on screen stay as last
            // loaded.
            R.id.tvUpdateCancelTaskLimitsForAll -> {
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
                    // Zero and negative limits are refused.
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
                // Example: cancel ticked with 3 and failed unticked give cancel 3, failed 0 and
                // apply_to_all "1". With two teams, taskLimitsBody turns that into four entries: a
                // cancel entry and a failed entry for each team.
                val tempList = JsonObject()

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
                tempList.addProperty("apply_to_all", "1")
                tvUpdateCancelTaskLimitsForAll.startAnimation()
                ApiClient.getApi(activity).setTaskLimits(
                    taskLimitsBody(tempList)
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
                        if (response.body()!!.status == Constants.STATUS_CODE_RESPONSE) {
                            AppUtils.showToast(response.body()?.message, mActivity)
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

            // Runs the same checks as the cancel-for-all branch, in the other order. For the same
            // inputs it builds the same body, because taskLimitsBody adds each team's cancel entry
            // before its failed entry whenever both are present.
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
                ApiClient.getApi(activity).setTaskLimits(
                    taskLimitsBody(jsonObject)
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
                        if (response.body()!!.status == Constants.STATUS_CODE_RESPONSE) {
                            AppUtils.showToast(response.body()?.message, mActivity)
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

            // Sends only the cancel limit, for the team chosen in the cancel spinner, so that
            // team's failed limit is left as stored. Success reloads only the task limits, through
            // requestTaskLimits, not the whole screen.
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
                // "0" limits the change to the team picked in the spinner, whose position indexes
                // teams.
                jsonObject.addProperty("apply_to_all", "0")
                // Requires at least one team: with an empty list the spinner has no selection, its
                // position is AdapterView.INVALID_POSITION, and the index throws. taskLimitsBody
                // reads this property back as an Int.
                jsonObject.addProperty("team_id", teams[spinnerCancelTaskLimitTeams.selectedItemPosition].teamId)
                tvCancelTaskLimitsUpdate.startAnimation()
                ApiClient.getApi(activity).setTaskLimits(
                    taskLimitsBody(jsonObject)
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
                        if (response.body()!!.status == Constants.STATUS_CODE_RESPONSE) {
                            AppUtils.showToast(response.body()?.message, mActivity)
                            requestTaskLimits()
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

            // Mirrors the per-team cancel save, for the failed limit and the team chosen in the
            // failed spinner.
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
                jsonObject.addProperty("apply_to_all", "0")
                jsonObject.addProperty("team_id", teams[spinnerFailedTaskLimitTeams.selectedItemPosition].teamId)
                tvFailedTaskLimitsUpdate.startAnimation()
                ApiClient.getApi(activity).setTaskLimits(
                    taskLimitsBody(jsonObject)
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
                        if (response.body()!!.status == Constants.STATUS_CODE_RESPONSE) {
                            AppUtils.showToast(response.body()?.message, mActivity)
                            requestTaskLimits()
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

            // When ticked, the limit must be a whole number above zero; unticked sends 0. It goes
            // out as customer_limit through setCustomerLimit rather than with the task limits, and
            // success reloads the screen.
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
                    // The isNotEmpty test always holds after the empty check above. Any text whose
                    // value is 0, such as "00", is refused.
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
                // The JsonObject only carries the number to the next statement, which reads it
                // back as an Int. Example: ticked with "5", the request sends customer_limit 5.
                val jsonObject = JsonObject().apply {
                    addProperty(
                        "limit",
                        if (cbDailyCustomerLimit.isChecked) etDailyCustomerLimit.text.toString()
                            .trim().toInt() else 0
                    )
                }

                // Only the access token and the limit are sent; no team or agent id goes with
                // them.
                val baseRequest = RequestParams.Builder()
                    .add("access_token", AppPreferences.getAccessToken(activity))
                    .add("customer_limit", jsonObject.get("limit").asInt).build().params
                tvDailyCustomerLimitUpdate.startAnimation()
                ApiClient.getApi(activity).setCustomerLimit(baseRequest)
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
                            if (response.body()!!.status == Constants.STATUS_CODE_RESPONSE) {
                                AppUtils.showToast(response.body()?.message, mActivity)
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

            // Rebuilds the heat map template's expression string and saves it as
            // DRIVER_HEATMAP_CONFIG. Unlike the other sections, success reloads without a toast.
            // If that template is not loaded, neither branch changes anything and an empty
            // expression string is sent.
            R.id.tvEnableHeatMap -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                // Ticked: one of two fixed strings, chosen by whether the config spinner is at
                // position 1.
                if (cbEnableHeatMap.isChecked) {
                    getTemplates()[TemplateId.DRIVER_HEATMAP_CONFIG.toString()]?.templateExpressions =
                        if (spinnerHeatMapConfig.selectedItemPosition == 1) "*1*\"0\"*1*\"60\"*60*\"HeatMap\"*0*\"\"*2" else "*1*\"0\"*1*\"5\"*2*\"HeatMap\"*0*\"\"*2"
                } else {
                    // Unticked: the stored string is split on "*". Fields 1, 3, 5 and 7 are copied
                    // as they are, and fields 2, 4, 6 and 8 are re-quoted from the text between
                    // their first two quotes. Then "0", an empty quoted field and field 10 follow.
                    getTemplates()[TemplateId.DRIVER_HEATMAP_CONFIG.toString()]?.apply {
                        val baseTemplate =
                            getTemplates()[TemplateId.DRIVER_HEATMAP_CONFIG.toString()]?.templateExpressions?.split(
                                "*"
                            ) as ArrayList<String>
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
                ApiClient.getApi(activity).createTemplate(
                    templateParams(
                            TemplateId.DRIVER_HEATMAP_CONFIG.toString(),
                            TemplateId.DRIVER_HEATMAP_CONFIG,
                            getTemplates()[TemplateId.DRIVER_HEATMAP_CONFIG.toString()]?.templateExpressions
                                ?: "")
                ).enqueueWithRetry(object : Callback<CommonResponse> {
                    override fun onResponse(
                        call: Call<CommonResponse>, response: Response<CommonResponse>
                    ) {
                        if (!isAdded) return
                        tvEnableHeatMap.revertAnimation()
                        if (response.body() == null) {
                            AppUtils.showToast(
                                resources.getString(R.string.some_thing_went_wrong),
                                mActivity
                            )
                            return
                        }
                        if (response.body()!!.status == Constants.STATUS_CODE_RESPONSE) {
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

            // Sets disable_chat_from_driver in the shared map from the box and sends the whole
            // map. The box itself saves separately, through setting 277 in onCheckedChanged, so
            // the label and the box use two different requests.
            R.id.tvDisableDriverToCustomerChat -> {
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), activity
                    )
                    return
                }
                // tempMap is the map itself, not a copy, so the new value stays in
                // driverAppSettingsMap and goes out with later whole-map saves even if this save
                // fails.
                val tempMap = driverAppSettingsMap
                if (cbDisableDriverToCustomerChat.isChecked) {
                    tempMap!!["disable_chat_from_driver"] = Constants.INTEGER_ONE
                } else {
                    tempMap!!["disable_chat_from_driver"] = Constants.INTEGER_ZERO
                }
                tvDisableDriverToCustomerChat.startAnimation()
                setDriverSettings(tempMap)
                    .enqueueWithRetry(object : Callback<CommonResponse> {
                        override fun onResponse(
                            call: Call<CommonResponse?>,
                            response: Response<CommonResponse>
                        ) {
                            if (!isAdded) return
                            tvDisableDriverToCustomerChat.revertAnimation()
                            if (response.body() == null) {
                                AppUtils.showToast(
                                    resources.getString(R.string.some_thing_went_wrong),
                                    mActivity
                                )
                                return
                            }
                            if (response.body()!!.status == Constants.STATUS_CODE_RESPONSE) {
                                AppUtils.showToast(response.body()?.message, mActivity)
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
     * Reloading is the same access-token login that onCreate starts, so each successful save
     * fetches the user data again rather than patching the controls locally.
     */
    private fun refreshAgentApp() {
        loginWithAccessToken()
    }

    /**
     * Fires on every radio change and saves straight away, with no confirm button and no progress
     * animation: the driver settings and the workflow's "accept" field. When offline it returns after the toast and leaves the new radio checked in the
     * UI.
     */
    override fun onCheckedChanged(groupView: RadioGroup?, itemView: Int) {
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.showToast(
                resources.getString(R.string.internet_unavailable), activity
            )
            return
        }
        // The choices map to (ack, workflow) pairs: Acknowledge (1, 0), Accept/Decline (0, 1) and
        // None (0, 0). An id not listed leaves (0, 0) and changes no accept value.
        var ackType = Constants.INTEGER_ZERO
        var workflowType = Constants.INTEGER_ZERO
        when (itemView) {
            R.id.radioAgentWorkflowAcknowledge -> {
                ackType = Constants.INTEGER_ONE
                workflowType = Constants.INTEGER_ZERO
                appOptionalFields["accept"]?.value = 0
            }

            R.id.radioAgentWorkflowAcceptDecline -> {
                ackType = Constants.INTEGER_ZERO
                workflowType = Constants.INTEGER_ONE
                appOptionalFields["accept"]?.value = 1
            }

            R.id.radioAgentWorkflowNone -> {
                // Each radio button also maps to an "accept" value of the workflow fields: None 2,
                // Accept/Decline 1, Acknowledge 0. If no "accept" field is loaded yet, nothing is
                // changed there, but the workflow save still runs.
                ackType = Constants.INTEGER_ZERO
                workflowType = Constants.INTEGER_ZERO
                appOptionalFields["accept"]?.value = 2
            }
        }
        // The Kotlin literal "\\" is a single backslash, so Acknowledge gives agent_workflow_ack
        // 1\0 and Accept/Decline gives 0\1.
        val selectedWorkFlow = "$ackType\\$workflowType"
        // The same choice is stored three ways: as the joined pair, and as each half under its own
        // key.
        driverAppSettingsMap!!["agent_workflow_ack"] = selectedWorkFlow
        driverAppSettingsMap!!["enable_family_acknowledge_status"] = ackType
        driverAppSettingsMap!!["enable_accept_decline"] = workflowType
        // This settings request and the workflow save after it are queued one after the other and
        // run independently. Only the settings response shows a toast or reloads;
        // saveAppOptionalFields reports nothing.
        setDriverSettings(driverAppSettingsMap!!)
            .enqueueWithRetry(object : Callback<CommonResponse> {
                override fun onResponse(
                    call: Call<CommonResponse?>,
                    response: Response<CommonResponse>
                ) {
                    if (!isAdded) return
                    if (response.body() == null) {
                        AppUtils.showToast(
                            resources.getString(R.string.some_thing_went_wrong),
                            activity
                        )
                        return
                    }
                    if (response.body()!!.status == Constants.STATUS_CODE_RESPONSE) {
                        AppUtils.showToast(response.body()?.message, activity)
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
        saveAppOptionalFields()
    }

    /**
     * Branches that send nothing only change visibility or enabled state. The rest write the new
     * value before the request and invert it again in onFailure so the stored value matches the
     * restored toggle. Of the sign-up switches, auto-verify and team selection save the sign-up
     * setup on their own; edit-template, OTP and reverification only change the cached sign-up
     * body, and those values are sent on the next update tap.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Boxes that loadSettings registers but that have no branch here, such as the task delay
        // alert and offline notification boxes, change nothing when toggled. Their values go out
        // with their section's Update.
        when (buttonView.id) {
            // The limit and notification boxes only show or hide their input. Unticking one
            // without tapping Update leaves the stored value unchanged.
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

            // The distance boxes enable or disable their field instead of hiding it, so the typed
            // distance stays visible.
            R.id.cbAutoArrivalDistance -> {
                etAutoArrivalDistance.isEnabled = isChecked
            }

            R.id.cbSuccessfulDistanceRestriction -> {
                etSuccessfulDistanceRestriction.isEnabled = isChecked
            }

            R.id.cbEnableArrivedButton -> {
                // Written before the request is made. If onFailure runs, it writes the inverse
                // back, so checking gives 1 and then 0 again.
                appOptionalFields["arrived"]?.setValue(if (isChecked) 1 else 0)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onFailure() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["arrived"]?.setValue(if (isChecked) 0 else 1)
                    }

                    // Only a confirmed save shows or hides the auto-arrival section, matching what
                    // refreshTeamSettings does on load.
                    override fun onSuccess() {
                        tvAutoArrivalDistance.visibility = if (isChecked) VISIBLE else GONE
                        clAutoArrivalDistance.visibility = if (isChecked) VISIBLE else GONE
                    }
                })
            }

            // Switched as an add-on through activateAddOn. Success stores the flag in the cached
            // user data and preferences, which loadSettings reads for this box on the next load.
            R.id.cbOnDemandWorkflow -> {
                activateAddOn(if (isChecked) 1 else 0, object : Callback2 {
                    override fun onFailure() {
                        notifyCheckChanged(buttonView, !isChecked)
                        // This is the inverse of onSuccess, because the workflow box has just been
                        // put back to !isChecked.
                        cbEnableAutoStartOnDemand.visibility = if (isChecked) GONE else VISIBLE
                    }

                    override fun onSuccess() {
                        val data = mUserData.data
                        data.onDemandWorkflowEnabled = if (isChecked) 1 else 0
                        mUserData.data = data
                        AppPreferences.saveUserData(activity, mUserData)
                        cbEnableAutoStartOnDemand.visibility = if (isChecked) VISIBLE else GONE
                    }
                })
            }

            // This is the pattern of the related-task and geofence restriction boxes below: write
            // one key into the shared map, send the whole map, and on failure restore both the box
            // and the key. Success needs no view change.
            R.id.cbEnableAutoStartOnDemand -> {
                driverAppSettingsMap["on_demand_auto_start"] = if (isChecked) 1 else 0
                saveDriverSettings(object : Callback2 {
                    override fun onFailure() {
                        notifyCheckChanged(buttonView, !isChecked)
                        driverAppSettingsMap["on_demand_auto_start"] = if (isChecked) 0 else 1
                    }

                    override fun onSuccess() {

                    }
                })
            }

            R.id.cbEnableAutoCancelDelivery -> {
                driverAppSettingsMap["cancel_related_tasks"] = if (isChecked) 1 else 0
                saveDriverSettings(object : Callback2 {
                    override fun onFailure() {
                        notifyCheckChanged(buttonView, !isChecked)
                        driverAppSettingsMap["cancel_related_tasks"] = if (isChecked) 0 else 1
                    }

                    override fun onSuccess() {

                    }
                })
            }

            R.id.cbEnableAutoFailDelivery -> {
                driverAppSettingsMap["failed_related_tasks"] = if (isChecked) 1 else 0
                saveDriverSettings(object : Callback2 {
                    override fun onFailure() {
                        notifyCheckChanged(buttonView, !isChecked)
                        driverAppSettingsMap["failed_related_tasks"] = if (isChecked) 0 else 1
                    }

                    override fun onSuccess() {

                    }
                })
            }


            R.id.cbDisableDriverToCustomerChat -> {
                // The setting is sent by numeric id with 1/0. Only onSuccess mirrors it into the
                // cached user data and preferences.
                setUserSetting(
                    277,
                    if (isChecked) 1 else 0,
                    object : Callback2 {
                        override fun onFailure() {
                            notifyCheckChanged(buttonView, !isChecked)
                        }

                        override fun onSuccess() {
                            val data = mUserData.data
                            data.driverToCustomerChat = if (isChecked) 1 else 0
                            mUserData.data = data
                            AppPreferences.saveUserData(activity, mUserData)
                        }
                    })
            }

            // Only visibility changes here, and the section is sent by its Update. The mode shown
            // follows the loaded auto_logout_config, not the mode spinner's current position, and
            // falls back to hours mode when no config was loaded.
            R.id.cbEnableDriverOfflineSetting -> {
                val autoLogoutConfig =
                    driverAppSettingsMap["auto_logout_config"] as AutoLogoutConfig?
                        ?: AutoLogoutConfig(
                            if (isChecked) 1 else 0,
                            false,
                            0,
                            0
                        )

                if (isChecked) {
                    cbDisableDriverOfflineNotification.visibility = VISIBLE
                    tvDriverOfflineAfter.visibility = VISIBLE
                    spinnerDriverOfflineAfter.visibility = VISIBLE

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

            // The minutes and all-managers fields follow the box; Update stays, so that the
            // alert can be switched off.
            R.id.cbEnableGeoFenceAlert -> {
                etGeoFenceAlert.visibility = if (isChecked) VISIBLE else GONE
                cbSendGeoFenceAlertToAllManagers.visibility = if (isChecked) VISIBLE else GONE
            }

            // On success the cancel reasons list is hidden only while both hide boxes are ticked,
            // the same rule refreshTeamSettings applies on load; the failed box's branch below
            // does the same.
            R.id.cbHideCancelButton -> {
                appOptionalFields["cancel_btn"]?.setValue(if (isChecked) 1 else 0)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onFailure() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["cancel_btn"]?.setValue(if (isChecked) 0 else 1)
                    }

                    override fun onSuccess() {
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
                    override fun onFailure() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["failed_btn"]?.setValue(if (isChecked) 0 else 1)
                    }

                    override fun onSuccess() {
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
                    override fun onFailure() {
                        notifyCheckChanged(buttonView, !isChecked)
                        driverAppSettingsMap["change_duty_geofence"] = if (isChecked) 0 else 1
                    }

                    override fun onSuccess() {

                    }
                })
            }

            // Saved as the is_delivery_disabled workflow field. A missing field is skipped by ?.,
            // but the workflow is still sent.
            R.id.cbEnableRestrictedDelivery -> {
                appOptionalFields["is_delivery_disabled"]?.setValue(if (isChecked) 1 else 0)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onFailure() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["is_delivery_disabled"]?.setValue(if (isChecked) 0 else 1)
                    }

                    override fun onSuccess() {

                    }

                })
            }

            R.id.cbEnableHeatMap -> {
                driverAppSettingsMap["is_heatMap_enabled"] = if (isChecked) 1 else 0
                saveDriverSettings(object : Callback2 {
                    override fun onFailure() {
                        notifyCheckChanged(buttonView, !isChecked)
                        // The heat-map spinner is enabled exactly when heat map is on. onFailure
                        // inverts it together with the restored box.
                        spinnerHeatMapConfig.isEnabled = !isChecked
                        driverAppSettingsMap["is_heatMap_enabled"] = if (isChecked) 0 else 1
                    }

                    override fun onSuccess() {
                        spinnerHeatMapConfig.isEnabled = isChecked
                    }
                })
            }

            // The five action boxes, each with its workflow field and its required switch.
            R.id.cbEnableAddImageCaption, R.id.cbEnableAddImagesAction, R.id.cbEnableAddNotesAction,
            R.id.cbEnableAddBarcodeAction, R.id.cbEnableAddSignatureAction -> {
                // Example: unticking Notes sets the notes value to 0 and its required flag to 0,
                // turns its required switch off without firing the switch's listener, and saves.
                // On failure, value 1 and the captured required flag come back. Ticking keeps the
                // stored required flag but still shows the switch off until the next load.
                val (field, requiredSwitch) = when (buttonView.id) {
                    R.id.cbEnableAddImageCaption -> "images_caption" to switchImageCaptionRequired
                    R.id.cbEnableAddImagesAction -> "images" to switchImagesActionRequired
                    R.id.cbEnableAddNotesAction -> "notes" to switchNotesActionRequired
                    R.id.cbEnableAddBarcodeAction -> "barcode" to switchBarcodeActionRequired
                    else -> "signature" to switchSignatureActionRequired
                }
                appOptionalFields[field]?.setValue(if (isChecked) 1 else 0)
                // The current required flag is captured before it is cleared, so onFailure can
                // restore it.
                val mandatory = appOptionalFields[field]?.getRequired()
                if (!isChecked) appOptionalFields[field]?.setRequired(0)
                // The switch is turned off in both directions without firing its listener; only
                // onSuccess enables or disables it.
                setCheckedSilently(requiredSwitch, false)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onFailure() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields[field]?.setValue(if (isChecked) 0 else 1)
                        appOptionalFields[field]?.setRequired(mandatory?:0)
                        notifyCheckChanged(requiredSwitch,mandatory?.equals(1)?:false)
                    }

                    override fun onSuccess() {
                        // The required switch becomes usable only after a confirmed tick, and
                        // stays disabled after an untick.
                        requiredSwitch.isEnabled = isChecked
                    }
                })
            }

            // Saved as setting 185. Success mirrors it into taskSorting in the cached user data
            // and preferences, which loadSettings reads for this box.
            R.id.cbEnableRestrictedTaskView -> {
                setUserSetting(
                    185,
                    if (isChecked) 1 else 0,
                    object : Callback2 {
                        override fun onFailure() {
                            notifyCheckChanged(buttonView, !isChecked)
                        }

                        override fun onSuccess() {
                            val data = mUserData.data
                            data.taskSorting = if (isChecked) 1 else 0
                            mUserData.data = data
                            AppPreferences.saveUserData(activity, mUserData)
                        }

                    })
            }

            // Also shows or hides the template spinner to match the OTP switch. The stored
            // OTP flag changes only in the cached body.
            R.id.switchEnableSignUpOTP -> {
                getAgentSignUpBody()!!
                    .isOtpMandatory = if (isChecked) Constants.INTEGER_ONE else Constants.INTEGER_ZERO
                spinnerSignUpTemplates.visibility =
                    if (isChecked) View.VISIBLE else View.GONE
            }

            // The sign-up setup request sends the switch's state as 1 or 0. No refresh follows a
            // success, so the switch keeps whatever the user set, even if the server rejected it.
            R.id.switchAutoVerifySignUp->{
                // When offline, the switch keeps its new position while the body stays unchanged.
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(
                        resources.getString(R.string.internet_unavailable), mActivity
                    )
                    return
                }
                buttonView.startAnimation()
                agentSignUpBody?.autoVerifySignup = if (buttonView.isChecked) 1 else 0
                ApiClient.getApi(activity).setAgentSignUp(
                    agentSignUpBody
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
                        if (response.body()!!.status == Constants.STATUS_CODE_RESPONSE) {
                            AppUtils.showToast(response.body()?.message, mActivity)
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

            // Edits only the cached body, and the !! requires that body to exist.
            R.id.switchAllowEditTemplate -> {
                getAgentSignUpBody()!!
                    .isEditable = if (isChecked) Constants.INTEGER_ONE else Constants.INTEGER_ZERO
            }

            // isTeamEnabled is written before the network check, so when offline the body changes
            // but nothing is sent. Both branches reuse the sign-up Update through performClick,
            // which reaches onClick only if loadSettings gave that label its listener. Turning
            // team selection off also sets tags to EMPTY_STRING_SQUARE_BRACES first.
            R.id.switchAllowSelectTeam -> {
                agentSignUpBody?.isTeamEnabled = if (isChecked) 1 else 0
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(resources.getString(R.string.internet_unavailable), mActivity)
                    return
                }
                if (isChecked) {
                    tvAgentSignUpUpdate.performClick()
                } else {
                    getAgentSignUpBody()!!.tags = Constants.EMPTY_STRING_SQUARE_BRACES
                    tvAgentSignUpUpdate.performClick()
                }
            }

            R.id.switchEnableAgentReverification -> {
                // Only edits the local sign-up body and sends nothing here; with no body the
                // change is dropped.
                agentSignUpBody?.reviewVerifiedAgents = if (isChecked) 1 else 0
            }

            R.id.switchSignatureActionRequired -> {
                // The required flag is written before the request and inverted in onFailure
                // alongside the restored switch.
                appOptionalFields["signature"]?.setRequired(if (isChecked) 1 else 0)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onFailure() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["signature"]?.setRequired(if (isChecked) 0 else 1)
                    }

                    override fun onSuccess() {

                    }

                })
            }

            R.id.switchImagesActionRequired -> {
                appOptionalFields["images"]?.setRequired(if (isChecked) 1 else 0)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onFailure() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["images"]?.setRequired(if (isChecked) 0 else 1)
                    }

                    override fun onSuccess() {

                    }

                })
            }

            // Turning notes required off also unticks the image caption box, without firing its
            // listener, and disables it; turning it on enables the box again. The caption's stored
            // value is left unchanged; only the box moves.
            R.id.switchNotesActionRequired -> {
                if (switchNotesActionRequired.isChecked) {
                    cbEnableAddImageCaption.isEnabled = true
                } else {
                    setCheckedSilently(cbEnableAddImageCaption, false);
                    cbEnableAddImageCaption.isEnabled =  false
                }
                appOptionalFields["notes"]?.setRequired(if (isChecked) 1 else 0)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onFailure() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["notes"]?.setRequired(if (isChecked) 0 else 1)
                    }

                    override fun onSuccess() {

                    }

                })
            }

            R.id.switchImageCaptionRequired -> {
                appOptionalFields["images_caption"]?.setRequired(if (isChecked) 1 else 0)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onFailure() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["images_caption"]?.setRequired(if (isChecked) 0 else 1)
                    }

                    override fun onSuccess() {

                    }

                })
            }

            R.id.switchBarcodeActionRequired -> {
                appOptionalFields["barcode"]?.setRequired(if (isChecked) 1 else 0)
                sendWorkflowUpdate(object : Callback2 {
                    override fun onFailure() {
                        notifyCheckChanged(buttonView, !isChecked)
                        appOptionalFields["barcode"]?.setRequired(if (isChecked) 0 else 1)
                    }

                    override fun onSuccess() {

                    }

                })
            }
        }

    }

    /**
     * Removes the row from the screen only. The saved reasons change with the next reasons Update.
     */
    private fun removeTaskCancelReason(baseView: View, v: View) {
        llTaskCancelReasons.removeView(baseView)
        if (llTaskCancelReasons.childCount < Constants.INTEGER_TEN) {
            tvAddTaskCancelReason.visibility = View.VISIBLE
        }
    }

    /**
     * Reattaches this fragment whatever listener the button had before, so every button passed
     * here reports its later changes to onCheckedChanged.
     */
    private fun setCheckedSilently(checkBox: CompoundButton, isChecked: Boolean) {
        checkBox.setOnCheckedChangeListener(null) // Temporarily remove listener
        checkBox.isChecked = isChecked
        checkBox.setOnCheckedChangeListener(this) // Reattach listener
    }

    /**
     * Copies the loaded driver app settings into driverAppSettingsMap and the controls, section by
     * section. A null section stays out of the map and leaves its controls as they were, except
     * the geofence restriction, whose section is hidden, and the heat map type, which falls back
     * to 0. Boxes are set silently, so loading sends nothing, but the two offline boxes are set
     * through isChecked and may run their onCheckedChanged branches. A null argument changes
     * nothing.
     */
    internal fun applyDriverAppSettings(userExtras: DriverAppSettings?) {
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
                agentSignUpBody!!.isTeamEnabled = userExtras.isTeamEnabled
                agentSignUpBody!!.isTagsEnabled = userExtras.isTagsEnabled
                agentSignUpBody!!.fleetSignupInfo =
                    userExtras.fleetSignupInfo
                agentSignUpBody!!.isOtpMandatory = userExtras.isOtpMandatory
                agentSignUpBody!!.isEditable = userExtras.isEditable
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
                // The loaded value is also kept in the map, so the next whole-map save sends it
                // again unchanged.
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
                // The config object itself goes into the map, and the offline box's branch later
                // reads isFixedTime from it there.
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
                        // Gson reads a JSON number held in an untyped field as a Double, and only
                        // 1.0 counts as on.
                        userExtras.autoLogoutConfig!!.notificationProhibited as Double == 1.0
                    }

                // Fixed-time mode: the stored UTC runAt is converted to local time and selected by
                // its text in driver_offline_setting_time_slots. The offline Update converts the
                // chosen text back to UTC.
                if (userExtras.autoLogoutConfig!!.isFixedTime == 1) {
                    spinnerDriverOfflineAfter.setSelection(1)
                    etDriverOfflineAfterHours.visibility = View.GONE
                    spinnerDriverOfflineAfterTime.visibility = View.VISIBLE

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

                    // Hours mode shows the stored logoutTime, or an empty field when none is
                    // stored.
                    etDriverOfflineAfterHours.setText(userExtras.autoLogoutConfig!!.logoutTime?.toString() ?: "")
                }

                // Applied last, so it overrides the visibility set for either mode above.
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
                // When the server sends no value, the geofence restriction section is hidden
                // entirely.
                tvGeoFenceRestriction.visibility = View.GONE
                clGeoFenceRestriction.visibility = View.GONE
            }

            // HEATMAP
            if (userExtras?.isHeatMapEnabled != null) {
                driverAppSettingsMap["is_heatMap_enabled"] = userExtras.isHeatMapEnabled!!
                setCheckedSilently(cbEnableHeatMap, userExtras.isHeatMapEnabled == 1)
                // Writers with heat map on get an enabled config spinner; readers never do.
                spinnerHeatMapConfig.isEnabled =
                    isWritable && userExtras.isHeatMapEnabled == 1
            }


            // The listener is removed before setSelection and set again afterwards. Its own check
            // also skips a position equal to the stored heatMap_type, so loading sends nothing.
            spinnerHeatMapConfig.onItemSelectedListener = null
            if (userExtras?.heatMapType != null) {
                driverAppSettingsMap["heatMap_type"] = userExtras.heatMapType!!
                spinnerHeatMapConfig.setSelection(userExtras.heatMapType!!)
            } else {
                driverAppSettingsMap["heatMap_type"] = 0
                spinnerHeatMapConfig.setSelection(0)
            }

            spinnerHeatMapConfig.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // heatMap_type was just stored as an Int, so the cast holds. A real change
                    // stores the new position and sends the whole map with no callback, so a
                    // failure is not shown and the spinner stays on the new position.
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
                // The message text is filled in even while the notification is off, so ticking the
                // box later shows the earlier text.
                driverAppSettingsMap["pop_up_message"] = userExtras.popUpMessage!!
                val popUpMessage = userExtras.popUpMessage!!
                val isActive = popUpMessage.isActive == 1
                setCheckedSilently(
                    cbAgentNotification,
                    isActive
                )
                etAgentNotificationMessage.visibility =
                    if (isActive) View.VISIBLE else View.GONE
                etAgentNotificationMessage.setText(popUpMessage.message)
            }

            //TASK CANCEL REASONS
            if (userExtras?.cancelReasons != null) {
                // Rows are rebuilt from the loaded list, replacing any unsaved rows on screen.
                // Readers get fields they cannot edit and no delete buttons.
                driverAppSettingsMap["cancel_reasons"] = userExtras.cancelReasons!!
                llTaskCancelReasons.removeAllViews()
                for (reason in userExtras.cancelReasons!!) {
                    val mRow = LayoutInflater.from(activity)
                        .inflate(R.layout.layout_task_cancel_reason, null)
                    val etCancelReason: AppCompatEditText =
                        mRow.findViewById(R.id.etTaskCancelReason)
                    val ivDeleteCancelReason: AppCompatImageView =
                        mRow.findViewById(R.id.ivDeleteCancelReason)
                    etCancelReason.setText(reason)
                    ivDeleteCancelReason.setOnClickListener { view ->
                        removeTaskCancelReason(mRow, view)
                    }
                    etCancelReason.isEnabled = isWritable
                    ivDeleteCancelReason.visibility =
                        if (isWritable) View.VISIBLE else View.GONE
                    llTaskCancelReasons.addView(mRow)
                }
            }
        }
    }

    internal fun refreshAgentSettings() {
        // The switches' listeners are detached while the saved values are filled in, so that no
        // update is sent, and put back only for users who may update agents, as in loadSettings.
        val switches = arrayOf<CompoundButton>(switchAutoVerifySignUp, switchAllowSelectTeam,
            switchAllowEditTemplate, switchEnableSignUpOTP, switchEnableAgentReverification)
        setOnCheckedChangeListeners(null, *switches)
        switchAutoVerifySignUp.isChecked = agentSignUpBody?.autoVerifySignup == 1
        switchAllowSelectTeam.isChecked = agentSignUpBody?.isTeamEnabled == 1
        switchAllowEditTemplate.isChecked = agentSignUpBody?.isEditable == 1
        switchEnableSignUpOTP.isChecked = agentSignUpBody?.isOtpMandatory == 1

        switchEnableAgentReverification.isChecked = agentSignUpBody?.reviewVerifiedAgents == 1
        if (isWritable) setOnCheckedChangeListeners(this, *switches)
        // setText also runs the counter's TextWatcher, so the remaining count follows the loaded
        // message.
        etAwaitingVerification.setText(agentSignUpBody?.fleetSignupInfo)

        // The position is the index of the first key that equals the body's template name,
        // ignoring case, counted in templates' key order. With no match the loop ends at the key
        // count and position 0 is chosen. Example: keys A, B, C with the name "b" give 1; the name
        // "X" gives 3, so position 0.
        if (templates.isNotEmpty()) {
            var index = 0
            for (name in templates.keys) {
                if (name.equals(agentSignUpBody?.signupTemplateName, true)) {
                    break
                } else {
                    index++
                }
            }
            spinnerSignUpTemplates.setSelection(if (index < templates.keys.size) index else 0)
        }
    }

    // Fills the controls from the saved optional-field values; the change listeners are
    // detached meanwhile so that setting the values does not trigger them.
    internal fun refreshTeamSettings() {
        // Detached only for writers, because only they get these listeners from loadSettings; the
        // same condition reattaches them at the end.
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

        // The radio group is detached for everyone and always reattached at the end, so readers
        // get its listener too. loadSettings disables its buttons for them.
        radioGroupAgentWorkflow.setOnCheckedChangeListener(null)
        // A missing accept field, or a value other than 0, 1 or 2, leaves the previously checked
        // radio as it was.
        when (appOptionalFields["accept"]?.value) {
            0 -> radioAgentWorkflowAcknowledge.isChecked = true
            1 -> radioAgentWorkflowAcceptDecline.isChecked = true
            2 -> radioAgentWorkflowNone.isChecked = true
        }

        // None cannot be picked while auto-assignment is on, and the warning is shown in its
        // place.
        if (autoAssignSettings?.isEnabled == 1) {
            radioAgentWorkflowNone.isEnabled = false
            tvDisableAutoAssignmentWarning.visibility = View.VISIBLE
        } else {
            radioAgentWorkflowNone.isEnabled = true
            tvDisableAutoAssignmentWarning.visibility = View.GONE
        }

        // Auto-arrival distance.
        val autoArrivalDistance = appOptionalFields["auto_arrival_distance"]?.value ?: 0
        // A distance of 0 or less counts as off: the box is unticked and the field emptied.
        // Example: 200 ticks the box and shows "200", which only writers can edit.
        val isAutoArrivalDistanceEnabled = autoArrivalDistance > 0
        cbAutoArrivalDistance.isChecked = isAutoArrivalDistanceEnabled
        etAutoArrivalDistance.isEnabled = isAutoArrivalDistanceEnabled && isWritable
        etAutoArrivalDistance.setText(if (isAutoArrivalDistanceEnabled) autoArrivalDistance.toString() else "")

        // Successful distance restriction.
        val successfulDistance = appOptionalFields["successful_radius"]?.value ?: 0
        val isSuccessfulDistanceEnabled = successfulDistance > 0
        cbSuccessfulDistanceRestriction.isChecked = isSuccessfulDistanceEnabled
        etSuccessfulDistanceRestriction.isEnabled = isSuccessfulDistanceEnabled && isWritable
        etSuccessfulDistanceRestriction.setText(if (isSuccessfulDistanceEnabled) successfulDistance.toString() else "")

        // Arrived button enabled.
        val isArrivedButtonEnabled = appOptionalFields["arrived"]?.value == 1
        // Set while the listener is detached, so this does not save; the auto-arrival section
        // follows the loaded value directly.
        cbEnableArrivedButton.isChecked = isArrivedButtonEnabled
        tvAutoArrivalDistance.visibility = if (isArrivedButtonEnabled) View.VISIBLE else View.GONE
        clAutoArrivalDistance.visibility = if (isArrivedButtonEnabled) View.VISIBLE else View.GONE

        // Hide cancel and failed buttons.
        val isHideCancelButtonEnabled = appOptionalFields["cancel_btn"]?.value == 1
        // Each hide box is ticked only for a loaded value of exactly 1, and a missing field reads
        // as unticked.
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

        // A missing field unticks its box, and a required switch is enabled only for writers whose
        // action is on.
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


        // Reattached unconditionally, unlike the boxes below, which only writers get back.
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

    /**
     * null silences the given buttons while code sets them; this fragment as listener routes their
     * changes back to onCheckedChanged.
     */
    private fun setOnCheckedChangeListeners(
        listener: CompoundButton.OnCheckedChangeListener?,
        vararg checkBoxes: CompoundButton
    ) {
        for (cb in checkBoxes) {
            cb.setOnCheckedChangeListener(listener)
        }
    }

    // Fills the settings controls from the user data and enables or hides them by permission.
    private fun loadSettings() {

        // Permissions are read again on each load. isWritable then decides which listeners are
        // attached, which update actions are visible and which controls are enabled.
        isReadable = PermissionRules.canReadAgents(activity)
        isWritable = PermissionRules.canUpdateAgents(activity)
        // Teams with id 0 are left out of the team pickers
        teams = mUserData.data.teams.filterTo(ArrayList()) { it.teamId != 0 }
        val adapter =
            ArrayAdapter(activity, R.layout.custom_spinner_dropdown_item, teams.map { it.teamName })
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item)
        // Both spinners share one adapter, so the same position means the same team in both.
        spinnerCancelTaskLimitTeams.adapter = adapter
        spinnerFailedTaskLimitTeams.adapter = adapter

        // Set silently, so loading does not switch the add-on on or off.
        if(mUserData.data.onDemandWorkflowEnabled == 1){
            setCheckedSilently(cbOnDemandWorkflow, true)
            cbEnableAutoStartOnDemand.visibility = View.VISIBLE
        }else{
            setCheckedSilently(cbOnDemandWorkflow, false)
            cbEnableAutoStartOnDemand.visibility = View.GONE
        }

        // Also set silently, so the two user settings are not sent again on load.
        setCheckedSilently(cbEnableRestrictedTaskView, (mUserData.data.taskSorting == 1))
        setCheckedSilently(cbDisableDriverToCustomerChat, (mUserData.data.driverToCustomerChat == 1))

        // The task delay alert comes from the user data, not the driver settings. A null minutes
        // or text value leaves its field as it was.
        val timerData = mUserData.data.markTaskSuccessReminder

        // Set with isChecked; the box has no branch in onCheckedChanged, so nothing is sent.
        cbEnableTaskDelayAlert.isChecked = (timerData.isEnabled == 1)

        if(timerData.notificationMinutes != null) {
            etTaskDelayAlertTime.setText(timerData.notificationMinutes.toString())
        }

        if(timerData.notificationText != null) {
            etTaskDelayAlertText.setText(timerData.notificationText)
        }

        // Dispatchers never see the task delay alert.
        if(isDispatcher){
            tvTaskDelayAlert.visibility = View.GONE
            clTaskDelayAlert.visibility = View.GONE
        }else{
            tvTaskDelayAlert.visibility = View.VISIBLE
            clTaskDelayAlert.visibility = View.VISIBLE
        }

        // Only writers get the listeners and click handlers. Readers also lose the update actions
        // below and have every control disabled.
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
        val visibility = if (isWritable) View.VISIBLE else View.GONE
        AppUtils.setAllVisibility(
            visibility,
            tvGeoFenceAlertUpdate,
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

        // Sign-up setup is shown only for white-label accounts. applyDriverAppSettings can hide it
        // again when it builds no sign-up body.
        if(mUserData.data.isWhitelabel == 1){
            tvAgentSignUpSetup.visibility = View.VISIBLE
            clAgentSignUpSetup.visibility = View.VISIBLE
        }else{
            tvAgentSignUpSetup.visibility = View.GONE
            clAgentSignUpSetup.visibility = View.GONE
        }

        // Readers get every input disabled, text fields and spinners included, on top of the
        // hidden update actions.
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
    }

    /**
     * Fills both limit sections from taskLimits, each for the team its own spinner shows. A limit
     * above 0 ticks the box and shows the field; 0, a negative value or no entry unticks and hides
     * it. The fields get the value's text either way. Like the per-team saves, it needs teams and
     * a selection in both spinners.
     */
    internal fun refreshTaskLimits() {
        val cancelTeamId: Int? =
            taskLimits[teams[spinnerCancelTaskLimitTeams.selectedItemPosition]
                .teamId.toInt()]?.cancel_task_limit
        val failTeamId: Int? =
            taskLimits[teams[spinnerFailedTaskLimitTeams.selectedItemPosition]
                .teamId.toInt()]?.fail_task_limit

        val cancelNotEmpty = cancelTeamId != null && cancelTeamId > 0
        val failedNotEmpty = failTeamId != null && failTeamId > 0

        // For writers these isChecked changes also run the limit boxes' branches, which set the
        // same visibility as the lines below.
        cbFailedTaskLimit.isChecked = failedNotEmpty
        cbCancelTaskLimit.isChecked = cancelNotEmpty

        etCancelTaskLimit.setText(cancelTeamId.toString())
        etFailedTaskLimit.setText(failTeamId.toString())

        etCancelTaskLimit.visibility = if (cancelNotEmpty) View.VISIBLE else View.GONE
        etFailedTaskLimit.visibility = if (!failedNotEmpty) View.GONE else View.VISIBLE
    }

    private fun loginWithAccessToken() {
        // loadingCount goes up before the request, as in the other three loads here, and the
        // response goes to UserDataCallback along with this fragment.
        loadingCount++
        val builder = RequestParams.Builder()
        builder.add("access_token", AppPreferences.getAccessToken(activity))
        builder.add("device_token", AppPreferences.getDeviceToken(activity))
        builder.add("app_version", AppPreferences.getVersionCode(activity))
        builder.add("device_type", 256)
        val requestParams: RequestParams = builder.build()
        val call: Call<UserData> =
            ApiClient.getApi(activity).accessTokenLogin(requestParams.params)
        // Queued with plain enqueue, unlike the saves, which use enqueueWithRetry.
        call.enqueue(UserDataCallback(this, activity))
    }

    /**
     * Clears focus before building the request, so a field being edited loses its focus.
     */
    private fun activateAddOn(addOn: Int, callback: Callback2) {
        activity.currentFocus?.clearFocus()
        val builder = RequestParams.Builder()
        builder.add("access_token", AppPreferences.getAccessToken(activity))
        builder.add("user_id", mUserData.data.userId)
        builder.add("activate_tag", addOn)
        val call: Call<ApiResponse> =
            ApiClient.getApi(activity).activateOnDemandAddOn(builder.build().params)
        // The result reaches the caller only through the Callback2 wrapped here.
        call.enqueue(SetupSuccessCallback(callback, this, activity))
    }

    /**
     * Initiates the API request to change a user add-on
     * @param addOnId Represents the current add-on
     * @param activeTag Activation flag sent for the add-on
     * @param callback notified of the result of the request
     * @param messageToToast Optional token sent with the request
     */
    private fun sendAddonUpdate(addOnId: Int, activeTag: Int, callback: Callback2? = null, messageToToast: String? = null) {
        activity.currentFocus?.clearFocus()
        val params = RequestParams.Builder()
        params.add("access_token", AppPreferences.getAccessToken(activity))
        params.add("user_id", mUserData.data.userId)
        // The token is added only when one is given; setUserSetting, its one caller here, never
        // passes one.
        if (messageToToast != null) {
            params.add("token", messageToToast)
        }
        params.add("add_on_id", addOnId)
        params.add("activate_tag", activeTag)
        val call = ApiClient.getApi(activity).changeUserAddon(params.build().params)
        call.enqueue(SetupSuccessCallbackAlt(callback, this, activity))
    }

    /**
     * API call implementation for the retrieval of the fleet task limits
     */
    internal fun requestTaskLimits() {
        // Run again after a per-team limit save. The access token is passed as the only argument,
        // not inside a params map.
        ++loadingCount
        val apiInterface = ApiClient.getApi(activity)
        val call = apiInterface.getTaskLimits(AppPreferences.getAccessToken(activity))
        call.enqueue(TaskLimitsCallback(this, activity))
    }

    /**
     * Initiates the Templates load
     */
    private fun loadTemplates() {
        // Started only from applyDriverAppSettings, when a sign-up body is built, and requested
        // for the account's layout type.
        ++loadingCount
        val params = RequestParams.Builder()
        params.add("access_token", AppPreferences.getAccessToken(activity))
        params.add("layout_type", mUserData.data.layoutType)
        val requestParams = params.build()
        val call = ApiClient.getApi(activity).getTemplatesName(requestParams.params)
        call.enqueue(TemplateDataCallback(this, activity))
    }

    /**
     * Initiates the API request to load the user layout fields
     */
    internal fun requestUserLayoutFields() {
        // Uses the same layout type that workflowUpdate saves under, so the fields loaded and the
        // fields saved belong to one layout.
        ++loadingCount
        val params = RequestParams.Builder()
        params.add("access_token", AppPreferences.getAccessToken(activity))
        params.add("layout_type", mUserData.data.layoutType)
        val requestParams = params.build()
        val call = ApiClient.getApi(activity).getUserLayoutFields(requestParams.params)
        call.enqueue(UserLayoutFieldsCallback(this, activity))
    }

    /**
     * Initiates the API request to save the application settings based on their type
     * @param callback notified of the result of the request
     * @param type type in which the settings should be updated
     */
    private fun saveDriverAppSettings(callback: Callback2?, type: String?) {
        // For the geofence type only the three geofence values are sent. For any other type, null
        // included, each entry of driverAppSettingsMap becomes one DriverAppSetting, in the map's
        // iteration order.
        val body = DriverAppSettingsBody()
        body.settingsType = type
        body.accessToken = AppPreferences.getAccessToken(activity)
        val settings = ArrayList<DriverAppSetting>()
        if ("geofence_alert_settings" == type) {
            val fleetGeofenceAlertName = "fleet_geofence_alert"
            val fleetGeofenceAlertValue = geofenceAlertSettings?.fleetGeofenceAlert!!
            settings.add(DriverAppSetting(fleetGeofenceAlertName, fleetGeofenceAlertValue))
            val timeSpanName = "time_span"
            val timeSpanValue = geofenceAlertSettings?.timeSpan!!
            settings.add(DriverAppSetting(timeSpanName, timeSpanValue))
            val sendToAllManagerName = "send_to_all_manager"
            val sendToAllManagerValue = geofenceAlertSettings?.sendToAllManager!!
            settings.add(DriverAppSetting(sendToAllManagerName, sendToAllManagerValue))
        } else {
            for ((key, value1) in driverAppSettingsMap) {
                val name = key
                val value = value1!!
                settings.add(DriverAppSetting(name, value))
            }
        }
        body.settings = settings
        val call = ApiClient.getApi(activity).setDriverAppSettings(body)
        call.enqueue(BaseModelSuccessCallback(callback, this, activity))
    }

    /** The host activity, under the name the update handlers use. */
    private val mActivity: Activity
        get() = activity

    /** What the account calls its agents, for the messages that name them. */
    private val mCallFleetAs: String
        get() = mUserData.data.callFleetAs

    private fun getTemplates() = templates

    private fun getAgentSignUpBody() = agentSignUpBody

    /**
     * applyDriverAppSettings and loadSettings read it, so it has to be set before they run to
     * change what they show.
     */
    internal fun setIsDispatcher(isDispatcher: Boolean) {
        this.isDispatcher = isDispatcher
    }

    /**
     * Takes effect at the next refreshTeamSettings.
     */
    internal fun setAutoAssignSettings(autoAssign: AutoAssign?) {
        autoAssignSettings = autoAssign
    }

    /** Called from UserDataCallback once the user data is in: reloads the permission-bound UI. */
    internal fun updateDispatcherUi() {
        loadSettings()
    }

    /**
     * Registers the two label actions that only onClick serves (heat map template, driver to
     * customer chat). loadSettings registers the update buttons once the permissions are read;
     * these two are registered for users who may update agents.
     */
    private fun setListeners() {
        if (PermissionRules.canUpdateAgents(activity)) {
            AppUtils.setAllOnClickListener(this, tvEnableHeatMap, tvDisableDriverToCustomerChat)
        }
    }

    /**
     * Inflates one cancel-reason row holding reason, tagged with tag; its delete button removes
     * the row again through removeTaskCancelReason. The caller adds the row to the list.
     */
    private fun generateTaskCancelReasonView(tag: String, reason: String): View? {
        // Inflated without a parent, so the row's root layout params from XML are dropped and the
        // list's defaults apply once the caller adds it.
        val row = LayoutInflater.from(activity).inflate(R.layout.layout_task_cancel_reason, null)
        row.tag = tag
        val etCancelReason: AppCompatEditText = row.findViewById(R.id.etTaskCancelReason)
        val ivDeleteCancelReason: AppCompatImageView = row.findViewById(R.id.ivDeleteCancelReason)
        etCancelReason.setText(reason)
        ivDeleteCancelReason.setOnClickListener { view -> removeTaskCancelReason(row, view) }
        return row
    }

    /**
     * Sends the given settings, one entry per key, through set_driver_app_settings; this is the
     * call behind every section that saves driverAppSettingsMap. A type names the group the keys
     * belong to (the geofence alert's); none means the driver app settings.
     */
    private fun setDriverSettings(settings: HashMap<String, Any>, type: String? = null) =
        ApiClient.getApi(activity).setDriverAppSettings(
            DriverAppSettingsBody(
                AppPreferences.getAccessToken(activity),
                settings.mapTo(ArrayList()) { DriverAppSetting(it.key, it.value) }, type)
        )

    /**
     * Turns the limits an update button collected into the body of setTaskLimits: every team when
     * apply_to_all is "1", otherwise the team under team_id, with a cancel entry and a failed entry
     * for each of the two limits the object holds.
     */
    private fun taskLimitsBody(limits: JsonObject): SetTaskLimitsBody {
        // Every caller here sets apply_to_all, which asString needs. "1" expands to every team in
        // teams; anything else means the single team_id.
        val teamIds = if (limits.get("apply_to_all").asString == "1") {
            teams.map { it.teamId.toInt() }
        } else {
            listOf(limits.get("team_id").asInt)
        }
        // Entries are added team by team, cancel before failed. A limit missing from the object
        // gets no entry, which is how the per-team saves send only one kind. Example: cancel 4 for
        // team 12 gives a single CancelTaskLimit(4, 12).
        val entries = ArrayList<Any>()
        for (teamId in teamIds) {
            if (limits.has("driver_registration_task_cancel_limit")) {
                entries.add(CancelTaskLimit(limits.get("driver_registration_task_cancel_limit").asInt, teamId))
            }
            if (limits.has("driver_registration_failed_task_limit")) {
                entries.add(FailedTaskLimit(limits.get("driver_registration_failed_task_limit").asInt, teamId))
            }
        }
        val body = SetTaskLimitsBody()
        body.setAccess_token(AppPreferences.getAccessToken(activity))
        body.setLimits(entries)
        return body
    }

    /** Form fields of a template save; layout_type is sent only when given. */
    private fun templateParams(
        templateName: String,
        templateId: Int,
        templateExpressions: String,
        layoutType: Int? = null
    ): Map<String, String> {
        // Every template save goes through here, with the access token, name, id and expression
        // string as form fields.
        val params = RequestParams.Builder()
        params.add("access_token", AppPreferences.getAccessToken(activity))
        params.add("template_name", templateName)
        params.add("template_id", templateId)
        params.add("template_expressions", templateExpressions)
        // layout_type is added only when given. The reasons save passes the stored template's
        // type; the notification and heat map saves pass none.
        if (layoutType != null) {
            params.add("layout_type", layoutType)
        }
        return params.build().params
    }

    /** Form fields of a notification to agents; team and agent ids are sent only when given. */
    private fun notificationParams(
        sendToAgents: String,
        sendToDrivers: String,
        teamIds: String?,
        agentIds: String?,
        message: String,
        sendAll: String
    ): Map<String, String> {
        // Used only by the geofence alert's notification.
        val params = RequestParams.Builder()
        params.add("access_token", AppPreferences.getAccessToken(activity))
        params.add("send_to_agents", sendToAgents)
        params.add("send_to_drivers", sendToDrivers)
        if (teamIds != null) {
            params.add("team_ids", teamIds)
        }
        if (agentIds != null) {
            params.add("agent_ids", agentIds)
        }
        params.add("message", message)
        params.add("send_all", sendAll)
        return params.build().params
    }

    /**
     * Saves the workflow's optional fields (appOptionalFields) through update_workflow for the
     * account's layout type. The callback follows the Callback2 contract of
     * BaseModelSuccessCallback: onFailure when the save failed, onSuccess when it went through.
     */
    private fun sendWorkflowUpdate(callback: Callback2?) {
        workflowUpdate().enqueue(BaseModelSuccessCallback(callback, this, activity))
    }

    /** The update_workflow call that saves appOptionalFields for the account's layout type. */
    private fun workflowUpdate(): Call<ApiResponse> {
        // Clears focus before the fields are collected. appOptionalFields.values are copied into a
        // new list, but the items in it are the same objects as in the map.
        activity.currentFocus?.clearFocus()
        val updateWorkFlow = UpdateWorkFlow()
        updateWorkFlow.setAccess_token(AppPreferences.getAccessToken(activity))
        updateWorkFlow.setActionType(1)
        updateWorkFlow.setLayout_type(mUserData.data.layoutType)
        updateWorkFlow.setFields(ArrayList(appOptionalFields.values))
        return ApiClient.getApi(activity).updateWorkflow(updateWorkFlow)
    }

    /**
     * Sends without a callback, so nothing reports or undoes a failed save.
     */
    private fun saveAppOptionalFields() {
        sendWorkflowUpdate(null)
    }

    /** Sends the whole driverAppSettingsMap. */
    private fun saveDriverSettings(callback: Callback2?) {
        saveDriverAppSettings(callback, null)
    }

    /**
     * Used only by the heat map type spinner. With no callback, a failure is not shown.
     */
    private fun sendDriverAppSettings() {
        saveDriverAppSettings(null, null)
    }

    /** Switches one account setting, sent as the add-on of that id. */
    private fun setUserSetting(settingId: Int, value: Int, callback: Callback2?) {
        sendAddonUpdate(settingId, value, callback)
    }

    /**
     * Every onFailure restores its toggle through here, so the restore itself does not send
     * anything again.
     */
    private fun notifyCheckChanged(button: CompoundButton, isChecked: Boolean) {
        setCheckedSilently(button, isChecked)
    }

    /**
     * The constants also serve as template names, which is how templates and the reasons save look
     * the templates up.
     */
    companion object {
        /** Template id (and name) of the agent notification rule. */
        const val TEMPLATE_ID_AGENT_NOTIFICATION_RULE = 102

        /** Template id (and name) of the task cancel reasons. */
        const val TEMPLATE_ID_TASK_CANCEL_REASON = 103
    }

    // onFailure restores the previous state of a toggle, onSuccess applies the change to dependent views.
    interface Callback2 {
        fun onFailure()
        fun onSuccess()
    }
}
