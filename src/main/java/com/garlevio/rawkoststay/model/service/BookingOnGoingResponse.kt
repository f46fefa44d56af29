/*
 * Wrapper for the ongoing bookings list; the JSON key is listBookingOngoing, with a lowercase g.
 */
package com.garlevio.rawkoststay.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookingOnGoingResponse {
    @SerializedName("listBookingOngoing")
    @Expose
    var listBookingOngoing: ArrayList<ListBookingOnGoingResponse>? = null
}
