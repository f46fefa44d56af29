/*
 * Reads the status code from the stored decode response, ends the loading state, then shows either
 * the error dialog or the filled payment form with its detail section.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

import android.util.Log
import android.view.View
import com.garlevio.rawkoststay.model.pac.PACBaseResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal suspend fun PACCashScanQRActivity.decodeQRHandleResponse(response: Ref.ObjectRef<Response<PACBaseResponse>>) {
    // A missing response or status becomes the string "null", which fails the success check, so a
    // failed or timed-out request shows the error dialog.
    val code = response.element?.body()?.status?.statusCode.toString()
    Log.e("TAG", "Status Code : $code")
    loadingOff()
    // "000" is the only success code; anything else shows the error dialog
    if (code != "000") {
        withContext(Dispatchers.Main) { decodeQRShowError() }; return
    }
    withContext(Dispatchers.Main) { decodeQRFillPayment(response) }
    scPaymentDetail.visibility = View.VISIBLE
}
