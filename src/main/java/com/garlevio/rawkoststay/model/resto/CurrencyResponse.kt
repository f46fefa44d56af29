/*
 * Gson-mapped currency record: any key missing from the JSON keeps its initializer, so symbol
 * falls back to Rp and exponent to 0.
 */
package com.garlevio.rawkoststay.model.resto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CurrencyResponse {
    @SerializedName("code")
    @Expose
    var code: String? = ""

    @SerializedName("exponent")
    @Expose
    var exponent: Int? = 0

    @SerializedName("symbol")
    @Expose
    var symbol: String? = "Rp"
}
