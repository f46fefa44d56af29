package com.garlevio.rawkoststay.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The session part of each request: the user id and a UTC "yyyy-MM-dd HH:mm:ss" timestamp.
 */
class SessionResponse {
    @SerializedName("userId")
    @Expose
    var userId: String? = null

    @SerializedName("timestamp")
    @Expose
    var timestamp: String? = null
}
