package com.garlevio.rawkoststay.ui.paccash.scanqr

import com.garlevio.rawkoststay.model.pac.PACBaseResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

/**
 * The result goes through the shared Ref so the handler can still read it after a timeout.
 */
internal suspend fun PACCashScanQRActivity.decodeQRTask(
    response: Ref.ObjectRef<Response<PACBaseResponse>>, requestBody: RequestBody
) {
    // Give the decode request up to 100 seconds before handling whatever response was stored
    withTimeoutOrNull(100000) { decodeQRRequest(response, requestBody) }
    // Runs even after a timeout, when no response is stored.
    withContext(Dispatchers.Main) { decodeQRHandleResponse(response) }
}
