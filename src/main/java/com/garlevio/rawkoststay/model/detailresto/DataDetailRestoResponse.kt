/*
 * Pairs a list of item records with one price record; either field is null when its JSON key is
 * missing.
 */
package com.garlevio.rawkoststay.model.detailresto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataDetailRestoResponse {
    @SerializedName("items")
    @Expose
    var items: ArrayList<ItemDetailRestoResponse>? = null

    @SerializedName("price")
    @Expose
    var price: PriceDetailRestoResponse? = null
}
