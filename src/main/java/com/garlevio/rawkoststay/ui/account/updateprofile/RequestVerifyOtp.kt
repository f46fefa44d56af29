/*
 * Calls the OTP verification endpoint with the access token, storing the response and setting the
 * flag the caller checks before handling it.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import com.garlevio.rawkoststay.model.updateprofile.VerifyPasswordResponse
import okhttp3.RequestBody
import kotlin.jvm.internal.Ref
import retrofit2.Response

internal suspend fun UpdateProfilePresenter.requestVerifyOtp(
    response: Ref.ObjectRef<Response<VerifyPasswordResponse>>,
    accessToken: String,
    requestBody: RequestBody,
    haveRespon: Ref.BooleanRef
) {
    try {
        val api = api
        response.element = api.verifyOTP(accessToken, requestBody)
        haveRespon.element = true
    } catch (e: Exception) {
        // Any exception shows a connection error, clears the flag and hides progress here.
        mView?.dialogError("Can't connect to the server. Please try again")
        haveRespon.element = false
        mView?.hideProgress()
    }
}
