/*
 * Pairs the PAC cash connect screen with its presenter. The presenter takes two requests in order,
 * a phone connect and then an OTP check, each with the access token and a session model. The view
 * offers panel switches, messages, loading state and the two closing navigations.
 */
package com.garlevio.rawkoststay.ui.paccash.connect

import com.garlevio.rawkoststay.BasePresenter
import com.garlevio.rawkoststay.BaseView
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.SessionResponse

interface PACCashConnectContract {
    interface View : BaseView<Presenter> {
        fun showVerifyOTP(referenceNo: String, partnerReferenceNo: String)
        fun showInputPhone()

        fun connectSuccess()
        fun connectFailed()

        fun onError(msg: String)
        fun dialogSukses(msg: String)
        fun dialogError(msg: String)

        fun loadingOn()
        fun loadingOff()

    }

    interface Presenter : BasePresenter {
        fun doConnect(phoneNo: String, accessToken: String, sessionModel: SessionResponse, pacMerchantID: String)
        fun doVerifyOTP(payload: PayloadResponse, accessToken: String, sessionModel: SessionResponse)
    }
}
