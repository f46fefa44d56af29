/*
 * Wraps a room-number reply as a status object and a list of RoomNumberClass entries; either stays
 * null when its key is missing.
 */
package com.garlevio.rawkoststay.model.room

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class RoomNumberResponse {
    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null

    @SerializedName("payload")
    @Expose
    var payload: ArrayList<RoomNumberClass>? = null
}
