/*
 * Asks the API for the property's PMS status with the given key and stores the response in the
 * shared holder, where the caller can read it afterward. When the status code is "000" but the
 * description is anything other than "Using PMS", it hides the room-service and facility views on
 * the main thread.
 */
package com.garlevio.rawkoststay.ui.trips.service

import android.content.ContentValues.TAG
import android.util.Log
import android.view.View
import com.garlevio.rawkoststay.model.login.PasswordResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import retrofit2.Response

suspend fun ServiceTripsActivity.checkPMS(
    responseRealTime: Ref.ObjectRef<Response<PasswordResponse>?>,
    apiKey: String?
){
    withContext(Dispatchers.Main) {
    }

    // The network call is capped at 100 seconds. On timeout the holder keeps whatever value it had
    // before, because nothing resets it.
    withTimeoutOrNull(100_000) {
        try {
            if (apiKey == null) {
                responseRealTime.element = null
            } else {
                responseRealTime.element = api.cekPMS(apiKey)
            }
        }catch (ex: Exception){
            Log.d(TAG, "catch checkPMS: ${ex.message}")
        }
    }

    withContext(Dispatchers.Main) {
        val isSuccessCheckPms = responseRealTime.element?.body()?.status?.statusCode
        Log.e("TAG","Status Code : $isSuccessCheckPms")
        // A missing body or status turns into the string "null", which is not "000", so every view
        // stays visible.
        if (isSuccessCheckPms.toString() == "000"){
            // Room services are only offered when the property uses a PMS
            if (responseRealTime.element?.body()?.status?.statusDesc.toString() != "Using PMS") {
                llRowServices.visibility = View.GONE
                llRow2Services.visibility = View.GONE
                llRow2Facilities.visibility = View.GONE
                rlHeader2.visibility = View.GONE
                // These four tiles become INVISIBLE rather than GONE, so they keep their place in
                // the layout.
                rlBedding.visibility = View.INVISIBLE
                rlBath.visibility = View.INVISIBLE
                rlTowel.visibility = View.INVISIBLE
                rlHouseKeeping.visibility = View.INVISIBLE
                titleRoomServices.visibility = View.GONE
                btnMyRequest.visibility = View.GONE
            }

            Log.e("TAG","checkPMS - Status Desc : ${responseRealTime.element?.body()?.status?.statusDesc}")

        }
    }
}
