/*
 * Loads the hotel list for the chat activity: it empties the current list on the main thread,
 * calls the list-hotel API under a timeout, then applies the result on the main thread when the
 * status code reads "000".
 */
package com.garlevio.rawkoststay.ui.chat.socketIO

import android.util.Log
import com.garlevio.rawkoststay.model.room.ListHotelResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

suspend fun ChatSocketIOActivity.getListHotelCoroutine(response: Ref.ObjectRef<Response<ListHotelResponse>>, requestBody: RequestBody) {
    withContext(Dispatchers.Main) {
        emptyListHotelTask()
    }
    // After 100000 ms (100 s) the call is abandoned; on timeout or exception, response.element
    // keeps its earlier value.
    withTimeoutOrNull(100000L) {
        try {
            response.element = api.getListHotel("YOUR_API_KEY", requestBody)
        } catch (e: Exception) {
            Log.d("ContentValues", "catch getListHotel: " + e.message)
        }
    }
    withContext(Dispatchers.Main) {
        val statusCode = response.element?.body()?.status?.statusCode
        Log.e("TAG", "Status Code : $statusCode")
        // A missing response or body makes statusCode null, whose toString() is "null", so it
        // takes the else branch.
        if (statusCode.toString() == "000") {
            withContext(Dispatchers.Main) { applyListHotelResult(response) }
        } else {
            withContext(Dispatchers.Main) { }
        }
    }
}
