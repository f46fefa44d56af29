/*
 * Shows the empty phone-or-email error; skipped when the view is null.
 */
package com.garlevio.rawkoststay.ui.signin

fun sendVerifEmptyError(presenter: SignInPresenter) {
    presenter.mView?.onError("Phone Number or Email is empty")
}
