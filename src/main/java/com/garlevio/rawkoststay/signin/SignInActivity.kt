/*
 * Runs a sign-in screen built from four panels of one layout, of which showPanel keeps one
 * visible, with each button sending the typed identifier and the hotel API key to a SignInContract
 * presenter. The presenter answers through the View callbacks, which switch panels, start the OTP
 * activity, show messages, or on success pass both responses to saveLoginAndOpenMain. That
 * internal top-level extension writes the "userLogin" and "myProfile" stores and restarts the task
 * at MainActivity. resetUserId carries the user id from showChangePassword to the reset button,
 * and init must run after setContentView because it looks up every view it uses.
 */
package com.garlevio.rawkoststay.signin

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.BaseActivity
import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.login.MyProfileResponse
import com.garlevio.rawkoststay.model.login.UserLoginResponse
import com.garlevio.rawkoststay.ui.signin.SignInContract
import com.garlevio.rawkoststay.ui.signin.SignInPresenter
import com.garlevio.rawkoststay.ui.signin.SignInVerifyOTPActivity
import com.garlevio.rawkoststay.util.SessionManager
import com.google.android.material.snackbar.Snackbar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import standin.SignInServices

/**
 * Sign-in by email or phone: the presenter's reply opens the password panel or the OTP screen.
 * Forgot password goes through the OTP and change-password panels; Google and Facebook hand their
 * account to postGoogle and postFacebook.
 */
class SignInActivity : BaseActivity(), SignInContract.View {

    val api: ApiService = ApiFactory.apiService
    /**
     * Set by attachPresenter and cleared by detachPresenter, so every click handler calls it with
     * ?. and does nothing once the activity is torn down.
     */
    private var mPresenter: SignInContract.Presenter? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Read once in init and sent with every presenter call; it keeps that value even if
     * "mobileConfig" changes while this screen is open.
     */
    private var apiKey = ""
    // The user the verified reset code belongs to, set by showChangePassword.
    private var resetUserId = ""

