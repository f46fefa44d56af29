/*
 * Turns sign-in, password-login, verification, OTP and password-reset requests into JSON request
 * bodies and passes them to helper routines, mostly inside GlobalScope coroutines on the IO
 * dispatcher. Each public method first checks its required strings. An empty value skips the
 * network path and runs an error notifier on the main dispatcher instead. The view reference is
 * the shared state: the constructor sets it and onDestroy clears it.
 */
package com.garlevio.rawkoststay.ui.signin

import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.login.PasswordResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

class SignInPresenter : SignInContract.Presenter {

    /**
     * Nullable so that onDestroy can drop it; showPasswordProgress checks it for null before
     * calling the view.
     */
    var mView : SignInContract.View? = null
    val api: ApiService = ApiFactory.getApiService()
    val job = Job()


    /**
     * There is no primary constructor, so the property initializers above run first and then the
     * given view is stored.
     */
    constructor(mView: SignInContract.View?) {
        this.mView = mView
    }

    override fun onDestroy() {
        mView = null
    }

    /**
     * Only an empty emailOrTelp is rejected. Any other value, even whitespace, is sent as
     * {"emailOrTelp": value}.
     */
    override fun doLogin(apiKey: String, emailOrTelp: String) {
        if (emailOrTelp.isNotEmpty()) {

            val params = JSONObject()
            params.put("emailOrTelp", emailOrTelp)
            val paramsStr = params.toString()
            val paramsBody = paramsStr.toRequestBody("application/json".toMediaTypeOrNull())

            GlobalScope.launch(Dispatchers.IO) {
                // Fresh refs are made on each call, so no state from an earlier login reaches this
                // one.
                DoLoginCoroutine(Ref.BooleanRef(), this@SignInPresenter, Ref.ObjectRef(), apiKey, paramsBody)()
            }

        } else {
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    DoLoginEmptyInputNotifier(this@SignInPresenter)()

                }
            }
        }
    }

    override fun doLoginPassword(apiKey: String, emailOrTelp: String, pass: String, loginType: String) {
        if (emailOrTelp.isNotEmpty()) {

            val params = JSONObject()
            params.put("loginType", loginType)
            // requiredPassword is always sent as true, and loginType is passed through unchecked.
            params.put("requiredPassword", true)
            params.put("emailOrTelp", emailOrTelp)
            params.put("password", pass)
            val paramsStr = params.toString()
            val paramsBody = paramsStr.toRequestBody("application/json".toMediaTypeOrNull())
            // The same ref goes to the request and then to the timer, so whatever ends up in its
            // element is what the timer reads. It starts out null.
            val response = Ref.ObjectRef<Response<PasswordResponse>?>()

            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main){
                    // The ref is still empty at this point, so element is null and
                    // showPasswordProgress takes its null branch, calling hideProgress.
                    showPasswordProgress(this@SignInPresenter, response.element)

                }

                // The limit is in milliseconds, so 100_000 is 100 seconds. On timeout the block is
                // cancelled and the timer reports the missing response.
                withTimeoutOrNull(100_000) {
                    DoLoginPasswordRequest(this@SignInPresenter, response, apiKey, paramsBody)()
                }
                // Reached once the request returns or the 100-second limit expires, whichever
                // comes first.
                withContext(Dispatchers.Main) {
                    // Generic types are erased at runtime, so this cast cannot fail, and element
                    // may still be null when the timer reads it.
                    @Suppress("UNCHECKED_CAST")
                    LoginPasswordTimer(this@SignInPresenter, response as Ref.ObjectRef<Response<PasswordResponse>>).start()
                }
            }

        } else {
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    DoLoginPasswordEmptyInput(this@SignInPresenter)()


                }
            }
        }
    }

    override fun sendVerif(apiKey: String, emailOrTelp: String) {

        if (emailOrTelp.isNotEmpty()) {

            val params = JSONObject()
            params.put("emailOrTelp", emailOrTelp)
            val paramsStr = params.toString()
            val paramsBody = paramsStr.toRequestBody("application/json".toMediaTypeOrNull())

            // No coroutine is launched here, unlike doLogin, so sendVerifJob is entered on the
            // caller's thread.
            sendVerifJob(Ref.BooleanRef(), Ref.ObjectRef(), apiKey, paramsBody)

        } else {
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    sendVerifEmptyError(this@SignInPresenter)

                }
            }
        }

    }

    override fun verifyOTP(apiKey: String, phoneNumber: String, otp: String) {
        // Both fields must be non-empty. If either is empty, the request is not sent.
        if (phoneNumber.isNotEmpty() && otp.isNotEmpty()) {

            val params = JSONObject()
            params.put("phoneNumber", phoneNumber)
            params.put("otp", otp)
            val paramsStr = params.toString()
            val paramsBody = paramsStr.toRequestBody("application/json".toMediaTypeOrNull())


            GlobalScope.launch(Dispatchers.IO) {
                verifyOtp(this@SignInPresenter, apiKey, paramsBody)
            }

        } else {
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    verifyOtpEmptyError(this@SignInPresenter)


                }
            }
        }

    }

    override fun resetPassword(
        apiKey: String,
        userId: String,
        otp: String,
        newPassword: String,
        confirmPassword: String
    ) {
        // Only the two password fields are checked. userId and otp are sent as given, and the
        // passwords are not compared with each other here.
        if (newPassword.isNotEmpty() && confirmPassword.isNotEmpty()) {

            val params = JSONObject()
            params.put("userId", userId)
            params.put("otp", otp)
            params.put("newPassword", newPassword)
            params.put("confirmPassword", confirmPassword)
            val paramsStr = params.toString()
            val paramsBody = paramsStr.toRequestBody("application/json".toMediaTypeOrNull())

            resetPasswordJob(Ref.BooleanRef(), Ref.ObjectRef(), apiKey, paramsBody)

        } else {
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    // Called on this presenter directly, while the other notifiers receive the
                    // presenter as an argument.
                    showResetEmptyError()


                }
            }
        }
    }




}
