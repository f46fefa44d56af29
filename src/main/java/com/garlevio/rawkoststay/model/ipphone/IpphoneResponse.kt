/*
 * Wraps a list of IpphonePayloadResponse entries with a StatusResponse; an absent "payload" leaves
 * the list null rather than empty.
 */
package com.garlevio.rawkoststay.model.ipphone

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class IpphoneResponse {
    @SerializedName("payload")
    @Expose
    var payload: ArrayList<IpphonePayloadResponse>? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
