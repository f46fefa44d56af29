/*
 * Makes the send-verification API call and stores the reply in a shared reference; any exception
 * is reported on the main thread.
 */
package com.garlevio.rawkoststay.ui.signin

import com.garlevio.rawkoststay.model.updateprofile.VerifyPasswordResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import retrofit2.Response

suspend fun SignInPresenter.requestSendVerif(
    response: Ref.ObjectRef<Response<VerifyPasswordResponse>>,
    apiKey: String,
    requestBody: RequestBody,
    haveRespon: Ref.BooleanRef
) {
    try {
        response.element = api.postSendVerif(apiKey, requestBody)
        // This is set only after the call returns, so the job shows a result only for a real
        // reply.
        haveRespon.element = true
    } catch (e: Exception){
        withContext(Dispatchers.Main) {
            showSendVerifException(e, haveRespon)
        }
    }
}
