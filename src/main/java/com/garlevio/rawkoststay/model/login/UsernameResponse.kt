/*
 * Holds a PayloadResponse under "payload" and a StatusResponse under "status", both null until
 * Gson fills them from a reply.
 */
package com.garlevio.rawkoststay.model.login

import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UsernameResponse {
    @SerializedName("payload")
    @Expose
    var payload: PayloadResponse? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
