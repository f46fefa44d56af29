/*
 * Maps one entry of the other-facilities list from JSON, with every field a non-null string that
 * defaults to empty when its key is missing.
 */
package com.garlevio.rawkoststay.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OnGoingOthersResponse {
    @SerializedName("id")
    @Expose
    var id: String = ""
    @SerializedName("nama")
    @Expose
    var nama: String = ""
    @SerializedName("namaEvent")
    @Expose
    var namaEvent: String = ""
    /**
     * A single string rather than a list like the images in AreaResponse.
     */
    @SerializedName("gambar")
    @Expose
    var gambar: String = ""
    @SerializedName("deskripsiEvent")
    @Expose
    var deskripsiEvent: String = ""
    @SerializedName("deskripsi")
    @Expose
    var deskripsi: String = ""
}
