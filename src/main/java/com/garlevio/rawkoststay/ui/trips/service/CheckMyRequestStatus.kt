/*
 * Reads the status code from the request-list response held in the shared Ref and updates the
 * activity's total-request text on the main thread. Code "000" shows the count from the first
 * payload item, "001" changes nothing, and any other code hides the text and opens an error
 * dialog.
 */
package com.garlevio.rawkoststay.ui.trips.service

import android.util.Log
import android.view.View
import com.garlevio.rawkoststay.model.myrequest.MyRequestResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal suspend fun checkMyRequestStatus(
    response: Ref.ObjectRef<Response<MyRequestResponse>>,
    activity: ServiceTripsActivity
) {
    val statusCode = response.element?.body()?.status?.statusCode
    // A null status code becomes the string "null" here, so it falls to the else branch.
    val s = statusCode.toString()
    Log.e("TAG", "Status Code : $s")


    when (s) {
        "000" -> {
            withContext(Dispatchers.Main) {
                val payload = response.element?.body()?.payload
                if (payload == null || payload.size != 0) {
                    activity.txtTotalRequest.visibility = View.VISIBLE
                    activity.txtTotalRequest.text =
                        response.element?.body()?.payload?.get(0)?.jumlahMyRequest
                }
            }
        }
        "001" -> {
            withContext(Dispatchers.Main) {

            }
        }
        else -> {
            withContext(Dispatchers.Main) {
                activity.txtTotalRequest.visibility = View.INVISIBLE
                activity.dialogError("Failed to get my request. Please try again")
            }
        }
    }
}
