/*
 * Declares the pair of interfaces that a sign-in screen and its presenter implement: the view
 * supplies the entered credentials and handles loading, error, success and navigation calls, while
 * the presenter exposes the login, OTP and password-reset requests.
 */
package com.garlevio.rawkoststay.ui.signin

import com.garlevio.rawkoststay.BasePresenter
import com.garlevio.rawkoststay.BaseView
import com.garlevio.rawkoststay.model.login.MyProfileResponse
import com.garlevio.rawkoststay.model.login.UserLoginResponse

interface SignInContract {
    interface View : BaseView<Presenter> {
        fun getEmail(): String

        fun getPassword(): String
        fun hideSoftKeyboard()
        /**
         * Receives the login response and the profile response together, as one success call.
         */
        fun onLoginSuccess(userlogin: UserLoginResponse, profile: MyProfileResponse)

        //visibility ui
        fun loadingOn()

        fun loadingOff()

        //notice if failed receive data
        fun onError(msg: String)
        fun dialogError(msg: String)

        //goto form ui
        fun goToPassword()
        fun goToSignIn()

        fun dialogSuccess(msg: String)

        fun goVerifyOTP()

        fun showVerifyOTP()

        fun showChangePassword(userId: String)
    }

    interface Presenter : BasePresenter {
        /**
         * Each presenter request takes the API key as its first argument.
         */
        fun doLogin(apiKey: String, emailOrTelp: String)

        fun doLoginPassword(apiKey: String, emailOrTelp: String, pass: String, loginType: String)

        fun sendVerif(apiKey: String, emailOrTelp: String)

        fun verifyOTP(apiKey: String, phoneNumber: String, otp: String)

        fun resetPassword(apiKey: String, userId: String, otp: String, newPassword: String, confirmPassword: String)
    }
}
