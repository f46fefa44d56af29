/*
 * Sends the QR request body to the decode endpoint, waiting up to 100 seconds, and stores the
 * reply in the shared reference. Then, on the main thread, it turns loading off. It either shows
 * an error dialog or copies the decoded merchant details, amount and reference number into the
 * screen and the activity's fields, then reveals the payment panel.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

import android.content.ContentValues
import android.util.Log
import android.view.View
import com.garlevio.rawkoststay.model.pac.PACBaseResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun PACCashScanQR2Activity.decodeQr(
    response: Ref.ObjectRef<Response<PACBaseResponse>>,
    requestBody: RequestBody,
) {
    // On timeout or a caught exception, response.element stays unchanged, so the status check
    // below decides the outcome.
    withTimeoutOrNull(100000) {
        try {
            response.element = api.pacDecodeQR(this@decodeQr.accessToken, requestBody)
        } catch (e: Exception) {
            Log.d(ContentValues.TAG, "catch pacDecodeQR: ${e.message}")
        }
    }
    withContext(Dispatchers.Main) {
        // A missing response, body or status becomes the string "null", which fails the "000"
        // check.
        val statCode = response.element?.body()?.status?.statusCode.toString()
        Log.e("TAG", "Status Code : $statCode")
        loadingOff()
        if (statCode != "000") {
            // jika decode qr belum berhasil
            withContext(Dispatchers.Main) {
                dialogError("Failed to get QR Info. Please try again", true)
            }
            return@withContext
        }
        // jika decode qr berhasil
        withContext(Dispatchers.Main) {
            val payloadsResult = response.element?.body()?.payload
            // Each field is applied only when present; a "000" reply without payload still shows
            // the panel.
            payloadsResult?.let { payload ->
                payload.merchantName?.let {
                    txMerchantName.text = it
                    merchantName = it
                }
                payload.merchantLocation?.let {
                    txMerchantLocation.text = it
                    merchantLocation = it
                }
                payload.amount?.let {
                    amount = it
                    etAmount.setText(it.toString())
                }
                payload.partnerReferenceNo?.let {
                    partnerReferenceNo = it
                }
            }
        }
        scPaymentDetail.visibility = View.VISIBLE
    }
}
