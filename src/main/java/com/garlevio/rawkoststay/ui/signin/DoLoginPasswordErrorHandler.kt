/*
 * Shows a caught login exception on the attached view, then logs it and returns Log.d's Int.
 */
package com.garlevio.rawkoststay.ui.signin

import android.content.ContentValues
import android.util.Log

class DoLoginPasswordErrorHandler(private val presenter: SignInPresenter, private val e: Exception) {
    operator fun invoke(): Int {
        // A null exception message becomes the text "null".
        presenter.mView?.onError(e.message.toString())
        return Log.d(ContentValues.TAG, "catch doLogin: ${e.message}")
    }
}
