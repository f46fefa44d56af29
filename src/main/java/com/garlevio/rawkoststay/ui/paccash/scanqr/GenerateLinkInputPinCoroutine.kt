/*
 * Calls pacGenerateLinkQr with a timeout and stores the result in the shared ref. It then switches
 * to the main thread, turns loading off, and branches on the status code. On success it loads the
 * returned URL in the web view and swaps it in for the payment details; otherwise it shows a
 * processing error.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

import android.util.Log
import android.view.View
import com.garlevio.rawkoststay.model.pac.PACBaseResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

suspend fun PACCashScanQR2Activity.generateLinkInputPinCoroutine(responseRef: Ref.ObjectRef<Response<PACBaseResponse>>, requestBody: RequestBody) {

    // If the call exceeds 100000 ms or throws, the ref keeps its earlier value.
    withTimeoutOrNull(100000){
        try {
            responseRef.element = api.pacGenerateLinkQr(accessToken, requestBody)
        } catch (e: Exception) {
            Log.d("ContentValues", "catch pacGenerateLinkQr: ${e.message}")
        }
    }

    withContext(Dispatchers.Main) {
        // A missing response or body becomes the string "null", which fails the check below.
        val statusCode = responseRef.element?.body()?.status?.statusCode.toString()
        Log.e("TAG", "Status Code : $statusCode")
        loadingOff()
        if (statusCode == "000") {

            // A success without a URL leaves the screen unchanged.
            responseRef.element?.body()?.payload?.urlWebView?.let { url ->
                loadingWebView(url)

                scPaymentDetail.visibility = View.GONE
                wvInputPin.visibility = View.VISIBLE
            }
        } else {
            withContext(Dispatchers.Main) {
                showProcessingError()
            }
        }
    }
}
