/*
 * Sends an empty-phone-number error to the view; nothing happens when mView is null.
 */
package com.garlevio.rawkoststay.ui.register

fun phoneNumberEmptyError(presenter: RegisterPresenter) {
    presenter.mView?.onError("Phone Number is empty")
}
