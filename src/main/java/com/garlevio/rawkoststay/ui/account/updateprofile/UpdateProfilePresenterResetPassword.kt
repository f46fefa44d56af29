/*
 * Handles a password reset in two steps. resetPasswordRequest calls the API and stores the
 * response and a success flag in holders the caller owns. resetPasswordResult then reads that
 * stored response and reports success or error to the view.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import android.content.ContentValues.TAG
import android.util.Log
import com.garlevio.rawkoststay.model.login.UsernameResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun UpdateProfilePresenter.resetPasswordStart() {
}

internal suspend fun UpdateProfilePresenter.resetPasswordResult(
    response: Ref.ObjectRef<Response<UsernameResponse>>
) {
    val statusCode = response.element?.body()?.status?.statusCode
    // The code is compared as text, so a null status code becomes "null" and takes the error
    // branch.
    if(statusCode.toString() == "000"){
        mView?.updateStatusPassword()
        mView?.dialogSukses(response.element?.body()?.status?.statusDesc.toString())
    }else{
        mView?.onError(response.element?.body()?.status?.statusDesc.toString())
    }
}

internal suspend fun UpdateProfilePresenter.resetPasswordRequest(
    response: Ref.ObjectRef<Response<UsernameResponse>>,
    apiKey: String,
    requestBody: RequestBody,
    haveRespon: Ref.BooleanRef
) {
    try {
        response.element = api.resetPassword(apiKey, requestBody)
        haveRespon.element = true
    }catch (e: Exception){
        // On failure the flag is cleared and the error is shown on the main thread.
        withContext(Dispatchers.Main){
            mView?.onError("Can't connect to the server. Please try again")
            haveRespon.element = false
            Log.d(TAG, "catch verifyOTP: ${e.message}")
        }
    }
}
