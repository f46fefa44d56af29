package com.garlevio.rawkoststay.ui.trips.service

import android.util.Log
import android.view.View
import com.garlevio.rawkoststay.model.login.PasswordResponse
import retrofit2.Response

/**
 * Apply state from parsed Get password response:
 * - logs status code
 * - when "000": logs status desc and hides service rows/headers
 *   when desc is not "Using PMS"
 */
internal suspend fun ServiceTripsFragment.checkPmsStatus(element: Response<PasswordResponse>?) {
    val statusCode = element?.body()?.status?.statusCode.toString()
    Log.e("TAG", "Status Code : $statusCode")

    // Any other code, or a missing body, leaves every view as it was.
    if (statusCode == "000") {
        val desc = element?.body()?.status?.statusDesc
        // A null desc becomes "null" here, so a missing description still hides the service views.
        if (desc.toString() != "Using PMS") {
            llRowServices.visibility = View.GONE
            llRow2Services.visibility = View.GONE
            llRow2Facilities.visibility = View.GONE
            rlHeader2.visibility = View.GONE
            // These four tiles keep their layout space, unlike the GONE rows, so the surrounding
            // layout does not shift.
            rlBedding.visibility = View.INVISIBLE
            rlBath.visibility = View.INVISIBLE
            rlTowel.visibility = View.INVISIBLE
            rlHouseKeeping.visibility = View.INVISIBLE
            titleRoomServices.visibility = View.GONE
            btnMyRequest.visibility = View.GONE
        }
        Log.e("TAG", "checkPMS - Status Desc : $desc")
    }
}
