/*
 * Runs the send-verification request under a timeout, showing progress first. It hands the
 * response to sendVerifyResult on the main thread only when the shared flag says a usable response
 * arrived.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import com.garlevio.rawkoststay.model.updateprofile.VerifyPasswordResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import java.util.concurrent.TimeoutException
import kotlin.jvm.internal.Ref
import retrofit2.Response

internal suspend fun UpdateProfilePresenter.sendVerifyWithTimeout(
    haveRespon: Ref.BooleanRef,
    response: Ref.ObjectRef<Response<VerifyPasswordResponse>>,
    apiKey: String,
    requestBody: RequestBody
) {
    withContext(Dispatchers.Main) { sendVerifyProgress() }
    // Caps the request at 100 s; a timed-out call never sets the flag and shows the error.
    val finished = withTimeoutOrNull(100000L) {
        requestSendVerify(response, apiKey, requestBody, haveRespon)
    }
    // withTimeoutOrNull returns null only on timeout, since a completed block yields Unit;
    // sendVerifyError then decides the flag.
    if (finished == null) withContext(Dispatchers.Main) { haveRespon.element = sendVerifyError(TimeoutException()) }
    if (haveRespon.element) {
        withContext(Dispatchers.Main) { sendVerifyResult(response.element) }
    }
}
