/*
 * Creates and starts the countdown with the same presenter and response reference. It returns the
 * started timer, so the caller keeps a handle to it.
 */
package com.garlevio.rawkoststay.ui.signin

import android.os.CountDownTimer
import com.garlevio.rawkoststay.model.login.PasswordResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

class DoLoginPasswordStarter(private val presenter:SignInPresenter, private  val response: Ref.ObjectRef<Response<PasswordResponse>?>) {
    operator fun invoke(): CountDownTimer{
        return DoLoginPasswordCountdown(presenter, response).start()
    }
}
