/*
 * Reports a failed verify-OTP call by hiding progress, showing a fixed connection error and
 * logging the exception.
 */
package com.garlevio.rawkoststay.ui.signin

import android.content.ContentValues
import android.util.Log

fun logVerifyOtpError(presenter: SignInPresenter, e: Exception) {
    presenter.mView?.hideProgress()
    presenter.mView?.onError("Can't connect to the server. Please try again")
    Log.d(ContentValues.TAG, "catch verifyOTP: " + e.message)
}
