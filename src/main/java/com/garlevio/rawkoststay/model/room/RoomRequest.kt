/*
 * Request body that pairs a session with a payload; under Gson's default settings, a null property
 * is left out of the serialized JSON.
 */
package com.garlevio.rawkoststay.model.room

import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.SessionResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RoomRequest {
    @SerializedName("session")
    @Expose
    var session: SessionResponse? = null

    @SerializedName("payload")
    @Expose
    var payload: PayloadResponse? = null
}
