/*
 * Describes one room package: its prices as Doubles and its bundled services as
 * RoomPackageServiceResponse entries. It is nested in both RoomAvailableResponse and
 * RoomDetailResponse. Every field except id defaults to null, so a missing key leaves null rather
 * than zero.
 */
package com.garlevio.rawkoststay.model.room

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class RoomPackageResponse {
    @SerializedName("paketId")
    @Expose
    var paketId: Int? = null

    @SerializedName("roomId")
    @Expose
    var roomId: Int? = null

    @SerializedName("paket")
    @Expose
    var paket: String? = null

    @SerializedName("packageName")
    @Expose
    var packageName: String? = null

    @SerializedName("category")
    @Expose
    var category: String? = null

    @SerializedName("basePrice")
    @Expose
    var basePrice: Double? = null

    @SerializedName("priceBreakfast")
    @Expose
    var priceBreakfast: Double? = null

    @SerializedName("price")
    @Expose
    var price: Double? = null

    @SerializedName("priceAfterDisc")
    @Expose
    var priceAfterDisc: Double? = null

    /**
     * When the JSON value is a quoted string, Gson parses it as text, so "true" gives true and any
     * other text gives false.
     */
    @SerializedName("weekday")
    @Expose
    var weekday: Boolean? = null

    @SerializedName("weekend")
    @Expose
    var weekend: Boolean? = null

    @SerializedName("forSale")
    @Expose
    var forSale: Boolean? = null

    @SerializedName("viewFolio")
    @Expose
    var viewFolio: String? = null

    /**
     * The property is named service but binds to the plural JSON key services.
     */
    @SerializedName("services")
    @Expose
    var service: ArrayList<RoomPackageServiceResponse>? = null

    @SerializedName("total")
    @Expose
    var total: Double? = null

    @SerializedName("breakfast")
    @Expose
    var breakfast: Boolean? = null

    @SerializedName("id")
    @Expose
    var id: Int? = 0
}
