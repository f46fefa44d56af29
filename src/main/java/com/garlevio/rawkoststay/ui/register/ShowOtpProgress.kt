/*
 * Shows the view's progress indicator before OTP verification; nothing happens when mView is null.
 */
package com.garlevio.rawkoststay.ui.register

fun showOtpProgress(presenter: RegisterPresenter) {
    presenter.mView?.showProgress()
}
