/*
 * Gson-mapped item record that joins descriptive data (name, description, photos, price) with
 * order-side fields such as quantity, specifications and the per-item lists. When their keys are
 * missing, numeric scalars stay at 0 or 0.0 and strings stay empty, while array and list fields
 * stay null.
 */
package com.garlevio.rawkoststay.model.resto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ItemsResponse {
    @SerializedName("availableStatus")
    @Expose
     var availableStatus: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("modifierGroups")
    @Expose
    var modifierGroups: Array<String>? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("photos")
    @Expose
    var photos: Array<String>? = null

    @SerializedName("sequence")
    @Expose
    var sequence: Int? = 0

    /**
     * Read as an Int, so a JSON number with a fractional part makes Gson reject the whole
     * response.
     */
    @SerializedName("price")
    @Expose
    var price: Int? = 0

    @SerializedName("service")
    @Expose
    var service: Double? = 0.0

    @SerializedName("serviceId")
    @Expose
    var serviceId: Int? = 0

    @SerializedName("tax")
    @Expose
    var tax: Double? = 0.0

    @SerializedName("taxId")
    @Expose
    var taxId: Int? = 0

    @SerializedName("quantity")
    @Expose
    var quantity: Int? = 0

    @SerializedName("specifications")
    @Expose
    var specifications: String? = ""

    @SerializedName("modifiers")
    @Expose
    var modifiers: String? = ""

    /**
     * Null rather than empty when the key is absent; nothing here keeps it the same length as
     * quantityList.
     */
    @SerializedName("priceList")
    @Expose
    var priceList: ArrayList<Int>? = null

    @SerializedName("quantityList")
    @Expose
    var quantityList: ArrayList<Int>? = null

    @SerializedName("section")
    @Expose
    var section: String? = null



}
