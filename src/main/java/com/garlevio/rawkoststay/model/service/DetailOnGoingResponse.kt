/*
 * Wraps one PayloadDetailOnGoingResponse object and the shared status block for Gson. Either field
 * is null when its key is missing from the reply.
 */
package com.garlevio.rawkoststay.model.service

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DetailOnGoingResponse {
    @SerializedName("payload")
    @Expose
    var payload: PayloadDetailOnGoingResponse? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
