/*
 * Uploads the profile image within a 100-second limit, then passes the shared response holder to
 * the reply handler on the main thread. The handler runs even after a timeout.
 */
package com.garlevio.rawkoststay.account

import com.garlevio.rawkoststay.model.chat.UploadFile
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

suspend fun AccountFragment.uploadImage(
    response: Ref.ObjectRef<Response<UploadFile?>?>,
    requestBody: RequestBody
) {
    withTimeoutOrNull(100_000) {
        uploadImageRequest(response, requestBody)
    }

    withContext(Dispatchers.Main) {
        handleUploadResponse(response)
    }
}
