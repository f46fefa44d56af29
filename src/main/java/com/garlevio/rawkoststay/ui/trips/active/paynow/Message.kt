/*
 * Parses a JSON string as a JSONObject and reads its act, data and download fields; malformed JSON
 * makes the constructor throw JSONException.
 */
package com.garlevio.rawkoststay.ui.trips.active.paynow

import org.json.JSONException
import org.json.JSONObject

class Message @Throws(JSONException::class)
constructor(
    json: String
) : JSONObject(json) {

    val act: String?
    val data: String?
    val download: String?

    init {
        act = optString("act")
        data = optString("data")
        download = optString("download")
    }
}
