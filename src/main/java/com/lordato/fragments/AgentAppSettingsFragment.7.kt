package com.lordato.fragments

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.operationsteam.manager.R
import com.lordato.session.AppPreferences
import com.lordato.utils.AppUtils
import com.lordato.models.SetTaskLimitsBody
import com.lordato.models.TemplateData.Template
import com.lordato.models.UserLayoutFields.AutoAssign
import com.lordato.models.taskLimits.FailedTaskLimit
import com.lordato.models.taskLimits.TaskLimits
import com.lordato.models.userdata.Team
import com.lordato.models.userdata.UserData
import com.lordato.retrofit2.ApiResponse
import com.lordato.retrofit2.ApiClient
import com.lordato.retrofit2.RequestParams

import retrofit2.Call

class AgentAppSettingsFragment : BaseFragment(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    private lateinit var activity: Activity
    private lateinit var srlAgentApp: SwipeRefreshLayout
    private lateinit var mUserData: UserData
    private lateinit var teams: ArrayList<Team>
    private val templates: HashMap<String, Template> = HashMap()
    private var autoAssignSettings: AutoAssign? = null
    private var isDispatcher = true
    private var loadingCount = 0

    private lateinit var spinnerHeatMapConfig: AppCompatSpinner
    private lateinit var spinnerSignUpTemplates: AppCompatSpinner
    private lateinit var switchBarcodeActionRequired: SwitchCompat
    private lateinit var switchImageCaptionRequired: SwitchCompat
    private lateinit var switchImagesActionRequired: SwitchCompat
    private lateinit var switchNotesActionRequired: SwitchCompat
    private lateinit var switchSignatureActionRequired: SwitchCompat
    private lateinit var tvAgentSignUpSetup: AppCompatTextView
    private lateinit var tvAutoArrivalDistance: AppCompatTextView
    private lateinit var tvAwaitingVerificationLimit: AppCompatTextView
    private lateinit var tvTaskCancelReasons: AppCompatTextView

    /**
     * Keyed by team id as an Int, the same conversion updateTaskLimitViews uses for its lookups.
     */
    private var taskLimits: HashMap<Int, TaskLimits.Limits> = HashMap()
    private lateinit var spinnerCancelTaskLimitTeams: AppCompatSpinner
    private lateinit var spinnerFailedTaskLimitTeams: AppCompatSpinner
    private lateinit var etFailedTaskLimit: AppCompatEditText
    private lateinit var etCancelTaskLimit: AppCompatEditText
    private lateinit var cbFailedTaskLimit: AppCompatCheckBox
    private lateinit var cbCancelTaskLimit: AppCompatCheckBox

    /**
     * Leaves without sending anything when the box is checked but the field is empty; an unchecked
     * box sends a limit of 0 instead.
     */
    private fun saveFailedTaskLimits(pos: Int) {
        activity.currentFocus?.clearFocus()
        val setTaskLimitsBody = SetTaskLimitsBody()
        if (cbFailedTaskLimit.isChecked) {
            if (etFailedTaskLimit.text.toString().isEmpty()) {
                AppUtils.showMessage(
                    activity,
                    activity.resources.getString(R.string.enter_failed_limit),
                    Toast.LENGTH_SHORT
                )
                etFailedTaskLimit.requestFocus()
                return
            }
        }
        setTaskLimitsBody.access_token = AppPreferences.getAccessToken(activity)

        val limits = ArrayList<FailedTaskLimit>()
        // 0 applies the limit to every team; any other value is used as the team id
        if (pos == 0) {
            // Position 0 sends one entry per team, all with the same limit value.
            for (team in teams) {
                limits.add(
                    FailedTaskLimit(
                        if (cbFailedTaskLimit.isChecked) {
                            etFailedTaskLimit.text.toString().toInt()
                        } else 0,
                        team.teamId.toInt()
                    )
                )
            }
        } else {
            limits.add(
                FailedTaskLimit(
                    if (cbFailedTaskLimit.isChecked) {
                        // Only emptiness is checked before this parse.
                        etFailedTaskLimit.text.toString().toInt()
                    } else 0,
                    pos
                )
            )
        }
        setTaskLimitsBody.limits = limits
        saveTaskLimits(setTaskLimitsBody)
    }

    /**
     * The spinner positions are used directly as indexes into teams, so both spinners must list
     * teams in the same order as that list.
     */
    private fun updateTaskLimitViews() {
        // Despite the name, this holds the cancel limit for the selected team, or null when the
        // team has no entry in taskLimits.
        val cancelTeamId: Int? =
            taskLimits[teams[spinnerCancelTaskLimitTeams.selectedItemPosition]
                .teamId.toInt()]?.cancel_task_limit
        val failTeamId: Int? =
            taskLimits[teams[spinnerFailedTaskLimitTeams.selectedItemPosition]
                .teamId.toInt()]?.fail_task_limit

        // A limit of 0 or a missing one both count as no limit, leaving the box unchecked.
        val cancelNotEmpty = cancelTeamId != null && cancelTeamId > 0
        val failedNotEmpty = failTeamId != null && failTeamId > 0

        cbFailedTaskLimit.isChecked = failedNotEmpty
        cbCancelTaskLimit.isChecked = cancelNotEmpty

        // A missing limit sets the text "null", but the field is then hidden by the visibility
        // rules below.
        etCancelTaskLimit.setText(cancelTeamId.toString())
        etFailedTaskLimit.setText(failTeamId.toString())

        etCancelTaskLimit.visibility = if (cancelNotEmpty) View.VISIBLE else View.GONE
        etFailedTaskLimit.visibility = if (!failedNotEmpty) View.GONE else View.VISIBLE
    }

    private fun loginWithAccessToken() {
        // Raised before the request is queued.
        loadingCount++
        val builder = RequestParams.Builder()
        builder.add("access_token", AppPreferences.getAccessToken(activity))
        builder.add("device_token", AppPreferences.getDeviceToken(activity))
        builder.add("app_version", AppPreferences.getVersionCode(activity))
        builder.add("device_type", 256)
        val requestParams: RequestParams = builder.build()
        val call: Call<UserData> =
            ApiClient.getApi(activity).accessTokenLogin(requestParams.params)
        call.enqueue(UserDataCallback(this, activity))
    }

    private fun activateAddOn(addOn: Int, callback: AddOnCallback) {
        activity.currentFocus?.clearFocus()
        val builder = RequestParams.Builder()
        builder.add("access_token", AppPreferences.getAccessToken(activity))
        builder.add("user_id", mUserData.data.userId)
        builder.add("activate_tag", addOn)
        val call: Call<ApiResponse> =
            ApiClient.getApi(activity).activateOnDemandAddOn(builder.build().params)
        // The result reaches the caller only through the AddOnCallback wrapped here.
        call.enqueue(SetupSuccessCallback(callback, this, activity))
    }

    /**
     * Lets the caller of activateAddOn react once the activation request finishes.
     */
    interface AddOnCallback {
        fun onSuccess()
        fun onFailure()
    }
}
