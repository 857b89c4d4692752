/*
 * Relays the result of a request returning ApiResponse to the fragment's optional Callback2
 * listener, and closes the shared LoadingDialog on either outcome.
 */
package com.lordato.fragments

import android.app.Activity
import com.operationsteam.manager.R
import com.lordato.common.dialog.LoadingDialog
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiError
import com.lordato.retrofit2.ApiResponse
import com.lordato.utils.AppUtils

internal class BaseModelSuccessCallbackAlt(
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
        // Runs after the dialog is closed and the listener is told. It reads the fragment's host
        // activity both as the snackbar target and for the success string.
        AppUtils.showDefaultSnackbar(
            fragment.activity,
            fragment.activity!!.resources.getString(R.string.successful_text)
        )
    }
}
