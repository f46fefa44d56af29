/*
 * Describes one record: idOrderDetail, harga and qty are Ints that read 0 when their keys are
 * absent, while kodeOrder, namaService and urlImage stay null.
 */
package com.garlevio.rawkoststay.model.myrequest

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MyRequestModel {
    @SerializedName("idOrderDetail")
    @Expose
    var idOrderDetail:Int? = 0

    @SerializedName("kodeOrder")
    @Expose
    var kodeOrder:String? = null

    @SerializedName("namaService")
    @Expose
    var namaService:String? = null

    @SerializedName("harga")
    @Expose
    var harga:Int? = 0

    /**
     * qty is an Int here but a String in ItemModel, so the two cannot be compared without
     * converting one.
     */
    @SerializedName("qty")
    @Expose
    var qty:Int? = 0

    @SerializedName("urlImage")
    @Expose
    var urlImage:String? = null
}
