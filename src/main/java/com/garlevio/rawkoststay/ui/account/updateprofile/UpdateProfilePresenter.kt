/*
 * Builds JSON request bodies for account-profile updates and for the OTP and password-reset calls,
 * then starts each call on a background coroutine. Methods that take an access token wrap a
 * session object (userId, timestamp) and a payload object in one JSON document. Methods that take
 * an apiKey put their fields at the top level. Every body is serialized to an OkHttp request body
 * typed application/json and launched on GlobalScope with Dispatchers.IO, where a helper receives
 * the token or key and the body. The key-based methods first check one or two required inputs, and
 * on empty input they switch to Dispatchers.Main to report the error without sending anything.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.login.UsernameResponse
import com.garlevio.rawkoststay.model.updateprofile.UpdateProfileResponse
import com.garlevio.rawkoststay.model.updateprofile.VerifyPasswordResponse
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

/**
 * Keeps the view and the API service, and turns each contract call into one request that runs in
 * the background.
 */
class UpdateProfilePresenter : UpdateProfileContract.Presenter {
    /**
     * Set when the presenter is built and cleared by onDestroy, so it is null only after
     * onDestroy.
     */
    internal var mView: UpdateProfileContract.View? = null
    /**
     * Fetched once when the presenter is built and shared by every request this presenter sends.
     */
    internal val api = ApiFactory.getApiService()

    /**
     * This is the only constructor, so a presenter always starts with a view attached.
     */
    constructor(view: UpdateProfileContract.View) {
        mView = view
    }

    /**
     * Only drops the view reference; coroutines already launched on GlobalScope are not cancelled
     * and keep running.
     */
    override fun onDestroy() {
        mView = null
    }

    /**
     * Authenticated calls send {"session":{"userId","timestamp"},"payload":{...}} with the access
     * token. A correct password (status "000") opens the email change (runVerifyPassword).
     */
    override fun verifyPassword(payload: PayloadResponse, accessToken: String, sessionModel: SessionResponse){
        // Session fields are copied from sessionModel, and the other four token-based methods
        // build this object the same way.
        val session = JSONObject()
        var checkPassword: Boolean
        session.put("userId", sessionModel.userId)
        session.put("timestamp", sessionModel.timestamp)

        val mPayload = JSONObject()
        // The payload carries only the password, and the user id travels in the session object.
        mPayload.put("password", payload.password)

        val main = JSONObject()
        main.put("session", session)
        main.put("payload", mPayload)

        val res = main.toString()
        // "application/json" parses, so the body is sent with that content type rather than with
        // none.
        val requestBody = res.toRequestBody("application/json".toMediaTypeOrNull())

        // The body is built on the caller's thread, and only the network work moves to the IO
        // dispatcher.
        GlobalScope.launch(Dispatchers.IO) {
            runVerifyPassword(accessToken, requestBody)
        }

    }

    /**
     * Sends the email inside the session/payload envelope, and passes the original payload on so
     * the follow-up step can use its fields.
     */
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

