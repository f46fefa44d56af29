/*
 * Runs the PAC linked-status request under a time limit, then passes whatever response was stored
 * to handlePacLinked on the main thread.
 */
package com.garlevio.rawkoststay.book

import com.garlevio.rawkoststay.model.LinkResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

suspend fun BookFragment.pacLinkedStatusTask(
    response: Ref.ObjectRef<Response<LinkResponse>?>,
    accessToken: String,
    requestBody: RequestBody,
    room: RoomRequest?,
    state: String
) {
    // The limit is 100,000 ms. On timeout the request is cancelled, and the handler below still
    // runs with the holder's prior value.
    withTimeoutOrNull(100_000) {
        pacLinkedStatusRequest(response, accessToken, requestBody)
    }
    withContext(Dispatchers.Main) {
        handlePacLinked(response.element, room!!, accessToken, state)
    }
}
