/*
 * Sends a QR transaction to api with the activity's access token, waiting at most 100 seconds.
 * Then, on the main thread, it hides the detail and OTP panels. It shows either the failure panel
 * with the server's description or the success panel filled from the response.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

import android.content.ContentValues
import android.util.Log
import android.view.View
import com.garlevio.rawkoststay.model.pac.PACQRResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun PACCashScanQRActivity.postingQrCoroutine(requestBody: RequestBody) {
    var response: Response<PACQRResponse>? = null
    // A timeout or a caught exception leaves response null, which the check below treats as
    // failure.
    withTimeoutOrNull(100000) {
        try {
            response = api.pacQRTransaction(accessToken, requestBody)
        }catch (e: Exception){
            Log.d(ContentValues.TAG, "catch pacQRTransaction: ${e.message}")
        }
    }

    withContext(Dispatchers.Main) {
        // A missing response, body or code becomes the string "null", so only a literal "000"
        // succeeds.
        val statusCode = response?.body()?.status?.statusCode.toString()
        Log.e("TAG", "Status Code : $statusCode")

        loadingOff()
        scPaymentDetail.visibility = View.GONE
        scInputOTP.visibility = View.GONE

        if (statusCode!="000") {
            withContext(Dispatchers.Main) {
                dialogError("Failed to Processing QR. Please try again", false)
            }
            txErrorMsg.text = response?.body()?.status?.statusDesc.toString()
            scPaymentFailed.visibility = View.VISIBLE
        } else {
            withContext(Dispatchers.Main) {
                // postingQRFillResult takes the response inside a Ref.ObjectRef holder.
                postingQRFillResult(Ref.ObjectRef<Response<PACQRResponse>>().apply { element = response })
            }
            scPaymentSuccess.visibility = View.VISIBLE
        }
    }
}
