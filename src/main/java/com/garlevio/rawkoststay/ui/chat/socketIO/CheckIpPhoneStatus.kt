/*
 * Sends the outcome of an IP phone request to the payload or error handler on the main thread,
 * based on the body's status code.
 */
package com.garlevio.rawkoststay.ui.chat.socketIO

import android.util.Log
import com.garlevio.rawkoststay.model.ipphone.IpphoneResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun ChatSocketIOActivity.checkIpPhoneStatus(response: Ref.ObjectRef<Response<IpphoneResponse>>) {
    val statusCode = response.element?.body()?.status?.statusCode
    Log.e("TAG", "Status Code : $statusCode")
    // A null response or body makes the code "null", which takes the error path.
    if (statusCode.toString() == "000") {
        withContext(Dispatchers.Main) {
            showIpPhonePayload(response)
        }
    } else {
        withContext(Dispatchers.Main) {
            showIpPhoneError()
        }
    }
}
