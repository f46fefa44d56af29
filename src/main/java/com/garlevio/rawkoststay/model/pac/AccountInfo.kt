/*
 * Gson model for one account entry. Amount and available balance are nested objects, while the
 * other balance and status values are kept as raw strings. Any numeric conversion of those strings
 * is left to the caller.
 */
package com.garlevio.rawkoststay.model.pac

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AccountInfo {
    @SerializedName("amount")
    @Expose
     var amount: AmountInfo? = null
    @SerializedName("availableBalance")
    @Expose
     var availableBalance: AvailableBalance? = null
    @SerializedName("balanceType")
    @Expose
    var balanceType: String? = null
    /**
     * The blank lines between the annotations and the property do not matter; both annotations
     * still apply to it.
     */
    @SerializedName("currentMultilateralLimit")

     @Expose
     var currentMultilateralLimit: String? = null

    @SerializedName("floatAmount")

     @Expose
     var floatAmount: String? = null

    @SerializedName("holdAmount")

     @Expose
     var holdAmount: String? = null

    @SerializedName("ledgerBalance")

     @Expose
     var ledgerBalance: String? = null

    @SerializedName("registrationStatusCode")

     @Expose
     var registrationStatusCode: String? = null
    @SerializedName("status")
    @Expose
     var status: String? = null
}
