/*
 * Gson model of a booking, holding bookingDate, the order contact fields (orderName, orderEmail,
 * orderAddress, orderTelp), qtyPerson, qtyRoom, the check-in and check-out dates and total.
 */
package com.garlevio.rawkoststay.model.room

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookingResponse {
    @SerializedName("bookingDate")
    @Expose
    var bookingDate: String? = null

    @SerializedName("orderName")
    @Expose
    var orderName: String? = null

    @SerializedName("orderEmail")
    @Expose
    var orderEmail: String? = null

    @SerializedName("orderAddress")
    @Expose
    var orderAddress: String? = null

    @SerializedName("orderTelp")
    @Expose
    var orderTelp: String? = null

    /**
     * The quantities arrive as strings, like total, so any arithmetic on them needs parsing first,
     * and a null or non-numeric value must be handled.
     */
    @SerializedName("qtyPerson")
    @Expose
    var qtyPerson: String? = null

    @SerializedName("qtyRoom")
    @Expose
    var qtyRoom: String? = null

    @SerializedName("checkinDate")
    @Expose
    var checkinDate: String? = null

    @SerializedName("checkoutDate")
    @Expose
    var checkoutDate: String? = null

    @SerializedName("total")
    @Expose
    var total: String? = null
}
