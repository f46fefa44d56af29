/*
 * Gson model of one section: its index, name, service and tax figures, and the CategoriesResponse
 * list it holds.
 */
package com.garlevio.rawkoststay.model.resto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SectionResponse {
    /**
     * index, service and tax start at 0 or 0.0 when the key is absent, but a JSON null still makes
     * them null, so readers must allow both.
     */
    @SerializedName("index")
    @Expose
    var index: Int? = 0

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("serviceId")
    @Expose
    var serviceId: String? = null

    @SerializedName("serviceValue")
    @Expose
    var serviceValue: String? = null

    @SerializedName("service")
    @Expose
    var service: Double? = 0.0

    @SerializedName("taxId")
    @Expose
    var taxId: String? = null

    @SerializedName("taxValue")
    @Expose
    var taxValue: String? = null

    @SerializedName("tax")
    @Expose
    var tax: Double? = 0.0

    @SerializedName("categories")
    @Expose
    var categories: ArrayList<CategoriesResponse>? = null
}
