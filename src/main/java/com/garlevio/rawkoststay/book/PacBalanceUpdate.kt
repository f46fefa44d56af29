/*
 * Shows and stores the balance of the first account in a PAC response. The currency goes into
 * txtLabelRp, and the value is formatted by setCurrencyFormat into txtPACCashBalance and saved as
 * "accountBalance" in the "pacCash" preferences.
 */
package com.garlevio.rawkoststay.book

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.pac.PACBaseResponse
import com.garlevio.rawkoststay.util.SessionManager
import kotlin.jvm.internal.Ref
import retrofit2.Response

internal fun BookFragment.updatePacBalance(result: Ref.ObjectRef<Response<PACBaseResponse>>) {
    // Only index 0 is read. A null or empty accountInfo list yields null, and nothing is shown or
    // saved.
    val availableBalance = result.element?.body()?.payload?.accountInfo?.getOrNull(0)?.availableBalance
    availableBalance?.let {
        Log.d("balance", it.toString())

        txtLabelRp.text = it.currency
        // A null value sets the balance text to null rather than keeping the old text.
        txtPACCashBalance.text = it.value?.let { value -> setCurrencyFormat(value) }

        it.value?.let { it1 -> Log.e("ACCOUNT BALANCE", it1) }

        //save PACAccountBalance
        try {
            // context!! throws when the fragment is detached. The catch only logs it, and the
            // views above are already updated.
            val pref = SessionManager(context!!, "pacCash").sharedPreferences()
            with(pref?.edit()) {
                this?.putString("accountBalance", it.value)
                this?.commit()
            }

        } catch (e: Exception) {
            Log.e(ContentValues.TAG, "catch save PACAccountBalance: ${e.message}")
        }
    }
}
