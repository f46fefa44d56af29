/*
 * Performs the verify-OTP API call; any exception is reported and yields null instead of
 * propagating.
 */
package com.garlevio.rawkoststay.ui.signin

import com.garlevio.rawkoststay.model.login.UsernameResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import retrofit2.Response

suspend fun requestVerifyOtp(
    presenter: SignInPresenter,
    apikey: String,
    body: RequestBody
): Response<UsernameResponse>? {
    return try {
        presenter.api.postFPverifyOTP(apikey, body)

    } catch (e: Exception) {
        // Error reporting touches the view, so it switches to the main dispatcher.
        withContext(Dispatchers.Main) {
            logVerifyOtpError(presenter, e)
        }
        null
    }
}
