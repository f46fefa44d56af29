package com.garlevio.rawkoststay.ui.book.room.detail

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Calls the booking-data API endpoint and stores the response.
 * Logs any exception thrown by the call.
 */
internal suspend fun RoomDetailPresenter.bookingDataRequest(
        response: Ref.ObjectRef<Response<RoomResponse>>,
        accessToken: String,
        requestBody: RequestBody
): Any {
    // Yields Unit on success, or Log.d's Int on failure, hence the Any return type.
    return try {
        // If the call throws, response.element keeps its earlier value, possibly null.
        response.element = api.BookingData(accessToken, requestBody)
        Unit
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.d(ContentValues.TAG, "catch loadRoomAvailable: ${e.message}")
    }
}
