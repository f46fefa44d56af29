/*
 * One discount line: discType and its value, which is text and defaults to "0" when absent.
 */
package com.garlevio.rawkoststay.model.room

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DiscListResponse {
    @SerializedName("discType")
    @Expose
    var discType: String? = null

    @SerializedName("value")
    @Expose
    var value: String? = "0"
}
