/*
 * Runs the detail AA request under a time limit, then passes whatever the shared reference holds
 * to the response handler on the main dispatcher.
 */
package com.garlevio.rawkoststay.ui.account.accountactivity

import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

// Extension for DetailAccountBillsActivity that orchestrates loading detail AA.
internal suspend fun DetailAccountBillsActivity.loadDetailAA(response: Ref.ObjectRef<Response<RoomResponse>>, accessToken: String, requestBody: RequestBody) {
    // The limit is 100000 ms (100 s). On timeout the request is cancelled and null is returned and
    // ignored; the handler below still runs with the reference unchanged.
    withTimeoutOrNull(100000L) {
        requestDetailAA(response, accessToken, requestBody)
    }
    withContext(Dispatchers.Main) {
        handleDetailAAResponse(response)
    }
}
