/*
 * Drives registration through four server steps: sending a phone number, resending the code,
 * verifying it and creating the user. Each step puts its inputs into a JSON request body and
 * starts a coroutine on the IO dispatcher that passes the body, the key and this presenter to a
 * helper. Empty input instead switches to the main thread, runs an error helper and hides the
 * progress indicator. The view stays set until onDestroy clears it, and each view call here is
 * null-safe.
 */
package com.garlevio.rawkoststay.ui.register

import com.garlevio.rawkoststay.data.api.ApiFactory
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class RegisterPresenter(var mView: RegisterContract.View?) : RegisterContract.Presenter {
    val api = ApiFactory.apiService

    /**
     * Coroutines run in GlobalScope and are not cancelled here, so clearing this reference is what
     * keeps later mView calls from reaching a destroyed view.
     */
    override fun onDestroy() {
        mView = null
    }

    override fun doRegisterPhoneNumber(apiKey: String, phoneNumber: String) {
        // An empty number never builds a request; the else branch reports it instead.
        if (phoneNumber.isNotEmpty()) {
            val json = JSONObject()
            json.put("phoneNumber", phoneNumber)
            val jsonParams = json.toString()
            val body = jsonParams.toRequestBody(
                "application/json".toMediaTypeOrNull()
            )

            GlobalScope.launch (Dispatchers.IO) {
                // Each call creates a new BooleanRef and ObjectRef, so every request gets its own
                // holders.
                registerPhoneNumberRequest(Ref.BooleanRef(), this@RegisterPresenter, Ref.ObjectRef(), apiKey, body)
            }
        } else{
            GlobalScope.launch (Dispatchers.IO) {
                // The error helper and hideProgress run on Main even though the coroutine started
                // on IO.
                withContext(Dispatchers.Main){
                    phoneNumberEmptyError(this@RegisterPresenter)
                    mView?.hideProgress()
                }
            }
        }

    }

    override fun resendOTP(apiKey: String, phoneNumber: String) {
        if (phoneNumber.isNotEmpty()) {
            val json = JSONObject()
            json.put("phoneNumber", phoneNumber)
            val jsonParams = json.toString()
            val body = jsonParams.toRequestBody(
                "application/json".toMediaTypeOrNull()
            )

            GlobalScope.launch (Dispatchers.IO) {
                ResendOtpJob(this@RegisterPresenter, apiKey, body).run()
            }
        } else{
            GlobalScope.launch (Dispatchers.IO) {
                withContext(Dispatchers.Main){
                    // Same empty-input path as registration, but with its own error helper.
                    ResendOtpEmptyPhoneError(this@RegisterPresenter).run()
                    mView?.hideProgress()
                }
            }
        }

    }

    override fun doVerifyOTP(apiKey: String, otp: String, phoneNumber: String) {
        // Only the code is checked, so an empty phoneNumber is still sent, e.g.
        // {"phoneNumber":"","otp":"1234"}.
        if (otp.isNotEmpty()) {
            val json = JSONObject()
            json.put("phoneNumber", phoneNumber)
            json.put("otp", otp)
            val jsonParams = json.toString()
            val body = jsonParams.toRequestBody(
                    "application/json".toMediaTypeOrNull()
            )
            GlobalScope.launch (Dispatchers.IO) {
                // The raw otp is passed to the helper as well as inside the body.
                verifyOtp(Ref.BooleanRef(), this@RegisterPresenter, Ref.ObjectRef(), apiKey, body, otp)
            }
        } else{
            GlobalScope.launch (Dispatchers.IO) {
                withContext(Dispatchers.Main){
                    DoVerifyOtpEmptyPhoneError(this@RegisterPresenter).run()
                    mView?.hideProgress()
                }
            }
        }

    }


    override fun doCreateUser(apiKey: String, phoneNumber: String,
                                    fullname: String, email: String,
                                    password: String,confirmPassword:String, otp: String) {
        // No field is checked here; all six values go into the body as given, and only fullName
        // uses a key that differs from its parameter name.
        val json = JSONObject()
        json.put("phoneNumber", phoneNumber)
        json.put("fullName", fullname)
        json.put("email", email)
        json.put("password", password)
        json.put("confirmPassword", confirmPassword)
        json.put("otp", otp)
        val jsonParams = json.toString()
        val body = jsonParams.toRequestBody(
            "application/json".toMediaTypeOrNull()
        )

        GlobalScope.launch (Dispatchers.IO) {
            createUserWork(Ref.BooleanRef(), this@RegisterPresenter, Ref.ObjectRef(), apiKey, body)
        }
    }

}
