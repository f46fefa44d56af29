/*
 * Turns the phone-registration reply into view actions. Status code "000" shows the server
 * message, opens OTP entry and starts the resend timer. Any other code shows the server
 * description as an error.
 */
package com.garlevio.rawkoststay.ui.register

import com.garlevio.rawkoststay.model.login.UsernameResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

//handler hasil register phone
fun handleRegisterPhoneResult(
    presenter: RegisterPresenter,
    response: Ref.ObjectRef<Response<UsernameResponse>>
) {
    val statusCode = response.element?.body()?.status?.statusCode

    // A null body or status becomes "null" here, so it takes the failure branch.
    if (statusCode.toString() == "000") {//jika sukses
        presenter.mView?.dialogSukses(
            response.element?.body()?.status?.statusDesc.toString()
        )
        presenter.mView?.goToOTP()
        presenter.mView?.runTimerResendOTP()

    }else{//jika gagal
        presenter.mView?.dialogError(
            response.element?.body()?.status?.statusDesc.toString()
        )
    }
    presenter.mView?.hideProgress()//aksi untuk menyembunyikan progressbar
}
