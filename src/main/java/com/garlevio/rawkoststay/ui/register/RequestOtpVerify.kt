/*
 * Calls the verify-OTP API and records in the shared refs whether a response arrived; a thrown
 * exception is reported on the main thread instead.
 */
package com.garlevio.rawkoststay.ui.register

import com.garlevio.rawkoststay.model.login.PasswordResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import retrofit2.Response

suspend fun requestOtpVerify(
    response_otp: Ref.ObjectRef<Response<PasswordResponse>>,
    presenter: RegisterPresenter,
    apiKey: String,
    otpVerifyRequestBody: RequestBody,
    haveRespon: Ref.BooleanRef
) {
    try {
        response_otp.element = presenter.api.postVerifyOTPRegister(apiKey, otpVerifyRequestBody)
        // Set only after the call returns, so callers handle the result only when the request did
        // not throw.
        haveRespon.element = true
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            logOtpRequestError(presenter, e, haveRespon)
        }
    }
}
