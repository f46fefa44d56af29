/*
 * Reads the status code from a review submission reply and runs the success or failure handler on
 * the main dispatcher.
 */
package com.garlevio.rawkoststay.ui.trips.history

import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun BookingReviewActivity.handleSendReviewResponse(response: Ref.ObjectRef<Response<RoomResponse>?>) {
    // A null response, body or status turns into the string "null", so that case goes to the
    // failure branch.
    val statusCode = response.element?.body()?.status?.statusCode.toString()
    Log.e("TAG", "Status Code : $statusCode")
    loadingOff()
    when (statusCode) {
        "000" -> {
            withContext(Dispatchers.Main) {
                sendReviewSuccess()
            }
        }
        else -> {
            withContext(Dispatchers.Main) {
                sendReviewFailure(response.element)
            }
        }
    }
}
