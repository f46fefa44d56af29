/*
 * Sends the response held in the shared Ref to the success or failure handler by its status code,
 * on the main thread.
 */
package com.garlevio.rawkoststay.register

import android.util.Log
import com.garlevio.rawkoststay.model.login.PasswordResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import retrofit2.Response

class StatusCheckBlock(
    private val responseRef: Ref.ObjectRef<Response<PasswordResponse>>,
    private val activity: RegisterActivity
) {
    suspend fun run() {
        // A missing response or status gives the text "null", which never equals "000", so it
        // takes the failure path. There, a null statusDesc makes StatusFailureBlock show its
        // connection error.
        val statusCode = responseRef.element?.body()?.status?.statusCode.toString()

        Log.e("TAG", "Status Code : $statusCode")

        if (statusCode == "000") {
            withContext(Dispatchers.Main) {
                com.garlevio.rawkoststay.register.LoginSuccessBlock(responseRef, activity).invoke()
            }
        } else {
            withContext(Dispatchers.Main) {
                com.garlevio.rawkoststay.register.StatusFailureBlock(activity, responseRef.element?.body()?.status?.statusDesc).invoke()
            }
        }
    }
}
