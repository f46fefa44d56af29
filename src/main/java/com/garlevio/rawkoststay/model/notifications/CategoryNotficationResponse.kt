/*
 * Gson model pairing a status object with a list of notification payloads; either stays null when
 * its JSON key is absent.
 */
package com.garlevio.rawkoststay.model.notifications

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class CategoryNotficationResponse {
    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null

    @SerializedName("payload")
    @Expose
    var payload: ArrayList<PayloadNotification>? = null
}
