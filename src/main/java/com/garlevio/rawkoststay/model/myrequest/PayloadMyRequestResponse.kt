/*
 * Holds one record of the request replies: nested lists of dated groups and of request items,
 * followed by flat fields. Most text fields start as an empty string. subtotal, voucher, totalTax,
 * totalService, total and jumlahMyRequest start as the text "0", so a missing key yields "0"
 * rather than null. Turning that text into a number is left to whoever reads the record.
 */
package com.garlevio.rawkoststay.model.myrequest

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PayloadMyRequestResponse {
    @SerializedName("data")
    @Expose
    var data: ArrayList<DataModel>? = null

    @SerializedName("myRequest")
    @Expose
    var myRequest: ArrayList<MyRequestModel>? = null

    @SerializedName("paymentType")
    @Expose
    var paymentType: String? = null

    @SerializedName("paymentDate")
    @Expose
    var paymentDate:String? = null

    @SerializedName("restoName")
    @Expose
    var restoName:String? = ""

    @SerializedName("hotelName")
    @Expose
    var hotelName:String? = ""

    @SerializedName("id")
    @Expose
    var id:Int? = 0

    @SerializedName("dates")
    @Expose
    var dates:String? = ""

    @SerializedName("kodeOrder")
    @Expose
    var kodeOrder:String? = ""

    @SerializedName("roomNumber")
    @Expose
    var roomNumber:String? = ""

    @SerializedName("kategori")
    @Expose
    var kategori:String? = ""

    @SerializedName("status")
    @Expose
    var status:String? = ""

    /**
     * These figures are typed as strings; a reply carrying "subtotal": 12500 as a JSON number
     * still parses, because Gson reads a number into a String field as "12500".
     */
    @SerializedName("subtotal")
    @Expose
    var subtotal:String? = "0"

    @SerializedName("voucher")
    @Expose
    var voucher:String? = "0"

    @SerializedName("totalTax")
    @Expose
    var totalTax:String? = "0"

    /**
     * urlPayNow defaults to "-" rather than an empty string, so a missing key reads as "-".
     */
    @SerializedName("urlPayNow")
    @Expose
    var urlPayNow:String? = "-"

    @SerializedName("totalService")
    @Expose
    var totalService:String? = "0"

    @SerializedName("vaCode")
    @Expose
    var vaCode:String? = ""

    @SerializedName("expired")
    @Expose
    var expired:String? = ""

    @SerializedName("total")
    @Expose
    var total:String? = "0"

    @SerializedName("jumlahMyRequest")
    @Expose
    var jumlahMyRequest:String? = "0"

}
