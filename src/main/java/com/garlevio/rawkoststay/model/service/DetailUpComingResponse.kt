/*
 * Has the same envelope shape as the on-going detail reply, but parses its payload into
 * PayloadDetailUpComingResponse. Both fields default to null.
 */
package com.garlevio.rawkoststay.model.service

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DetailUpComingResponse {
    @SerializedName("payload")
    @Expose
    var payload: PayloadDetailUpComingResponse? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
