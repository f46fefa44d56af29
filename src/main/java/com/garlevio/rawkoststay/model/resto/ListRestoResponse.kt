/*
 * Gson envelope whose payload is a list of PayloadRestoResponse entries next to one
 * StatusResponse; both stay null when absent.
 */
package com.garlevio.rawkoststay.model.resto

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ListRestoResponse {

    @SerializedName("payload")
    @Expose
     var payload: ArrayList<PayloadRestoResponse>? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null

}
