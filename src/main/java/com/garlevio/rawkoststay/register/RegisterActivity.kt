/*
 * Runs a phone registration screen whose presenter does the network work and answers through the
 * RegisterContract.View methods here. goToOTP and goToCreateUser each show one of the llPhone,
 * llOTP and llCreateUser panels and hide the rest. Every button handler reads the fields fresh and
 * passes the hotel apiKey, loaded once in init, to the presenter. onDestroy cancels the resend
 * countdown, dismisses the progress dialog and detaches the presenter.
 */
package com.garlevio.rawkoststay.register

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.garlevio.rawkoststay.BaseActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.login.MyProfileResponse
import com.garlevio.rawkoststay.model.login.UserLoginResponse
import com.garlevio.rawkoststay.signin.SignInActivity
import com.garlevio.rawkoststay.signin.saveLoginAndOpenMain
import com.garlevio.rawkoststay.signin.socialAccountBody
import com.garlevio.rawkoststay.ui.register.RegisterContract
import com.garlevio.rawkoststay.ui.register.RegisterPresenter
import com.garlevio.rawkoststay.util.SessionManager
import com.google.android.material.snackbar.Snackbar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import standin.SignInServices

/**
 * Registration by phone: an OTP is sent to the number, checked, then the user is created with it
 * and signed in. Google and Facebook hand their account to postGoogle and postFacebook.
 */
class RegisterActivity : BaseActivity(), RegisterContract.View {

    val api: ApiService = ApiFactory.apiService
    /**
     * Set by attachPresenter in onCreate and cleared in detachPresenter; the handlers call it with
     * ?. so a click after detaching is ignored.
     */
    private var mPresenter: RegisterContract.Presenter? = null
    private var progressDialog: ProgressDialog? = null
    /**
     * Hotel API key read from the mobileConfig preferences in init and passed as the first
     * argument of every presenter call.
     */
    private var apiKey = ""
    // Resend is allowed only once a countdown has finished (ResendOtpTimer sets it).
    private var statusSendOTP = false
    /**
     * Kept so that onDestroy can cancel the running countdown.
     */
    private var resendTimer: CountDownTimer? = null

    internal lateinit var txtResendOTP: TextView
    private lateinit var layoutview: View
    /**
     * The three step panels, in the order phone, OTP, create user; showPanel walks this list.
     */
    private lateinit var panels: List<LinearLayout>

    /**
     * Each getter looks up its EditText and reads its text on every access, so the presenter
     * always gets what is typed at click time.
     */
    override val phoneNumber: String get() = text(R.id.txtPhoneNumber)
    override val OTP: String get() = text(R.id.txtOTP)
    override val fullname: String get() = text(R.id.txtFullname)
    override val email: String get() = text(R.id.txtEmail)
    override val password: String get() = text(R.id.txtPassword)
    override val confirmPassword: String get() = text(R.id.txtConfirmPassword)