    private lateinit var layoutview: View
    /**
     * Ordered sign-in, password, OTP, change password; showPanel compares each panel's view id
     * with the requested one.
     */
    private lateinit var panels: List<LinearLayout>
    private lateinit var txtEmail: EditText
    private lateinit var txtPassword: EditText
    private lateinit var txtOTP: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes an action-bar theme a precondition: without one this throws before the
        // layout is set.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_sign_in)
        attachPresenter(SignInPresenter(this))
        init()
    }

    fun init() {
        progressDialog = ProgressDialog(this)
        apiKey = SessionManager(applicationContext, "mobileConfig").sharedPreferences()
            .getString("apiKeyHotel", "API_KEY_PLACEHOLDER").toString()
        layoutview = findViewById(R.id.signinview)
        panels = listOf(R.id.llSignIn, R.id.llPassword, R.id.llOTP, R.id.llChangePassword).map { findViewById(it) }
        txtEmail = findViewById(R.id.txtEmail)
        txtPassword = findViewById(R.id.txtPassword)
        txtOTP = findViewById(R.id.txtOTP)
        val txtNewPassword = findViewById<EditText>(R.id.txtNewPassword)
        val txtConfirmPassword = findViewById<EditText>(R.id.txtConfirmPassword)

        findViewById<View>(R.id.btnNext).setOnClickListener {
            hideSoftKeyboard()
            mPresenter?.doLogin(apiKey, getEmail())
        }
        findViewById<View>(R.id.btnSignIn).setOnClickListener {
            hideSoftKeyboard()
            val loginType = if (getEmail().contains("@")) "email" else "telp"
            mPresenter?.doLoginPassword(apiKey, getEmail(), getPassword(), loginType)
        }
        findViewById<View>(R.id.txtForgotPassword).setOnClickListener {
            // The code goes to whatever identifier is in the sign-in field at the moment of the
            // tap.
            mPresenter?.sendVerif(apiKey, getEmail())
        }
        findViewById<View>(R.id.btnVerifyOTP).setOnClickListener {
            hideSoftKeyboard()
            mPresenter?.verifyOTP(apiKey, getEmail(), txtOTP.text.toString())
        }
        findViewById<View>(R.id.btnResetPassword).setOnClickListener {
            hideSoftKeyboard()
            // resetUserId stays empty until showChangePassword runs, and the OTP is read again
            // from txtOTP, so that field must still hold the verified code when the new password
            // is sent.
            mPresenter?.resetPassword(apiKey, resetUserId, txtOTP.text.toString(),
                txtNewPassword.text.toString(), txtConfirmPassword.text.toString())
        }
        findViewById<View>(R.id.btnGoogle).setOnClickListener {
            // The pair's first value goes in as the email and the second as the name; with no
            // account the user gets a snackbar instead.
            SignInServices.googleAccount?.let { postGoogle(it.first, it.second) }
                ?: onError("Google sign-in is not available")
        }
        findViewById<View>(R.id.btnFacebook).setOnClickListener {
            // A false return from facebookMe is the only case that shows the error here.
            if (!SignInServices.facebookMe(SignInActivityFbCallback(this))) onError("Facebook sign-in is not available")
        }
    }

    /** Signs in with the Google account's email; postGoogleFlow stores the session on "000". */
    fun postGoogle(email: String, name: String) {
        // GlobalScope on Dispatchers.IO keeps the request off the main thread, and the coroutine
        // is not cancelled when this activity is destroyed.
        GlobalScope.launch(Dispatchers.IO) {
            postGoogleFlow(apiKey, socialAccountBody(email, name), email, Ref.ObjectRef())
        }
    }

    /** Called by SignInActivityFbCallback with the Facebook user's email and first name. */
    fun postFacebook(email: String, name: String) {
        GlobalScope.launch(Dispatchers.IO) {
            postFacebookFlow(Ref.ObjectRef(), apiKey, socialAccountBody(email, name))
        }
    }

    /**
     * The raw text, email or phone number alike, read fresh at each click; loginType and every
     * presenter call depend on it.
     */
    override fun getEmail(): String = txtEmail.text.toString()

    override fun getPassword(): String = txtPassword.text.toString()

    override fun hideSoftKeyboard() {
        // With no focused view there is no window token to pass, so the keyboard is left alone.
        val view = this.currentFocus
        if (view != null) {
            // as? yields null instead of throwing if the service is missing, and the ?. call then
            // does nothing.
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun onLoginSuccess(userlogin: UserLoginResponse, profile: MyProfileResponse) {
        saveLoginAndOpenMain(userlogin, profile)
    }

    override fun loadingOn() {
        progressDialog?.setMessage("Validation...")
        progressDialog?.show()
    }

    override fun loadingOff() {
        progressDialog?.dismiss()
    }

    override fun onError(msg: String) {
        // Needs layoutview, so an error reported before init has run throws because the lateinit
        // field is unset.
        Snackbar.make(layoutview, msg, Snackbar.LENGTH_SHORT).show()
    }

    override fun dialogError(msg: String) = dialog("Warning", msg)

    override fun dialogSuccess(msg: String) = dialog("Success", msg)

    /**
     * Shared by dialogError and dialogSuccess, which differ only in title.
     */
    private fun dialog(title: String, msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, which ->
            dialog.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    /**
     * Each panel is shown only when its id equals id, so an id outside panels would hide all four.
     */
    private fun showPanel(id: Int) = panels.forEach { it.visibility = if (it.id == id) View.VISIBLE else View.GONE }

    override fun goToPassword() = showPanel(R.id.llPassword)

    override fun goToSignIn() = showPanel(R.id.llSignIn)

    /** SignInVerifyOTPActivity sends and checks the code for the identifier kept in "signInOTP". */
    override fun goVerifyOTP() {
        // commit writes synchronously, so the identifier is stored before SignInVerifyOTPActivity
        // starts.
        SessionManager(applicationContext, "signInOTP").sharedPreferences().edit()
            .putString("emailOrTelp", getEmail()).commit()
        startActivity(Intent(this, SignInVerifyOTPActivity::class.java))
    }

    override fun showVerifyOTP() = showPanel(R.id.llOTP)

    override fun showChangePassword(userId: String) {
        // Stored before the panel appears, so the reset button already has the id when the user
        // can tap it.
        resetUserId = userId
        showPanel(R.id.llChangePassword)
    }

    override fun attachPresenter(presenter: SignInContract.Presenter) {
        mPresenter = presenter
    }

    override fun detachPresenter() {
        // Calling it twice is harmless: the second call finds mPresenter null.
        mPresenter?.onDestroy()
        mPresenter = null
    }

    override fun showProgress() = loadingOn()

    override fun hideProgress() = loadingOff()

    override fun onDestroy() {
        // Dismissing first keeps a showing progress dialog from outliving this activity's window.
        progressDialog?.dismiss()
        detachPresenter()
        super.onDestroy()
    }
}

/** The account a sign-in service gave, as postGoogle and postFacebook send it. */
internal fun socialAccountBody(email: String, name: String): RequestBody =
    JSONObject().put("email", email).put("name", name).toString().toRequestBody("application/json".toMediaTypeOrNull())

/**
 * Keeps the session under "userLogin" and the profile under "myProfile", as the rest of the app
 * reads them, then opens MainActivity as the only screen.
 */
internal fun AppCompatActivity.saveLoginAndOpenMain(userLogin: UserLoginResponse, myProfile: MyProfileResponse) {
    // Both stores use commit so they are on disk before MainActivity starts.
    SessionManager(applicationContext, "userLogin").sharedPreferences().edit()
        .putString("userId", userLogin.userId)
        .putString("accessToken", userLogin.accessToken)
        .putString("expired", userLogin.expired)
        .commit()
    SessionManager(applicationContext, "myProfile").sharedPreferences().edit()
        .putString("userId", myProfile.userId)
        .putString("name", myProfile.name)
        .putString("email", myProfile.email)
        .putString("statusEmail", myProfile.statusEmail)
        .putString("phoneNumber", myProfile.phoneNumber)
        .putString("statusPhoneNumber", myProfile.statusPhoneNumber)
        .putString("address", myProfile.address)
        .putString("birthdayPlace", myProfile.birthdayPlace)
        .putString("birthdayDate", myProfile.birthdayDate)
        .commit()
    val intent = Intent(this, MainActivity::class.java)
    // CLEAR_TASK with NEW_TASK drops every activity in the task, so back from MainActivity cannot
    // return to sign-in.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    startActivity(intent)
    // finish also ends the calling activity, matching the cleared task.
    finish()
}
