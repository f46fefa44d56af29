/*
 * Maps one upcoming booking entry: a nested GuestInformationResponse, a numeric id next to the
 * string reservationId, room fields, and hotel-level values. Unlike the nullable fields, the
 * hotel-level values default to empty strings.
 */
package com.garlevio.rawkoststay.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListBookingUpComingResponse {
    @SerializedName("checkinDate")
    @Expose
    var checkinDate: String? = null

    @SerializedName("guestInformation")
    @Expose
    var guestInformation: GuestInformationResponse? = null

    /**
     * Integer and nullable, separate from the string reservationId below; it stays null when the
     * key is absent.
     */
    @SerializedName("id")
    @Expose
    var id: Int? = null

    @SerializedName("img")
    @Expose
    var img: String? = null

    @SerializedName("period")
    @Expose
    var period: String? = null

    @SerializedName("reservationCode")
    @Expose
    var reservationCode: String? = null

    @SerializedName("reservationId")
    @Expose
    var reservationId: String? = null

    @SerializedName("room")
    @Expose
    var room: String? = null

    @SerializedName("roomCode")
    @Expose
    var roomCode: String? = null

    /**
     * This field and the three hotel fields after it are non-null strings that keep an empty
     * default if the reply omits them.
     */
    @SerializedName("accessToken")
    @Expose
    var accessToken: String = ""

    @SerializedName("apiKey")
    @Expose
    var apiKey: String = ""

    @SerializedName("hotelId")
    @Expose
    var hotelId: String = ""

    @SerializedName("hotelName")
    @Expose
    var hotelName: String = ""
}
