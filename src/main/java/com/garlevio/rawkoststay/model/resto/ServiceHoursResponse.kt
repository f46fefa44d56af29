/*
 * Gson-mapped hours for one day: an openPeriodType string plus a list of PeriodsResponse entries,
 * both null when absent.
 */
package com.garlevio.rawkoststay.model.resto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ServiceHoursResponse {

    @SerializedName("openPeriodType")
    @Expose
    var openPeriodType: String? = null

    @SerializedName("periods")
    @Expose
    var periods: ArrayList<PeriodsResponse>? = null

}
