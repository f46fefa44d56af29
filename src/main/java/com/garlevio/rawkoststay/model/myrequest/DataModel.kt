/*
 * Groups item records under one date string; item stays null, not empty, when its key is missing.
 */
package com.garlevio.rawkoststay.model.myrequest

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DataModel {
    @SerializedName("date")
    @Expose
    var date:String? = null

    @SerializedName("item")
    @Expose
    var item:ArrayList<ItemModel>? = null
}
