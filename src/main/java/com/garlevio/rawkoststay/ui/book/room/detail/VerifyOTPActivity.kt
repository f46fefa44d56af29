/*
 * Runs the OTP step of a phone-number login. It reads the user's biodata from a preference store,
 * sends a typed code for verification, and allows a new code to be requested once a 60-second
 * countdown ends. Verification and resend each post a JSON body through the API service on an IO
 * coroutine, then switch to the main thread to branch on the response's status code. A "000"
 * verification writes the login token and profile into two preference stores and closes the
 * screen. The resend tap is gated by statusSendOTP, which only the countdown's finish sets, and
 * onDestroy cancels both the timer and the pending requests.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import android.content.ContentValues
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.login.MyProfileResponse
import com.garlevio.rawkoststay.model.login.UserLoginResponse
import com.garlevio.rawkoststay.model.login.UsernameResponse
import com.garlevio.rawkoststay.util.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

class VerifyOTPActivity : AppCompatActivity() {
    internal lateinit var txtResendOTP: TextView
    /**
     * True only after the countdown's onFinish; the resend click checks it and then clears it, so
     * a tap during the countdown does nothing.
     */
    var statusSendOTP = false

    val api: ApiService = ApiFactory.apiService
    /**
     * SupervisorJob keeps one failed request from cancelling the other launched children; each
     * launch picks its own dispatcher, and onDestroy cancels the whole scope.
     */
    private val activityScope = CoroutineScope(SupervisorJob())
    private var resendTimer: CountDownTimer? = null
    /**
     * Filled from the biodata store in onCreate and reused unchanged by every resend request.
     */
    var fullname: String = ""
    var phoneNumber: String = ""
    var email: String = ""
    var address: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_verify_o_t_p)
        val btnBack = findViewById<ImageView>(R.id.btnBack)
        val btnSendOTP = findViewById<TextView>(R.id.btnSendOTP)
        txtResendOTP = findViewById<TextView>(R.id.txtResendOTP)
        val txtInputOTP = findViewById<EditText>(R.id.txtInputOTP)

        val biodata = SessionManager(applicationContext, "modelBiodata").sharedPreferences()
        // A missing "isBooking" key yields a single space, which is exactly the value the check
        // further down skips on.
        val status = biodata.getString("isBooking", " ")
        fullname = biodata.getString("fullname", " ").toString()
        phoneNumber = biodata.getString("phoneNumber", "-").toString()
        email = biodata.getString("email", " ").toString()
        address = biodata.getString("address", " ").toString()

        // Back
        btnBack.setOnClickListener {
            super.onBackPressed()
        }

        // Send OTP
        btnSendOTP.setOnClickListener {
            Log.e("TAG", "Verify OTP - Phone Number : ${phoneNumber}")
            verifyOTPPCU(txtInputOTP.text.toString(), phoneNumber)
        }

        // Resend OTP
        txtResendOTP.setOnClickListener {
            // Starting the timer right after the request leaves onTick holding the flag false
            // until onFinish sets it again.
            if (statusSendOTP) {
                doRegisterPhoneNumber(fullname, phoneNumber, email, address)
                statusSendOTP = false
                runTimerResendOTP()
            }
        }

        // Show the OTP notice and start the resend countdown
        if (status != " ") {
            // Runs only when "isBooking" holds something other than a single space, so the
            // countdown starts as soon as the screen opens.
            dialogSukses("Your OTP code has been sent")
            runTimerResendOTP()
        }
    }

    fun verifyOTPPCU(otp: String, phoneNumber: String) {
        val preference = SessionManager(applicationContext, "mobileConfig").sharedPreferences()
        val apiKeyHotel = preference.getString("apiKeyHotel", "YOUR_HOTEL_API_KEY")

        val ccCode = JSONObject()
        ccCode.put("otp", otp)
        ccCode.put("phoneNumber", phoneNumber)
        val strPayload = ccCode.toString()
        // Produces a body such as {"otp":"123456","phoneNumber":"..."} sent as application/json.
        val body: RequestBody = strPayload.toRequestBody("application/json".toMediaTypeOrNull())

        // Captured by the coroutine below and left null on a timeout, a thrown exception or a null
        // API key, which all end in the generic error dialog.
        var resp: Response<UsernameResponse>? = null
        activityScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
            }

            // A 100000 ms (100 s) limit; on timeout the block is cancelled and returns null
            // instead of throwing.
            withTimeoutOrNull(100000L) {
                try {
                    if (apiKeyHotel != null) {
                        api.postVerifyOTPPCU(apiKeyHotel, body).let {
                            resp = it
                        }
                    }
                } catch (e: java.lang.Exception) {
                    // The exception is logged and swallowed, so the main-thread block still runs
                    // with resp still null.
                    Log.d(ContentValues.TAG, "catch verifyOTPPCU: ${e.message}")
                }
            }

            withContext(Dispatchers.Main) {
                // A missing body or status becomes the text "null", which matches neither "000"
                // nor "001" and so takes the last branch.
                val status = resp?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : ${status}")
                if (status == "000") {
                    val data_userLogin = resp?.body()?.payload?.userLogin
                    val user = UserLoginResponse()
                    // toString on a missing field stores the four-character text "null" rather
                    // than a null value.
                    user.userId = data_userLogin?.userId.toString()
                    user.accessToken = data_userLogin?.accessToken.toString()
                    user.expired = data_userLogin?.expired.toString()

                    val data_myProfile = resp?.body()?.payload?.myProfile
                    val myProfile = MyProfileResponse()
                    myProfile.userId = data_myProfile?.userId.toString()
                    myProfile.name = data_myProfile?.name.toString()
                    myProfile.email = data_myProfile?.email.toString()
                    myProfile.statusEmail = data_myProfile?.statusEmail.toString()
                    myProfile.phoneNumber = data_myProfile?.phoneNumber.toString()
                    myProfile.statusPhoneNumber = data_myProfile?.statusPhoneNumber.toString()
                    myProfile.address = data_myProfile?.address.toString()
                    myProfile.birthdayPlace = data_myProfile?.birthdayPlace.toString()
                    myProfile.birthdayDate = data_myProfile?.birthdayDate.toString()
                    onLoginSuccess(user, myProfile)
                } else if (status == "001") {
                    // For "001" the server's own description is shown to the user.
                    val status_desc = resp?.body()?.status?.statusDesc
                    dialogError(status_desc.toString())
                } else {
                    dialogError("Failed to verify otp. Please try again")
                }
            }
        }
    }

    /**
     * Writes the token and profile into two separate preference stores, then closes the screen.
     */
    fun onLoginSuccess(userLogin: UserLoginResponse, myProfile: MyProfileResponse) {
        /* Save data User Login */
        val sharedPreferences_userLogin =
            SessionManager(applicationContext, "userLogin").sharedPreferences()
        val editor = sharedPreferences_userLogin.edit()
        editor.putString("userId", userLogin.userId)
        editor.putString("accessToken", userLogin.accessToken)
        editor.putString("expired", userLogin.expired)
        // commit writes synchronously, so the values are already stored when the screen closes two
        // steps later.
        editor.commit()

        /* Save data My Profile */
        val sharedPreferences_myProfile =
            SessionManager(applicationContext, "myProfile").sharedPreferences()
        val editor_myProfile = sharedPreferences_myProfile.edit()
        editor_myProfile.putString("userId", myProfile.userId)
        editor_myProfile.putString("name", myProfile.name)
        editor_myProfile.putString("email", myProfile.email)
        editor_myProfile.putString("statusEmail", myProfile.statusEmail)
        editor_myProfile.putString("phoneNumber", myProfile.phoneNumber)
        editor_myProfile.putString("statusPhoneNumber", myProfile.statusPhoneNumber)
        editor_myProfile.putString("address", myProfile.address)
        editor_myProfile.putString("birthdayPlace", myProfile.birthdayPlace)
        editor_myProfile.putString("birthdayDate", myProfile.birthdayDate)
        editor_myProfile.commit()

        // Closing happens only after both stores are written, so a screen that reads them on
        // return sees the new login.
        super.onBackPressed()
    }

    /**
     * Asks the server to send a new OTP by posting the same biodata that was read in onCreate.
     */
    fun doRegisterPhoneNumber(
        fullname: String,
        phoneNumber: String,
        email: String,
        address: String
    ) {
        val preference = SessionManager(applicationContext, "mobileConfig").sharedPreferences()
        val apiKeyHotel = preference.getString("apiKeyHotel", "YOUR_HOTEL_API_KEY")

        val ccCode = JSONObject()
        ccCode.put("fullname", fullname)
        ccCode.put("phoneNumber", phoneNumber)
        ccCode.put("email", email)
        ccCode.put("address", address)
        val strPayload = ccCode.toString()
        // Produces a body with the keys fullname, phoneNumber, email and address.
        val body: RequestBody = strPayload.toRequestBody("application/json".toMediaTypeOrNull())

        var resp: Response<UsernameResponse>? = null
        activityScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
            }

            // The same 100-second timeout and null-on-failure handling as in verifyOTPPCU.
            withTimeoutOrNull(100000L) {
                try {
                    if (apiKeyHotel != null) {
                        api.postOTPPCU(apiKeyHotel, body).let {
                            resp = it
                        }
                    }
                } catch (e: java.lang.Exception) {
                    Log.d(ContentValues.TAG, "catch doRegisterPhoneNumber: ${e.message}")
                }
            }

            withContext(Dispatchers.Main) {
                val status = resp?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : ${status}")
                // On success the email is saved under "emailorPhone" in the "loginEmail" store,
                // and the server's description is still shown in the Warning dialog.
                if (status == "000") {
                    // Data User
                    val preferences =
                        SessionManager(applicationContext, "loginEmail").sharedPreferences()
                    val editor = preferences?.edit()
                    editor?.putString("emailorPhone", email)
                    editor?.commit()

                    val status_desc = resp?.body()?.status?.statusDesc
                    dialogError(status_desc.toString())
                } else if (status == "001") {
                    val status_desc = resp?.body()?.status?.statusDesc
                    dialogError(status_desc.toString())
                } else {
                    // Reached on a timeout, an exception, a missing body or any code other than
                    // "000" and "001".
                    dialogError("Failed to send otp. Please try again")
                }
            }
        }
    }

    /**
     * Shows msg under the title "Warning" with a single OK button that only dismisses the dialog.
     */
    fun dialogError(msg: String) {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("Warning")
        dialog.setIcon(R.mipmap.ic_dip)
        dialog.setPositiveButton("OK") { dialogInterface, which ->
            dialogInterface.dismiss()
        }
        dialog.setMessage(msg)
        dialog.show()
    }

    /**
     * Same as dialogError except for the title.
     */
    fun dialogSukses(msg: String) {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("Login Authentication")
        dialog.setIcon(R.mipmap.ic_dip)
        dialog.setPositiveButton("OK") { dialogInterface, which ->
            dialogInterface.dismiss()
        }
        dialog.setMessage(msg)
        dialog.show()
    }

    fun runTimerResendOTP() {
        // The local counter is decremented before display, and CountDownTimer delivers its first
        // tick right after start, so the label begins at "(59)".
        var timer = 60
        // Kept in a field so onDestroy can cancel it; the timer runs for 60000 ms with 1000 ms
        // ticks.
        resendTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timer -= 1
                txtResendOTP.setText("Resend OTP" + " (" + "$timer" + ")")
                txtResendOTP.setTextColor(resources.getColor(R.color.gray))
                // Re-asserted on every tick, so a resend tap while counting is ignored.
                statusSendOTP = false
            }

            override fun onFinish() {
                txtResendOTP.setText("Resend OTP")
                txtResendOTP.setTextColor(resources.getColor(R.color.flatorange))
                // Only here does resend become possible again, with the label restored and turned
                // orange.
                statusSendOTP = true
            }
        }.start()
    }

    override fun onDestroy() {
        // The timer is cancelled first so no further tick touches the views. Cancelling the scope
        // next stops in-flight requests before their main-thread blocks can open dialogs on the
        // finished activity.
        resendTimer?.cancel()
        activityScope.cancel()
        super.onDestroy()
    }
}
