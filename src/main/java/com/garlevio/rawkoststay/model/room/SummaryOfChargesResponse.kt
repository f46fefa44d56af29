/*
 * Maps one charge line, a dates string with its price, from JSON through Gson.
 */
package com.garlevio.rawkoststay.model.room

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SummaryOfChargesResponse {
    @SerializedName("dates")
    @Expose
    var dates: String? = null

    /**
     * Stays 0 when the key is absent, but an explicit JSON null sets it to null.
     */
    @SerializedName("price")
    @Expose
    var price: Int? = 0
}
