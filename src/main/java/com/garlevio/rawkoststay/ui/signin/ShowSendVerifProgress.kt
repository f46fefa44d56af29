/*
 * Shows the view's progress indicator while verification is being sent.
 */
package com.garlevio.rawkoststay.ui.signin

fun SignInPresenter.showSendVerifProgress() {
    mView?.showProgress()
}
