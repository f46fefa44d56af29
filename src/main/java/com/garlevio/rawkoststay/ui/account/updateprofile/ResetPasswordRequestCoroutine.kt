/*
 * Makes the OTP verification call and stores its result in the caller's holders. Any exception
 * goes to the error handler on the main thread.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import com.garlevio.rawkoststay.model.login.UsernameResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import retrofit2.Response
import kotlin.jvm.internal.Ref

suspend fun resetPasswordRequestCoroutine(response: Ref.ObjectRef<Response<UsernameResponse>?>, presenter: UpdateProfilePresenter, apiKey: String, requestBody: RequestBody, haveRespon: Ref.BooleanRef) {

    try {

        response.element = presenter.api.postFPverifyOTP(apiKey, requestBody)


        // This is set only after the call returns without throwing, so a Retrofit error status
        // still counts as a response.
        haveRespon.element = true


    } catch (e: Exception){

        withContext(Dispatchers.Main) {

            resetPasswordErrorCoroutine(presenter, haveRespon, e)
        }
    }

}
