package com.garlevio.rawkoststay.ui.trips.service

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Perform the active-trips API call.
 *
 * Logs the catch message and returns null on exception.
 */
internal suspend fun ServiceTripsFragment.requestActiveTrips(
    accessToken: String,
    requestBody: RequestBody
): Response<RoomResponse>? {
    // Any thrown exception becomes null, so callers handle a failed request the same way as a
    // timeout.
    return try {
        api.ActiveTrips(accessToken, requestBody)
    } catch (e: Exception) {
        Log.d(ContentValues.TAG, "catch loadActiveTrips: ${e.message}")
        null
    }
}
