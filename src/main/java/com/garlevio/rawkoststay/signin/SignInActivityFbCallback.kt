/*
 * Handles the Graph API result for the Facebook sign-in by reading the first name and email from
 * the returned JSON and forwarding them to activity.postFacebook.
 */
package com.garlevio.rawkoststay.signin

import android.util.Log
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONException
import org.json.JSONObject

internal class SignInActivityFbCallback : GraphRequest.GraphJSONObjectCallback {
    private val activity: SignInActivity

    constructor(activity: SignInActivity) {
        this.activity = activity
    }

    override fun onCompleted(jsonObject: JSONObject?, response: GraphResponse?) {
        var name: String? = null
        var email: String? = null
        try {
            // If the "first_name" key is absent, getString throws JSONException, so postFacebook
            // is skipped and the error is logged. A null jsonObject leaves both values null and
            // also skips the call.
            name = jsonObject?.getString("first_name")
            email = jsonObject?.getString("email")
            if (email != null && name != null) {
                activity.postFacebook(email, name)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            Log.i("errorFb", e.localizedMessage)
        }
    }
}
