/*
 * Gson model for one Wi-Fi entry in WifiResponse.payload: a name and its password, either possibly
 * null.
 */
package com.garlevio.rawkoststay.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PayloadWifiResponse {
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("password")
    @Expose
    var password: String? = null
}
