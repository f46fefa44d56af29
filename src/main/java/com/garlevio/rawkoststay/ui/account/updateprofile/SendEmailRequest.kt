/*
 * Makes the send-email API call, stores the reply in the shared response holder and sets
 * haveRespon so the caller knows whether to read it.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import com.garlevio.rawkoststay.model.updateprofile.VerifyPasswordResponse
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun UpdateProfilePresenter.sendEmailRequest(
    response: Ref.ObjectRef<Response<VerifyPasswordResponse?>?>,
    accessToken: String,
    requestBody: RequestBody,
    haveRespon: Ref.BooleanRef
) {
    try {
        response.element = api.sendEmail(accessToken, requestBody)
        haveRespon.element = true
    } catch (e: Exception) {
        val response = "Can't connect to the server. Please try again"
        mView?.dialogError(response)
        haveRespon.element = false
        mView?.hideProgress()
    }
}
