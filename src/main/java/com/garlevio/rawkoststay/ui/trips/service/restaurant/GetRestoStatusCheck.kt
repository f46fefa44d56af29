/*
 * Chooses the success screen or the empty screen from the response's status code, and runs either
 * one on the main thread.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import android.util.Log
import com.garlevio.rawkoststay.model.resto.RestoResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal suspend fun RestaurantActivity.checkRestoStatus(response: Response<RestoResponse>?) {
    // A missing response, body or status becomes the text "null", so it goes to the empty branch.
    val statusCode = response?.body()?.status?.statusCode.toString()
    Log.e("TAG", "Status Code : $statusCode")

    if (statusCode == "000"){
        withContext(Dispatchers.Main) {
            showRestoSuccess(response)
        }
    }
    else{
        withContext(Dispatchers.Main) {
            showRestoEmpty()
        }
    }
}
