/*
 * Gson model of a bill: billNo, balance and cashier as strings, plus the GuestServiceResponse
 * entries charged on it; balance stays text.
 */
package com.garlevio.rawkoststay.model.room

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TransactionDetailAAResponse {
    @SerializedName("billNo")
    @Expose
    var billNo: String? = null

    @SerializedName("balance")
    @Expose
    var balance: String? = null

    @SerializedName("cashier")
    @Expose
    var cashier: String? = null

    @SerializedName("guestServices")
    @Expose
    var guestServices: ArrayList<GuestServiceResponse>? = null
}
