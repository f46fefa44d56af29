/*
 * Reads the first name and email from a Graph API profile result and passes them to the activity's
 * postFacebook only when both are present.
 */
package com.garlevio.rawkoststay.register

import android.util.Log
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONException
import org.json.JSONObject

class FacebookProfileCallback(private val activity: RegisterActivity) : GraphRequest.GraphJSONObjectCallback {

    override fun onCompleted(obj: JSONObject?, response: GraphResponse?) {
        var gFirstName: String? = null
        var gEmail: String? = null
        try {
            // If a key is missing, getString throws and the post is skipped; a null obj leaves
            // both values null.
            gFirstName = obj?.getString("first_name")
            gEmail = obj?.getString("email")
            if (gEmail != null && gFirstName != null) {
                activity.postFacebook(gEmail, gFirstName)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            Log.i("errorFb", e.localizedMessage)
        }
    }
}
