/*
 * Handles a failed or timed-out reset request: shows a generic connection-error dialog, clears the
 * shared response flag and logs the exception message.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import android.content.ContentValues
import android.util.Log
import kotlin.jvm.internal.Ref

suspend fun resetPasswordErrorCoroutine(presenter: UpdateProfilePresenter, haveRespon: Ref.BooleanRef, e: Exception) {

    presenter.mView?.dialogError("Can't connect to the server. Please try again")
    haveRespon.element = false
    Log.d(ContentValues.TAG, "catch verifyOTPResetPassword: ${e.message}")

}
