/*
 * Fetches the room number through api.getRoomNumber and stores the response in the caller's ref;
 * any exception is only logged.
 */
package com.garlevio.rawkoststay.ui.trips.service

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.room.getRoomNumberResponse
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

suspend fun ServiceTripsFragment.getRoomNumberRequest(
    response: Ref.ObjectRef<Response<getRoomNumberResponse>>,
    token: String,
    body: RequestBody
) {
    try {
        // On an exception the ref keeps its previous value, which may be null.
        response.element = api.getRoomNumber(token,body)

    } catch (e: Exception) {
        Log.d(ContentValues.TAG, "catch cancelBookingPending: ${e.message}")
    }
}
