/*
 * Reports an empty phone number to the view, if one is attached.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

suspend fun resetPasswordEmptyCoroutine(presenter: UpdateProfilePresenter) {
    presenter.mView?.onError("Phone Number is empty")
}
