/*
 * Posts the request body with the access token through api.createOrderMultiple of the calling
 * activity, then reports the outcome on the main thread. The response is written into the shared
 * reference so onOrderMultipleSuccess can read it. A status code of "000" counts as success, and
 * anything else opens an error dialog.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import android.util.Log
import com.garlevio.rawkoststay.model.detailresto.DetailRestoResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

suspend fun DetailOrderRestaurantActivity.sendOrderMultiple(
    response: Ref.ObjectRef<Response<DetailRestoResponse?>?>, accessToken: String,
    requestBody: RequestBody
) {
    withContext(Dispatchers.Main) {
    }
    // Gives up after 100 seconds. On a timeout or a caught exception, the reference keeps its
    // earlier value.
    withTimeoutOrNull(100000L) {
        try {
            response.element = api.createOrderMultiple(
                accessToken,
                requestBody
            )
        } catch (e: Exception) {
            Log.d("ContentValues", "catch create order multiple resto: ${e.message}")
        }
    }

    withContext(Dispatchers.Main){
        // A missing response, body or status becomes the text "null", which does not equal "000".
        val statusCode: String = response.element?.body()?.status?.statusCode.toString()
        Log.e("TAG", "Status Code : $statusCode")
        if (statusCode == "000"){
            withContext(Dispatchers.Main){
                this@sendOrderMultiple.onOrderMultipleSuccess(response, this@sendOrderMultiple)
            }
        } else {
            withContext(Dispatchers.Main){
                dialogError("Failed to create order multiple resto. Please try again")
            }
        }
    }
}
