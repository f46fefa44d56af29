/*
 * Parses a JSON string and exposes its "act" and "data" fields, which read as empty text when
 * absent.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import org.json.JSONException
import org.json.JSONObject

class Message @Throws(JSONException::class) constructor(json: String) :
    JSONObject(json) {
    val act: String
    val data: String

    init {
        act = optString("act")
        data = optString("data")
    }
}
