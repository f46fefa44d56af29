/*
 * Holds a detail reply's body: nested item and price data, the room, user and webview strings, and
 * an id that reads 0 when absent.
 */
package com.garlevio.rawkoststay.model.detailresto

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PayloadDetailResto {
    @SerializedName("data")
    @Expose
    var data: DataDetailRestoResponse? = null

    @SerializedName("roomNumber")
    @Expose
    var roomNumber: String? = null

    @SerializedName("userId")
    @Expose
    var userId: String? = null

    @SerializedName("webview")
    @Expose
    var webview: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = 0
}
