/*
 * Wrapper for the listBookingUpcoming array; the key has a lowercase c, unlike the class names.
 */
package com.garlevio.rawkoststay.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookingUpComingResponse {
    @SerializedName("listBookingUpcoming")
    @Expose
    var listBookingUpcoming: ArrayList<ListBookingUpComingResponse>? = null
}