        GlobalScope.launch(Dispatchers.IO) {
            // Fresh Ref holders are created for each call, so two concurrent sends never share
            // them.
            sendEmailFlow(Ref.BooleanRef(), Ref.ObjectRef<Response<VerifyPasswordResponse?>?>(), accessToken, requestBody, payload)
        }

    }

    /**
     * Only the phone number is sent, and unlike verifyOTP the payload object is not passed on,
     * just the token and body.
     */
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

        GlobalScope.launch(Dispatchers.IO) {
            sendOtpJob(accessToken, requestBody)
        }

    }

    /**
     * Sends both the otp and the phoneNumber. On status "000" the view stores the payload's phone
     * number (verifyOtpCoroutine).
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

        GlobalScope.launch(Dispatchers.IO) {
            // Passes the presenter itself along with the payload so the coroutine can reach this
            // instance.
            verifyOtpCoroutine(Ref.BooleanRef(), this@UpdateProfilePresenter, Ref.ObjectRef(), accessToken, requestBody, payload)
        }

    }

    /**
     * With org.json, putting a null value removes the key, so a null address, for example, leaves
     * only name, birthdayPlace and birthdayDate in the payload.
     */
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

        GlobalScope.launch(Dispatchers.IO) {
            // This resolves to the doUpdateName overload that takes Ref holders first, not to this
            // override, because the argument lists differ.
            doUpdateName(Ref.BooleanRef(), Ref.ObjectRef<Response<UpdateProfileResponse>>(), accessToken, requestBody, payload)
        }
    }

    /**
     * Empty input reports "Phone Number is empty" without a request. Otherwise the body is
     * {"emailOrTelp":...} sent with apiKey instead of an access token (sendVerifyWithTimeout).
     */
    override fun sendVerify(apiKey: String, emailOrTelp: String) {
        // isEmpty only tests for length zero, so a value of spaces passes and is sent.
        if(emailOrTelp.isEmpty()) {
                // Launching on IO and then switching to Main means the error is reported on the
                // main thread after sendVerify has already returned.
                GlobalScope.launch(Dispatchers.IO) {
                    withContext(Dispatchers.Main) {
                        reportEmptyPhoneNumber()
                    }
                }
        } else {
            val main = JSONObject()
            var isSuccess: Boolean
            main.put("emailOrTelp", emailOrTelp)
            val res = main.toString()
            val requestBody = res.toRequestBody("application/json".toMediaTypeOrNull())

            GlobalScope.launch(Dispatchers.IO) {
                sendVerifyWithTimeout(Ref.BooleanRef(), Ref.ObjectRef(), apiKey, requestBody)
            }
        }
    }

    /**
     * Declares JSONException for Java callers, because JSONObject.put is declared to throw it.
     */
    @Throws(JSONException::class)
    override fun FPverifyOTP(apiKey: String, phoneNumber: String, otp: String) {
        // Only the otp is checked, so an empty phoneNumber is still sent.
        if(otp.isEmpty()){
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    FPverifyOTPEmptyError(this@UpdateProfilePresenter).execute()
                }
            }
        } else {
            val main = JSONObject()
            var isSuccess: Boolean
            main.put("phoneNumber", phoneNumber)
            main.put("otp", otp)
            val res = main.toString()
            val requestBody = res.toRequestBody("application/json".toMediaTypeOrNull())

            GlobalScope.launch(Dispatchers.IO) {
                // The body has top-level keys and no session wrapper, and it is authenticated by
                // apiKey.
                FPverifyOTPFlow(Ref.BooleanRef(), this@UpdateProfilePresenter, Ref.ObjectRef(), apiKey, requestBody).execute()
            }
        }
    }

    /**
     * An empty emailOrTelp reports "Phone Number is empty" without a request. Otherwise the value
     * is sent under the "phoneNumber" key, next to the otp (resetPasswordCoroutine).
     */
    override fun verifyOTPResetPassword(apiKey: String, emailOrTelp: String, otp: String){
        // Only emailOrTelp is checked, so an empty otp is still sent.
        if(emailOrTelp.isEmpty()){
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    resetPasswordEmptyCoroutine(this@UpdateProfilePresenter)
                }
            }
        } else {
            val main = JSONObject()
            var isSuccess: Boolean
            main.put("phoneNumber", emailOrTelp)
            main.put("otp", otp)
            val res = main.toString()
            val requestBody = res.toRequestBody("application/json".toMediaTypeOrNull())

            GlobalScope.launch(Dispatchers.IO) {
                resetPasswordCoroutine(Ref.BooleanRef(), Ref.ObjectRef(), this@UpdateProfilePresenter, apiKey, requestBody)
            }
        }
    }

    /**
     * If either password field is empty, the method reports showPasswordEmptyError and sends no
     * request. Whether the two match is not checked here, and both are sent as given
     * (resetPasswordFlow).
     */
    override fun resetPassword(apiKey: String, userId: String, otp: String, newPassword: String, confirmPassword: String){
        if(newPassword.isEmpty() || confirmPassword.isEmpty()){
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    showPasswordEmptyError()
                }
            }
        } else {
            // userId comes from the caller instead of a session object, and neither it nor the otp
            // is checked for emptiness.
            val main = JSONObject()
            var isSuccess: Boolean
            main.put("userId", userId)
            main.put("otp", otp)
            main.put("newPassword", newPassword)
            main.put("confirmPassword", confirmPassword)
            val res = main.toString()
            val requestBody = res.toRequestBody("application/json".toMediaTypeOrNull())

            GlobalScope.launch(Dispatchers.IO) {
                // Like the other reset steps, this call uses the apiKey, not an access token.
                resetPasswordFlow(Ref.BooleanRef(), Ref.ObjectRef(), apiKey, requestBody)
            }
        }
    }
}
