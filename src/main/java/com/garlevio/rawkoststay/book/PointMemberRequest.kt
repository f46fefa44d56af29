/*
 * Fetches point member data and puts the Retrofit response in the shared holder for the handler to
 * read.
 */
package com.garlevio.rawkoststay.book

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

suspend fun BookFragment.pointMemberRequest(
    response: Ref.ObjectRef<Response<RoomResponse>?>,
    accessToken: String,
    requestBody: RequestBody
) {
    try {
        response.element = api.getPointMember(accessToken, requestBody)
    } catch (e: Exception) {
        Log.d(
            ContentValues.TAG,
            "catch cancelBookingPending: " + e.message
        )
    }
}
