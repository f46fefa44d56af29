/*
 * Declares the registration contract between a view and a presenter. The view exposes the form
 * values (phone number, OTP, name, email, password and confirmation) and screen actions for
 * navigation, timers, loading and dialogs. The presenter exposes four server steps, each taking a
 * key first: register the phone number, verify the OTP, create the user and resend the OTP.
 */
package com.garlevio.rawkoststay.ui.register

import com.garlevio.rawkoststay.BasePresenter
import com.garlevio.rawkoststay.BaseView
import com.garlevio.rawkoststay.model.login.MyProfileResponse
import com.garlevio.rawkoststay.model.login.UserLoginResponse

interface RegisterContract {
    interface View : BaseView<Presenter> {
        val phoneNumber: String
        val OTP: String
        val fullname: String
        val email: String
        val password: String
        val confirmPassword: String
        fun goToOTP()
        fun goToCreateUser( message: String)
        fun runTimerResendOTP()
        fun autoLogin(response: UserLoginResponse, profile: MyProfileResponse)
        fun goSignIn()
        fun onError(msg : String?)
        fun loadingOn()
        fun loadingOff()
        fun dialogError(msg: String?)
        fun dialogSukses(msg: String?)

        fun hideSoftKeyboard()
    }

    interface Presenter : BasePresenter {
        fun doRegisterPhoneNumber(key: String, number: String)
        fun doVerifyOTP (key: String, OTP: String, phoneNumber: String)
        fun doCreateUser(key: String, phoneNumber: String, fullName: String, email: String, password: String, confirmPassword: String, OTP: String)
        fun resendOTP(key: String, phoneNumber: String)
    }
}
