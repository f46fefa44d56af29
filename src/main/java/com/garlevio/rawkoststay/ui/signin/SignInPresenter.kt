package com.garlevio.rawkoststay.ui.signin

import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.login.PasswordResponse
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Response

/**
 * Each action builds a JSON body, makes the request on Dispatchers.IO and switches to Main for
 * view updates.
 */
class SignInPresenter : SignInContract.Presenter {

    var mView : SignInContract.View? = null
    private val api: ApiService = ApiFactory.getApiService()


    constructor(mView: SignInContract.View?) {
        this.mView = mView
    }

    /**
     * Coroutines already launched keep running after this. Only the direct mView?. calls become
     * no-ops.
     */
    override fun onDestroy() {
        mView = null
    }

    override fun doLogin(apiKey: String, emailOrTelp: String) {
        if (emailOrTelp.isNotEmpty()) {

            // JSONObject escapes the value, so quotes or backslashes in user input cannot break
            // the body.
            val params = JSONObject()
            params.put("emailOrTelp", emailOrTelp)
            val paramsStr = params.toString()
            val paramsBody = paramsStr.toRequestBody("application/json".toMediaTypeOrNull())

            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    mView?.showProgress()
                }

                // A network failure maps to NETWORK and an HttpException to API. Both end the
                // coroutine before the response is read.
                val response = try {
                    api.login(apiKey, "JSON", paramsBody)
                } catch(e: IOException) {
                    showError(this@SignInPresenter, ErrorType.NETWORK)
                    return@launch
                } catch(e: HttpException) {
                    showError(this@SignInPresenter, ErrorType.API)
                    return@launch
                }
                if(response?.isSuccessful!!) {
                    val login = response.body()!!

                        // settingMode picks the next screen: EMAIL shows the sent notice, OTP
                        // opens phone verification with the echoed emailOrTelp, and PASSWORD asks
                        // for a password. Any other value is reported as an API error.
                        when (login.settingMode){
                          "EMAIL" -> {
                              withContext(Dispatchers.Main) {
                                  showEmailSent(this@SignInPresenter)
                              }
                          }

                            "OTP" -> {
                                withContext(Dispatchers.Main) {
                                showVeriPhone(this@SignInPresenter, login.emailOrTelp)
                                }
                            }

                            "PASSWORD" -> {
                                withContext(Dispatchers.Main) {
                                    showPassword(this@SignInPresenter)
                                }
                            }
                            else -> showErrorMessage(this@SignInPresenter,ErrorType.API)
                        }



                }

            }

        } else {
            // Empty input sends no request. The error is still delivered on Main, the same way as
            // the network paths.
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    showEmptyLoginError(this@SignInPresenter)

                }
            }
        }
    }

    override fun doLoginPassword(apiKey: String, emailOrTelp: String, pass: String, loginType: String) {
        if (emailOrTelp.isNotEmpty()) {

            val params = JSONObject()
            params.put("loginType", loginType)
            // requiredPassword is always sent as true, and loginType is passed through unchanged.
            params.put("requiredPassword", true)
            params.put("emailOrTelp", emailOrTelp)
            params.put("password", pass)
            val paramsStr = params.toString()
            val paramsBody = paramsStr.toRequestBody("application/json".toMediaTypeOrNull())
            var response: Response<PasswordResponse>? = null

            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main){
                    showPasswordProgress(this@SignInPresenter, response)

                }

                // The limit is in milliseconds, so 100_000 is 100 seconds. On timeout the block is
                // cancelled, the call returns null and no view callback runs.
                withTimeoutOrNull(100_000) {
                    response = api.loginPassword(apiKey, "JSON", paramsBody)
                    // Only exactly 200 counts as success. Any other code, including another 2xx
                    // such as 201, goes to showAuthError.
                    if (response!!.code() == 200){
                        val login = response!!.body()
                        // false shows a fixed failure message. true forwards the flag and tokenApi
                        // to showUserSign.
                        when(login!!.isLogin){
                            false-> {
                                withContext(Dispatchers.Main){

                                    showErrorMessage(this@SignInPresenter, "Login Gagal")
                                }
                            }
                            true-> {
                                withContext(Dispatchers.Main) {
                                    showUserSign(this@SignInPresenter, login.isLogin, login.tokenApi!!)
                                }
                            }

                        }
                    }
                    else{
                        withContext(Dispatchers.Main){
                            showAuthError(this@SignInPresenter)
                        }
                    }
                }

            }

        } else {
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    showEmptyPasswordError(this@SignInPresenter)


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

            GlobalScope.launch(Dispatchers.IO) {

                val response = try {
                    api.sendVerif(apiKey, "JSON", paramsBody)
                } catch(e: IOException) {
                    showError(this@SignInPresenter, ErrorType.NETWORK)
                    return@launch
                } catch(e: HttpException) {
                    showError(this@SignInPresenter, ErrorType.API)
                    return@launch
                }
                // On success, smsSuccess from the body is forwarded to showOTP.
                if(response?.isSuccessful!!) {
                    val login = response.body()!!

                    withContext(Dispatchers.Main){
                        showOTP(this@SignInPresenter,login.smsSuccess!!)
                    }
                }

            }

        } else {
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    showEmptyVerifError(this@SignInPresenter)

                }
            }
        }

    }

    override fun verifyOTP(apiKey: String, phoneNumber: String, otp: String) {
        // Both the phone number and the code must be non-empty before any request is made.
        if (phoneNumber.isNotEmpty() && otp.isNotEmpty()) {

            val params = JSONObject()
            params.put("phoneNumber", phoneNumber)
            params.put("otp", otp)
            val paramsStr = params.toString()
            val paramsBody = paramsStr.toRequestBody("application/json".toMediaTypeOrNull())


            GlobalScope.launch(Dispatchers.IO) {

                val response = try {
                    api.verifyOTP(apiKey, "JSON", paramsBody)
                } catch(e: IOException) {
                    showError(this@SignInPresenter, ErrorType.NETWORK)
                    return@launch
                } catch(e: HttpException) {
                    showError(this@SignInPresenter, ErrorType.API)
                    return@launch
                }
                if(response?.isSuccessful!!) {
                    val verifyOTP = response.body()!!
                    // A match passes the returned user on to the reset step. A mismatch shows a
                    // fixed message.
                    if (verifyOTP.isOtpMatches){
                        withContext(Dispatchers.Main) {
                            showResetOTP(this@SignInPresenter,verifyOTP.user)
                        }
                    }
                    else{
                        withContext(Dispatchers.Main){
                            showErrorMessage(this@SignInPresenter,"OTP Code Harus Sama")

                        }
                    }
                }

            }

        } else {
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    showEmptyOTPError(this@SignInPresenter)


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
        // Only the two new passwords are checked for emptiness. userId and otp are sent as given,
        // and this code does not test whether the two passwords are equal.
        if (newPassword.isNotEmpty() && confirmPassword.isNotEmpty()) {

            val params = JSONObject()
            params.put("userId", userId)
            params.put("otp", otp)
            params.put("newPassword", newPassword)
            params.put("confirmPassword", confirmPassword)
            val paramsStr = params.toString()
            val paramsBody = paramsStr.toRequestBody("application/json".toMediaTypeOrNull())

            GlobalScope.launch(Dispatchers.IO) {

                val response = try {
                    api.resetPassword(apiKey, "JSON", paramsBody)
                } catch(e: IOException) {
                    showError(this@SignInPresenter, ErrorType.NETWORK)
                    return@launch
                } catch(e: HttpException) {
                    showError(this@SignInPresenter, ErrorType.API)
                    return@launch
                }
                if(response?.isSuccessful!!) {
                    val login = response.body()!!

                    // After a successful reset, the flow returns to the password screen.
                    withContext(Dispatchers.Main) {
                        showPassword(this@SignInPresenter)
                    }
                }

            }

        } else {
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    showEmptyResetError(this@SignInPresenter)


                }
            }
        }
    }




}
