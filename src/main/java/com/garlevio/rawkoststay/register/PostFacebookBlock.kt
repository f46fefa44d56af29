/*
 * Runs the Facebook registration request under a time limit, then checks its result on the main
 * thread through the shared Ref.
 */
package com.garlevio.rawkoststay.register

import com.garlevio.rawkoststay.model.login.PasswordResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import kotlin.jvm.internal.Ref
import retrofit2.Response

class PostFacebookBlock(
    private val responseRef: Ref.ObjectRef<Response<PasswordResponse>>,
    private val apiKey: String?,
    private val activity: RegisterActivity,
    private val requestBody: RequestBody
) {
    suspend fun invoke() {
        // The limit is 100000 ms. On timeout the block returns null and the Ref keeps its earlier
        // value, but the status check below still runs.
        withTimeoutOrNull(100000L) {
            com.garlevio.rawkoststay.register.PostFacebookRequestBlock(
                responseRef,
                apiKey,
                activity,
                requestBody
            ).invoke()
        }
        withContext(Dispatchers.Main) {
            com.garlevio.rawkoststay.register.StatusCheckBlock(responseRef, activity).run()
        }
    }
}
