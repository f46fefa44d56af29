/*
 * Maps the OTP verification reply onto the view: success saves the phone number and shows the
 * server description, otherwise a fixed error appears. Progress is hidden either way.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import android.util.Log
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.updateprofile.VerifyPasswordResponse
import retrofit2.Response
import kotlin.jvm.internal.Ref

internal suspend fun UpdateProfilePresenter.handleVerifyOtpResponse(
    response: Ref.ObjectRef<Response<VerifyPasswordResponse>>,
    payload: PayloadResponse?
) {
    // A null anywhere in this chain yields the string "null", which fails the check below.
    val statusCode = response.element?.body()?.status?.statusCode.toString()
    Log.e("TAG", "Status Code : $statusCode")
    // "000" is the success status code
    if (statusCode == "000") {
        payload?.phoneNumber?.let { mView?.setLocalPhoneNumber(it) }
        mView?.dialogSukses(response.element?.body()?.status?.statusDesc.toString())
    } else {
        mView?.dialogError("Failed to verify OTP")
    }
    mView?.hideProgress()
}
