/*
 * Performs the phone-number registration call and records whether it returned.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import com.garlevio.rawkoststay.model.login.UsernameResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

suspend fun registerPhoneNumberRequest(response: Ref.ObjectRef<Response<UsernameResponse>?>, presenter: RoomDetailPresenter, apiKey: String, requestBody: RequestBody, haveRespon: Ref.BooleanRef) {
    try {
        response.element = presenter.api.postOTPPCU(apiKey,requestBody)
        // This is reached only if postOTPPCU returns without throwing, and registerPhoneNumberTask
        // reads the flag to decide whether to run the response handler.
        haveRespon.element = true
    } catch (exception: Exception) {
        // The presenter's error handler runs on the main thread.
        withContext(Dispatchers.Main){
            presenter.registerPhoneErrorHandler(haveRespon,exception)
        }
    }
}
