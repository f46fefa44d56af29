/*
 * One entry of ChatResponse.chatHistory, parsed by Gson: username, message text and cdate, each a
 * string left null when its key is absent.
 */
package com.garlevio.rawkoststay.model.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatHistoryResponse {
    @SerializedName("username")
    @Expose
    var username: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("cdate")
    @Expose
    var cdate: String? = null
}
