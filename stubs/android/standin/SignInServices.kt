// Stand-in for the Google and Facebook sign-in services: no keys, no network; it hands on the account a run has set, none by default.
package standin

import com.facebook.GraphRequest
import org.json.JSONObject

object SignInServices {
    /** The Google account signed in on the device, email to display name, or null. */
    var googleAccount: Pair<String, String>? = null

    /** The Graph "me" fields ("first_name", "email") of the Facebook user, or null. */
    var facebookUser: JSONObject? = null

    /** Answers a Graph "me" request through [callback]; false when no Facebook user is signed in. */
    fun facebookMe(callback: GraphRequest.GraphJSONObjectCallback): Boolean {
        val user = facebookUser ?: return false
        callback.onCompleted(user, null)
        return true
    }
}
