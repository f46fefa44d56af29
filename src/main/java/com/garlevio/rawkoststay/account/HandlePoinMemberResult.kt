/*
 * Reads a points response from a shared reference: on status "000" it stores the points in
 * pointMember and shows them in txtPoint on the main thread, otherwise it shows an error dialog.
 */
package com.garlevio.rawkoststay.account

import android.util.Log
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal suspend fun AccountFragment.handlePoinMemberResult(result: Ref.ObjectRef<Response<RoomResponse>?>) {


    val responseCode = result.element?.body()?.status?.statusCode
    Log.e("TAG", "Status Code : ${responseCode.toString()}")
    // "000" is the success status code
    if (responseCode.toString() == "000") {
        withContext(Dispatchers.Main) {
            val getPoinMember = result.element?.body()?.payload?.poinMember


            // A null poinMember leaves pointMember and the label unchanged, and no error is shown.
            getPoinMember?.let {
                pointMember = it
                txtPoint.text = pointMember.toString()
            }
        }
    } else {
        withContext(Dispatchers.Main) {
            dialogError("Failed to get point member. Please try again")
        }
    }
}
