/*
 * One line of GuestServiceResponse.serviceDetails, with the same serviceName, quantity,
 * pricePerUnit and net fields as its parent; the numbers stay null when absent.
 */
package com.garlevio.rawkoststay.model.room

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServiceDetailResponse {
    @SerializedName("serviceName")
    @Expose
    var serviceName: String? = null

    @SerializedName("quantity")
    @Expose
    var quantity: Int? = null

    @SerializedName("pricePerUnit")
    @Expose
    var pricePerUnit: Double? = null

    @SerializedName("net")
    @Expose
    var net: Double? = null
}
