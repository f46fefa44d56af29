/*
 * Calls getSurveyTamu with the access token and request body, returning the Retrofit response, or
 * null after logging when the call throws.
 */
package com.garlevio.rawkoststay.ui.trips.history

import android.content.ContentValues.TAG
import android.util.Log
import com.garlevio.rawkoststay.model.review.ReviewResponse
import okhttp3.RequestBody
import retrofit2.Response

suspend fun BookingReviewActivity.`surveyRequest`(accessToken: String?, requestBody: RequestBody): Response<ReviewResponse>? {
        return try {
            // A null token becomes the literal string null through toString.
            api.getSurveyTamu(accessToken.toString(), requestBody)
        } catch (e: java.lang.Exception) {
            Log.d(TAG, "catch getSurveyTamu: " + e.message)
            null
        }
    }
