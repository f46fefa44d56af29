/*
 * Gson-mapped review payload that nests a SurveyResponse beside kodeBooking, kodeHotel and
 * tglSurvey, which all start as empty strings.
 */
package com.garlevio.rawkoststay.model.review

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PayloadReviewResponse {

    @SerializedName("kodeBooking")
    @Expose
     var kodeBooking: String? = ""

    /**
     * Unlike the string fields, this stays null when absent, so read it only after a null check.
     */
    @SerializedName("idSurvey")
    @Expose
    var idSurvey: Int? = null

    @SerializedName("kodeHotel")
    @Expose
    var kodeHotel: String? = ""

    @SerializedName("survei")
    @Expose
    var survei: SurveyResponse? = null

    @SerializedName("tglSurvey")
    @Expose
    var tglSurvey: String? = ""
}
