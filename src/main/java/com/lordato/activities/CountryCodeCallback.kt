package com.lordato.activities

import android.app.Activity
import com.lordato.common.dialog.LoadingDialog
import com.lordato.models.BaseModel
import com.lordato.models.getCountryCode.Data
import com.lordato.models.getCountryCode.GetCountryCode
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiError

/**
 * Takes the login screen separately from the activity passed to the base callback. Forwards
 * continent and country codes to the skip-card check; on error nothing further is requested and
 * the loading dialog is dismissed.
 */
internal class CountryCodeCallback(private val loginActivity: LoginActivity, activity: Activity)
    : ApiCallback<BaseModel>(activity, false, true) {

    override fun onSuccess(baseModel: BaseModel) {
        val getCountryCode = GetCountryCode()
        getCountryCode.data = baseModel.toResponseModel(Data::class.java)
        getCountryCode.geo = baseModel.geo
        getCountryCode.original = baseModel.original
        val continentCode = getCountryCode.data.continentCode
        val countryCode = getCountryCode.data.countryCode
        loginActivity.checkSkipCardInRegion(continentCode, countryCode)
    }

    public override fun onError(error: ApiError) {
        LoadingDialog.dismiss()
    }
}
