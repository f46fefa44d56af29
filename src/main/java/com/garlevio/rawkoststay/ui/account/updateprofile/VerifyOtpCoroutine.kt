/*
 * Runs an OTP verification through the presenter. It shows progress on the main thread, makes the
 * request under a 100-second timeout, and passes the response and payload to the presenter only if
 * the shared flag is true afterwards.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.updateprofile.VerifyPasswordResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response
import kotlin.jvm.internal.Ref

suspend fun verifyOtpCoroutine(haveRespon: Ref.BooleanRef, presenter: UpdateProfilePresenter, response: Ref.ObjectRef<Response<VerifyPasswordResponse>>, accessToken: String, requestBody: RequestBody, payload: PayloadResponse) {


    withContext(Dispatchers.Main){
        presenter.showVerifyOtpProgress()
    }

    // The timeout result is discarded, so only the flag decides whether the response is handled.
    withTimeoutOrNull(100000L){
        presenter.requestVerifyOtp(response, accessToken, requestBody, haveRespon)

    }
    if (haveRespon.element) {
        withContext(Dispatchers.Main) {
           presenter.handleVerifyOtpResponse(response, payload)

        }
    }
}
