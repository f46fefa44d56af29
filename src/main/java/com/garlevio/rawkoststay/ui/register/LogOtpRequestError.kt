/*
 * Reports a failed OTP request: shows the exception message, clears haveRespon so callers skip
 * result handling, hides progress, and logs it.
 */
package com.garlevio.rawkoststay.ui.register

import android.util.Log
import kotlin.jvm.internal.Ref

fun logOtpRequestError(
    presenter: RegisterPresenter,
    e: Exception,
    haveRespon: Ref.BooleanRef
) {
    presenter.mView?.dialogError(e.message.toString())
    haveRespon.element = false
    presenter.mView?.hideProgress()
    Log.d("ContentValues", "catch doLogin: " + e.message)
}
