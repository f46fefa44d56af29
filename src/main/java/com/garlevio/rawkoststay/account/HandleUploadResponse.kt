/*
 * Reads the status code from an image upload reply. On the main thread, a "000" code saves the
 * uploaded image and any other code shows the size error.
 */
package com.garlevio.rawkoststay.account

import android.util.Log
import com.garlevio.rawkoststay.model.chat.UploadFile
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

suspend fun AccountFragment.handleUploadResponse(response: Ref.ObjectRef<Response<UploadFile?>?>) {
    val statusCode = response.element?.body()?.status?.statusCode.toString()
    Log.e("TAG", "Status Code : $statusCode")

    // A missing response, body or status turns into the string "null", so it also takes the error
    // branch.
    if (statusCode == "000") {
        withContext(Dispatchers.Main) {
            saveUploadedImage(response)
        }
    } else {
        withContext(Dispatchers.Main) {
            showUploadSizeError()
        }
    }
}
