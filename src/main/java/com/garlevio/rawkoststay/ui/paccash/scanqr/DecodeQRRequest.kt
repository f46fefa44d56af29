/*
 * Sends the decode request and stores the response in the shared holder; any exception is only
 * logged, leaving the holder unchanged for the caller.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.pac.PACBaseResponse
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun PACCashScanQRActivity.decodeQRRequest(
    response: Ref.ObjectRef<Response<PACBaseResponse>>, requestBody: RequestBody
) {
    try { response.element = api.pacDecodeQR(accessToken, requestBody) }
    catch (e: Exception) { Log.d(ContentValues.TAG, "catch pacDecodeQR: ${e.message}") }
}
