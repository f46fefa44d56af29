/*
 * Gson envelope that wraps one PayloadReviewResponse together with a StatusResponse; both stay
 * null when their keys are absent.
 */
package com.garlevio.rawkoststay.model.review

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ReviewResponse {

    @SerializedName("payload")
    @Expose
    var payload: PayloadReviewResponse? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null

}
