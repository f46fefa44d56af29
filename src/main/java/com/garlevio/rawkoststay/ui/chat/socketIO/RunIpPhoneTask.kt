package com.garlevio.rawkoststay.ui.chat.socketIO

import com.garlevio.rawkoststay.model.ipphone.IpphoneResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

// Requests the IP phone list (giving up after 100 s), then handles the result on the main thread.
suspend fun ChatSocketIOActivity.runIpPhoneTask(
    response: Ref.ObjectRef<Response<IpphoneResponse>>,
    token: String,
    request: RequestBody
) {
    withTimeoutOrNull(100000) {
        requestIpPhone(response, token, request)
    }
    // Runs whether or not the request finished in time, so an unset response leads to the error
    // dialog.
    withContext(Dispatchers.Main) {
        checkIpPhoneStatus(response)
    }
}
