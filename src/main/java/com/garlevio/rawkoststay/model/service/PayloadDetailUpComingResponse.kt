/*
 * Gson model of an upcoming booking's detail, with the same guest, total, summaryOfCharges and
 * include fields as PayloadDetailOnGoingResponse.
 */
package com.garlevio.rawkoststay.model.service

import com.garlevio.rawkoststay.model.room.IncludeResponse
import com.garlevio.rawkoststay.model.room.SummaryOfChargesResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PayloadDetailUpComingResponse {
    /**
     * The booking reuses ListBookingUpComingResponse, the type of the upcoming list entries, under
     * the key upComing.
     */
    @SerializedName("upComing")
    @Expose
    var upComing: ListBookingUpComingResponse? = null

    @SerializedName("guest")
    @Expose
    var guest: String? = null

    @SerializedName("total")
    @Expose
    var total: String? = null

    @SerializedName("summaryOfCharges")
    @Expose
    var summaryOfCharges: ArrayList<SummaryOfChargesResponse>? = null

    @SerializedName("include")
    @Expose
    var include: ArrayList<IncludeResponse>? = null
}
