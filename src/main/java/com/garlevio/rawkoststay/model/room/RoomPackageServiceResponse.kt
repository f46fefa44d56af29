/*
 * One service line in a package's services list, with amount and qty as Doubles so fractional
 * values load; coa stays text. Every field stays null when its key is missing.
 */
package com.garlevio.rawkoststay.model.room

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RoomPackageServiceResponse {
    @SerializedName("packageId")
    @Expose
    var packageId: Int? = null

    @SerializedName("serviceId")
    @Expose
    var serviceId: Int? = null

    @SerializedName("serviceName")
    @Expose
    var serviceName: String? = null

    @SerializedName("amount")
    @Expose
    var amount: Double? = null

    @SerializedName("qty")
    @Expose
    var qty: Double? = null

    @SerializedName("coa")
    @Expose
    var coa: String? = null
}
