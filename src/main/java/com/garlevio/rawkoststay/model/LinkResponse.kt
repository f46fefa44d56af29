package com.garlevio.rawkoststay.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * payload is true when the PAC Cash account is linked; null or false otherwise.
 */
class LinkResponse {
    @SerializedName("payload")
    @Expose
    var payload: Boolean? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
