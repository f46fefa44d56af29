/*
 * Gson envelope whose payload is a list of HistoryItem entries; an empty JSON array gives an empty
 * list, and an absent key leaves null.
 */
package com.garlevio.rawkoststay.model.pac

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PACHistoryResponse {

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null

    @SerializedName("payload")
    @Expose
    var payload: List<HistoryItem>? = null

}
