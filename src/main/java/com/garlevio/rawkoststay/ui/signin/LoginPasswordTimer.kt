/*
 * Delays handing a password-login result to the view by a two-second countdown, showing progress
 * again on each tick. At finish it reads the shared response reference, copies its login and
 * profile fields into new objects, and reports either success with both or an error, then hides
 * progress. The reference is read only at finish, so it may be filled after the timer starts.
 */
package com.garlevio.rawkoststay.ui.signin

import android.os.CountDownTimer
import com.garlevio.rawkoststay.model.login.MyProfileResponse
import com.garlevio.rawkoststay.model.login.PasswordResponse
import com.garlevio.rawkoststay.model.login.UserLoginResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

class LoginPasswordTimer(
    private val presenter: SignInPresenter,
    private val response: Ref.ObjectRef<Response<PasswordResponse>>
) : CountDownTimer(2000L, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        // Shown on every tick, not once, so progress stays up through the delay.
        presenter.mView?.showProgress()
    }
    override fun onFinish() {
        //build login and profile data from the response
        val statusCode: String = response.element?.body()?.status?.statusCode.toString()
        // Built before the status check, so they exist even when the error path does not use them.
        val userLoginResponse = UserLoginResponse()
        // Each missing field is stored as an empty string, not as the string "null".
        userLoginResponse.userId = response.element?.body()?.payload?.userLogin?.userId ?: ""
        userLoginResponse.accessToken = response.element?.body()?.payload?.userLogin?.accessToken ?: ""
        userLoginResponse.expired = response.element?.body()?.payload?.userLogin?.expired ?: ""

        val myProfileResponse = MyProfileResponse()
        myProfileResponse.userId = response.element?.body()?.payload?.myProfile?.userId ?: ""
        myProfileResponse.name = response.element?.body()?.payload?.myProfile?.name ?: ""
        myProfileResponse.email = response.element?.body()?.payload?.myProfile?.email ?: ""
        myProfileResponse.statusEmail = response.element?.body()?.payload?.myProfile?.statusEmail ?: ""
        myProfileResponse.phoneNumber = response.element?.body()?.payload?.myProfile?.phoneNumber ?: ""
        myProfileResponse.statusPhoneNumber = response.element?.body()?.payload?.myProfile?.statusPhoneNumber ?: ""
        myProfileResponse.address = response.element?.body()?.payload?.myProfile?.address ?: ""
        myProfileResponse.birthdayPlace = response.element?.body()?.payload?.myProfile?.birthdayPlace ?: ""
        myProfileResponse.birthdayDate = response.element?.body()?.payload?.myProfile?.birthdayDate ?: ""
        if(statusCode == "000") {
            presenter.mView?.onLoginSuccess(
                userLoginResponse,
                myProfileResponse
            )
        } else {
            // A missing statusDesc shows a generic connection error.
            presenter.mView?.onError(response.element?.body()?.status?.statusDesc ?: "Can't connect to the server. Please try again")
        }
        // Runs after either branch, closing the progress shown during ticks.
        presenter.mView?.hideProgress()
    }
}
