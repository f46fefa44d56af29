/*
 * Describes one item in a dated group; namaResto defaults to an empty string and qty to "1" when
 * absent, while the other fields stay null.
 */
package com.garlevio.rawkoststay.model.myrequest

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ItemModel {
    @SerializedName("kategori")
    @Expose
    var kategori:String? = null

    @SerializedName("kodeOrder")
    @Expose
    var kodeOrder:String? = null

    @SerializedName("status")
    @Expose
    var status:String? = null

    @SerializedName("namaResto")
    @Expose
    var namaResto:String? = ""

    @SerializedName("qty")
    @Expose
    var qty:String? = "1"
}
