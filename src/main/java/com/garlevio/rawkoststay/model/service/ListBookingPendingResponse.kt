/*
 * Maps one entry of the pending-booking list. Every field is a nullable string except the pay-now
 * URL, which is non-null and starts empty.
 */
package com.garlevio.rawkoststay.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListBookingPendingResponse {
    @SerializedName("bookingCode")
    @Expose
    var bookingCode: String? = null

    /**
     * Stored as the raw string from the JSON; no time parsing happens here.
     */
    @SerializedName("expired")
    @Expose
    var expired: String? = null

    @SerializedName("img")
    @Expose
    var img: String? = null

    @SerializedName("methodPayment")
    @Expose
    var methodPayment: String? = null

    @SerializedName("period")
    @Expose
    var period: String? = null

    @SerializedName("room")
    @Expose
    var room: String? = null

    @SerializedName("roomCode")
    @Expose
    var roomCode: String? = null

    @SerializedName("vaCode")
    @Expose
    var vaCode: String? = null

    /**
     * The only non-null field in this class. It keeps an empty string when the key is absent, so
     * checks should test for emptiness rather than null.
     */
    @SerializedName("urlPayNow")
    @Expose
    var urlPayNow: String = ""
}
