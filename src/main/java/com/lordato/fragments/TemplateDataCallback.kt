/*
 * Fills the fragment's templates map and sign-up template spinner from the server's template list,
 * then shows the agent sign-up setup section. It shares the fragment's loadingCount with the other
 * loading callbacks and closes LoadingDialog only when the count reaches zero.
 */
package com.lordato.fragments

import android.app.Activity
import android.view.View
import com.operationsteam.manager.R
import com.lordato.common.dialog.LoadingDialog
import com.lordato.models.TemplateData.Template
import com.lordato.models.TemplateData.TemplateDataResponse
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiError
import com.lordato.utils.AppUtils

internal class TemplateDataCallback(
    private val fragment: AgentAppSettingsFragment,
    activity: Activity
) : ApiCallback<TemplateDataResponse>(activity, true, true) {
    override fun onError(error: ApiError?) {
        fragment.loadingCount--
        if (fragment.loadingCount == 0) {
            LoadingDialog.dismiss()
        }
    }

    override fun onSuccess(templateDataResponse: TemplateDataResponse) {
        if (fragment.activity == null) return
        // Cleared first so that a reload replaces the previous list instead of merging into it.
        fragment.templates.clear()
        // A placeholder keyed and named by the select_template string goes in before the server
        // entries. A server template with that same name would replace it.
        val template = Template()
        template.templateName = fragment.activity!!.resources.getString(R.string.select_template)
        fragment.templates[fragment.activity!!.resources.getString(R.string.select_template)] =
            template
        for (t in templateDataResponse.data) {
            // Keyed by name, so two templates sharing a name leave only the later one.
            fragment.templates[t.templateName] = t
        }
        val items = ArrayList<String>()
        for (t in fragment.templates.values) {
            items.add(t.templateName)
        }
        AppUtils.setSpinnerAdapter(fragment.activity, items, fragment.spinnerSignUpTemplates)
        fragment.refreshAgentSettings()
        fragment.tvAgentSignUpSetup.visibility = View.VISIBLE
        fragment.clAgentSignUpSetup.visibility = View.VISIBLE
        fragment.loadingCount--
        if (fragment.loadingCount == 0) {
            LoadingDialog.dismiss()
        }
    }

}
