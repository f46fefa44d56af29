/*
 * Gson maps the JSON keys "payload" and "status" into two nullable fields, and either stays null
 * if its key is missing.
 */
package com.garlevio.rawkoststay.model.updateprofile

import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VerifyPasswordResponse {
    /**
     * Callers must null-check payload before reading it.
     */
    @SerializedName("payload")
    @Expose
    var payload: PayloadResponse? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
