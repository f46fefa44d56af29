/*
 * Shows the view's progress indicator, which the response and error handlers later hide.
 */
package com.garlevio.rawkoststay.ui.signin

fun verifyOtpShowProgress(presenter: SignInPresenter) {
    presenter.mView?.showProgress()
}
