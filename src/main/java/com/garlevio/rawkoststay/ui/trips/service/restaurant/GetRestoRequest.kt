/*
 * Calls the restaurant api with the given token and body, logs any exception, and returns null
 * instead of throwing.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.resto.RestoResponse
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun RestaurantActivity.getRestoRequest(accessToken: String, requestBody: RequestBody): Response<RestoResponse>? {
    return try {
        api.getResto(accessToken, requestBody)
    } catch (e: Exception) {
        Log.d(ContentValues.TAG, "catch getMyRequest: ${e.message}")
        // A null result makes checkRestoStatus show the empty state.
        null
    }
}
