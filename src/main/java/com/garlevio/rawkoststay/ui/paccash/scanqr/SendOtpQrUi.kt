/*
 * Applies an OTP request result to the screen after turning the loading indicator off.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

import android.util.Log
import android.view.View
import com.garlevio.rawkoststay.model.pac.PACBaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal suspend fun PACCashScanQRActivity.sendOtpQrUi(response: Response<PACBaseResponse>?) {
    val statusCode = response?.body()?.status?.statusCode.toString()
    Log.e("TAG", "Status Code : $statusCode")

    loadingOff()
    // A null response or missing status gives "null" here, so it falls to the error dialog. On
    // "000", the payment detail panel is swapped for OTP input.
    if (statusCode=="000") {
        scPaymentDetail.visibility = View.GONE
        scInputOTP.visibility = View.VISIBLE
    } else {
        withContext(Dispatchers.Main){
            dialogError("Failed to Processing QR. Please try again", true)
        }
    }
}
