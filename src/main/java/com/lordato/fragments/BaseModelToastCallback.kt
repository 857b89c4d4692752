/*
 * Closes the shared LoadingDialog when a request returning ApiResponse finishes, and on success
 * shows a success snackbar. It reports to no listener, so an error shows only as the dialog
 * closing.
 */
package com.lordato.fragments

import android.app.Activity
import com.operationsteam.manager.R
import com.lordato.common.dialog.LoadingDialog
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiError
import com.lordato.retrofit2.ApiResponse
import com.lordato.utils.AppUtils

internal class BaseModelToastCallback(
    private val fragment: AgentAppSettingsFragment,
    activity: Activity
) : ApiCallback<ApiResponse>(activity, true, true) {
    override fun onError(error: ApiError) {
        LoadingDialog.dismiss()
    }

    override fun onSuccess(baseModel: ApiResponse) {
        LoadingDialog.dismiss()
        // Skip the snackbar if the fragment is no longer attached.
        val hostActivity = fragment.activity ?: return
        AppUtils.showDefaultSnackbar(
            hostActivity,
            hostActivity.resources.getString(R.string.successful_text)
        )
    }
}
