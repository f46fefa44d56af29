/*
 * Gson model with roomId, price, room and dataSoc, all nullable strings; price stays text and is
 * not parsed into a number.
 */
package com.garlevio.rawkoststay.model.room

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookingDetailResponse {
    @SerializedName("roomId")
    @Expose
    var roomId: String? = null

    @SerializedName("price")
    @Expose
    var price: String? = null

    @SerializedName("room")
    @Expose
    var room: String? = null

    @SerializedName("dataSoc")
    @Expose
    var dataSoc: String? = null
}
