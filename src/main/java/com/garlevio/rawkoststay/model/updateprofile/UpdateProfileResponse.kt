/*
 * Gson fills the single status field from the JSON key "status", leaving it null when that key is
 * absent.
 */
package com.garlevio.rawkoststay.model.updateprofile

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateProfileResponse {

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
