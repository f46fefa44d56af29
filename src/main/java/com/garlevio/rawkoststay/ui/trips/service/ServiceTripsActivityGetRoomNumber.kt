/*
 * Fetches a room number through the activity's api under a 100-second limit and keeps any response
 * in the caller's ref. Then, on the main thread, it checks the response status and either passes
 * the payload to onGetRoomNumber or shows an error dialog.
 */
package com.garlevio.rawkoststay.ui.trips.service

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.room.getRoomNumberResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

// response.element stays null when the call fails or times out
suspend fun ServiceTripsActivity.getRoomNumber(
    response: Ref.ObjectRef<Response<getRoomNumberResponse>>,
    accessToken: String,
    requestBody: RequestBody
){
    withTimeoutOrNull(100_000){
        try {
            response.element= api.getRoomNumber(accessToken, requestBody)
        } catch (e: java.lang.Exception) {
            Log.d(ContentValues.TAG, "catch getRoomNumber: " + e.message)
        }
    }
    withContext(Dispatchers.Main){
        val status = response.element?.body()?.status
        // A missing response, body or status makes toString return "null", which goes to the error
        // branch.
        val statusCode = status?.statusCode.toString()
        Log.e("TAG", "Status Code : $statusCode")
        if(statusCode=="000"){
            withContext(Dispatchers.Main){
                val roomNumber = response.element?.body()?.payload
                // If the status is "000" but the payload is null, neither the callback nor the
                // dialog runs.
                roomNumber?.let { onGetRoomNumber(it) }
            }
        } else {
            withContext(Dispatchers.Main){
                dialogError("Failed to get room number. Please try again")
            }
        }
    }
}
