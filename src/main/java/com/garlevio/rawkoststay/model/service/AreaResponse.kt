/*
 * Describes one location tied to a hotel as Gson reads it. Its text fields are non-null strings
 * that keep an empty default when a key is missing, and its images arrive as a nested list of
 * GambarLokasiResponse entries.
 */
package com.garlevio.rawkoststay.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AreaResponse {
    @SerializedName("id")
    @Expose
    var id: String = ""
    @SerializedName("hotelId")
    @Expose
    var hotelId: String = ""
    @SerializedName("namaLokasi")
    @Expose
    var namaLokasi: String = ""
    @SerializedName("deskripsiLokasi")
    @Expose
    var deskripsiLokasi: String = ""
    @SerializedName("jarakLokasi")
    @Expose
    var jarakLokasi: String = ""
    @SerializedName("jenisLokasi")
    @Expose
    var jenisLokasi: String = ""

    @SerializedName("alamatLokasi")
    @Expose
    var alamatLokasi: String = ""
    /**
     * Unlike the string fields, this list has no empty default and is null when the reply carries
     * no images.
     */
    @SerializedName("gambarLokasi")
    @Expose
    var gambarLokasi: ArrayList<GambarLokasiResponse>? = null
}
