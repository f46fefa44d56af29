/*
 * Gson-mapped entry that nests a CurrencyResponse and a SectionResponse list; code and name start
 * empty, while the nested fields start null.
 */
package com.garlevio.rawkoststay.model.resto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PayloadRestoResponse {
    @SerializedName("code")
    @Expose
     var code: String? = ""

    @SerializedName("currency")
    @Expose
    var currency: CurrencyResponse? = null

    @SerializedName("name")
    @Expose
    var name: String? = ""

    @SerializedName("sections")
    @Expose
    var sections: ArrayList<SectionResponse>? = null
}
