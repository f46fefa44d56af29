/*
 * Gson model of a login result: userId, accessToken and expired, all kept as nullable strings,
 * with no parsing of expired.
 */
package com.garlevio.rawkoststay.model.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserLoginResponse {
    @SerializedName("userId")
    @Expose
    var userId: String? = null

    @SerializedName("accessToken")
    @Expose
    var accessToken: String? = null

    @SerializedName("expired")
    @Expose
    var expired: String? = null
}
