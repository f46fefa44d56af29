/*
 * Runs the sign-in step that sends a one-time code to a stored phone number or email and then
 * checks the code the user types. On open, init reads the identifier from the "signInOTP"
 * preferences and calls doLoginPassword at once to request the code. verifyOTP later posts the
 * typed code, and a "000" reply goes to onLoginSuccess, which saves the session and opens
 * MainActivity. statusSendOTP is shared by the resend click handler, both outcomes of a send and
 * the countdown timer, and it decides whether a resend click does anything. Both requests run on
 * GlobalScope's IO dispatcher with a 100-second limit, and their results are read on the main
 * thread by status code: "000", "001" or anything else.
 */
package com.garlevio.rawkoststay.ui.signin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.login.MyProfileResponse
import com.garlevio.rawkoststay.model.login.PasswordResponse
import com.garlevio.rawkoststay.model.login.UserLoginResponse
import com.garlevio.rawkoststay.util.SessionManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.Response

class SignInVerifyOTPActivity : AppCompatActivity() {

    /**
     * One shared service instance from ApiFactory, used by both doLoginPassword and verifyOTP.
     */
    internal val api: ApiService = ApiFactory.apiService
    /**
     * Filled from preferences in init and read again in verifyOTP. It holds the identifier used
     * both to send and to check the code.
     */
    var emailOrTelp = ""
    /**
     * True means a resend click may send a new code. The timer ticks and a successful send set it
     * to false.
     */
    var statusSendOTP = false
    /**
     * Kept so that onDestroy can cancel the countdown before its callbacks touch views of a
     * destroyed screen.
     */
    private var resendTimer: CountDownTimer? = null
    private lateinit var btnBack : ImageView
    private lateinit var btnSendOTP : TextView
    private lateinit var txtInputOTP : EditText
    internal lateinit var txtResendOTP : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the theme gives this activity no action bar.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_sign_in_verify_o_t_p)
        // Must come after setContentView, because the findViewById calls in init need the inflated
        // layout.
        init()

    }

    fun init() {
        btnBack = findViewById(R.id.btnBack)
        btnSendOTP = findViewById(R.id.btnSendOTP)
        txtResendOTP = findViewById(R.id.txtResendOTP)
        txtInputOTP = findViewById(R.id.txtInputOTP)

        btnBack.setOnClickListener {
            super.onBackPressed()
        }

        btnSendOTP.setOnClickListener {
            // An empty field is passed on as it is. verifyOTP then shows the "OTP is empty"
            // dialog.
            val otp = txtInputOTP.text.toString()
            verifyOTP(otp)
        }

        txtResendOTP.setOnClickListener {
            // Clicks are ignored while a countdown or a send runs. statusSendOTP becomes true in
            // onFinish or after a failed send.
            if (statusSendOTP){
                statusSendOTP = false
                doLoginPassword(emailOrTelp)
            }
        }

        // These are private app preferences. The identifier was stored under "emailOrTelp" before
        // this screen opened.
        val sps=getSharedPreferences("signInOTP", Context.MODE_PRIVATE)
        // A missing key yields an empty string, so doLoginPassword shows the empty-identifier
        // error instead of sending a request.
        emailOrTelp = sps.getString("emailOrTelp","").toString()
        // The first OTP goes out as soon as the screen opens. Later sends only come from
        // txtResendOTP once statusSendOTP has been set.
        doLoginPassword(emailOrTelp)

    }

    fun doLoginPassword(emailOrTelp:String){

        // When apiKeyHotel is absent, the default string is sent as the key.
        val getApiKey = SessionManager(applicationContext,"mobileConfig").sharedPreferences()
        val apiKey = getApiKey.getString("apiKeyHotel","API_KEY_PLACEHOLDER")

        if (emailOrTelp.isNotEmpty()){
            val jsonObject = JSONObject()
            // loginType is always "telp", whatever form emailOrTelp takes. With requiredPassword
            // false and an empty password, the request asks for a code rather than checking a
            // password.
            jsonObject.put("loginType", "telp")
            jsonObject.put("requiredPassword", false)
            jsonObject.put("emailOrTelp", emailOrTelp)
            jsonObject.put("password", "")

            val jsonObjectString = jsonObject.toString()
            val requestBody = jsonObjectString.toRequestBody("application/json".toMediaTypeOrNull())

            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {

                }
                var response: Response<PasswordResponse>? = null
                // The limit is 100000 ms, or 100 s. On timeout the block returns null and response
                // stays null.
                withTimeoutOrNull(100000) {
                    try {
                        if (apiKey != null) {
                            response = api.postLoginPassword(apiKey,requestBody)
                        }
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {
                            dialogError("${e.message}")
                            Log.d("ContentValues", "catch doLogin: ${e.message}")
                        }
                    }
                }

                withContext(Dispatchers.Main) {
                    // A null anywhere in the chain makes the template produce the text "null". For
                    // example, after a timeout statusCode is "null", which matches neither "000"
                    // nor "001".
                    val statusCode = "${response?.body()?.status?.statusCode}"
                    Log.e("TAG", "Status Code : " + statusCode)
                    // On success the resend link is locked and a 60-second countdown starts. The
                    // timer's onFinish is the only place that unlocks it after a success.
                    if (statusCode.equals("000")) {
                        withContext(Dispatchers.Main) {
                            dialogSukses("${response?.body()?.status?.statusDesc}")
                            statusSendOTP = false
                            runTimerResendOTP()
                        }
                    } else if (statusCode.equals("001")){
                        // A "001" reply re-enables resend right away and shows the server's
                        // description.
                        statusSendOTP = true
                        dialogError("${response?.body()?.status?.statusDesc}")
                    }else {
                        statusSendOTP = true
                        withContext(Dispatchers.Main) {
                            dialogError("Failed to verify otp. Please try again")
                        }
                    }
                }

            }
        } else{
            // This coroutine only switches to the main thread to show the dialog. No request is
            // made.
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    dialogError("Phone Number or Email is empty")
                }
            }
        }
    }

    fun verifyOTP(otp:String) {

        val getApiKey = SessionManager(applicationContext,"mobileConfig").sharedPreferences()
        val apiKey = getApiKey.getString("apiKeyHotel","API_KEY_PLACEHOLDER")

        if (otp.isNotEmpty()) {
            val jsonObject = JSONObject()
            val sps=getSharedPreferences("signInOTP", Context.MODE_PRIVATE)
            // The identifier is read again from preferences, so verification uses the stored value
            // and not only what init loaded.
            emailOrTelp = sps.getString("emailOrTelp","").toString()
            // The identifier is sent as phoneNumber even when it holds an email.
            jsonObject.put("phoneNumber", emailOrTelp)
            jsonObject.put("otp", otp)

            val jsonObjectString = jsonObject.toString()
            val requestBody = jsonObjectString.toRequestBody("application/json".toMediaTypeOrNull())

            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {

                }
                var response: Response<PasswordResponse>? = null
                // As in doLoginPassword, a timeout leaves response null, and the user then sees
                // the generic failure dialog.
                withTimeoutOrNull(100000) {
                    try {
                        if (apiKey != null) {
                            response = api.loginVerifyOTP(apiKey,requestBody)
                        }
                    } catch (e: Exception) {
                        // Exceptions are only logged here. The null response then leads to the
                        // generic failure dialog below.
                        Log.d("ContentValues", "catch verifyOTPPCU: ${e.message}")
                    }
                }

                withContext(Dispatchers.Main) {
                    val statusCode = "${response?.body()?.status?.statusCode}"
                    Log.e("TAG", "Status Code : " + statusCode)
                    if (statusCode.equals("000")) {
                        withContext(Dispatchers.Main) {
                            // The payload is copied into fresh response objects, so onLoginSuccess
                            // always receives non-null strings.
                            val userLogin = response?.body()?.payload?.userLogin
                            val userLoginResponse = UserLoginResponse()
                            // A null field becomes an empty string, and that string is what gets
                            // written to the session.
                            userLoginResponse.userId = userLogin?.userId ?: ""
                            userLoginResponse.accessToken = userLogin?.accessToken ?: ""
                            userLoginResponse.expired = userLogin?.expired ?: ""
                            val myProfile = response?.body()?.payload?.myProfile
                            val myProfileResponse = MyProfileResponse()
                            myProfileResponse.userId = myProfile?.userId ?: ""
                            myProfileResponse.name = myProfile?.name ?: ""
                            myProfileResponse.email = myProfile?.email ?: ""
                            myProfileResponse.statusEmail = myProfile?.statusEmail ?: ""
                            myProfileResponse.phoneNumber = myProfile?.phoneNumber ?: ""
                            myProfileResponse.statusPhoneNumber = myProfile?.statusPhoneNumber ?: ""
                            myProfileResponse.address = myProfile?.address ?: ""
                            myProfileResponse.birthdayPlace = myProfile?.birthdayPlace ?: ""
                            myProfileResponse.birthdayDate = myProfile?.birthdayDate ?: ""
                            // This runs on the main thread, so the session writes and the activity
                            // start happen there.
                            onLoginSuccess(userLoginResponse,myProfileResponse)
                        }
                    } else if (statusCode.equals("001")){
                        dialogError("${response?.body()?.status?.statusDesc}")
                    }else {
                        withContext(Dispatchers.Main) {
                            dialogError("Failed to verify otp. Please try again")
                        }
                    }
                }

            }
        } else{
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    dialogError("OTP is empty")
                }
            }
        }
    }

    /**
     * commit writes each store synchronously, so both the "userLogin" and "myProfile" stores are
     * saved before MainActivity is started.
     */
    fun onLoginSuccess(userLogin: UserLoginResponse, myProfile: MyProfileResponse){

        val putUserLoginSession = SessionManager(applicationContext,"userLogin").sharedPreferences().edit()
        putUserLoginSession.putString("userId",userLogin.userId)
        putUserLoginSession.putString("accessToken",userLogin.accessToken)
        putUserLoginSession.putString("expired",userLogin.expired)
        putUserLoginSession.commit()

        // The profile fields go to a separate store from the token fields. Only userId appears in
        // both.
        val putMyProfileSession = SessionManager(applicationContext,"myProfile").sharedPreferences().edit()
        putMyProfileSession.putString("userId",myProfile.userId)
        putMyProfileSession.putString("name",myProfile.name)
        putMyProfileSession.putString("email",myProfile.email)
        putMyProfileSession.putString("statusEmail",myProfile.statusEmail)
        putMyProfileSession.putString("phoneNumber",myProfile.phoneNumber)
        putMyProfileSession.putString("statusPhoneNumber",myProfile.statusPhoneNumber)
        putMyProfileSession.putString("address",myProfile.address)
        putMyProfileSession.putString("birthdayPlace",myProfile.birthdayPlace)
        putMyProfileSession.putString("birthdayDate",myProfile.birthdayDate)
        putMyProfileSession.commit()

        // The NEW_TASK and CLEAR_TASK flags remove this screen and the earlier sign-in screens
        // from the back stack.
        val intent = Intent(this@SignInVerifyOTPActivity, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                Intent.FLAG_ACTIVITY_CLEAR_TASK // no reload Activity even pressed back
        this@SignInVerifyOTPActivity.startActivity(intent)
        this@SignInVerifyOTPActivity.finish()
    }

    fun dialogError(msg: String){
        // Request results can arrive after the user has left the screen. This check skips showing
        // a dialog on an activity that is finishing or destroyed.
        if (isFinishing || isDestroyed) return
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK"){dialogInterface, which ->
            dialogInterface.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    /**
     * Works like dialogError, with a different title. It is used only to show the description from
     * a successful send.
     */
    fun dialogSukses(msg: String){
        if (isFinishing || isDestroyed) return
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Login Authentication")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK"){dialogInterface, which ->
            dialogInterface.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    /**
     * Each call builds and starts a new 60000 ms timer with 1000 ms ticks and stores it in
     * resendTimer. The visible count is kept in a local variable, not taken from
     * millisUntilFinished.
     */
    fun runTimerResendOTP(){
        var timer = 60
        val countdowntimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The first tick fires as soon as the timer starts, so the label shows 59 first
                // and counts down by one per tick.
                timer -= 1
                txtResendOTP.text = "Resend OTP (" + timer + ")"
                txtResendOTP.setTextColor(resources.getColor(R.color.gray))
                // Set on every tick, so resend stays locked for the whole countdown even if
                // another path set the flag to true.
                statusSendOTP = false
            }
            override fun onFinish() {
                txtResendOTP.text = "Resend OTP"
                txtResendOTP.setTextColor(resources.getColor(R.color.flatorange))
                // Only here does resend unlock after a successful send. The orange color signals
                // that the link can be tapped again.
                statusSendOTP = true
            }
        }
        resendTimer = countdowntimer.start()
    }

    override fun onDestroy() {
        // Cancelling stops later onTick and onFinish calls from writing to txtResendOTP after the
        // activity is gone.
        resendTimer?.cancel()
        super.onDestroy()
    }

}
