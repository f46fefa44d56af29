/*
 * Gson model of one notification: category, content and cdate, each a nullable string taken as-is
 * from the JSON.
 */
package com.garlevio.rawkoststay.model.notifications

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PayloadNotification {
    @SerializedName("category")
    @Expose
    var category: String? = null

    @SerializedName("content")
    @Expose
    var content: String? = null

    @SerializedName("cdate")
    @Expose
    var cdate: String? = null
}
