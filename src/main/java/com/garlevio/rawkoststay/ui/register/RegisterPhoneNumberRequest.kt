package com.garlevio.rawkoststay.ui.register

import com.garlevio.rawkoststay.model.login.UsernameResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Shows progress on the main thread, waits for the request, then shows the result only if
 * haveRespon ends up true.
 */
suspend fun registerPhoneNumberRequest(haveRespon: Ref.BooleanRef, presenter: RegisterPresenter, response: Ref.ObjectRef<Response<UsernameResponse>>, apiKey: String, submitPhoneNumberRequestBody: RequestBody ) {
    withContext(Dispatchers.Main) {
        showRegisterPhoneProgress(presenter)
    }
    // 100_000 ms is 100 s; a timeout yields null, shows the connection error and hides progress.
    val finished = withTimeoutOrNull(100_000) {
        registerPhoneRequest(response, presenter, apiKey, submitPhoneNumberRequestBody, haveRespon)
    }
    if (finished == null) withContext(Dispatchers.Main) {
        presenter.mView?.dialogError("Can't connect to the server. Please try again")
        presenter.mView?.hideProgress()
    }
    // Only show the result when the request completed without error or timeout
    if (haveRespon.element) {
        withContext(Dispatchers.Main) {
            handleRegisterPhoneResult(presenter, response)
        }
    }
}
