/*
 * Gson model of one account activity row: id, dates, period, room, hotelName and rate as nullable
 * strings, plus poin as a number.
 */
package com.garlevio.rawkoststay.model.room

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AccountActivity {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("dates")
    @Expose
    var dates: String? = null

    @SerializedName("period")
    @Expose
    var period: String? = null

    @SerializedName("room")
    @Expose
    var room: String? = null

    @SerializedName("hotelName")
    @Expose
    var hotelName: String? = null

    @SerializedName("rate")
    @Expose
    var rate: String? = null

    /**
     * Starts at 0 if the key is absent; a JSON null makes it null.
     */
    @SerializedName("poin")
    @Expose
    var poin: Int? = 0
}
