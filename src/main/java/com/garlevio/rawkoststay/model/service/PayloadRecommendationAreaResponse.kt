/*
 * Three lists of AreaResponse under the keys umum, trending and mostVisited; any missing key
 * leaves its list null rather than empty.
 */
package com.garlevio.rawkoststay.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PayloadRecommendationAreaResponse {
    @SerializedName("umum")
    @Expose
    var umum: ArrayList<AreaResponse>? = null

    @SerializedName("trending")
    @Expose
    var trending: ArrayList<AreaResponse>? = null

    @SerializedName("mostVisited")
    @Expose
    var mostVisited: ArrayList<AreaResponse>? = null
}
