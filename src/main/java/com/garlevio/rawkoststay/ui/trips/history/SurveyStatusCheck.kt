/*
 * Reads the survey status code, turns loading off, then fills and locks the form on the main
 * thread for 000, otherwise restores click listeners.
 */
package com.garlevio.rawkoststay.ui.trips.history

import android.util.Log
import com.garlevio.rawkoststay.model.review.ReviewResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun BookingReviewActivity.`surveyStatusCheck`(result: Response<ReviewResponse>?) {
        // A null response, body or status gives the string null, which takes the else branch.
        val status = result?.body()?.status?.statusCode.toString()

        Log.e("TAG", "Status Code : $status")

        loadingOff()
        if (status == "000") {
            withContext(Dispatchers.Main) {
                surveyFillFields(result)
            }
        } else {
            setClickListener()
        }
    }
