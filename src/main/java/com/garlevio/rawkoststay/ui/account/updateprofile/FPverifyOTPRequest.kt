/*
 * Makes the OTP verification call through the presenter's api and stores the Response in the
 * shared holder, marking the shared flag when the call returns. Any thrown exception goes to the
 * error step on the main thread.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import com.garlevio.rawkoststay.model.login.UsernameResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import retrofit2.Response

class FPverifyOTPRequest (private val response:Ref.ObjectRef<Response<UsernameResponse>>,
                          private val presenter: UpdateProfilePresenter,
                          private val apiKey: String,
                          private val requestBody: RequestBody,
                          private val haveRespon: Ref.BooleanRef){
    suspend fun execute() {
        try {
            response.element = presenter.api.postFPverifyOTP(apiKey, requestBody)
            // Reached only when the call returned, so FPverifyOTPFlow then shows the result.
            haveRespon.element = true
        } catch (e: Exception) {
            withContext(Dispatchers.Main){ FPverifyOTPCatchError(presenter, haveRespon, e).execute() }
        }
    }
}
