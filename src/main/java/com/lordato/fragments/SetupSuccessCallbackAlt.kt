/*
 * Relays the result of a request returning ApiResponse to the fragment's optional Callback2
 * listener and closes the shared LoadingDialog on either outcome. On success it also shows the
 * success text with AppUtils.showMessage.
 */
package com.lordato.fragments

import android.app.Activity
import com.operationsteam.manager.R
import com.lordato.common.dialog.LoadingDialog
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiError
import com.lordato.retrofit2.ApiResponse
import com.lordato.utils.AppUtils

internal class SetupSuccessCallbackAlt(
    private val callback: AgentAppSettingsFragment.Callback2?,
    private val fragment: AgentAppSettingsFragment,
    activity: Activity
) : ApiCallback<ApiResponse>(activity, true, true) {
    override fun onError(error: ApiError) {
        callback?.onFailure()
        LoadingDialog.dismiss()
    }

    override fun onSuccess(dashboardResponse: ApiResponse) {
        // The dialog is closed before the listener runs, whereas SetupSuccessCallback notifies the
        // listener first.
        LoadingDialog.dismiss()
        callback?.onSuccess()
        if (fragment.activity == null) return
        AppUtils.showMessage(
            fragment.activity, fragment.getString(R.string.successful_text),
            1
        )
    }
}
