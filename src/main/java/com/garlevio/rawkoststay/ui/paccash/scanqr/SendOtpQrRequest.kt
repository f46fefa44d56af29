/*
 * Calls the OTP endpoint for a QR payment with the activity's access token, returning the Retrofit
 * response or null after logging any exception.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.pac.PACBaseResponse
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun PACCashScanQRActivity.sendOtpQrRequest(requestBody: RequestBody): Response<PACBaseResponse>? {
    return try {
        api.pacSendOTPQR(accessToken, requestBody)
    }catch (e: Exception){
        Log.d(ContentValues.TAG, "catch pacSendOTPQR: ${e.message}")
        null
    }
}
