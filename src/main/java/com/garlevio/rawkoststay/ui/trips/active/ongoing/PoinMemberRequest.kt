/*
 * Performs the point-member request and stores its response in the caller's shared responseRef for
 * a later status check; any exception is logged and swallowed, leaving the ref unchanged.
 */
package com.garlevio.rawkoststay.ui.trips.active.ongoing

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun poinMemberRequest(
    responseRef: Ref.ObjectRef<Response<RoomResponse>?>,
    activity: DetailOnGoingActivity,
    accessToken: String,
    requestBody: RequestBody
) {
    try {
        responseRef.element = activity.api.getPointMember(accessToken, requestBody)

    } catch (e: Exception) {
        Log.d(ContentValues.TAG, "catch cancelBookingPending: " + e.message)
    }
}
