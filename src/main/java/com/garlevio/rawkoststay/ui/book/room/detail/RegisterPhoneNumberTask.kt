/*
 * Runs phone-number registration with a progress indicator and a timeout. It shows progress on the
 * main thread and runs the request for at most 100000 ms. It then reports a timeout, or passes the
 * stored response to the presenter's handler.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import com.garlevio.rawkoststay.model.login.UsernameResponse
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

suspend fun registerPhoneNumberTask(haveRespon: Ref.BooleanRef, presenter: RoomDetailPresenter, response: Ref.ObjectRef<Response<UsernameResponse>?>, apiKey: String, requestBody: RequestBody) {
    withContext(Dispatchers.Main){
        presenter.registerPhoneShowProgress()
    }

    // If the time runs out, the block is cancelled and yields null.
    val finished = withTimeoutOrNull(100000L) {
        registerPhoneNumberRequest(response,presenter,apiKey,requestBody,haveRespon)
        true
    }

    // A timeout goes to the same error handler as a thrown exception.
    if (finished == null) withContext(Dispatchers.Main){
        presenter.registerPhoneErrorHandler(haveRespon, TimeoutException())
    }
    // The request sets this flag only when the call returns.
    if(haveRespon.element){ withContext(Dispatchers.Main){
        presenter.registerPhoneResponseHandler(response)
    } }

}
