/*
 * Runs the reset-password flow as a coroutine on the presenter's job. Progress is shown on the
 * main thread, and the request runs under a 100-second limit. The result step runs only if the
 * shared flag reports a reply. The flag and response references are shared with the request and
 * handler objects.
 */
package com.garlevio.rawkoststay.ui.signin

import com.garlevio.rawkoststay.model.login.UsernameResponse
import java.util.concurrent.TimeoutException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

fun SignInPresenter.resetPasswordJob(haveRespon: Ref.BooleanRef,
                                     response: Ref.ObjectRef<Response<UsernameResponse>?>,
                                     apiKey: String,
                                     requestBody: RequestBody) {
    CoroutineScope(job).launch {
        withContext(Dispatchers.Main) {
            ResetPasswordProgress(this@resetPasswordJob)()
        }

        //100 second timeout
        val finished = withTimeoutOrNull(100000){
            ResetPasswordRequest(this@resetPasswordJob, response, apiKey, requestBody, haveRespon)()
        }
        // A null result means the limit ran out before the request block finished.
        if (finished == null) {
            withContext(Dispatchers.Main) {
                ResetPasswordErrorHandler(this@resetPasswordJob, haveRespon, TimeoutException())()
            }
        }

        if (haveRespon.element) {
            withContext(Dispatchers.Main) {
                ResetPasswordResult(this@resetPasswordJob, response)()
            }

        }
    }
}
