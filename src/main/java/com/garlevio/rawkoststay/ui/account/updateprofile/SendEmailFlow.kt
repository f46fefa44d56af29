/*
 * Drives the send-email call: progress is shown on the main thread, the request gets at most 100
 * seconds, and afterwards the reply is handled on the main thread.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.updateprofile.VerifyPasswordResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

suspend fun UpdateProfilePresenter.sendEmailFlow(
    haveRespon: Ref.BooleanRef,
    response: Ref.ObjectRef<Response<VerifyPasswordResponse?>?>,
    accessToken: String,
    requestBody: RequestBody,
    payload: PayloadResponse?
) {
    withContext(Dispatchers.Main) {
        showSendEmailProgress()
    }
    withTimeoutOrNull(100000L) {
        sendEmailRequest(response, accessToken, requestBody, haveRespon)
    }
    // Only a request that returned sets this flag, so a call that threw skips result handling,
    // since sendEmailRequest has already reported it.
    if (haveRespon.element) {
        withContext(Dispatchers.Main) {
            handleSendEmailResult(payload, response)
        }
    }
}
