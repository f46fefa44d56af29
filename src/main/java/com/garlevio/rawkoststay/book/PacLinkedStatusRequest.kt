/*
 * Calls the PAC linked-status endpoint and puts the Retrofit response in the shared holder, so the
 * caller can read it once this returns.
 */
package com.garlevio.rawkoststay.book

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.LinkResponse
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

suspend fun BookFragment.pacLinkedStatusRequest(
    response: Ref.ObjectRef<Response<LinkResponse>?>,
    accessToken: String,
    requestBody: RequestBody
) {
    try {
        response.element = api.pacStatusLinked(accessToken, requestBody)
    } catch (e: Exception) {
        Log.d(
            ContentValues.TAG,
            "catch getPACLinkedStatus: " + e.message
        )
    }
}
