/*
 * Gson-mapped set of five survey strings; each one stays an empty string if its key is absent, but
 * an explicit JSON null still yields null.
 */
package com.garlevio.rawkoststay.model.review

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SurveyResponse {

    @SerializedName("rharga")
    @Expose
     var rharga: String? = ""

    @SerializedName("rkembali")
    @Expose
    var rkembali: String? = ""

    @SerializedName("rweb")
    @Expose
    var rweb: String? = ""

    @SerializedName("txtkembali")
    @Expose
    var txtkembali: String? = ""

    @SerializedName("txtweb")
    @Expose
    var txtweb: String? = ""

}
