/*
 * Reads the response held in the ref. Status code "000" hands the payload to onGetRoomNumber on
 * the main thread; any other code shows an error dialog.
 */
package com.garlevio.rawkoststay.ui.trips.service

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.room.getRoomNumberResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun ServiceTripsFragment.getRoomNumberResult(response: Ref.ObjectRef<Response<getRoomNumberResponse>>) {
    // This is null when the ref is empty or the body, status or code is missing; toString then
    // gives "null", which takes the error branch.
    val statusCode = response.element?.body()?.status?.statusCode
    Log.e("TAG", "Status Code : ${statusCode.toString()}")
    // "000" is the status code of a successful lookup
    if (statusCode.toString() == "000") {
        withContext(Dispatchers.Main) {

            response.element?.body()?.payload?.let { model -> onGetRoomNumber(model) }

        }
    } else {
        try {
            withContext(Dispatchers.Main) {
                dialogError( "Failed to get room number. Please try again")
            }
        } catch (e: Exception) {
            Log.d(ContentValues.TAG, "catch Failed to get room number: ${e.message}")
        }
    }
}
