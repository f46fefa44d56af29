/*
 * Maps one on-going stay: guest information, a list of GuestServiceResponse services, room and
 * registration details, and breakfast voucher values. The room fields are nullable, while the
 * breakfast fields are non-null strings whose defaults apply when a key is missing.
 */
package com.garlevio.rawkoststay.model.service

import com.garlevio.rawkoststay.model.room.GuestServiceResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OnGoingResponse {
    @SerializedName("guestInformation")
    @Expose
    var guestInformation: GuestInformationResponse? = null

    @SerializedName("img")
    @Expose
    var img: String? = null

    /**
     * Null rather than empty when the reply has no services.
     */
    @SerializedName("listService")
    @Expose
    var listService: ArrayList<GuestServiceResponse>? = null

    @SerializedName("period")
    @Expose
    var period: String? = null

    @SerializedName("registrationNumber")
    @Expose
    var registrationNumber: String? = null

    @SerializedName("room")
    @Expose
    var room: String? = null

    @SerializedName("roomCode")
    @Expose
    var roomCode: String? = null

    @SerializedName("roomNumber")
    @Expose
    var roomNumber: String? = null

    /**
     * Defaults to 0 if absent, but an explicit JSON null sets it to null.
     */
    @SerializedName("id")
    @Expose
    var id: Int? = 0

    @SerializedName("voucherBreakfast")
    @Expose
    var voucherBreakfast: String = ""

    @SerializedName("pax")
    @Expose
    var pax: String = ""

    /**
     * A flag kept as text, defaulting to the string "false", so compare it as a string rather than
     * as a Boolean.
     */
    @SerializedName("breakfast")
    @Expose
    var breakfast: String = "false"

    /**
     * A count kept as text with a default of "0"; convert it before doing arithmetic.
     */
    @SerializedName("usedBreakfast")
    @Expose
    var usedBreakfast: String = "0"
}
