/*
 * Sends an order request for the activity and handles the reply on the main thread. A "000" status
 * clears the cart and opens the returned webview for payment; any other result shows an error
 * dialog.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import android.util.Log
import com.garlevio.rawkoststay.model.detailresto.DetailRestoResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

suspend fun DetailOrderRestaurantActivity.createOrder(
    accessToken: String,
    requestBody: RequestBody
) {

    // Empty hop to the main thread before the request is sent
    withContext(Dispatchers.Main) {

    }

    var response: Response<DetailRestoResponse>? = null


    // If the request takes longer than 100000 ms, the block is abandoned and response stays null,
    // which leads to the error dialog.
    withTimeoutOrNull(100000) {
        try {
            response = api.createOrder(accessToken, requestBody)
        } catch (e: Exception) {
            Log.d("ContentValues", "catch create order: ${e.message}")
        }
    }

    withContext(Dispatchers.Main) {
        // Calling toString on a null chain gives "null", so a missing body or status goes to the
        // error branch instead of throwing.
        val statusCode = response?.body()?.status?.statusCode.toString()
        Log.e("TAG", "Status Code : $statusCode")


        if (statusCode == "000") {
            withContext(Dispatchers.Main) {
                clearCart()
                val webview = response?.body()?.payload?.webview
                // A success status without a webview opens nothing.
                if (webview != null) {
                    goToPayNow(webview)
                }
            }
        } else {
            withContext(Dispatchers.Main) {
                dialogError("Failed to create order. Please try again")
            }
        }
    }
}
