/*
 * Envelope for the Wi-Fi reply: payload is a list of PayloadWifiResponse entries and status is the
 * StatusResponse; a missing payload stays null, not empty.
 */
package com.garlevio.rawkoststay.model.service

import com.garlevio.rawkoststay.model.PayloadWifiResponse
import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WifiResponse {
    @SerializedName("payload")
    @Expose
    var payload: ArrayList<PayloadWifiResponse>? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
