/*
 * Relays the result of a request returning ApiResponse to the fragment's optional Callback2
 * listener. It closes the shared LoadingDialog on either outcome, and on success it also shows a
 * success snackbar in the fragment's host activity.
 */
package com.lordato.fragments

import android.app.Activity
import com.operationsteam.manager.R
import com.lordato.common.dialog.LoadingDialog
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiError
import com.lordato.retrofit2.ApiResponse
import com.lordato.utils.AppUtils

internal class BaseModelSuccessCallback(
    private val callback: AgentAppSettingsFragment.Callback2?,
    private val fragment: AgentAppSettingsFragment,
    activity: Activity
) : ApiCallback<ApiResponse>(activity, true, true) {
    override fun onError(error: ApiError) {
        callback?.onFailure()
        LoadingDialog.dismiss()
    }

    override fun onSuccess(baseModel: ApiResponse) {
        LoadingDialog.dismiss()
        callback?.onSuccess()
        // The listener has already been notified, so a detached fragment only skips the snackbar.
        val hostActivity = fragment.activity ?: return
        AppUtils.showDefaultSnackbar(
            hostActivity,
            hostActivity.resources.getString(R.string.successful_text)
        )
    }
}
