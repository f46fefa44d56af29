/*
 * Fetches the upcoming-trip detail into the caller's shared responseRef, then, on the main
 * dispatcher, binds it to the activity when the body's status code is "000" or shows the error
 * view otherwise.
 */
package com.garlevio.rawkoststay.ui.trips.active.ongoing

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.service.DetailUpComingResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun detailUpComingFetch(
    responseRef: Ref.ObjectRef<Response<DetailUpComingResponse>?>,
    activity: DetailOnGoingActivity,
    accessToken: String,
    requestBody: RequestBody
) {
    // If the call fails or runs past 100000 ms, nothing is stored, so the ref keeps its earlier
    // value.
    withTimeoutOrNull(100000L) {
        try {
            responseRef.element = activity.api.getDetailUpcoming(accessToken, requestBody)

        } catch (e: Exception) {
            Log.d(ContentValues.TAG, "catch cancelBookingPending: " + e.message)

        }
    }

    withContext(Dispatchers.Main) {

        // A missing response, body or status becomes the string "null" here, which takes the error
        // branch.
        val statusCode = responseRef.element?.body()?.status?.statusCode.toString()
        Log.e("TAG", "Status Code : $statusCode")
        if (statusCode == "000") {

            withContext(Dispatchers.Main) {
                activity.bindDetailUpComing(responseRef.element)
            }

        } else {

            withContext(Dispatchers.Main) {
                activity.showDetailUpComingError()
            }
        }
    }
}
