/*
 * Top-level reply wrapper: Gson fills a PayloadDetailResto from "payload" and a StatusResponse
 * from "status", and both stay null until parsed.
 */
package com.garlevio.rawkoststay.model.detailresto

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DetailRestoResponse {
    @SerializedName("payload")
    @Expose
    var payload: PayloadDetailResto? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
