/*
 * Shows a send-verification reply on the view and always hides progress.
 */
package com.garlevio.rawkoststay.ui.signin

import com.garlevio.rawkoststay.model.updateprofile.VerifyPasswordResponse
import retrofit2.Response

fun SignInPresenter.showSendVerifResult(it: Response<VerifyPasswordResponse>?) {
    // A missing status becomes "null", so only "000" counts as success.
    if (it?.body()?.status?.statusCode.toString() == "000") {
        // A missing type also opens the OTP screen.
        if (it?.body()?.payload?.type.toString() != "email") {
            mView?.showVerifyOTP()
        }
        mView?.dialogSuccess(it?.body()?.status?.statusDesc.toString())

    } else {
        mView?.onError(it?.body()?.status?.statusDesc.toString())
    }
    mView?.hideProgress()
}
