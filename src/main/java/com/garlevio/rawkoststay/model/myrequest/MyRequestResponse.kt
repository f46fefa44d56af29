/*
 * Wraps a list of PayloadMyRequestResponse records with a StatusResponse; the list is null, not
 * empty, when "payload" is absent.
 */
package com.garlevio.rawkoststay.model.myrequest

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MyRequestResponse {
    @SerializedName("payload")
    @Expose
    var payload: ArrayList<PayloadMyRequestResponse>? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
