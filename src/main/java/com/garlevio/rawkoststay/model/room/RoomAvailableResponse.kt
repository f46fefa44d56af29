/*
 * Describes one available room returned by the server, with its packages nested as
 * RoomPackageResponse entries. Gson fills each property from its SerializedName key and keeps the
 * initializer default when that key is missing.
 */
package com.garlevio.rawkoststay.model.room

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class RoomAvailableResponse {
    @SerializedName("room")
    @Expose
    var room: String? = null

    @SerializedName("roomId")
    @Expose
    var roomId: Int? = 0

    @SerializedName("bigSale")
    @Expose
    var bigSale: String? = ""

    @SerializedName("capacity")
    @Expose
    var capacity: Int? = 0

    @SerializedName("stock")
    @Expose
    var stock: Int? = 0

    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("basePrice")
    @Expose
    var basePrice: Int? = 0

    @SerializedName("price")
    @Expose
    var price: Int? = 0

    /**
     * Unlike price and basePrice, which are Int, this is a String, so a JSON number arrives as its
     * text form; for example, 150000 becomes "150000".
     */
    @SerializedName("priceAfterDisc")
    @Expose
    var priceAfterDisc: String? = ""

    @SerializedName("disc")
    @Expose
    var disc: String? = ""

    @SerializedName("discCode")
    @Expose
    var discCode: String? = ""

    @SerializedName("paket")
    @Expose
    var paket: ArrayList<RoomPackageResponse>? = null

    @SerializedName("type")
    @Expose
    var type: String? = ""

    @SerializedName("typeDisc")
    @Expose
    var typeDisc: String? = ""
}
