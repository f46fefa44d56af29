/*
 * Gson model of one guest service charge in TransactionDetailAAResponse.guestServices, with
 * descriptive strings, a numeric quantity, pricePerUnit and net, and a serviceDetails list of
 * ServiceDetailResponse lines.
 */
package com.garlevio.rawkoststay.model.room

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GuestServiceResponse {
    @SerializedName("serviceName")
    @Expose
    var serviceName: String? = null

    @SerializedName("reffNo")
    @Expose
    var reffNo: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null

    @SerializedName("cdate")
    @Expose
    var cdate: String? = null

    /**
     * quantity, pricePerUnit and net stay null when absent; net is taken from the JSON, not
     * computed from quantity times pricePerUnit.
     */
    @SerializedName("quantity")
    @Expose
    var quantity: Int? = null

    @SerializedName("pricePerUnit")
    @Expose
    var pricePerUnit: Double? = null

    @SerializedName("net")
    @Expose
    var net: Double? = null

    @SerializedName("serviceDetails")
    @Expose
    var serviceDetails: ArrayList<ServiceDetailResponse>? = null
}
