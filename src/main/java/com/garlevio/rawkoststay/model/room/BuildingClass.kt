/*
 * Gson model of one building entry: its building name and totalFloor, both kept as nullable
 * strings.
 */
package com.garlevio.rawkoststay.model.room

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BuildingClass {
    @SerializedName("building")
    @Expose
    var building: String? = null

    @SerializedName("totalFloor")
    @Expose
    var totalFloor: String? = null
}
