/*
 * Holds the list fields and two detail groups side by side in one Gson shape; any key absent from
 * a reply leaves its field null, so readers must check the group they expect.
 */
package com.garlevio.rawkoststay.model.service

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Payload of the event and facility calls: the event lists, or one event or facility in detail.
 */
class PayloadOtherResponse {
    /**
     * onGoing and recently are the two list groups, both made of OnGoingOthersResponse entries.
     */
    @SerializedName("onGoing")
    @Expose
    var onGoing: ArrayList<OnGoingOthersResponse>? = null

    @SerializedName("recently")
    @Expose
    var recently: ArrayList<OnGoingOthersResponse>? = null

    /**
     * The event detail fields; startDate and endDate are text and are not parsed into dates here.
     */
    @SerializedName("namaEvent")
    @Expose
    var namaEvent: String? = null

    @SerializedName("alamatEvent")
    @Expose
    var alamatEvent: String? = null

    @SerializedName("startDate")
    @Expose
    var startDate: String? = null

    @SerializedName("endDate")
    @Expose
    var endDate: String? = null

    @SerializedName("deskripsiEvent")
    @Expose
    var deskripsiEvent: String? = null

    @SerializedName("gambarEvent")
    @Expose
    var gambarEvent: ArrayList<GambarLokasiResponse>? = null

    /**
     * The facility detail fields, parallel to the event ones; their image list uses the key
     * gbrFasilitas, which does not match the name gambarEvent.
     */
    @SerializedName("namaFasilitas")
    @Expose
    var namaFasilitas: String? = null

    @SerializedName("alamatFasilitas")
    @Expose
    var alamatFasilitas: String? = null

    @SerializedName("deskripsiFasilitas")
    @Expose
    var deskripsiFasilitas: String? = null

    @SerializedName("gbrFasilitas")
    @Expose
    var gbrFasilitas: ArrayList<GambarLokasiResponse>? = null
}
