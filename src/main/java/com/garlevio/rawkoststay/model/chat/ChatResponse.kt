package com.garlevio.rawkoststay.model.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Unlike the hotel API, status here is a plain text code; "00" means success.
 */
class ChatResponse {
    @SerializedName("status")
    @Expose
    var status: String? = null

    @SerializedName("chatHistory")
    @Expose
    var chatHistory: ArrayList<ChatHistoryResponse>? = null
}
