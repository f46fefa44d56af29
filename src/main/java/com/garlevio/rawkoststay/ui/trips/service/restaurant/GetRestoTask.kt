/*
 * Fetches restaurants under a timeout, then hands the response, or null, to checkRestoStatus on
 * the main thread.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import com.garlevio.rawkoststay.model.resto.RestoResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

/**
 * non-blocking call for fetch data resto
 */
internal suspend fun RestaurantActivity.getRestoTask(accessToken: String, requestBody: RequestBody) {
    var response: Response<RestoResponse>? = null
    withContext(Dispatchers.Main) {
    }
    // After 100000 ms the fetch is cancelled and response stays null, which leads to the empty
    // state.
    withTimeoutOrNull(100000) {
        response = getRestoRequest(accessToken, requestBody)
    }
    withContext(Dispatchers.Main) {
        checkRestoStatus(response)
    }
}
