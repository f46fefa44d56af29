/*
 * Tells the view that a reset password field is empty.
 */
package com.garlevio.rawkoststay.ui.signin

fun SignInPresenter.showResetEmptyError() {
    mView?.onError("Password or Confirm Password is empty")
}
