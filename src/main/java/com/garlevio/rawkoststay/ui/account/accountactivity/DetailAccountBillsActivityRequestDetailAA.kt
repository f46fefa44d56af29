/*
 * Calls the API's detail AA endpoint with the token and body, and stores the result in the shared
 * reference that the response handler later reads.
 */
package com.garlevio.rawkoststay.ui.account.accountactivity

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

// Extension for DetailAccountBillsActivity that executes the detail AA request.
internal suspend fun DetailAccountBillsActivity.requestDetailAA(
    response: Ref.ObjectRef<Response<RoomResponse>>,
    accessToken: String,
    requestBody: RequestBody
) {
    // Any exception is logged and swallowed. The reference stays unchanged, so the handler decides
    // between success and error from its earlier value.
    try {
        response.element = api.getDetailAA(accessToken, requestBody)
    } catch (e: Exception) {
        Log.d(ContentValues.TAG, "catch getDetailAA: ${e.message}")
    }
}
