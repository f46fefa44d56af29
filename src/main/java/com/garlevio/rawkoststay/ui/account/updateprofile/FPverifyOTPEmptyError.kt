/*
 * Reports a blank OTP to the view as an error.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

class FPverifyOTPEmptyError(private val presenter: UpdateProfilePresenter) {
    fun execute(){
        presenter.mView?.onError("OTP is empty")
    }
}
