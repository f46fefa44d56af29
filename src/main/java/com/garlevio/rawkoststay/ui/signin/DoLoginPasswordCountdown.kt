/*
 * A CountDownTimer with a zero-millisecond duration and a one-millisecond tick interval, holding
 * the presenter and the shared login response reference.
 */
package com.garlevio.rawkoststay.ui.signin

import android.os.CountDownTimer
import com.garlevio.rawkoststay.model.login.PasswordResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

class DoLoginPasswordCountdown(private val presenter: SignInPresenter,
                               private  val response: Ref.ObjectRef<Response<PasswordResponse>?>): CountDownTimer(0, 1) {
    override fun onTick(millisUntilFinished: Long) {

    }

    override fun onFinish() {

    }
}
