/*
 * Holds a room reply as Gson reads it: one payload object and a status block, each left null when
 * its JSON key is absent.
 */
package com.garlevio.rawkoststay.model.room

import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RoomResponse {
    @SerializedName("payload")
    @Expose
    var payload: PayloadResponse? = null
    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
