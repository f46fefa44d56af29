/*
 * Sends a Facebook sign-in request and turns its result into either a successful login or an error
 * message on the activity. postFacebookFlow runs requestFacebook under a timeout and then hands
 * off to handleFacebookResponse on the main dispatcher. The two share a Ref.ObjectRef holder: the
 * request step fills response.element, and the handler reads it afterwards. If the status is
 * "000", the handler builds a UserLoginResponse and a MyProfileResponse and calls onLoginSuccess;
 * any other result goes to onError.
 */
package com.garlevio.rawkoststay.signin

import android.content.ContentValues.TAG
import android.util.Log
import com.garlevio.rawkoststay.model.login.MyProfileResponse
import com.garlevio.rawkoststay.model.login.PasswordResponse
import com.garlevio.rawkoststay.model.login.UserLoginResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun SignInActivity.postFacebookFlow(
    response: Ref.ObjectRef<Response<PasswordResponse>>,
    facebook: String?,
    user: RequestBody,
) {
    // The timeout is 100000 ms, which is 100 seconds. On timeout the block is cancelled, so the
    // holder keeps its previous value, yet the response is still handled.
    withTimeoutOrNull(100000) { requestFacebook(response, facebook, user) }
    withContext(Dispatchers.Main) {
        handleFacebookResponse(response)
    }
}

private suspend fun SignInActivity.requestFacebook(
    response: Ref.ObjectRef<Response<PasswordResponse>>,
    facebook: String?,
    user: RequestBody,
) {
    try {
        // A null facebook value clears the holder, which sends the handler to its error branch
        // with the default message.
        if (facebook == null) {
            response.element = null
        } else {
            response.element = api.postFacebook(facebook, user)
        }
    } catch (ex: Exception) {
        Log.d(TAG, "catch postGoogle: ${ex.message}")
    }
}

private suspend fun SignInActivity.handleFacebookResponse(response: Ref.ObjectRef<Response<PasswordResponse>>) {
    val statusCode = response.element?.body()?.status?.statusCode
    // A null statusCode becomes the string "null", so it fails the "000" check.
    val status = statusCode.toString()
    Log.e("TAG", "Status Code : $status")
    if (status == "000") {
        withContext(Dispatchers.Main) {
            val userLogin = response.element?.body()?.payload?.userLogin
            val userRes = UserLoginResponse()
            // Calling toString on a null field gives the text "null", not an empty string.
            userRes.userId = userLogin?.userId.toString()
            userRes.accessToken = userLogin?.accessToken.toString()
            userRes.expired = userLogin?.expired.toString()

            val myProfile = response.element?.body()?.payload?.myProfile
            val profileRes = MyProfileResponse()
            profileRes.userId = myProfile?.userId.toString()
            profileRes.name = myProfile?.name.toString()
            profileRes.email = myProfile?.email.toString()
            profileRes.statusEmail = myProfile?.statusEmail.toString()
            profileRes.phoneNumber = myProfile?.phoneNumber.toString()
            profileRes.statusPhoneNumber = myProfile?.statusPhoneNumber.toString()
            profileRes.address = myProfile?.address.toString()
            profileRes.birthdayPlace = myProfile?.birthdayPlace.toString()
            profileRes.birthdayDate = myProfile?.birthdayDate.toString()

            onLoginSuccess(userRes, profileRes)
        }
    } else {
        withContext(Dispatchers.Main) {
            // The default message covers a missing element, body, status or statusDesc.
            onError(response.element?.body()?.status?.statusDesc ?: "Can't connect to the server. Please try again")
        }
    }
}
