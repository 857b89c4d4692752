/*
 * Applies the first workflow from the user layout fields response to the fragment: its auto-assign
 * setting, optional app fields, team settings and daily customer limit controls. It ends the
 * refresh indicator and decrements the shared loadingCount, closing LoadingDialog when the count
 * reaches zero.
 */
package com.lordato.fragments

import android.app.Activity
import android.view.View
import com.lordato.common.dialog.LoadingDialog
import com.lordato.models.UserLayoutFields.UserLayoutFieldResponse
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiError

internal class UserLayoutFieldsCallback(
    private val fragment: AgentAppSettingsFragment,
    activity: Activity
) : ApiCallback<UserLayoutFieldResponse>(activity, false, true) {
    override fun onError(error: ApiError) {
        fragment.srlAgentApp.isRefreshing = false
        fragment.loadingCount--
        if (fragment.loadingCount == 0) {
            LoadingDialog.dismiss()
        }
    }

    override fun onSuccess(fieldResponse: UserLayoutFieldResponse) {
        fragment.srlAgentApp.isRefreshing = false
        fragment.loadingCount--
        if (fragment.loadingCount == 0) {
            LoadingDialog.dismiss()
        }
        val workFlows = fieldResponse.data
        if (!workFlows.isEmpty()) {
            // Only the first workflow is used; an empty list leaves every setting untouched.
            val workFlow = workFlows[0]
            fragment.setAutoAssignSettings(workFlow.autoAssign)
            for (e in workFlow.fields.appOptionalFields) {
                // Keyed by label, so a later field with the same label replaces the earlier one.
                fragment.appOptionalFields[e.label] = e
            }
            fragment.refreshTeamSettings()
            if (workFlow.customerLimit != null) {
                val limit = workFlow.customerLimit?.toInt()
                // Example: a limit of 3 checks the box and shows 3. A limit of 0 or below unchecks
                // it and hides the field, though its text is still set.
                fragment.cbDailyCustomerLimit.isChecked = (limit!! > 0)
                fragment.etDailyCustomerLimit.setText(limit.toString())
                fragment.etDailyCustomerLimit.visibility = if ((limit <= 0)) View.GONE else View.VISIBLE
            }
        }
    }

}
