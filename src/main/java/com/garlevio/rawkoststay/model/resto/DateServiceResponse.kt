/*
 * Gson-mapped record that pairs an id and name with one ServiceHoursResponse for each weekday key,
 * mon through sun. Any day missing from the JSON stays null, so check each day for null before
 * reading its hours.
 */
package com.garlevio.rawkoststay.model.resto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DateServiceResponse {

    /**
     * The fields are not in weekday order, which does not matter because Gson matches them by
     * serialized name.
     */
    @SerializedName("fri")
    @Expose
    var fri: ServiceHoursResponse? = null


    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("mon")
    @Expose
    var mon: ServiceHoursResponse? = null

    @SerializedName("name")
    @Expose
    var name: String? = null


    @SerializedName("sat")
    @Expose
    var sat: ServiceHoursResponse? = null

    @SerializedName("sun")
    @Expose
    var sun: ServiceHoursResponse? = null

    @SerializedName("thu")
    @Expose
    var thu: ServiceHoursResponse? = null

    @SerializedName("tue")
    @Expose
    var tue: ServiceHoursResponse? = null

    @SerializedName("wed")
    @Expose
    var wed: ServiceHoursResponse? = null

}
