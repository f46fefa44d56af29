/*
 * Sends requestBody with accessToken to api.getCallWithUs within 100 seconds and keeps the reply
 * in the caller's Ref, then on the main thread gives payload.noTelp to setNumberCall when the
 * status code is "000".
 */
package com.garlevio.rawkoststay.ui.trips.service

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

suspend fun ServiceTripsFragment.getCallWithUSJob(
    response: Ref.ObjectRef<Response<RoomResponse>>,
    accessToken: String,
    requestBody: RequestBody,
) {
    // A timeout or exception leaves response.element as it was, possibly null.
    withTimeoutOrNull(100000) {
        try {
            response.element = api.getCallWithUs(accessToken, requestBody)
        } catch (e: Exception) {
            Log.d(ContentValues.TAG, "catch get call with us: " + e.message)
        }
    }
    withContext(Dispatchers.Main) {
        val statusCode = response.element?.body()?.status?.statusCode
        Log.e("TAG", "Status Code : $statusCode")
        // A missing status becomes the text "null" here, which never matches.
        if (statusCode.toString() == "000") {
            if (response.element?.body()?.payload?.noTelp != null) {
                setNumberCall(response.element?.body()?.payload?.noTelp!!)
            }
        }
    }
}
