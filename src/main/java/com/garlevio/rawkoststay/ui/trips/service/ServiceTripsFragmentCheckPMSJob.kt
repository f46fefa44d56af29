/*
 * Calls api.cekPMS under a 100-second limit, stores the result in the caller's Ref, then hands
 * that Ref to checkPMSUpdate on the main thread.
 */
package com.garlevio.rawkoststay.ui.trips.service

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.login.PasswordResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import retrofit2.Response

suspend fun ServiceTripsFragment.checkPMSJob(
    response: Ref.ObjectRef<Response<PasswordResponse>>,
    apiKey: String?,
) {
    withContext(Dispatchers.Main) {
    }
    withTimeoutOrNull(100000) {
        try {
            // A null apiKey stores null; an exception or timeout keeps the earlier element.
            response.element = apiKey?.let { api.cekPMS(it) }
        } catch (e: Exception) {
            Log.d(ContentValues.TAG, "catch checkPMS: " + e.message)
        }
    }
    withContext(Dispatchers.Main) {
        checkPMSUpdate(response)
    }
}
