/*
 * Wraps a single PayloadMyRequestResponse beside a StatusResponse, where MyRequestResponse wraps a
 * list of them.
 */
package com.garlevio.rawkoststay.model.myrequest

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DetailRequestResponse {
    @SerializedName("payload")
    @Expose
    var payload: PayloadMyRequestResponse? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
