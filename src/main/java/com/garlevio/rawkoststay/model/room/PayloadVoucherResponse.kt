/*
 * Holds one voucher or promotion record read from JSON by Gson, each property bound to the key
 * named in its SerializedName. A missing key keeps the initializer default (empty string or 0),
 * but an explicit JSON null replaces that default with null. Promotion, extra-item and discount
 * fields all sit in this one flat shape.
 */
package com.garlevio.rawkoststay.model.room

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PayloadVoucherResponse {

    @SerializedName("id")
    @Expose
    var id: String? = ""

    @SerializedName("judulPromo")
    @Expose
    var judulPromo: String? = ""

    @SerializedName("gbrPromo")
    @Expose
    var gbrPromo: String? = ""

    @SerializedName("tglMulaiPromo")
    @Expose
    var tglMulaiPromo: String? = ""

    @SerializedName("tglAkhirPromo")
    @Expose
    var tglAkhirPromo: String? = ""

    @SerializedName("deskripsiPromo")
    @Expose
    var deskripsiPromo: String? = ""

    @SerializedName("idEkstra")
    @Expose
    var idEkstra: String? = ""

    /**
     * Int fields accept JSON integers or quoted integers; a fractional value such as 1.5 makes
     * Gson fail the whole parse.
     */
    @SerializedName("qtyEkstra")
    @Expose
    var qtyEkstra: Int? = 0

    @SerializedName("harga")
    @Expose
    var harga: Int? = 0

    @SerializedName("maxQtyEkstra")
    @Expose
    var maxQtyEkstra: Int? = 0

    @SerializedName("gambarEkstra")
    @Expose
    var gambarEkstra: String? = ""

    @SerializedName("namaEkstra")
    @Expose
    var namaEkstra: String? = ""

    @SerializedName("hargaEkstra")
    @Expose
    var hargaEkstra: Int? = 0

    @SerializedName("jenisHarga")
    @Expose
    var jenisHarga: String? = ""

    @SerializedName("kodeHotel")
    @Expose
    var kodeHotel: String? = ""

    @SerializedName("canBeCombine")
    @Expose
    var canBeCombine: String? = ""

    @SerializedName("discountType")
    @Expose
    var discountType: String? = ""

    @SerializedName("discSebelumnya")
    @Expose
    var discSebelumnya: String? = ""

    @SerializedName("discountCode")
    @Expose
    var discountCode: String? = ""

    @SerializedName("discountName")
    @Expose
    var discountName: String? = ""

    /**
     * Kept as a string, so numeric and text JSON values both load without error.
     */
    @SerializedName("value")
    @Expose
    var value: String? = ""

    @SerializedName("desc")
    @Expose
    var desc: String? = ""

    @SerializedName("exp")
    @Expose
    var exp: String? = ""
}
