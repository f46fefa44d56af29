/*
 * Envelope pairing one PayloadOtherResponse object with its StatusResponse; both stay null when
 * their keys are missing.
 */
package com.garlevio.rawkoststay.model.service

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OtherResponse {
    @SerializedName("payload")
    @Expose
    var payload: PayloadOtherResponse? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
