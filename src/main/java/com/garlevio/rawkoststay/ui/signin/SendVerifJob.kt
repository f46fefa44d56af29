/*
 * Launches the send-verification flow on the presenter's job. It shows progress, runs
 * requestSendVerif under a 100-second limit, and shows the result only when the shared flag says a
 * reply arrived. The request writes the response and flag that this coroutine reads afterwards.
 */
package com.garlevio.rawkoststay.ui.signin

import com.garlevio.rawkoststay.model.updateprofile.VerifyPasswordResponse
import java.util.concurrent.TimeoutException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

fun SignInPresenter.sendVerifJob(haveRespon: Ref.BooleanRef,
                                 response: Ref.ObjectRef<Response<VerifyPasswordResponse>>,
                                 apiKey: String,
                                 requestBody: RequestBody) {
    CoroutineScope(job).launch {
        withContext(Dispatchers.Main) {
            showSendVerifProgress()
        }

        //100 second timeout
        val finished = withTimeoutOrNull(100000){
            requestSendVerif(response, apiKey, requestBody, haveRespon)
        }
        // requestSendVerif returns Unit, so null here only means the 100000 ms limit expired.
        if (finished == null) {
            withContext(Dispatchers.Main) {
                showSendVerifException(TimeoutException(), haveRespon)
            }
        }

        if (haveRespon.element) {
            withContext(Dispatchers.Main) {
                showSendVerifResult(response.element)
            }
        }
    }
}
