/*
 * Gson-mapped category record whose items list nests ItemsResponse objects; each field is
 * nullable, so a missing key leaves the field's initializer in place.
 */
package com.garlevio.rawkoststay.model.resto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CategoriesResponse {
    @SerializedName("availableStatus")
    @Expose
     var availableStatus: String? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    @SerializedName("items")
    @Expose
    var items: ArrayList<ItemsResponse>? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    /**
     * Starts at 0 when the key is absent, but an explicit JSON null still sets it to null.
     */
    @SerializedName("sequence")
    @Expose
    var sequence: Int? = 0

}
