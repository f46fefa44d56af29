package com.garlevio.rawkoststay.ui.trips.service

import androidx.core.content.ContextCompat
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.room.RoomResponse
import retrofit2.Response

/**
 * Apply page state from a parsed Active trips response.
 *
 * If the ongoing booking list is empty -> haveRoom = false and set bg_wifi; else true and set button_number.
 */
internal fun ServiceTripsFragment.applyRoomState(element: Response<RoomResponse>?) {
    val list = element?.body()?.payload?.bookingOngoing?.listBookingOngoing

    // A null list (no body, payload or booking data) is not size 0, so it falls to the else branch
    // and sets haveRoom true.
    if (list?.size == 0) {
        haveRoom = false
        rlWifi.setBackgroundDrawable(ContextCompat.getDrawable(context!!, R.drawable.bg_wifi))
    } else {
        haveRoom = true
        rlWifi.background = ContextCompat.getDrawable(context!!, R.drawable.button_number)
    }
}
