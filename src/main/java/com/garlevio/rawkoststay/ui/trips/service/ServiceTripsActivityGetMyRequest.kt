/*
 * Calls the activity's api for a my-request response under a time limit and stores any response in
 * the caller's ref. It then passes that same ref to onMyRequestResult on the main thread, so the
 * handler also runs when no response arrived.
 */
package com.garlevio.rawkoststay.ui.trips.service

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.myrequest.MyRequestResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

// response.element stays null when the call fails or times out
suspend fun ServiceTripsActivity.getMyRequest(
    response: Ref.ObjectRef<Response<MyRequestResponse>>,
    accessToken: String,
    requestBody: RequestBody
){
    withContext(Dispatchers.Main){
    }
    // The limit is 100_000 milliseconds, so the call is cancelled after 100 seconds and control
    // still reaches the handler below.
    withTimeoutOrNull(100_000){
        try {
            response.element = api.getMyRequest(accessToken, requestBody)
        } catch (e: java.lang.Exception) {
            Log.d(ContentValues.TAG, "catch getMyRequest: " + e.message)
        }
    }
    withContext(Dispatchers.Main){
        onMyRequestResult(response)
    }
}
