/*
 * Shows the attached view's progress indicator. ResetPasswordResult or ResetPasswordErrorHandler
 * hides it again.
 */
package com.garlevio.rawkoststay.ui.signin

class ResetPasswordProgress(private val presenter: SignInPresenter) {
    operator fun invoke(){
        presenter.mView?.showProgress()
    }
}
