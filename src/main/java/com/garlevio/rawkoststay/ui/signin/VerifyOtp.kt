package com.garlevio.rawkoststay.ui.signin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody

suspend fun verifyOtp(presenter: SignInPresenter, apikey: String, body: RequestBody) {
    withContext(Dispatchers.Main) {
        verifyOtpShowProgress(presenter)
    }
    // null when the request timed out or failed
    val result = withTimeoutOrNull(100000L) {
        requestVerifyOtp(presenter, apikey, body)
    }
    // On null nothing more runs here; request failures were already reported inside
    // requestVerifyOtp.
    result ?: return
    withContext(Dispatchers.Main) {
        handleVerifyOtpResponse(presenter, result)
    }
}
