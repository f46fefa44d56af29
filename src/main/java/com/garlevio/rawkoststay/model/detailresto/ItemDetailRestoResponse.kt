/*
 * Describes one item of a detail reply as Gson reads it: text fields start as null, while numeric
 * fields start at 0 or 0.0 from the no-argument constructor.
 */
package com.garlevio.rawkoststay.model.detailresto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ItemDetailRestoResponse {
    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("modifiers")
    @Expose
    var modifiers: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("photos")
    @Expose
    var photos: String? = null

    @SerializedName("specifications")
    @Expose
    var specifications: String? = null

    /**
     * A numeric default survives only when its key is absent; an explicit JSON null still sets the
     * field to null, so these types stay nullable.
     */
    @SerializedName("service")
    @Expose
    var service:Double? = 0.0

    @SerializedName("serviceId")
    @Expose
    var serviceId:Int? = 0

    @SerializedName("serviceValue")
    @Expose
    var serviceValue:Double? = 0.0

    @SerializedName("index")
    @Expose
    var index:Int? = 0

    @SerializedName("tax")
    @Expose
    var tax:Double? = 0.0

    @SerializedName("taxId")
    @Expose
    var taxId:Int? = 0

    @SerializedName("taxValue")
    @Expose
    var taxValue:Int? = 0

    /**
     * price and quantity are whole numbers; a fractional JSON value such as 1.5 makes Gson throw
     * instead of rounding.
     */
    @SerializedName("price")
    @Expose
    var price: Int? = 0

    @SerializedName("quantity")
    @Expose
    var quantity: Int? = 0

}
