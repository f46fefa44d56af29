package com.garlevio.rawkoststay.ui.register

import com.garlevio.rawkoststay.model.login.PasswordResponse
import java.util.concurrent.TimeoutException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Same flow as registerPhoneNumberRequest for the OTP check; otpCode goes on to goToCreateUser.
 */
suspend fun verifyOtp(haveRespon: Ref.BooleanRef, presenter: RegisterPresenter, response_otp: Ref.ObjectRef<Response<PasswordResponse>>, apiKey: String, otpVerifyRequestBody: RequestBody, otpCode: String ) {
    withContext(Dispatchers.Main) {
        showOtpProgress(presenter)
    }
    // 100 s limit; on timeout the error is shown and no result is handled.
    val finished = withTimeoutOrNull(100_000) {
        requestOtpVerify(response_otp, presenter, apiKey, otpVerifyRequestBody, haveRespon)
    }
    if (finished == null) withContext(Dispatchers.Main) {
        logOtpRequestError(presenter, TimeoutException("Request timed out"), haveRespon)
    }
    // Only handle the result when the request completed without error or timeout
    if (haveRespon.element) {
        withContext(Dispatchers.Main) {
            handleOtpResult(response_otp, presenter, otpCode)
        }
    }
}
