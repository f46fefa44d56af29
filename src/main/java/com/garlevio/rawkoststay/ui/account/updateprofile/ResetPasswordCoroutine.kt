/*
 * Runs one reset-password OTP check. A start hook runs on the main thread, then the request runs
 * under a timeout, and the error or result handling goes back to the main thread. The request and
 * error functions write the Ref holders that are read here afterwards.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import com.garlevio.rawkoststay.model.login.UsernameResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response
import java.util.concurrent.TimeoutException
import kotlin.jvm.internal.Ref

suspend fun resetPasswordCoroutine(haveRespon: Ref.BooleanRef, response: Ref.ObjectRef<Response<UsernameResponse>?>, presenter: UpdateProfilePresenter, apiKey: String, requestBody: RequestBody) {

    withContext(Dispatchers.Main){
        resetPasswordStartCoroutine()
    }

    // Cancels after 100,000 ms (100 s) and returns null; the error path then runs.
    val finished = withTimeoutOrNull(100000L){
        resetPasswordRequestCoroutine(response, presenter, apiKey, requestBody, haveRespon)

    }
    // The block returns Unit, so null means only that the timeout fired.
    if (finished == null) {
        withContext(Dispatchers.Main) { resetPasswordErrorCoroutine(presenter, haveRespon, TimeoutException()) }
    }

    // The error path resets this flag to false, so no result is shown after a failure.
    if (haveRespon.element) {
        withContext(Dispatchers.Main) {
            resetPasswordResultCoroutine(response, presenter)

        }
    }
}
