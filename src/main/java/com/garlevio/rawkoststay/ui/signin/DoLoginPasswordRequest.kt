/*
 * Runs the login password call and stores the Retrofit response in a shared reference that callers
 * read afterwards. Any exception goes to DoLoginPasswordErrorHandler instead.
 */
package com.garlevio.rawkoststay.ui.signin

import com.garlevio.rawkoststay.model.login.PasswordResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import retrofit2.Response

class DoLoginPasswordRequest(private val presenter: SignInPresenter,
                             private  val response: Ref.ObjectRef<Response<PasswordResponse>?>,
                             private val apiKey: String,
                             private val requestBody: RequestBody) {
    suspend operator fun invoke(): Any {
        try {
            // If the call throws, the reference keeps its earlier value.
            response.element = presenter.api.postLoginPassword(apiKey, requestBody)
            return Unit
        } catch (e: Exception) {
            // Switches to the main dispatcher because the handler updates the view. The result is
            // Unit on success or Log.d's Int on failure.
            return withContext(Dispatchers.Main){
                DoLoginPasswordErrorHandler(presenter, e).invoke()
            }
        }
    }
}
