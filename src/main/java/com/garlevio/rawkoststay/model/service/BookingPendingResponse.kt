/*
 * Wrapper for the listBookingPending array of ListBookingPendingResponse entries, null when the
 * key is absent.
 */
package com.garlevio.rawkoststay.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookingPendingResponse {
    @SerializedName("listBookingPending")
    @Expose
    var listBookingPending: ArrayList<ListBookingPendingResponse>? = null
}
