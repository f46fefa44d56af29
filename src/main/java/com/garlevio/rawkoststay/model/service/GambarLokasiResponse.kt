/*
 * Holds one image URL string from a location's image list, empty when absent.
 */
package com.garlevio.rawkoststay.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GambarLokasiResponse {
    @SerializedName("urlImg")
    @Expose
    var urlImg: String = ""
}
