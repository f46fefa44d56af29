/*
 * Sends a Google sign-in request on an IO coroutine, waits up to 100 seconds, then checks the
 * result on the main thread. A status code of "000" saves the email, copies login and profile
 * fields into new objects, and calls onLoginSuccess; any other result calls onError. The two local
 * functions share the local response variable, which stays null after a timeout, an exception or a
 * null apiKey.
 */
package com.garlevio.rawkoststay.register

import android.content.ContentValues.TAG
import android.util.Log
import com.garlevio.rawkoststay.model.login.MyProfileResponse
import com.garlevio.rawkoststay.model.login.PasswordResponse
import com.garlevio.rawkoststay.model.login.UserLoginResponse
import com.garlevio.rawkoststay.util.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

fun RegisterActivity.postGoogle(apiKey: String?, requestBody: RequestBody, e_mail: String ){
    var response: Response<PasswordResponse>? = null

    // The catch only logs, so a failed call leaves response at its earlier null value.
    suspend fun requestGoogle() = try{
        response = if(apiKey == null){
            null
        }
        else{
            api.postGoogle(apiKey, requestBody)
        }
    } catch (e: Exception) {
        Log.d(TAG,"catch postGoogle: ${e.message}")
    }
    suspend fun checkGoogleStatus(responseGoogle: Response<PasswordResponse>?) {
        /*####[Check for Log Login Status 000]####*/
        val statusCode = responseGoogle?.body()?.status?.statusCode
        // A null status code becomes the text "null" here, so a missing body or status goes to the
        // error branch.
        val newStatusCode = statusCode.toString()
        Log.e("TAG", "Status Code : $newStatusCode")
        // For example, a status code of "000" logs in, while a null body gives "null" and shows
        // the fallback message.
        if (newStatusCode == "000") {
            ///SAVE SHARED PREF
            withContext(Dispatchers.Main) {
                val sharedPrefUsername = SessionManager(applicationContext, "loginEmail").sharedPreferences()
                // If sharedPreferences() returns null, the safe calls skip the save and login
                // still continues; commit() writes synchronously.
                with(sharedPrefUsername?.edit()){
                    this?.putString("emailorPhone", e_mail)
                    this?.commit() }

                val loginData: UserLoginResponse = UserLoginResponse()
                val userLogin = responseGoogle?.body()?.payload?.userLogin

                // Missing fields turn into an empty string here, not the literal string "null".
                loginData.userId = userLogin?.userId ?: ""
                loginData.accessToken = userLogin?.accessToken ?: ""
                loginData.expired = userLogin?.expired ?: ""

                val myProfile : MyProfileResponse = MyProfileResponse()
                val myProfiles = responseGoogle?.body()?.payload?.myProfile

                myProfile.userId = myProfiles?.userId ?: ""
                myProfile.name = myProfiles?.name ?: ""
                myProfile.email = myProfiles?.email ?: ""
                myProfile.statusEmail = myProfiles?.statusEmail ?: ""
                myProfile.phoneNumber = myProfiles?.phoneNumber ?: ""
                myProfile.statusPhoneNumber  = myProfiles?.statusPhoneNumber ?: ""
                myProfile.address = myProfiles?.address ?: ""
                myProfile.birthdayPlace = myProfiles?.birthdayPlace ?: ""
                myProfile.birthdayDate = myProfiles?.birthdayDate ?: ""

                onLoginSuccess(loginData,myProfile)
            }
        } else {
            withContext(Dispatchers.Main) {
                // The fallback message covers a null body or a null description, for example after
                // a timeout.
                onError(responseGoogle?.body()?.status?.statusDesc ?: "Can't connect to the server. Please try again")
            }
        }
    }

    CoroutineScope(Dispatchers.IO).launch {
        // The limit is 100000 ms, which is 100 seconds; on timeout the request is cancelled and
        // response stays null.
        withTimeoutOrNull(100000){
            requestGoogle()
        }

        /*####[Await Request]####*/
        withContext(Dispatchers.Main) {
            // This runs whether the request succeeded, failed or timed out, so the null cases are
            // handled inside the check.
            checkGoogleStatus(response)
        }
    }
}
