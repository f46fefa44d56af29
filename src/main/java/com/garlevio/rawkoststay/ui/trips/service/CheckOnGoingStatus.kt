package com.garlevio.rawkoststay.ui.trips.service

import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Parse Status.status_code from the Active trips response.
 *
 * Logs the code and, when it is "000", applies the room state on the Main dispatcher.
 */
internal suspend fun ServiceTripsFragment.checkOnGoingStatus(element: Response<RoomResponse>?) {
    // A missing body or status code becomes the string "null", which never equals "000", so the
    // room state is left unchanged.
    val status = element?.body()?.status?.statusCode.toString()
    Log.e("TAG", "Status Code : $status")

    if (status == "000") {
        withContext(Dispatchers.Main) {
            applyRoomState(element)
        }
    }
}
