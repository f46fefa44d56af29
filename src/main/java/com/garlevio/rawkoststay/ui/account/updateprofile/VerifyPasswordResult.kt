/*
 * Routes the verify-password reply by status code: "000" opens email change with a success dialog,
 * and anything else shows a failure dialog; progress is hidden afterwards either way.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import android.util.Log
import com.garlevio.rawkoststay.model.updateprofile.VerifyPasswordResponse
import retrofit2.Response

internal fun UpdateProfilePresenter.showVerifyPasswordResult(response: Response<VerifyPasswordResponse>?) {
    val statusCode = response?.body()?.status?.statusCode
    // A missing body or status becomes "null", which lands in the failure branch.
    val body = statusCode.toString()
    Log.e("TAG", "Status Code : $body")
    when (body) {
        "000" -> {
            mView?.showChangeEmail()
            mView?.dialogSukses(response?.body()?.status?.statusDesc.toString())
        }
        else -> mView?.dialogError("Failed to verify password")
    }
    mView?.hideProgress()
}
