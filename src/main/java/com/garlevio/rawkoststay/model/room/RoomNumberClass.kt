/*
 * One room entry in RoomNumberResponse.payload, giving its floor, number, building and status.
 * roomId and id default to 0 when their keys are missing; the text fields default to null.
 */
package com.garlevio.rawkoststay.model.room

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RoomNumberClass {

    @SerializedName("roomId")
    @Expose
    var roomId: Int? = 0

    @SerializedName("id")
    @Expose
    var id: Int? = 0

    @SerializedName("floor")
    @Expose
    var floor: String? = null

    @SerializedName("roomNumber")
    @Expose
    var roomNumber: String? = null

    @SerializedName("roomBuilding")
    @Expose
    var roomBuilding: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null
}
