/*
 * Holds a reply with a PayloadResponse under "payload" and a StatusResponse under "status"; each
 * field stays null when its key is absent.
 */
package com.garlevio.rawkoststay.model.chat

import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.StatusResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UploadFile {
    @SerializedName("payload")
    @Expose
    var payload: PayloadResponse? = null

    @SerializedName("status")
    @Expose
    var status: StatusResponse? = null
}
