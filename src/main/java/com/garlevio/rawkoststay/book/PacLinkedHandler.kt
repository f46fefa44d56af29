package com.garlevio.rawkoststay.book

import android.util.Log

import com.garlevio.rawkoststay.model.LinkResponse
import com.garlevio.rawkoststay.model.room.RoomRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Response

/**
 * Handles the PAC account-link status response: status code "000" then invoke success path;
 * otherwise invoke failure path. Header refresh happens after handling.
 * Logs the status code.
 *
 * @param response PAC link-status response
 * @param room Room request for current selection
 * @param accessToken Access token
 * @param state State passed on to the success path
 */
internal suspend fun BookFragment.handlePacLinked(response: Response<LinkResponse>?, room: RoomRequest, accessToken: String, state: String) {
    // A missing response, body or status becomes "null" and takes the no-op path.
    val statusCode = response?.body()?.status?.statusCode.toString()

    Log.e("TAG","Status Code : "+ statusCode)
    if (statusCode == "000") {
        withContext(Dispatchers.Main) {
            acceptPacLinked(response, room, accessToken, state)
        }
    } else {
        withContext(Dispatchers.Main) {
            pacLinkedNoOp()
        }
    }

    // Runs on both paths, after any account fetch started by acceptPacLinked has returned.
    showPACHeader()
}
