/*
 * Shows an empty-phone-number error on the presenter's view, if one is attached.
 */
package com.garlevio.rawkoststay.ui.register

class ResendOtpEmptyPhoneError (private val presenter: RegisterPresenter) {
    suspend fun run() {
        presenter.mView?.onError("Phone Number is empty")
    }
}
