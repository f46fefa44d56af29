/*
 * Envelope pairing a PayloadRecommendationAreaResponse with its StatusResponse; payload is a
 * single object, not a list.
 */
package com.garlevio.rawkoststay.model.service

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OtherRecommendationAreaResponse {
    @SerializedName("payload")
    @Expose
    var payload: PayloadRecommendationAreaResponse? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
