/*
 * Calls the survey endpoint and stores its reply in the caller-supplied reference instead of
 * returning it.
 */
package com.garlevio.rawkoststay.ui.trips.history

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

suspend fun BookingReviewActivity.requestSurveyTamu(response: Ref.ObjectRef<Response<RoomResponse>?>, accessToken: String?, requestBody: RequestBody): Any {
    // On an exception the reference keeps its previous value, and Log.d's Int result is returned
    // instead of Unit.
    return try {
        response.element = api.inputSurveyTamu(accessToken.toString(), requestBody)
        Unit
    } catch (e: Exception) {
        Log.d(ContentValues.TAG, "catch inputSurveyTamu: ${e.message}")
    }
}
