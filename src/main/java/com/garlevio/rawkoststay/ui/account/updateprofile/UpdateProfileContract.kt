/*
 * Declares the contract between an update-profile presenter and its view as two nested interfaces.
 * Some Presenter account actions carry a PayloadResponse, an access token and a SessionResponse,
 * while the verification and password-reset calls take only an API key and plain strings.
 * Presenter methods return nothing, so no result comes back through the call itself; the View
 * declares callbacks for stored values, dialogs, loading state and errors.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import com.garlevio.rawkoststay.BasePresenter
import com.garlevio.rawkoststay.BaseView
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.SessionResponse

import org.json.JSONException

interface UpdateProfileContract {
    interface Presenter : BasePresenter {
        fun verifyPassword(payload: PayloadResponse, accessToken: String, sessionModel: SessionResponse)
        fun sendOTP(payload: PayloadResponse, accessToken: String, sessionModel: SessionResponse)
        fun doUpdateName(payload: PayloadResponse, accessToken: String, sessionModel: SessionResponse)
        fun sendEmail(payload: PayloadResponse, accessToken: String, sessionModel: SessionResponse)
        fun sendVerify(apiKey: String, emailOrTelp: String)

        /**
         * Makes JSONException a checked exception for Java callers, who must catch or declare it;
         * Kotlin callers are not forced to handle it.
         */
        @Throws(JSONException::class)
        fun FPverifyOTP(apiKey: String, phoneNumber: String, otp: String)
        fun verifyOTPResetPassword(apiKey: String, emailOrTelp: String, otp: String)
        fun resetPassword(apiKey: String, userId: String,otp: String,  newPassword: String, confirmPassword: String)
        fun verifyOTP(payload: PayloadResponse, accessToken: String, sessionModel: SessionResponse)
    }

    interface View : BaseView<Presenter> {

        fun setLocalName(name: String, address: String, birthplace: String, birthdate: String)

        fun setPhoneNumberText(msg: String)

        fun setLocalPhoneNumber(phoneNumber: String)

        fun setLocalEmail(email: String)

        fun showChangeEmail()

        fun updateStatusPassword()

        fun showVerifyOTP()

        fun openDialogVerifyOTP()
        fun openDialogResetPassword()

        fun loadingOn()

        fun loadingOff()
        fun dialogSukses(msg: String)

        fun dialogError(msg: String)

        fun onError(msg: String)
    }
}
