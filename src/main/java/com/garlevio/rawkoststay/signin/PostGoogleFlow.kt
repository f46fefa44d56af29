/*
 * Sends a Google sign-in request through the activity's api and then routes the outcome to the
 * activity's success or error handler on the main thread. The network result is written into the
 * shared Ref holder, so the caller can also read it afterwards. Status "000" stores the email,
 * copies the login and profile payload into fresh models and calls onLoginSuccess. Any other
 * status, including no response at all, goes to onError.
 */
package com.garlevio.rawkoststay.signin

import android.content.SharedPreferences
import android.util.Log
import com.garlevio.rawkoststay.model.login.MyProfileResponse
import com.garlevio.rawkoststay.model.login.PasswordResponse
import com.garlevio.rawkoststay.model.login.UserLoginResponse
import com.garlevio.rawkoststay.util.SessionManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

internal suspend fun SignInActivity.postGoogleFlow(
    token: String?,
    param: RequestBody,
    email: String?,
    response: Ref.ObjectRef<Response<PasswordResponse>>
) {

    // The call is cancelled after 100000 ms; on timeout response.element keeps whatever value it
    // held before.
    withTimeoutOrNull(100000L) {

        try {
            // With a null token the let yields null, so response.element is set to null and no
            // request is sent.
            response.element = token?.let {
                param.let { it1 ->
                    api.postGoogle(
                        it,
                        it1
                    )
                }
            }
        } catch (e: Exception) {
            // A failed call is only logged, leaving response.element unchanged; the status check
            // below still runs.
            Log.d("ContentValues", "catch postGoogle: " + e.message)
        }
    }
    withContext(Dispatchers.Main) {
        // With no response or body, toString on null gives the text "null", which never matches
        // "000" and so goes to the error branch.
        var statusCode = response.element?.body()?.status?.statusCode.toString()

        Log.e("TAG", "Status Code : " + statusCode)

        when (statusCode) {

            "000" -> {

                withContext(Dispatchers.Main) {
                    val sharedPreference =
                        SessionManager(applicationContext, "loginEmail").sharedPreferences()

                    val editor: SharedPreferences.Editor?

                    editor = sharedPreference?.edit()
                    // commit writes synchronously, so the email is saved before onLoginSuccess
                    // runs.
                    editor?.putString("emailorPhone", email)
                    editor?.commit()


                    //mapping model login
                    val userLoginData = UserLoginResponse()
                    val loginResponse = response.element?.body()?.payload
                    // Missing payload fields become the literal string "null" rather than empty or
                    // null values.
                    userLoginData.userId =
                        loginResponse?.userLogin?.userId.toString()
                    userLoginData.accessToken =
                        loginResponse?.userLogin?.accessToken.toString()
                    userLoginData.expired = loginResponse?.userLogin?.expired.toString()

                    //mapping model profile
                    val dataprofile = MyProfileResponse()
                    dataprofile.userId = response.element?.body()?.payload?.myProfile?.userId.toString()
                    dataprofile.name = response.element?.body()?.payload?.myProfile?.name.toString()
                    dataprofile.email = response.element?.body()?.payload?.myProfile?.email.toString()
                    dataprofile.statusEmail = response.element?.body()?.payload?.myProfile?.statusEmail.toString()
                    dataprofile.phoneNumber = response.element?.body()?.payload?.myProfile?.phoneNumber.toString()
                    dataprofile.statusPhoneNumber = response.element?.body()?.payload?.myProfile?.statusPhoneNumber.toString()
                    dataprofile.address = response.element?.body()?.payload?.myProfile?.address.toString()
                    dataprofile.birthdayPlace = response.element?.body()?.payload?.myProfile?.birthdayPlace.toString()
                    dataprofile.birthdayDate = response.element?.body()?.payload?.myProfile?.birthdayDate.toString()
                    onLoginSuccess(
                        userLoginData, dataprofile
                    )
                }
            }
            else -> {
                withContext(Dispatchers.Main) {
                    // The server's statusDesc is shown when present; otherwise, for example after
                    // a timeout, the fixed connection message is used.
                    onError(response.element?.body()?.status?.statusDesc ?: "Can't connect to the server. Please try again")
                }
            }
        }
    }
}
