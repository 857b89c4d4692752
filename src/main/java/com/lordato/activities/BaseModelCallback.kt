/*
 * On success, reloads AutoAllocationActivity's user layout fields; errors are ignored and nothing
 * is shown.
 */
package com.lordato.activities

import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiError
import com.lordato.retrofit2.ApiResponse

class BaseModelCallback(private val activity: AutoAllocationActivity) : ApiCallback<ApiResponse>(activity, true, true) {
    override fun onSuccess(baseModel: ApiResponse) {
        AutoAllocationActivity.fetchUserLayoutFieldsFor(activity)
    }

    override fun onError(error: ApiError?) {
        // Do nothing
    }
}