    private fun text(id: Int) = findViewById<EditText>(id).text.toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the theme provides no action bar.
        supportActionBar!!.hide()
        // setContentView must run before init, whose findViewById calls would otherwise return
        // null and fail on the lateinit and non-null fields.
        setContentView(R.layout.activity_register)
        attachPresenter(RegisterPresenter(this))
        init()
    }

    fun init() {
        progressDialog = ProgressDialog(this)
        apiKey = SessionManager(applicationContext, "mobileConfig").sharedPreferences()
            .getString("apiKeyHotel", "API_KEY_PLACEHOLDER").toString()
        layoutview = findViewById(R.id.registerview)
        panels = listOf(R.id.llPhone, R.id.llOTP, R.id.llCreateUser).map { findViewById(it) }
        txtResendOTP = findViewById(R.id.txtResendOTP)

        findViewById<View>(R.id.btnRegisterPhone).setOnClickListener {
            hideSoftKeyboard()
            mPresenter?.doRegisterPhoneNumber(apiKey, phoneNumber)
        }
        findViewById<View>(R.id.btnVerifyOTP).setOnClickListener {
            hideSoftKeyboard()
            mPresenter?.doVerifyOTP(apiKey, OTP, phoneNumber)
        }
        txtResendOTP.setOnClickListener {
            if (statusSendOTP) mPresenter?.resendOTP(apiKey, phoneNumber)
        }
        findViewById<View>(R.id.btnCreateUser).setOnClickListener {
            hideSoftKeyboard()
            mPresenter?.doCreateUser(apiKey, phoneNumber, fullname, email, password, confirmPassword, OTP)
        }
        findViewById<View>(R.id.btnGoogle).setOnClickListener {
            // The pair's first element goes in the same position that postFacebook fills with the
            // email, and it is also postGoogle's third argument; the elvis shows the error
            // whenever the let yields null, which includes a null googleAccount.
            SignInServices.googleAccount?.let { postGoogle(apiKey, socialAccountBody(it.first, it.second), it.first) }
                ?: onError("Google sign-in is not available")
        }
        findViewById<View>(R.id.btnFacebook).setOnClickListener {
            // A false result from facebookMe shows the error at once; otherwise nothing more
            // happens here until the callback answers.
            if (!SignInServices.facebookMe(FacebookProfileCallback(this))) onError("Facebook sign-in is not available")
        }
        findViewById<View>(R.id.txtSignIn).setOnClickListener { goSignIn() }
    }

    /** Called by FacebookProfileCallback with the Facebook user's email and first name. */
    fun postFacebook(email: String, name: String) {
        // Runs in GlobalScope on the IO dispatcher, so the request is not tied to this activity
        // and onDestroy does not cancel it.
        GlobalScope.launch(Dispatchers.IO) {
            PostFacebookBlock(Ref.ObjectRef(), apiKey, this@RegisterActivity, socialAccountBody(email, name)).invoke()
        }
    }

    fun setStatusSendOTP(status: Boolean) {
        statusSendOTP = status
    }

    fun onLoginSuccess(userLogin: UserLoginResponse, profile: MyProfileResponse) = saveLoginAndOpenMain(userLogin, profile)

    override fun autoLogin(response: UserLoginResponse, profile: MyProfileResponse) = onLoginSuccess(response, profile)

    /**
     * Makes the panel whose id matches visible and sets every other panel to GONE, so they take no
     * layout space; an id that is not in panels hides all three.
     */
    private fun showPanel(id: Int) = panels.forEach { it.visibility = if (it.id == id) View.VISIBLE else View.GONE }

    override fun goToOTP() = showPanel(R.id.llOTP)

    /** The verified code stays in the OTP field, which doCreateUser sends again. */
    override fun goToCreateUser(message: String) = showPanel(R.id.llCreateUser)

    override fun runTimerResendOTP() {
        // The IntRef starts the countdown value at 60 and is shared with ResendOtpTimer, which
        // also receives this activity; start() returns the timer so that onDestroy can cancel it.
        resendTimer = ResendOtpTimer(Ref.IntRef().apply { element = 60 }, this).start()
    }

    override fun goSignIn() {
        startActivity(Intent(this, SignInActivity::class.java))
        // finish removes this screen, so Back from sign-in does not return to registration.
        finish()
    }

    override fun onError(msg: String?) {
        // A null msg is shown as the text null because of toString.
        Snackbar.make(layoutview, msg.toString(), Snackbar.LENGTH_SHORT).show()
    }

    override fun loadingOn() {
        progressDialog?.setMessage("Validation...")
        progressDialog?.show()
    }

    override fun loadingOff() {
        progressDialog?.dismiss()
    }

    override fun dialogError(msg: String?) = dialog("Warning", msg)

    override fun dialogSukses(msg: String?) = dialog("Success", msg)

    private fun dialog(title: String, msg: String?) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, which ->
            dialog.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    override fun hideSoftKeyboard() {
        val view = this.currentFocus
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun attachPresenter(presenter: RegisterContract.Presenter) {
        mPresenter = presenter
    }

    override fun detachPresenter() {
        mPresenter?.onDestroy()
        mPresenter = null
    }

    override fun showProgress() = loadingOn()

    override fun hideProgress() = loadingOff()

    override fun onDestroy() {
        // Cancelling stops further ticks and the finish callback; dismissing the dialog before
        // super keeps its window from outliving the activity.
        resendTimer?.cancel()
        progressDialog?.dismiss()
        detachPresenter()
        super.onDestroy()
    }
}
