package com.garlevio.rawkoststay.ui.account.updateprofile

import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.ChangeEmailResponse
import com.garlevio.rawkoststay.model.ForgotPasswordResponse
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.SendOTPResponse
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.UpdateNameResponse
import com.garlevio.rawkoststay.model.VerifyOTPResponse
import com.garlevio.rawkoststay.model.VerifyPasswordResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * Presenter for profile edits and the forgot-password flow. Network calls run on Dispatchers.IO in
 * GlobalScope, and every view callback is switched to Dispatchers.Main.
 */
class UpdateProfilePresenter : UpdateProfileContract.Presenter {
    /**
     * Nullable so onDestroy can drop the view. GlobalScope jobs are not cancelled, so results that
     * arrive later reach nothing through mView?.
     */
    private var mView: UpdateProfileContract.View? = null
    private val api = ApiFactory.getApiService()

    constructor(view: UpdateProfileContract.View) {
        mView = view
    }

    override fun onDestroy() {
        mView = null
    }

    /**
     * Authenticated calls send {"session":{"userId","timestamp"},"payload":{...}} with the access
     * token. A thrown exception reports verifyPasswordFailed. showProgress follows only when
     * isPasswordCorrect is true, and an incorrect password produces no view call.
     */
    override fun verifyPassword(payload: PayloadResponse, accessToken: String, sessionModel: SessionResponse){
        val session = JSONObject()
        var checkPassword: Boolean
        session.put("userId", sessionModel.userId)
        session.put("timestamp", sessionModel.timestamp)

        val mPayload = JSONObject()
        mPayload.put("password", payload.password)

        val main = JSONObject()
        main.put("session", session)
        main.put("payload", mPayload)

        val res = main.toString()
        val requestBody = res.toRequestBody("application/json".toMediaTypeOrNull())

        var getVerifyPasswordResponse : VerifyPasswordResponse
        GlobalScope.launch(Dispatchers.IO) {
            checkPassword = try {
                getVerifyPasswordResponse = api.verifyPassword(accessToken, requestBody)
                getVerifyPasswordResponse.isPasswordCorrect
            } catch(e: Exception) {
                // Posted as a separate launch so the catch block can still yield false as the
                // value of checkPassword.
                GlobalScope.launch(Dispatchers.Main) {
                    mView?.verifyPasswordFailed()
                }
                false
            }

            if (checkPassword) {
                withContext(Dispatchers.Main) {
                    mView?.showProgress()
                }
            }
        }

    }

    override fun sendEmail(payload: PayloadResponse, accessToken: String, sessionModel: SessionResponse) {
        val session = JSONObject()
        var checkEmail: Boolean
        session.put("userId", sessionModel.userId)
        session.put("timestamp", sessionModel.timestamp)

        val mPayload = JSONObject()
        mPayload.put("email", payload.email)

        val main = JSONObject()
        main.put("session", session)
        main.put("payload", mPayload)

        val res = main.toString()
        val requestBody = res.toRequestBody("application/json".toMediaTypeOrNull())

        var getChangeEmailResponse : ChangeEmailResponse
        GlobalScope.launch(Dispatchers.IO) {
            checkEmail = try {
                getChangeEmailResponse = api.sendEmail(accessToken, requestBody)
                getChangeEmailResponse.isEmailRegistered
            } catch (e: Exception) {
                GlobalScope.launch(Dispatchers.Main) {
                    mView?.sendEmailFailed()
                }
                false
            }

            // Progress is shown when the response reports the email as not registered, and the
            // entered payload is handed to the view.
            if (!checkEmail) {
                withContext(Dispatchers.Main) {
                    mView?.showSendEmailProgress(payload)
                }
            }
        }

    }

