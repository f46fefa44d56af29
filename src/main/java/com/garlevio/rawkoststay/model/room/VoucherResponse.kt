/*
 * Wraps a Gson-mapped list of voucher payload entries with the shared status block. The list is
 * null, not empty, when the payload key is missing.
 */
package com.garlevio.rawkoststay.model.room

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VoucherResponse {
    @SerializedName("payload")
    @Expose
    var payload: ArrayList<PayloadVoucherResponse>? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
