/*
 * Gson model of an amount: value and currency, both text; value is not parsed into a number.
 */
package com.garlevio.rawkoststay.model.pac

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AmountInfo {
    @SerializedName("value")
    @Expose
    var value: String? = null

    @SerializedName("currency")
    @Expose
    var currency: String? = null
}
