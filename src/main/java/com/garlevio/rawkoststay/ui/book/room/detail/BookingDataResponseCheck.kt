/*
 * Reads the status code from a booking response held in a shared reference and, on the main
 * dispatcher, either opens payment with the response's payment value or shows an error dialog.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import retrofit2.Response

/**
 * Routes to payment when status code is "000", shows error otherwise.
 */
internal suspend fun RoomDetailPresenter.bookingDataResponseCheck(
        response: Ref.ObjectRef<Response<RoomResponse>>
) {
    // A null response, body or status gives the string "null", which takes the error branch.
    val statusCode = response.element?.body()?.status?.statusCode.toString()
    Log.e("TAG", "Status Code : $statusCode")
    when (statusCode) {
        "000" -> withContext(Dispatchers.Main) {
            mView?.goToPayment(response.element?.body()?.payload?.webviewPayment.toString())
        }
        else -> withContext(Dispatchers.Main) {
            mView?.dialogError("Failed to get room detail. Please try again")
        }
    }
}
