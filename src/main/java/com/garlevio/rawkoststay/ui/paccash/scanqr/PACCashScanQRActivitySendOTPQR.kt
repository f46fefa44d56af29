/*
 * Waits up to 100 seconds for sendOtpQrRequest and stores its result in the caller's shared
 * reference. It then passes whatever that reference holds to sendOtpQrUi on the main dispatcher,
 * which is the earlier value if time ran out.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

import com.garlevio.rawkoststay.model.pac.PACBaseResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

suspend fun PACCashScanQRActivity.sendOTPQR(response: Ref.ObjectRef<Response<PACBaseResponse>>, requestBody: RequestBody) {
    withTimeoutOrNull(100000) {
        response.element = sendOtpQrRequest(requestBody)
    }

    withContext(Dispatchers.Main) {
        sendOtpQrUi(response.element)
    }
}
