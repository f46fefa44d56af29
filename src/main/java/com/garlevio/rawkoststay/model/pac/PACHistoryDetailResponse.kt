/*
 * Gson envelope that wraps one HistoryDetail as its payload beside a status object; a missing key
 * leaves that field null.
 */
package com.garlevio.rawkoststay.model.pac

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PACHistoryDetailResponse {

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null

    @SerializedName("payload")
    @Expose
    var payload: HistoryDetail? = null

}
