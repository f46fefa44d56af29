package com.garlevio.rawkoststay.ui.account.updateprofile

import com.garlevio.rawkoststay.model.login.UsernameResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

suspend fun UpdateProfilePresenter.resetPasswordFlow(
    haveRespon: Ref.BooleanRef,
    response: Ref.ObjectRef<Response<UsernameResponse>>,
    apiKey: String,
    requestBody: RequestBody
) {
    withContext(Dispatchers.Main) {
    }
    // The request is cancelled after 100000 ms (100 s) with an error shown; the result is handled
    // only if the call set haveRespon.
    val finished = withTimeoutOrNull(100000L) {
        resetPasswordRequest(response, apiKey, requestBody, haveRespon)
    }
    if (finished == null) withContext(Dispatchers.Main) { mView?.onError("Can't connect to the server. Please try again") }
    if (haveRespon.element) {
        withContext(Dispatchers.Main) {
            resetPasswordResult(response)
        }
    }
}
