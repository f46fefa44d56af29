/*
 * Sends the Facebook registration body with the API key and stores the Retrofit response in the
 * shared Ref for StatusCheckBlock to read.
 */
package com.garlevio.rawkoststay.register

import android.util.Log
import com.garlevio.rawkoststay.model.login.PasswordResponse
import okhttp3.RequestBody
import kotlin.jvm.internal.Ref
import retrofit2.Response

class PostFacebookRequestBlock(
    private val responseRef: Ref.ObjectRef<Response<PasswordResponse>>,
    private val apiKey: String?,
    private val activity: RegisterActivity,
    private val requestBody: RequestBody
) {
    suspend fun invoke() {
        try {
            // A null key stores null. A thrown exception is only logged and leaves the Ref as it
            // was.
            responseRef.element = if (apiKey != null)
                activity.api.postFacebook(apiKey, requestBody)
            else
                null

        } catch (e: Exception) {
            Log.d("ContentValues", "catch postGoogle: ${e.message}")
        }
    }
}
