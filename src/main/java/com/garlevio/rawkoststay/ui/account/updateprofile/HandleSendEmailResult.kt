/*
 * Turns the send-email reply into view updates: status "000" saves the payload's email locally and
 * shows the server's description as success, anything else shows a failure dialog, and progress is
 * hidden in both cases.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import android.util.Log
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.updateprofile.VerifyPasswordResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

internal fun UpdateProfilePresenter.handleSendEmailResult(
    payload: PayloadResponse?,
    response: Ref.ObjectRef<Response<VerifyPasswordResponse?>?>
) {
    // A missing body, status or code turns into the string "null", which falls to the error
    // branch.
    val status = response.element?.body()?.status?.statusCode.toString()
    Log.e("Send Email", "Status Code : $status")
    if (status == "000") {
        payload?.email?.let { mView?.setLocalEmail(it) }
        val statusDesc = response.element?.body()?.status?.statusDesc.toString()
        mView?.dialogSukses(statusDesc)
    } else {
        mView?.dialogError("Failed to update email")
    }
    mView?.hideProgress()
}
