/*
 * Single-object counterpart of ListRestoResponse: payload holds one PayloadRestoResponse instead
 * of a list, beside the same StatusResponse field.
 */
package com.garlevio.rawkoststay.model.resto

import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RestoResponse {
    @SerializedName("payload")
    @Expose
     var payload: PayloadRestoResponse? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null

}
