package com.garlevio.rawkoststay.ui.signin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.RequestBody

suspend fun verifyOtp(presenter: SignInPresenter, apikey: String, body: RequestBody) {
    withContext(Dispatchers.Main) {
        verifyOtpShowProgress(presenter)
    }
    // null when the request timed out or failed
    val result = try {
        withTimeout(100000L) {
            requestVerifyOtp(presenter, apikey, body)
        }
    } catch (e: TimeoutCancellationException) {
        withContext(Dispatchers.Main) {
            logVerifyOtpError(presenter, e)
        }
        null
    }
    // On null nothing more runs here; the timeout and request failures have already been reported.
    result ?: return
    withContext(Dispatchers.Main) {
        handleVerifyOtpResponse(presenter, result)
    }
}
