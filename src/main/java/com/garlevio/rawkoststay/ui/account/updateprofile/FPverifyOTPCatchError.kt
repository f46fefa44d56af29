/*
 * Reports a failed OTP verification to the view. It clears the shared response flag so the flow
 * skips its result step, hides progress and logs the exception message.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import android.content.ContentValues
import android.util.Log
import kotlin.jvm.internal.Ref

class FPverifyOTPCatchError (private val presenter: UpdateProfilePresenter, private val haveRespon: Ref.BooleanRef, private val e: Exception) {
    fun execute() {
        presenter.mView?.dialogError("Can't connect to the server. Please try again")
        haveRespon.element = false
        presenter.mView?.hideProgress()
        Log.d(ContentValues.TAG, "catch doLogin: ${e.message}")
    }
}
