/*
 * Fetches the account's history-night count with a timed network call, keeps the response in the
 * caller's shared reference, then on the main thread shows the count in txtNights or an error
 * dialog depending on the status code.
 */
package com.garlevio.rawkoststay.account

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun AccountFragment.fetchHistoryNights(
    result: Ref.ObjectRef<Response<RoomResponse?>?>,
    accessToken: String,
    requestBody: RequestBody
) {
    // The limit is in milliseconds, so 100 seconds; on timeout or a caught exception,
    // result.element keeps whatever the caller left there.
    withTimeoutOrNull(100000) {
        try {
            result.element = api.getHistoryNights(accessToken, requestBody)
        } catch (e: Exception) {
            Log.d(ContentValues.TAG, "catch cancelBookingPending: ${e.message}")
        }
    }

    withContext(Dispatchers.Main) {
        val responseCode = result.element?.body()?.status?.statusCode
        Log.e("TAG", "Status Code : ${responseCode.toString()}")
        // "000" is the success status code
        if (responseCode.toString() == "000") {
            withContext(Dispatchers.Main) {
                val getHistoryNights = result.element?.body()?.payload?.historyNight
                getHistoryNights?.let {
                    txtNights.text = it.toString()
                }
            }
        } else {
            withContext(Dispatchers.Main) {
                dialogError("Failed to get point member. Please try again")
            }
        }
    }
}
