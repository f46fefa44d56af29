/*
 * Calls the point member endpoint with the given token and body, and stores the reply in the
 * shared holder for the caller to read.
 */
package com.garlevio.rawkoststay.account

import android.content.ContentValues.TAG
import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

suspend fun AccountFragment.pointMemberRequest(
    response: Ref.ObjectRef<Response<RoomResponse>?>,
    accessToken: String,
    body: RequestBody
) {
    try {
        response.element = api.getPointMember(accessToken, body)
    } catch (e: Exception) {
        Log.d(TAG, "catch cancelBookingPending: ${e.message}")
    }
}
