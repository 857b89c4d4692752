/*
 * Routes the login response. A newer app version reported by the server shows the update popup,
 * and otherwise login finishes directly. The Crashlytics user is set on both paths.
 */
package com.lordato.activities

import com.lordato.common.dialog.LoadingDialog
import com.lordato.models.UpdatePopup
import com.lordato.models.userdata.UserData
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiError
import com.lordato.session.AppPreferences

internal class ManagerLoginCallback(private val loginActivity: LoginActivity)
    : ApiCallback<UserData>(loginActivity, false, true) {

    public override fun onError(error: ApiError) {
        LoadingDialog.dismiss()
    }

    override fun onSuccess(userData: UserData) {
        val updatePopup: UpdatePopup? = userData.data.updateAppPopUp.updatePopup
        // A currentVersion of 0 means no popup. For example, currentVersion 12 against an
        // installed 10 shows the popup.
        if (updatePopup != null && updatePopup.currentVersion != 0 && updatePopup.currentVersion > AppPreferences.getVersionCode(loginActivity)) {
            LoadingDialog.dismiss()
            loginActivity.showUpdatePopup(updatePopup, userData)
        } else {
            loginActivity.onLoginSuccess(userData)
        }
        loginActivity.setCrashlyticsUser(userData)
    }
}
