package com.garlevio.rawkoststay.ui.trips.service

import com.garlevio.rawkoststay.model.room.getRoomNumberResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

/**
 * The request writes into this shared holder and the result step reads it; after a timeout or
 * failure it keeps its earlier value.
 */
suspend fun ServiceTripsFragment.getRoomNumberWithTimeout(
    response: Ref.ObjectRef<Response<getRoomNumberResponse>>,
    token: String,
    body: RequestBody
) {
    // Give the request up to 100 seconds; the result is handled even if it timed out
    withTimeoutOrNull(100*1000){
        getRoomNumberRequest(response,token,body)
    }
    withContext(Dispatchers.Main) {

        getRoomNumberResult(response)
    }
}
