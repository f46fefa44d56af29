package com.garlevio.rawkoststay.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * statusCode "000" means success; statusDesc carries the message the screens show.
 */
class StatusResponse {
    @SerializedName("statusCode")
    @Expose
    var statusCode: String? = null

    @SerializedName("statusDesc")
    @Expose
    var statusDesc: String? = null
}
