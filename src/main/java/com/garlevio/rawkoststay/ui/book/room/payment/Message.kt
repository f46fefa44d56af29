/*
 * Parses a JSON string, throwing JSONException if it is invalid, and reads act, data and download
 * as strings.
 */
package com.garlevio.rawkoststay.ui.book.room.payment

import org.json.JSONException
import org.json.JSONObject

class Message @Throws(JSONException::class) constructor(json: String) : JSONObject(json) {
    val act = optString("act")
    val data = optString("data")
    val download = optString("download")

}
