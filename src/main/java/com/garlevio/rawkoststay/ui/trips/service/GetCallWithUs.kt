/*
 * Reads a room response already held in the shared holder and, on status "000", passes its phone
 * number to setNumberCall on the main thread. Any other outcome shows an error dialog.
 */
package com.garlevio.rawkoststay.ui.trips.service

import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun ServiceTripsActivity.getCallWithUS(responseRoom: Ref.ObjectRef<Response<RoomResponse>?>){
    // A null response or body gives "null", which takes the error branch.
    val isSuccess = responseRoom.element?.body()?.status?.statusCode
    Log.e("TAG","Status Code : $isSuccess")
    if (isSuccess.toString() == "000"){
        withContext(Dispatchers.Main) {
            // A successful response without a phone number is skipped silently, with no dialog.
            if (responseRoom.element?.body()?.payload?.noTelp != null) {
                setNumberCall(responseRoom.element?.body()?.payload?.noTelp!!)
            }
        }
    }else{
        withContext(Dispatchers.Main) {
            dialogError("Failed to get call with us. Please try again")
        }
    }
}
