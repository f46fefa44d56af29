/*
 * Reports an empty phone-number-or-email field to the attached view, if any.
 */
package com.garlevio.rawkoststay.ui.signin

class DoLoginPasswordEmptyInput(private val presenter: SignInPresenter) {
    operator fun invoke(){
        presenter.mView?.onError("Phone Number or Email is empty")
    }
}
