package com.garlevio.rawkoststay.book

import android.content.ContentValues.TAG
import android.util.Log

import com.garlevio.rawkoststay.model.LinkResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.util.SessionManager

import retrofit2.Response

/**
 * Called when the link-status response has status "000". If its payload is true: sets
 * account-linked state, persists linked flag to PAC session, then fetches PAC account.
 *
 * @param response PAC link-status response
 * @param room Room request for selected room
 * @param accessToken Access token for API calls
 * @param state State passed to getPACAccount
 */
internal suspend fun BookFragment.acceptPacLinked(response: Response<LinkResponse>?, room: RoomRequest , accessToken : String, state: String) {
    Log.e("TAG", "status linked : "+response?.body()?.payload)

    // A null or false payload leaves the linked state and session unchanged.
    if(response?.body()?.payload == true) {
        // This is set before persisting, so it stays true even if the session write below throws.
        isPACCashLogin = true

        Log.e("ACCOUNT LINKED", isPACCashLogin.toString())
        try {
            // If the fragment is detached, context!! throws. The catch then skips getPACAccount.
            val session = SessionManager(context!!, "pacCash").sharedPreferences()
            session?.edit()?.apply {
                putBoolean("accountLinked", isPACCashLogin)
                // commit() writes synchronously, so the flag is stored before the account fetch
                // starts.
                commit()
            }
            getPACAccount(room, accessToken, state)
        } catch (e: java.lang.Exception) {
            Log.e(TAG, "catch getPACAccount: ${e.message}")
        }
    }
}
