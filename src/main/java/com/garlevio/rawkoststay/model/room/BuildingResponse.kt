/*
 * Envelope for the building list: payload holds BuildingClass entries and status holds the
 * StatusResponse whose code signals success.
 */
package com.garlevio.rawkoststay.model.room

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BuildingResponse {
    @SerializedName("payload")
    @Expose
    var payload: ArrayList<BuildingClass>? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
