/*
 * Shows the same empty phone-or-email error; skipped when no view is attached.
 */
package com.garlevio.rawkoststay.ui.signin

fun verifyOtpEmptyError(presenter: SignInPresenter) {
    presenter.mView?.onError("Phone Number or Email is empty")
}
