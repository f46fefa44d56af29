/*
 * Calls the call-with-us endpoint within a time limit, stores the reply in the shared Ref, then
 * hands it to showCallWithUsResult on the main thread.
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

internal suspend fun fetchCallWithUs(
    response: Ref.ObjectRef<Response<RoomResponse>>,
    activity: ServiceTripsActivity,
    accessToken: String,
    requestBody: RequestBody
) {
    // The limit is 100000 ms. On timeout or exception, response.element keeps its prior value, and
    // the result is still shown.
    withTimeoutOrNull(100000) {
        try {
            response.element =
                activity.api.getCallWithUs(accessToken, requestBody)
        } catch (e: java.lang.Exception) {
            Log.d(ContentValues.TAG, "catch get call with us: " + e.message)
        }

    }

    withContext(Dispatchers.Main) {
        showCallWithUsResult(response, activity)
    }
}
