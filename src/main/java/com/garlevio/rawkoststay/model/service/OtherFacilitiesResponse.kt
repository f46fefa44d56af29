/*
 * Wraps a list of OnGoingOthersResponse entries with the shared status block. Gson leaves the list
 * null when the payload key is absent.
 */
package com.garlevio.rawkoststay.model.service

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OtherFacilitiesResponse {
    @SerializedName("payload")
    @Expose
    var payload: ArrayList<OnGoingOthersResponse>? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
