/*
 * Maps a reply whose payload is a JSON array of PayloadResponse entries. RoomResponse reads a
 * single PayloadResponse object under the same key instead.
 */
package com.garlevio.rawkoststay.model.room

import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class getRoomNumberResponse {
    @SerializedName("payload")
    @Expose
    var payload: ArrayList<PayloadResponse>? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
