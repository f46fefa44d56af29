package com.garlevio.rawkoststay.ui.trips.service

import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

/**
 * Orchestrates checkOnGoing:
 *
 * 1) Switches to Main once without doing any work.
 * 2) Calls active-trips API with a 100s timeout.
 * 3) Parses Status.status_code on Main; when "000", applies room/wifi button state on Main.
 */
internal suspend fun ServiceTripsFragment.checkOnGoing(
    accessToken: String,
    requestBody: RequestBody
) {
    withContext(Dispatchers.Main) {
    }

    // This is declared outside the timeout block so the result outlives it. A null result gives
    // status "null", which skips every UI update.
    var element: Response<RoomResponse>? = null

    // 100s guard; on timeout the response stays null
    withTimeoutOrNull(100000) {
        element = requestActiveTrips(accessToken, requestBody)
    }

    // Parse on Main then apply UI state
    withContext(Dispatchers.Main) {
        // This hops back to Main, and the room state is applied only when the status is "000".
        checkOnGoingStatus(element)
    }
}
