/*
 * Gson model of one transaction history entry; amount is read as a Double, unlike the string value
 * of AmountInfo, while the other four fields stay strings.
 */
package com.garlevio.rawkoststay.model.pac

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HistoryItem {
    @SerializedName("transactionId")
    @Expose
    var transactionId: String? = null

    @SerializedName("type")
    @Expose
    var type: String? = null

    @SerializedName("dateTime")
    @Expose
    var dateTime: String? = null

    @SerializedName("amount")
    @Expose
    var amount: Double? = null

    @SerializedName("status")
    @Expose
    var status: String? = null
}
