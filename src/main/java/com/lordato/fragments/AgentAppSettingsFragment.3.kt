package com.lordato.fragments

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import com.lordato.models.SetAgentSignUpBody
import com.lordato.models.TemplateData.Template
import com.lordato.models.userdata.GeofenceAlertSettings

class AgentAppSettingsFragment : BaseFragment(), View.OnClickListener,
    RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    private lateinit var llTaskCancelReasons: LinearLayoutCompat
    private lateinit var switchAutoVerifySignUp: SwitchCompat
    private lateinit var switchAllowSelectTeam: SwitchCompat
    private lateinit var switchAllowEditTemplate: SwitchCompat
    private lateinit var switchEnableSignUpOTP: SwitchCompat
    private lateinit var switchEnableAgentReverification: SwitchCompat
    private lateinit var etAwaitingVerification: AppCompatEditText
    private lateinit var spinnerSignUpTemplates: AppCompatSpinner
    private lateinit var tvAddTaskCancelReason: AppCompatTextView
    private var agentSignUpBody: SetAgentSignUpBody? = null
    private lateinit var geofenceAlertSettings: GeofenceAlertSettings
    private var llTaskCancelReasonsParent: LinearLayoutCompat? = null
    private var etTaskDelayAlertTime: AppCompatEditText? = null
    private val templates = HashMap<String, Template>()

    private fun updateSignUpSettingsViews() {
        // While agentSignUpBody is null, each comparison with 1 is false, so every switch is shown
        // unchecked.
        switchAutoVerifySignUp.isChecked = agentSignUpBody?.autoVerifySignup == 1
        switchAllowSelectTeam.isChecked = agentSignUpBody?.isTeamEnabled == 1
        switchAllowEditTemplate.isChecked = agentSignUpBody?.isEditable == 1
        switchEnableSignUpOTP.isChecked = agentSignUpBody?.isOtpMandatory == 1

        switchEnableAgentReverification.isChecked = agentSignUpBody?.reviewVerifiedAgents == 1
        etAwaitingVerification.setText(agentSignUpBody?.fleetSignupInfo)

        // Case-insensitive search; if no key matches, or the template name is null, index ends
        // equal to the key count. For example, with 3 keys and no match, index is 3 and the
        // selection falls back to 0.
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

    private fun removeTaskCancelReason(v: View, clickedView: View) {
        llTaskCancelReasons.removeView(v)
        // Ten is the cap on reasons. Removing one from ten leaves nine, which makes the add
        // control visible again.
        if (llTaskCancelReasons.childCount < 10) {
            tvAddTaskCancelReason.visibility = View.VISIBLE
        }
    }
}
