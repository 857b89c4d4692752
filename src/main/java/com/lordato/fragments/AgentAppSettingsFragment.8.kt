package com.lordato.fragments

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import com.operationsteam.manager.R
import com.lordato.models.SetAgentSignUpBody
import com.lordato.models.SetTaskLimitsBody
import com.lordato.models.UserLayoutFields.AppOptionalFieldsItem
import com.lordato.models.driverAppSettings.DriverAppSetting
import com.lordato.models.driverAppSettings.DriverAppSettingsBody
import com.lordato.models.taskLimits.TaskLimits
import com.lordato.models.userdata.GeofenceAlertSettings
import com.lordato.models.userdata.UserData
import com.lordato.retrofit2.ApiClient
import com.lordato.retrofit2.RequestParams
import com.lordato.session.AppPreferences

/**
 * Fragment for agent app settings. It is its own listener for clicks, radio groups and check
 * boxes, and each change goes straight to a save request.
 */
class AgentAppSettingsFragment : BaseFragment(), View.OnClickListener, RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    /** Map to hold customization settings for the driver app */
    private lateinit var driverAppSettingsMap: HashMap<String, Any>

    /**
     * This must be assigned before a geofence_alert_settings save, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var geofenceAlertSettings: GeofenceAlertSettings

    /** Optional app fields, keyed by field name */
    private val appOptionalFields = HashMap<String, AppOptionalFieldsItem>()

    /** Holds the agent sign up body */
    private var agentSignUpBody: SetAgentSignUpBody? = null

    /** Counter for the number of loading tasks */
    private var loadingCount = 0

    /** contains the task limits of a fleet */
    private var taskLimits = HashMap<Int, TaskLimits.Limits>()

    /** The participating activity */
    private lateinit var activity: Activity

    /** Contains the user data */
    private lateinit var mUserData: UserData

    private lateinit var etAwaitingVerification:AppCompatEditText
    private lateinit var spinnerSignUpTemplates:AppCompatSpinner
    private lateinit var cbDailyCustomerLimit:AppCompatCheckBox
    private lateinit var cbEnableGeoFenceAlert:AppCompatCheckBox
    private lateinit var cbEnableAutoStartOnDemand:AppCompatCheckBox

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must be read before loginWithAccessToken, because the request builders read
        // mUserData.data for user_id and layout_type.
        mUserData = AppPreferences.getUserData(activity)
        loginWithAccessToken()
    }

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = layoutInflater.inflate(R.layout.fragment_agent_app_settings, container, false)
        bindViews(view)
        return view
    }

    /**
     * Initiates the API request to change a user add-on
     * @param addOnId Represents the current add-on
     * @param activeTag Activation flag sent for the add-on
     * @param callback notified of the result of the request
     * @param messageToToast Optional token sent with the request
     */
    private fun sendAddonUpdate(addOnId: Int, activeTag: Int, callback: Callback2? = null, messageToToast: String? = null) {
        // This drops focus from whichever view holds it before the request. When nothing is
        // focused, the safe call skips it.
        activity.currentFocus?.clearFocus()
        val params = RequestParams.Builder()
        params.add("access_token", AppPreferences.getAccessToken(activity))
        params.add("user_id", mUserData.data.userId)
        // The token key is left out of the request entirely when no message is given.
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
    private fun requestTaskLimits() {
        // This is raised once for each load started, before its request is queued.
        ++loadingCount
        val apiInterface = ApiClient.getApi(activity)
        val call = apiInterface.getTaskLimits(AppPreferences.getAccessToken(activity))
        call.enqueue(TaskLimitsCallback(this, activity))
    }

    /**
     * Initiates the Templates load
     */
    private fun loadTemplates() {
        // This is counted like the other loads, one step per request.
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
    private fun loadUserLayoutFields() {
        // This is counted like the other loads, one step per request.
        ++loadingCount
        val params = RequestParams.Builder()
        params.add("access_token", AppPreferences.getAccessToken(activity))
        params.add("layout_type", mUserData.data.layoutType)
        val requestParams = params.build()
        val call = ApiClient.getApi(activity).getUserLayoutFields(requestParams.params)
        call.enqueue(UserLayoutFieldsCallback(this, activity))
    }

    /**
     * API call implementation for the customer limit of a fleet
     * @param limitValue value of the updated limit
     */
    private fun updateCustomerLimit(limitValue: Int) {
        activity.currentFocus?.clearFocus()
        val params = RequestParams.Builder()
        params.add("access_token", AppPreferences.getAccessToken(activity))
        params.add("customer_limit", limitValue)
        val call = ApiClient.getApi(activity).setCustomerLimit(params.build().params)
        call.enqueue(DashboardSuccessCallback(this, activity))
    }

    /**
     * API call implementation for the save of the task limits of a fleet
     * @param body body containing the status of all types of task limits of a fleet
     */
    private fun saveTaskLimits(body: SetTaskLimitsBody) {
        val call = ApiClient.getApi(activity).setTaskLimits(body)
        call.enqueue(DashboardToastCallback(this, activity))
    }

    /** Initiates the save agent sign up API call */
    private fun saveAgentSignUp() {
        // When agentSignUpBody is null, both field writes are skipped and null is passed on as the
        // body.
        agentSignUpBody?.fleetSignupInfo = etAwaitingVerification.text.toString()
        // The spinner needs a selected item, or toString on it throws.
        agentSignUpBody?.signupTemplateName = spinnerSignUpTemplates.selectedItem.toString()
        val call = ApiClient.getApi(activity).setAgentSignUp(agentSignUpBody)
        call.enqueue(BaseModelToastCallback(this, activity))
    }

    /**
     * Initiates the API request to save the application settings based on their type
     * @param callback notified of the result of the request
     * @param type type in which the settings should be updated
     */
    private fun saveDriverAppSettings(callback: Callback2?, type: String?) {
        val body = DriverAppSettingsBody()
        body.settingsType = type
        body.accessToken = AppPreferences.getAccessToken(activity)
        val settings = ArrayList<DriverAppSetting>()
        // The geofence type sends only these three fields from geofenceAlertSettings. Every other
        // type sends every entry of driverAppSettingsMap, in HashMap iteration order.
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

    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.radioAgentWorkflowNone -> {
                // Each radio button maps to an "accept" value: None 2, Accept/Decline 1,
                // Acknowledge 0. If no "accept" field is loaded yet, nothing is changed, but the
                // save still runs.
                appOptionalFields["accept"]?.value = 2
                saveAppOptionalFields()
            }
            R.id.radioAgentWorkflowAcceptDecline -> {
                appOptionalFields["accept"]?.value = 1
                saveAppOptionalFields()
            }
            R.id.radioAgentWorkflowAcknowledge -> {
                appOptionalFields["accept"]?.value = 0
                saveAppOptionalFields()
            }

            else -> {
            }
        }
    }

    /** Callback notified of the result of a settings request */
    interface Callback2 {
        fun onSuccess()
        fun onFailure()
    }
}
