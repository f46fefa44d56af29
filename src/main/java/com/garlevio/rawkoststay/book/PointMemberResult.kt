/*
 * Chooses between applying point member data and showing an error dialog, based on the status code
 * in the response body.
 */
package com.garlevio.rawkoststay.book

import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import retrofit2.Response

suspend fun BookFragment.handlePointMemberResponse(response: Ref.ObjectRef<Response<RoomResponse>?>) {
    // A null response, body, status or code becomes the string "null". That fails the check below
    // and leads to the error dialog.
    val errorStatus = response.element?.body()?.status?.statusCode.toString()
    Log.e("TAG", "Status Code : $errorStatus")
    // "000" marks a successful response
    if (errorStatus == "000") {
        withContext(Dispatchers.Main) {
            applyPointMember(response)
        }
    } else {
        withContext(Dispatchers.Main) {
            showPointMemberError()
        }
    }
}
