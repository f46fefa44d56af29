/*
 * Shows the OTP verification outcome from the stored response, then hides progress.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import com.garlevio.rawkoststay.model.login.UsernameResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

class FPverifyOTPResultUi (private val response:Ref.ObjectRef<Response<UsernameResponse>>, private val presenter: UpdateProfilePresenter) {
    fun execute() {
        // A null response, body or statusCode becomes the string "null", which fails the "000"
        // check and leads to the error dialog.
        if (response.element?.body()?.status?.statusCode.toString() == "000") {
            presenter.mView?.dialogSukses(response.element?.body()?.status?.statusDesc.toString())
        }
        else {
            presenter.mView?.dialogError(response.element?.body()?.status?.statusDesc.toString())
        }
        presenter.mView?.hideProgress()
    }
}
