/*
 * Asks the API for the PAC account within a 100-second timeout, then switches to the main thread
 * to act on the outcome. A status code of "000" with a payload stores the beneficiary name, number
 * and type in the "pacCash" preferences, then calls getPACBalance with the same room, token and
 * state. Any other outcome shows an error dialog. The Ref holder carries the response between the
 * two phases, so if the call fails or times out, whatever it already held is read instead.
 */
package com.garlevio.rawkoststay.book

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.pac.PACBaseResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.util.SessionManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun BookFragment.fetchPacAccount(
    result: Ref.ObjectRef<Response<PACBaseResponse>>,
    accessToken: String,
    requestBody: RequestBody,
    room: RoomRequest,
    state: String,
) {
    // The limit is 100000 ms. When it expires, the block is cancelled and returns null, leaving
    // result.element unchanged.
    withTimeoutOrNull(100000L) {
        try {
            result.element = api.pacAccountInquiry(
                accessToken,
                requestBody
            )
        } catch (e: Exception) {
            // Failures are only logged, so the main-thread block below still runs and treats a
            // missing response as an error.
            Log.d(ContentValues.TAG, "catch getPACAccount: ${e.message}")
        }
    }
    withContext(Dispatchers.Main) {
        // A null anywhere in this chain becomes the string "null", which never equals "000", so
        // failed or timed-out calls fall to the error branch.
        val statusCode = result.element?.body()?.status?.statusCode.toString()
        var statusDesc = result.element?.body()?.status?.statusDesc.toString()

        if (statusCode == "000") {
            val payload = result.element?.body()?.payload
            // A success code with no payload does nothing: no save, no balance request and no
            // dialog.
            payload?.let {
                it.beneficiaryAccountType?.let { it1 -> Log.e("ACCOUNT TYPE", it1) }

                //save PACAccount
                try {
                    // context!! throws if the fragment is detached. This catch absorbs it, and the
                    // balance request below still runs.
                    val pref = SessionManager(context!!, "pacCash").sharedPreferences()
                    with(pref?.edit()) {
                        this?.putString("accountName", it.beneficiaryAccountName)
                        this?.putString("accountNo", it.beneficiaryAccountNo)
                        this?.putString("accountType", it.beneficiaryAccountType)
                        this?.commit()
                    }

                } catch (e: Exception) {
                    Log.e(ContentValues.TAG, "catch save PACAccount: ${e.message}")
                }

                try {
                    getPACBalance(
                        room,
                        accessToken,
                        state
                    )
                } catch (e: Exception) {
                    Log.e(ContentValues.TAG, "catch getPACBalance: ${e.message}")
                }
            }
        } else {
            // statusDesc is "null" when no response, body or status arrived, so after a timeout
            // the dialog reads "Failed to get account info. Timeout".
            if (statusDesc == "null") {
                statusDesc = "Timeout"
            }
            dialogError("Failed to get account info. $statusDesc")
        }
    }

}
