/*
 * Turns a verify-OTP response into view calls, then hides the progress indicator on either
 * outcome.
 */
package com.garlevio.rawkoststay.ui.signin

import com.garlevio.rawkoststay.model.login.UsernameResponse
import retrofit2.Response

fun handleVerifyOtpResponse(
    presenter: SignInPresenter,
    response: Response<UsernameResponse>?
) {
    val statusCode = response?.body()?.status?.statusCode
    // A null status code becomes the text "null" here, so it takes the error branch.
    if (statusCode.toString() == "000") {
        presenter.mView?.showChangePassword(response?.body()?.payload?.userId.toString())
        presenter.mView?.dialogSuccess(response?.body()?.status?.statusDesc.toString())
    } else {
        presenter.mView?.onError(response?.body()?.status?.statusDesc.toString())
    }
    presenter.mView?.hideProgress()
}
