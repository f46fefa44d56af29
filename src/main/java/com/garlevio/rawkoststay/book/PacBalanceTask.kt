package com.garlevio.rawkoststay.book

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import okhttp3.RequestBody

/**
 * Fetches PAC balance with timeout, then posts result to UI.
 *
 * @param accessToken Access token for balance API
 * @param requestBody Body of the balance inquiry
 * @param state State passed to handler (logged as STATE)
 */
internal suspend fun BookFragment.fetchPacBalance(
    accessToken: String,
    requestBody: RequestBody,
    state: String
) {
    // The limit is 100000 ms (100 s). A timeout also yields null, so the error dialog is shown.
    val response = withTimeoutOrNull(100000) {
        requestPacBalance(accessToken, requestBody)
    }

    // The handler is entered on Main, so showPACHeader also runs there.
    withContext(Dispatchers.Main) {
        handlePacBalance(response, state)
    }


}
