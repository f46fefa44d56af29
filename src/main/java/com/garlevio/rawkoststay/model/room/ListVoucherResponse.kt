/*
 * Voucher summary holding totalDisc as text and the DiscListResponse lines in discList; totalDisc
 * is read as given, not summed here.
 */
package com.garlevio.rawkoststay.model.room

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListVoucherResponse {
    @SerializedName("totalDisc")
    @Expose
    var totalDisc: String? = null

    @SerializedName("discList")
    @Expose
    var discList: ArrayList<DiscListResponse>? = null
}
