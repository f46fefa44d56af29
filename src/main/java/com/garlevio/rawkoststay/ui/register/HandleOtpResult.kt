/*
 * Shows the outcome of an OTP verification response on the presenter's view, then hides progress
 * whichever branch runs.
 */
package com.garlevio.rawkoststay.ui.register

import com.garlevio.rawkoststay.model.login.PasswordResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

fun handleOtpResult(response_otp: Ref.ObjectRef<Response<PasswordResponse>>, presenter: RegisterPresenter, otpCode: String) {
    // A missing response, body or status makes toString() give "null", which never equals "000",
    // so the error branch runs.
    if (response_otp.element?.body()?.status?.statusCode.toString() == "000") {
        presenter.mView?.dialogSukses(
            response_otp.element?.body()?.status?.statusDesc.toString()
        )
        presenter.mView?.goToCreateUser(otpCode)
    } else {
        presenter.mView?.dialogError(
            response_otp.element?.body()?.status?.statusDesc.toString()
        )
    }
    presenter.mView?.hideProgress()
}
