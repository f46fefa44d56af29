/*
 * Handles a failed reset-password call. It hides progress, shows a fixed connection message and
 * sets the shared haveRespon flag to false, so callers know no response arrived.
 */
package com.garlevio.rawkoststay.ui.signin

import android.content.ContentValues
import android.util.Log
import kotlin.jvm.internal.Ref

class ResetPasswordErrorHandler(private val presenter: SignInPresenter,
                                private val haveRespon: Ref.BooleanRef,
                                private val e: Exception) {
    operator fun invoke(): Int {
        presenter.mView?.hideProgress()
        presenter.mView?.onError("Can't connect to the server. Please try again")
        haveRespon.element = false
        return Log.d(ContentValues.TAG, "catch verifyOTP: ${e.message}")
    }
}
