/*
 * Calls the verify-password endpoint and returns its Retrofit response; if the call throws, it
 * shows a connection error, hides progress and returns null.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.updateprofile.VerifyPasswordResponse
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun UpdateProfilePresenter.requestVerifyPassword(
    accessToken: String,
    requestBody: RequestBody
): Response<VerifyPasswordResponse>? {
    var response: Response<VerifyPasswordResponse>?
    try {
        response = api.verifyPassword(accessToken, requestBody)
    } catch (throwable: Exception) {
        mView?.dialogError("Can't connect to the server. Please try again")
        mView?.hideProgress()
        // Null tells the caller that no response arrived, so no result handling follows.
        response = null
        Log.d(ContentValues.TAG, "catch doLogin: " + throwable.message)
    }
    return response
}
