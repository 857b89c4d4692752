package com.lordato.fragments

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import com.operationsteam.manager.R
import com.lordato.session.AppPreferences
import com.lordato.models.SetTaskLimitsBody
import com.lordato.models.taskLimits.CancelTaskLimit
import com.lordato.models.userdata.Team
import com.lordato.models.userdata.UserData
import com.lordato.utils.AppUtils

class AgentAppSettingsFragment : BaseFragment(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {
    private var mUserData: UserData? = null
    private var loadingCount = 0
    private var spinnerDriverOfflineAfterTime: AppCompatSpinner? = null
    private lateinit var cbCancelTaskLimit: AppCompatCheckBox
    private lateinit var etCancelTaskLimit: AppCompatEditText
    private lateinit var activity: Activity
    private lateinit var teams : ArrayList<Team>

    /**
     * Builds one request body and saves it once, for one team or all teams.
     */
    private fun submitLimits(teamId: Int) {
        // Focus is dropped before checking the field, and moved back to the limit field if it is
        // empty.
        activity.currentFocus?.clearFocus()
        val setTaskLimitsBody = SetTaskLimitsBody()

        // The limit field must hold text only while the box is checked. When unchecked, a limit of
        // 0 is sent instead, so an empty field is allowed.
        if (cbCancelTaskLimit.isChecked && etCancelTaskLimit.text.toString().isEmpty()) {
            AppUtils.showMessage(
               activity, activity.resources.getString(
                    R.string.enter_cancel_limit
                ), 0
            )
            etCancelTaskLimit.requestFocus()
            return
        }
        setTaskLimitsBody.access_token = AppPreferences.getAccessToken(activity)
        val limits = ArrayList<CancelTaskLimit>()
        // A team id of 0 applies the limit to every team
        if (teamId == 0) {
            // Each team gets its own entry with the same limit. An empty teams list sends an empty
            // limits list.
            for (i in teams) {
                limits.add(
                    CancelTaskLimit(
                        if (cbCancelTaskLimit.isChecked) etCancelTaskLimit.text.toString().toInt() else 0,
                        i.teamId.toInt()
                    )
                )
            }
        } else {
            limits.add(
                CancelTaskLimit(
                    if (cbCancelTaskLimit.isChecked) etCancelTaskLimit.text.toString().toInt() else 0,
                    teamId
                )
            )
        }
        setTaskLimitsBody.setLimits(limits)
        saveTaskLimits(setTaskLimitsBody)
    }

    /**
     * Gives every button the same listener. Passing no buttons does nothing.
     */
    private fun setOnCheckedChangeListeners(
        listener: CompoundButton.OnCheckedChangeListener,
        vararg checkBoxes: CompoundButton
    ) {
        for (cb in checkBoxes) {
            cb.setOnCheckedChangeListener(listener)
        }
    }

}
