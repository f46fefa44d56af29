/*
 * Sends a QR payment request through the activity's API and stores the Retrofit response in the
 * caller's shared reference. Then, on the main thread, it hides the payment detail and PIN views
 * and shows either the failure or the success panel depending on the returned status code.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

import android.content.ContentValues.TAG
import android.util.Log
import android.view.View
import com.garlevio.rawkoststay.model.pac.PACQRResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun qrTransactionCoroutine(
    response: Ref.ObjectRef<Response<PACQRResponse>>,
    activity: PACCashScanQR2Activity,
    requestBody: RequestBody
) {
    // On timeout or on a caught exception, response.element keeps whatever it already held, which
    // may be null.
    withTimeoutOrNull(100000L) { // Timeout of 100 seconds
        try {
            response.element = activity.api.pacQRTransaction(activity.accessToken, requestBody)
        } catch (e: Exception) {
            Log.d(TAG, "catch pacQRTransaction: ${e.message}")
        }
    }

    withContext(Dispatchers.Main) {
        // A missing response, body or status gives null, which toString turns into "null", so it
        // takes the failure branch.
        val statusCode = response.element?.body()?.status?.statusCode
        Log.e("TAG", "Status Code : ${statusCode.toString()}")
        activity.loadingOff()
        activity.scPaymentDetail.visibility = View.GONE
        activity.wvInputPin.visibility = View.GONE
        // Any status code other than "000" is treated as a failed payment
        if (statusCode.toString() != "000") {
            withContext(Dispatchers.Main) { activity.qrTransactionError() }
            val statusDesc = response.element?.body()?.status?.statusDesc
            activity.txErrorMsg.text = "$statusDesc"
            activity.scPaymentFailed.visibility = View.VISIBLE
        } else {
            // Hands over the same reference, so the result screen reads the response stored above.
            withContext(Dispatchers.Main) { activity.qrTransactionResultUi(response) }
            activity.scPaymentSuccess.visibility = View.VISIBLE
        }
    }
}
