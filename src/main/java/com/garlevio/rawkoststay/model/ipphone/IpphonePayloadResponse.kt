/*
 * Gson model holding a name and an image string; both stay null when the JSON omits them.
 */
package com.garlevio.rawkoststay.model.ipphone

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class IpphonePayloadResponse {
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("image")
    @Expose
    var image: String? = null
}
