/*
 * Closes the shared LoadingDialog when a request finishes, and on success reloads the fragment's
 * task limits before showing a success snackbar. The response type is nullable, so a null body
 * still counts as success.
 */
package com.lordato.fragments

import android.app.Activity
import com.operationsteam.manager.R
import com.lordato.common.dialog.LoadingDialog
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiError
import com.lordato.retrofit2.ApiResponse
import com.lordato.utils.AppUtils

internal class DashboardToastCallback(
    private val fragment: AgentAppSettingsFragment,
    activity: Activity
) : ApiCallback<ApiResponse?>(activity, true, true) {
    override fun onError(error: ApiError) {
        LoadingDialog.dismiss()
    }

    override fun onSuccess(response: ApiResponse?) {
        LoadingDialog.dismiss()
        val hostActivity = fragment.activity ?: return
        // Only reached while the fragment is attached, so no reload starts after it detaches.
        fragment.requestTaskLimits()
        AppUtils.showDefaultSnackbar(
            hostActivity,
            hostActivity.resources.getString(R.string.successful_text)
        )
    }
}
