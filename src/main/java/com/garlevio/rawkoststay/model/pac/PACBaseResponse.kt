/*
 * Gson envelope pairing a status object with one PACResponse payload; both are null when their
 * keys are absent.
 */
package com.garlevio.rawkoststay.model.pac

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PACBaseResponse {
    @SerializedName("status")
    @Expose
     var status: StatusResponse? = null

    @SerializedName("payload")
    @Expose
    var payload: PACResponse? = null

}
