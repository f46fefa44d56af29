/*
 * Carries the detail of a selected room: one chosen package, charge lines, facilities, images,
 * vouchers and booking data, all filled by Gson from the matching JSON keys. Counts such as
 * capacity, totalMalam and totalRoom are strings that default to "0", so callers must parse them
 * before doing arithmetic.
 */
package com.garlevio.rawkoststay.model.room

import com.garlevio.rawkoststay.model.service.GambarLokasiResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class RoomDetailResponse {
    @SerializedName("image")
    @Expose
    var image: String? = null

    @SerializedName("room")
    @Expose
    var room: String? = ""

    @SerializedName("capacity")
    @Expose
    var capacity: String? = "0"

    @SerializedName("guest")
    @Expose
    var guest: String? = null

    @SerializedName("summaryOfCharges")
    @Expose
    var summaryOfCharges: ArrayList<SummaryOfChargesResponse>? = null

    /**
     * A single package here, whereas RoomAvailableResponse.paket holds a list of the same type.
     */
    @SerializedName("paket")
    @Expose
    var paket: RoomPackageResponse? = null

    @SerializedName("totalMalam")
    @Expose
    var totalMalam: String? = "0"

    @SerializedName("totalRoom")
    @Expose
    var totalRoom: String? = "0"

    @SerializedName("facility")
    @Expose
    var facility: ArrayList<FacilityResponse>? = null

    @SerializedName("listImage")
    @Expose
    var listImage: ArrayList<GambarLokasiResponse>? = null

    @SerializedName("stayInformation")
    @Expose
    var stayInformation: String? = ""

    @SerializedName("kebijakanPembatalan")
    @Expose
    var kebijakanPembatalan: String? = ""

    @SerializedName("listVoucher")
    @Expose
    var listVoucher: ListVoucherResponse? = null

    @SerializedName("canBeCombine")
    @Expose
    var canBeCombine: String? = ""

    /**
     * Totals stay as strings, so a JSON number is read into its text form rather than rejected.
     */
    @SerializedName("totalSoc")
    @Expose
    var totalSoc: String? = ""

    @SerializedName("totalSocAfterDisc")
    @Expose
    var totalSocAfterDisc: String? = ""

    @SerializedName("bookingDetail")
    @Expose
    var bookingDetail: BookingDetailResponse? = null
}
