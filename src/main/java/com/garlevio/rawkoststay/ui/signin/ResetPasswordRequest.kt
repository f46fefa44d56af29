/*
 * Sends the reset-password request and stores the Retrofit response in a shared reference. On any
 * exception it switches to the main dispatcher for ResetPasswordErrorHandler.
 */
package com.garlevio.rawkoststay.ui.signin

import com.garlevio.rawkoststay.model.login.UsernameResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import retrofit2.Response

class ResetPasswordRequest(private val presenter: SignInPresenter,
                           private  val response: Ref.ObjectRef<Response<UsernameResponse>?>,
                           private val apiKey: String,
                           private val requestBody: RequestBody,
                           private val haveRespon: Ref.BooleanRef) {
    suspend operator fun invoke(): Any {
        try {
            response.element = presenter.api.resetPassword(apiKey, requestBody)
            // This is set only after the call returns, so a thrown exception skips it and the
            // handler clears the flag.
            haveRespon.element = true
            return Unit
        } catch (e: Exception) {
            return withContext(Dispatchers.Main){
                ResetPasswordErrorHandler(presenter, haveRespon, e).invoke()
            }
        }
    }
}
