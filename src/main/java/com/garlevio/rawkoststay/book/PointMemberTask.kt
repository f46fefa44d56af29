/*
 * Runs the point member request with a time limit, then passes the shared holder to the result
 * handler on the main thread.
 */
package com.garlevio.rawkoststay.book

import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

suspend fun BookFragment.pointMemberTask(
    response: Ref.ObjectRef<Response<RoomResponse>?>,
    accessToken: String,
    requestBody: RequestBody
) {
    // On timeout the handler still runs, using whatever the holder already held.
    withTimeoutOrNull(100_000) {
        pointMemberRequest(response, accessToken, requestBody)
    }
    withContext(Dispatchers.Main) {
        handlePointMemberResponse(response)
    }
}
