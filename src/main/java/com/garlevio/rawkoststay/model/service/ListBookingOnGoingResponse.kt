/*
 * Gson model of one ongoing booking: its identifiers (id, registrationNumber), room details,
 * period, img, the hotel it belongs to, and that hotel's apiKey and accessToken.
 */
package com.garlevio.rawkoststay.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListBookingOnGoingResponse {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("registrationNumber")
    @Expose
    var registrationNumber: String? = null

    @SerializedName("room")
    @Expose
    var room: String? = null

    @SerializedName("roomNumber")
    @Expose
    var roomNumber: String? = null

    @SerializedName("roomCode")
    @Expose
    var roomCode: String? = null

    @SerializedName("period")
    @Expose
    var period: String? = null

    @SerializedName("img")
    @Expose
    var img: String? = null

    @SerializedName("hotelId")
    @Expose
    var hotelId: String? = null

    @SerializedName("hotelName")
    @Expose
    var hotelName: String? = null

    /**
     * apiKey and accessToken arrive inside each booking, so every entry carries its own pair.
     */
    @SerializedName("apiKey")
    @Expose
    var apiKey: String? = null

    @SerializedName("accessToken")
    @Expose
    var accessToken: String? = null
}
