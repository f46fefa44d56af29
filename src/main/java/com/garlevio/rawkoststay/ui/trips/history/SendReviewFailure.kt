/*
 * Shows an error dialog for a failed review insert; a missing status description is appended as
 * the text null.
 */
package com.garlevio.rawkoststay.ui.trips.history

import com.garlevio.rawkoststay.model.room.RoomResponse
import retrofit2.Response

fun BookingReviewActivity.`sendReviewFailure`(result: Response<RoomResponse>?) {
        val msgError: String? = result?.body()?.status?.statusDesc
        dialogError("Failed to insert review.\n" + msgError)
    }
