/*
 * Handles the edit-promotion request result for AddPromotionsActivity. On success it closes that
 * activity; on error it dismisses the loading dialog and leaves the form open.
 */
package com.lordato.activities

import com.lordato.common.dialog.LoadingDialog
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiError
import com.lordato.retrofit2.ApiResponse

class EditPromoCallback(private val activity: AddPromotionsActivity) : ApiCallback<ApiResponse>(activity, true, true) {
    override fun onError(error: ApiError) {
        LoadingDialog.dismiss()
    }

    override fun onSuccess(response: ApiResponse) {
        activity.finish()
    }
}
