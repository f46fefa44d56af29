/*
 * Passes the shared response holder to poinMemberRequest under a 100-second limit, then to
 * poinMemberStatusCheck on the main dispatcher, so the check reads whatever the request step left
 * in the holder.
 */
package com.garlevio.rawkoststay.ui.trips.active.ongoing

import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

suspend fun DetailOnGoingActivity.poinMemberFetch(
    response: Ref.ObjectRef<Response<RoomResponse>?>,
    activity: DetailOnGoingActivity,
    token: String,
    bookingId: RequestBody,
){
    // withTimeoutOrNull cancels the block and returns null instead of throwing, so the status
    // check below still runs after a timeout.
    withTimeoutOrNull(100000L) {
        poinMemberRequest(response, activity, token, bookingId)
    }
    withContext(Dispatchers.Main) {
        poinMemberStatusCheck(response, activity)
    }
}
