/*
 * Performs the IP phone API call and stores its response in the shared reference, where the status
 * check later reads it.
 */
package com.garlevio.rawkoststay.ui.chat.socketIO

import android.util.Log
import com.garlevio.rawkoststay.model.ipphone.IpphoneResponse
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

suspend fun ChatSocketIOActivity.requestIpPhone(
    response: Ref.ObjectRef<Response<IpphoneResponse>>,
    token: String,
    request: RequestBody
) {
    // Any exception is logged and swallowed, leaving response.element unchanged.
    try {
        response.element = api.getIpPhone(token, request)
    } catch (e: Exception) {
        Log.d("ContentValues", "catch cancelBookingPending: ${e.message}")
    }
}
