/*
 * Runs the point member request within a 100-second limit, then passes the shared response holder
 * to the result handler on the main thread.
 */
package com.garlevio.rawkoststay.account

import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

suspend fun AccountFragment.loadPointMember(
    response: Ref.ObjectRef<Response<RoomResponse>?>,
    accessToken: String,
    body: RequestBody
) {
    // On timeout this returns null and the holder keeps its previous value, but the handler below
    // still runs.
    withTimeoutOrNull(100_000) {
        pointMemberRequest(response, accessToken, body)
    }

    withContext(Dispatchers.Main) {
        handlePoinMemberResult(response)
    }
}
