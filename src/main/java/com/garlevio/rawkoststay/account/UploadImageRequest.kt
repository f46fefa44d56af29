/*
 * Sends the image body with the fragment's access token and stores the reply in the shared holder
 * read by the upload handler.
 */
package com.garlevio.rawkoststay.account

import android.content.ContentValues.TAG
import android.util.Log
import com.garlevio.rawkoststay.model.chat.UploadFile
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

suspend fun AccountFragment.uploadImageRequest(
    response: Ref.ObjectRef<Response<UploadFile?>?>,
    requestBody: RequestBody
) {
    try {
        response.element =
            api.uploadImageProfile(accessToken.toString(), requestBody)
    } catch (e: Exception) {
        Log.d(TAG, "catch uploadImageProfile: ${e.message}")
    }
}
