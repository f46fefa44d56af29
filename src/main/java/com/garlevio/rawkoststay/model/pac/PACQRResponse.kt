/*
 * Gson envelope that wraps one QRResponse as its payload beside a status object, each null when
 * absent.
 */
package com.garlevio.rawkoststay.model.pac

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PACQRResponse {

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null

    @SerializedName("payload")
    @Expose
    var payload: QRResponse? = null

}
