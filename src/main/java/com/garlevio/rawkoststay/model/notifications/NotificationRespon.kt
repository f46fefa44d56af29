/*
 * Gson model holding a notification payload list and a status object, each null if its JSON key is
 * missing.
 */
package com.garlevio.rawkoststay.model.notifications

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class NotificationRespon {
    /**
     * Gson matches keys by name, so declaring payload before status does not change parsing.
     */
    @SerializedName("payload")
    @Expose
    var payload: ArrayList<PayloadNotification>? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
