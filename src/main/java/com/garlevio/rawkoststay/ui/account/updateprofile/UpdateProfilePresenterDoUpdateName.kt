/*
 * Updates the profile name and reports the outcome through the view. It shows progress, then calls
 * the update API under a timeout, storing the response and a success flag in holders the caller
 * owns. A failed call or a timeout each ends with hideProgress and an error dialog. Only when the
 * flag is set does UpdateNameResultUi run with the stored response.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import android.content.ContentValues.TAG
import android.util.Log
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.updateprofile.UpdateProfileResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun UpdateProfilePresenter.doUpdateName(
    haveRespon: Ref.BooleanRef,
    response: Ref.ObjectRef<Response<UpdateProfileResponse>>,
    accessToken: String,
    requestBody: RequestBody,
    payload: PayloadResponse
) {
    // Progress is started on the main thread before the request is made.
    withContext(Dispatchers.Main){
        UpdateNameShowProgress(this@doUpdateName).execute()
    }
    // The request gets 100 seconds; on timeout haveRespon stays unset and an error is shown
    val finished = withTimeoutOrNull(100000) {
        try {
            response.element = api.updateProfile(accessToken, requestBody)
            haveRespon.element = true

        }catch (e:Exception){
            // A caught exception still lets the timeout block complete, so finished is non-null
            // here and this branch alone shows the error.
            withContext(Dispatchers.Main){
                haveRespon.element = false
                mView?.hideProgress()
                mView?.dialogError("Can't connect to the server. Please try again")
                Log.d(TAG, "catch updateProfile: ${e.message}")
            }
        }
    }
    // finished is null only when the timeout expired.
    if (finished == null){
        withContext(Dispatchers.Main){
            mView?.hideProgress()
            mView?.dialogError("Can't connect to the server. Please try again")
        }
    }
    // This flag is true only after api.updateProfile returned, so the result UI never runs after
    // an exception or a timeout.
    if (haveRespon.element){
        withContext(Dispatchers.Main){
            UpdateNameResultUi(response, this@doUpdateName, payload).execute()
        }
    }
}
