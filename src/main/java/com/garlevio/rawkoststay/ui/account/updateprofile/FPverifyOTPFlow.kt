/*
 * Runs one OTP verification from start to end. It shows progress on the main thread, runs the
 * request under a timeout, then picks the UI step on the main thread. The request, error and
 * result classes share the response holder and the haveRespon flag; the request sets the flag and
 * the error path clears it.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import com.garlevio.rawkoststay.model.login.UsernameResponse
import java.util.concurrent.TimeoutException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

class FPverifyOTPFlow (private val haveRespon : Ref.BooleanRef,
                       private val presenter: UpdateProfilePresenter,
                       private val response:Ref.ObjectRef<Response<UsernameResponse>>,
                       private val apiKey:String,
                       private val requestBody:RequestBody){
    suspend fun execute() {
        withContext(Dispatchers.Main){
            presenter.mView?.showProgress()
        }

        // Gives the request up to 100 seconds; a timeout takes the error path
        val finished = withTimeoutOrNull(100000){
            FPverifyOTPRequest(
                response, presenter, apiKey, requestBody,
                haveRespon
            ).execute()
        }

        // withTimeoutOrNull returns null only when time ran out, because the request's execute
        // otherwise returns Unit.
        if (finished == null) {
            withContext(Dispatchers.Main){ FPverifyOTPCatchError(presenter, haveRespon, TimeoutException()).execute() }
        }
        // Set only by a returned call; the error path clears it.
        if (haveRespon.element == true) {
            withContext(Dispatchers.Main){ FPverifyOTPResultUi(response, presenter).execute() }
        }
    }
}
