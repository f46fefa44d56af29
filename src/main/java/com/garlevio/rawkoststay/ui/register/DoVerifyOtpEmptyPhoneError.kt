/*
 * Reports an empty phone number to the presenter's view as an error.
 */
package com.garlevio.rawkoststay.ui.register

class DoVerifyOtpEmptyPhoneError (private val presenter: RegisterPresenter) {

    suspend fun run() {
        presenter.mView?.onError("Phone Number is empty")
    }
}
