package com.garlevio.rawkoststay.book

import android.content.ContentValues.TAG
import android.util.Log

import com.garlevio.rawkoststay.model.pac.PACBaseResponse

import okhttp3.RequestBody

import retrofit2.Response

/**
 * Fetches PAC balance from the API. Returns null if the call throws.
 *
 * @param accessToken Access token for the balance API
 * @param requestBody Body of the balance inquiry
 */
internal suspend fun BookFragment.requestPacBalance(accessToken: String, requestBody: RequestBody): Response<PACBaseResponse>? {
    // Any exception becomes null, which the handler treats as a failed balance.
    return try {
        api.pacBalanceInquiry(accessToken,requestBody)
    }catch (e : java.lang.Exception){
        Log.d(TAG, "catch getPACBalance: ${e.message}")
        null
    }
}
