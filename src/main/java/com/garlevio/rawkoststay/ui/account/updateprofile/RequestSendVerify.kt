/*
 * Posts the send-verification request and records the outcome in the caller's shared refs: the
 * response, and a flag saying whether it may be used.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import com.garlevio.rawkoststay.model.updateprofile.VerifyPasswordResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import kotlin.jvm.internal.Ref
import retrofit2.Response

internal suspend fun UpdateProfilePresenter.requestSendVerify(
    response: Ref.ObjectRef<Response<VerifyPasswordResponse>>,
    apiKey: String,
    requestBody: RequestBody,
    haveRespon: Ref.BooleanRef
) {
    try {
        val api = api
        response.element = api.postSendVerif(apiKey, requestBody)
        haveRespon.element = true
    } catch (e: Exception) {
        // On failure, the flag becomes whatever sendVerifyError returns, run on the main thread.
        withContext(Dispatchers.Main) { haveRespon.element = sendVerifyError(e) }
    }
}
