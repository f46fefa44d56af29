/*
 * Holds a chosen room's floor, number and building; unlike RoomNumberClass, the building key is
 * "building", not "roomBuilding".
 */
package com.garlevio.rawkoststay.model.room

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RoomNumberSelect {
    @SerializedName("floor")
    @Expose
    var floor: String? = null

    @SerializedName("roomNumber")
    @Expose
    var roomNumber: String? = null

    @SerializedName("building")
    @Expose
    var building: String? = null
}
