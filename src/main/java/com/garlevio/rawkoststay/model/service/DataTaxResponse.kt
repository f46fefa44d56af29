/*
 * Carries four amount figures as strings exactly as the JSON sends them. Each is empty when its
 * key is absent, and any arithmetic on them needs parsing first.
 */
package com.garlevio.rawkoststay.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataTaxResponse {
    @SerializedName("gross")
    @Expose
    var gross: String = ""

    @SerializedName("service")
    @Expose
    var service: String = ""

    @SerializedName("tax")
    @Expose
    var tax: String = ""

    @SerializedName("net")
    @Expose
    var net: String = ""
}