    override fun sendOTP(payload: PayloadResponse, accessToken: String, sessionModel: SessionResponse){
        val session = JSONObject()
        var checkOtp: Boolean
        session.put("userId", sessionModel.userId)
        session.put("timestamp", sessionModel.timestamp)

        val mPayload = JSONObject()
        mPayload.put("phoneNumber", payload.phoneNumber)

        val main = JSONObject()
        main.put("session", session)
        main.put("payload", mPayload)

        val res = main.toString()
        val requestBody = res.toRequestBody("application/json".toMediaTypeOrNull())

        var getSendOTPResponse : SendOTPResponse
        GlobalScope.launch(Dispatchers.IO) {
            checkOtp = try {
                getSendOTPResponse = api.sendOtp(accessToken, requestBody)
                getSendOTPResponse.isOTPSent
            } catch (e: Exception) {
                GlobalScope.launch(Dispatchers.Main) {
                    mView?.sendOTPFailed()
                }
                false
            }

            // Progress is shown only when the response reports isOTPSent as true.
            if (checkOtp) {
                withContext(Dispatchers.Main) {
                    mView?.showSendOTPProgress()
                }
            }
        }

    }

    /**
     * Sends both the otp and the phoneNumber. When isOTPCorrect is true, the view receives the
     * original payload unchanged.
     */
    override fun verifyOTP(payload: PayloadResponse, accessToken: String, sessionModel: SessionResponse){
        val session = JSONObject()
        var checkOtp : Boolean
        session.put("userId", sessionModel.userId)
        session.put("timestamp", sessionModel.timestamp)

        val mPayload = JSONObject()
        mPayload.put("otp", payload.otp)
        mPayload.put("phoneNumber", payload.phoneNumber)

        val main = JSONObject()
        main.put("session", session)
        main.put("payload", mPayload)

        val res = main.toString()
        val requestBody = res.toRequestBody("application/json".toMediaTypeOrNull())

        var getOtpResponse : VerifyOTPResponse
        GlobalScope.launch(Dispatchers.IO) {
            checkOtp = try {
                getOtpResponse = api.verifyOtp(accessToken, requestBody)
                getOtpResponse.isOTPCorrect
            } catch (e: Exception) {
                GlobalScope.launch(Dispatchers.Main) {
                   mView?.verifyOTPFailed()
                }
                false
            }

            if (checkOtp) {
                withContext(Dispatchers.Main) {
                    mView?.verifyOTPSuccessfulUpdateTelpon(payload)
                }
            }
        }

    }

    override fun doUpdateName(payload: PayloadResponse, accessToken: String, sessionModel: SessionResponse) {
        var checkUpdateName: Boolean
        val session = JSONObject()
        session.put("userId", sessionModel.userId)
        session.put("timestamp", sessionModel.timestamp)

        val mPayload = JSONObject()
        mPayload.put("name", payload.name)
        mPayload.put("address", payload.address)
        mPayload.put("birthdayPlace", payload.birthdayPlace)
        mPayload.put("birthdayDate", payload.birthdayDate)

        val main = JSONObject()
        main.put("session", session)
        main.put("payload", mPayload)

        val res = main.toString()
        val requestBody = res.toRequestBody("application/json".toMediaTypeOrNull())

        var getUpdateNameResponse : UpdateNameResponse
        GlobalScope.launch(Dispatchers.IO) {
            // The response body is not read, so any call that returns without throwing counts as
            // success.
            checkUpdateName = try {
                getUpdateNameResponse = api.updateName(accessToken, requestBody)
                true
            } catch (e: Exception) {
                GlobalScope.launch(Dispatchers.Main) {
                    mView?.updateNameFailed()
                }
                false
            }

            if (checkUpdateName) {
                withContext(Dispatchers.Main) {
                    mView?.updateNameSuccessful(payload)
                }
            }
        }
    }

    /**
     * Empty input calls sendVerifyEmail without a request. Otherwise the body is
     * {"emailOrTelp":...} sent with apiKey instead of an access token. Success means
     * forgotPasswordCode == 200, and any other code reports sendVerifyFailed.
     */
    override fun sendVerify(apiKey: String, emailOrTelp: String) {
        if(emailOrTelp.isEmpty()) {
                // The IO launch only hops to Main to post the callback.
                GlobalScope.launch(Dispatchers.IO) {
                    withContext(Dispatchers.Main) {
                        mView?.sendVerifyEmail()
                    }
                }
        } else {
            val main = JSONObject()
            var isSuccess: Boolean
            main.put("emailOrTelp", emailOrTelp)
            val res = main.toString()
            val requestBody = res.toRequestBody("application/json".toMediaTypeOrNull())

            var getResponseUserId: ForgotPasswordResponse
            GlobalScope.launch(Dispatchers.IO) {
                getResponseUserId = api.sendVerify(apiKey, requestBody)
                isSuccess = getResponseUserId.forgotPasswordCode == 200
                withContext(Dispatchers.Main){
                    if(isSuccess) {
                        mView?.sendVerifySuccessful()
                    } else {
                        mView?.sendVerifyFailed()
                    }
                }
            }
        }
    }

