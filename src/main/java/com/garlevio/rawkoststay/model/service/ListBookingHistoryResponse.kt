/*
 * Maps one entry of a booking history list. Every field is a nullable string, so a missing or null
 * JSON value leaves it null and readers must handle that.
 */
package com.garlevio.rawkoststay.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListBookingHistoryResponse {
    @SerializedName("img")
    @Expose
    var img: String? = null

    @SerializedName("period")
    @Expose
    var period: String? = null

    @SerializedName("reservationCode")
    @Expose
    var reservationCode: String? = null

    /**
     * Kept as the raw string the server sends; no date parsing happens here.
     */
    @SerializedName("reservationDate")
    @Expose
    var reservationDate: String? = null

    @SerializedName("reservationId")
    @Expose
    var reservationId: String? = null

    @SerializedName("room")
    @Expose
    var room: String? = null

    @SerializedName("roomCode")
    @Expose
    var roomCode: String? = null
}
