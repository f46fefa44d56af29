package com.garlevio.rawkoststay.ui.account.updateprofile

import com.garlevio.rawkoststay.model.updateprofile.VerifyPasswordResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun UpdateProfilePresenter.runVerifyPassword(accessToken: String, requestBody: RequestBody) {
    // Show progress first so the spinner appears even when the request fails at once.
    withContext(Dispatchers.Main) { showVerifyPasswordProgress() }
    // Waits at most 100 s. On timeout the request is cancelled and null is returned.
    val response: Response<VerifyPasswordResponse>? = withTimeoutOrNull(100_000L) { requestVerifyPassword(accessToken, requestBody) }
    // null means the request failed or timed out; the result is shown only when a response arrived
    response?.let { withContext(Dispatchers.Main) { showVerifyPasswordResult(it) } }
}
