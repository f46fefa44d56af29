package com.garlevio.rawkoststay.ui.trips.active.ongoing

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.service.DetailOnGoingResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

private suspend fun DetailOnGoingActivity.getDetailOnGoing(
    response: Ref.ObjectRef<Response<DetailOnGoingResponse>>,
    accessToken: String,
    requestBody: RequestBody
) {
    // Gives up on the request after 100 seconds
    withTimeoutOrNull(100000L) {
        // Errors are logged, not rethrown, so response.element keeps its earlier value.
        try {
            response.element = api.getDetailOnGoing(accessToken, requestBody)
        } catch (e: Exception) {
            Log.d(ContentValues.TAG, "catch cancelBookingPending: ${e.message}")
        }
    }

    // The result is handled on the main thread.
    withContext(Dispatchers.Main) {
        val responseStatusCode =
            response.element?.body()?.status?.statusCode.toString()
        Log.e(
            "TAG",
            "Status Code : $responseStatusCode"
        )

        // A null response, body or status becomes "null" here, so timeouts and failed calls end in
        // the error dialog; only "000" counts as success.
        if (responseStatusCode == "000") {
            withContext(Dispatchers.Main) {
                handleDetailOnGoingSuccess(response)
            }
        } else {
            withContext(Dispatchers.Main) {
                dialogError("Failed to get detail ongoing. Please try again")
            }
        }

    }
}
