/*
 * Gson model naming one facility; it is also aliased as IncludeResponse.
 */
package com.garlevio.rawkoststay.model.room

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FacilityResponse {
    @SerializedName("facilityName")
    @Expose
    var facilityName: String? = null
}
