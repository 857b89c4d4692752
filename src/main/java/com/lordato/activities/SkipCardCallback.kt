package com.lordato.activities

import com.lordato.common.dialog.LoadingDialog
import com.lordato.models.BaseModel
import com.lordato.models.UniversalPojo
import com.lordato.retrofit2.ApiCallback
import com.lordato.retrofit2.ApiError

/**
 * Last step of the card flow. Skipping is offered only when the response parses and isSkipCard is
 * true; onError dismisses the loading dialog, so the login screen can be used again.
 */
internal class SkipCardCallback(private val loginActivity: LoginActivity)
    : ApiCallback<BaseModel>(loginActivity, false, true) {

    override fun onSuccess(baseModel: BaseModel) {
        val universalPojo = baseModel.toResponseModel(UniversalPojo::class.java)
        loginActivity.openAddCard(universalPojo != null && universalPojo.isSkipCard)
        LoadingDialog.dismiss()
    }

    public override fun onError(error: ApiError) {
        LoadingDialog.dismiss()
    }
}