    @Throws(JSONException::class)
    override fun FPverifyOTP(apiKey: String, phoneNumber: String, otp: String) {
        // Only an empty otp is rejected locally. The phoneNumber is sent as given.
        if(otp.isEmpty()){
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    mView?.verifyOTPFPNotEmpty()
                }
            }
        } else {
            val main = JSONObject()
            var isSuccess: Boolean
            main.put("phoneNumber", phoneNumber)
            main.put("otp", otp)
            val res = main.toString()
            val requestBody = res.toRequestBody("application/json".toMediaTypeOrNull())

            var getResponseUserId: ForgotPasswordResponse
            GlobalScope.launch(Dispatchers.IO) {
                // Progress is posted on Main before the request starts, because the view must not
                // be touched from the IO thread.
                withContext(Dispatchers.Main) {
                    mView?.showProgress()
                }
                getResponseUserId = api.verifyOtpFP(apiKey, requestBody)
                isSuccess = getResponseUserId.forgotPasswordCode == 200
                withContext(Dispatchers.Main){
                    if(isSuccess) {
                        mView?.FPverifyOTPSuccessful()
                    } else {
                        mView?.FPverifyOTPFailed()
                    }
                }
            }
        }
    }

    /**
     * An empty emailOrTelp reports verifyOTPFPNotEmpty without a request. Otherwise the value is
     * sent under the "phoneNumber" key, next to the otp.
     */
    override fun verifyOTPResetPassword(apiKey: String, emailOrTelp: String, otp: String){
        if(emailOrTelp.isEmpty()){
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    mView?.verifyOTPFPNotEmpty()
                }
            }
        } else {
            val main = JSONObject()
            var isSuccess: Boolean
            main.put("phoneNumber", emailOrTelp)
            main.put("otp", otp)
            val res = main.toString()
            val requestBody = res.toRequestBody("application/json".toMediaTypeOrNull())

            var userId: String
            GlobalScope.launch(Dispatchers.IO) {
                val getResponseOTPReset = api.verifyOTPResetPassword(apiKey, requestBody)
                isSuccess = getResponseOTPReset.forgotPasswordCode == 200
                // The userId comes from the response payload and is handed to the view on success,
                // which resetPassword later takes as its userId.
                userId = getResponseOTPReset.payload.userId
                withContext(Dispatchers.Main){
                    if(isSuccess) {
                        mView?.verifyOTPFPSuccessful(userId)
                    } else {
                        mView?.FPverifyOTPFailed()
                    }
                }
            }
        }
    }

    /**
     * If either password field is empty, the method reports resetPasswordFPNotEmpty and sends no
     * request. Whether the two match is not checked here, and both are sent as given. Success
     * means forgotPasswordCode == 200.
     */
    override fun resetPassword(apiKey: String, userId: String, otp: String, newPassword: String, confirmPassword: String){
        if(newPassword.isEmpty() || confirmPassword.isEmpty()){
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    mView?.resetPasswordFPNotEmpty()
                }
            }
        } else {
            val main = JSONObject()
            var isSuccess: Boolean
            main.put("userId", userId)
            main.put("otp", otp)
            main.put("newPassword", newPassword)
            main.put("confirmPassword", confirmPassword)
            val res = main.toString()
            val requestBody = res.toRequestBody("application/json".toMediaTypeOrNull())

            var getResponseOTPReset: ForgotPasswordResponse
            GlobalScope.launch(Dispatchers.IO) {
                getResponseOTPReset = api.resetPasswordFP(apiKey, requestBody)
                isSuccess = getResponseOTPReset.forgotPasswordCode == 200
                withContext(Dispatchers.Main){
                    if(isSuccess) {
                        mView?.resetPasswordSuccessful()
                    } else {
                        mView?.resetPasswordFailed()
                    }
                }
            }
        }
    }
}
