/*
 * Runs the two-step PAC cash connect flow as the View side of PACCashConnectContract. The user
 * enters a phone number and the presenter sends a connect request; showVerifyOTP then stores the
 * two reference numbers the OTP request must send back and swaps in the OTP panel. Both click
 * handlers build a SessionResponse with the stored user id and a UTC timestamp, and pass it with
 * the stored access token to the presenter. Callbacks from the presenter toggle the progress
 * dialog, show snackbars or dialogs, and on the final outcome restart the task at MainActivity or
 * PACCashAuthActivity. The presenter is attached in onCreate and released by detachPresenter.
 */
package com.garlevio.rawkoststay.ui.paccash.connect

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.garlevio.rawkoststay.BaseActivity
import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.ui.paccash.auth.PACCashAuthActivity
import com.garlevio.rawkoststay.ui.paccash.register.PACCashRegisterActivity
import com.garlevio.rawkoststay.util.SessionManager
import com.google.android.material.snackbar.Snackbar
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

class PACCashConnectActivity : BaseActivity(), PACCashConnectContract.View{

    /**
     * Nullable so detachPresenter can drop it; every call goes through ?., so a click after
     * detaching does nothing.
     */
    private var mPresenter: PACCashConnectContract.Presenter? = null
    private var dialog: AlertDialog? = null
    private var progressDialog: ProgressDialog? = null

    private lateinit var layoutview: ConstraintLayout

    private lateinit var rlInputPhone : RelativeLayout
    private lateinit var rlInputOTP : RelativeLayout

    private lateinit var btnSignIn: Button
    private lateinit var btnReg: Button
    private lateinit var btnVerifyOTP: Button

    /**
     * Carried from the phone step to the OTP step: phoneNo is set by the sign-in click, the two
     * references by showVerifyOTP, and showInputPhone clears the references back to empty.
     */
    private var phoneNo: String = ""
    private var referenceNo: String = ""
    private var partnerReferenceNo: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_paccash_connect)
        attachPresenter(PACCashConnectPresenter(this))
        init()
    }

    override fun onDestroy() {
        detachPresenter()
        super.onDestroy()
    }

    fun init(){
        progressDialog = ProgressDialog(this)

        layoutview = findViewById(R.id.paccashsigninview)

        rlInputPhone = findViewById(R.id.rlInputPhone)
        rlInputOTP = findViewById(R.id.rlInputOTP)

        btnSignIn = findViewById(R.id.btnPACCashSignIn)
        btnReg = findViewById(R.id.btnPACCashReg)
        btnVerifyOTP = findViewById(R.id.btnVerifyOTP)

        // The three preference sets are read once here, and the click handlers capture these
        // locals, so values saved after the screen opens are not seen.
        val mLoginSession = SessionManager(applicationContext, "userLogin")
        val userInfo = mLoginSession.sharedPreferences()
        val accessToken = userInfo?.getString("accessToken", " ")

        val mProfileSession = SessionManager(applicationContext, "myProfile")
        val userProfile = mProfileSession.sharedPreferences()
        val userId = userProfile?.getString("userId", " ")

        val mConfigSession = SessionManager(applicationContext, "mobileConfig")
        val userConfig = mConfigSession.sharedPreferences()
        // The lookup has an empty-string default, so a missing key gives an empty string rather
        // than null.
        val pacMerchantID = userConfig?.getString("pacMerchantId", "")

        btnSignIn.setOnClickListener(View.OnClickListener { view ->
            hideSoftKeyboard()
            // A non-empty field is enough to go on; the text is passed along as typed.
            if (findViewById<EditText>(R.id.txtInputPhone).text.length != 0) {
                phoneNo = findViewById<EditText>(R.id.txtInputPhone).text.toString()

                // The pattern has no zone field, so withZone(UTC) is what lets an Instant be
                // formatted, and it fixes the clock to UTC rather than the device zone.
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
                val timestamp = formatter.format(Instant.now())

                val sessionref = SessionResponse()
                sessionref.userId = userId
                sessionref.timestamp = timestamp
                // A null merchant id stops the request here, before the presenter is called.
                if (pacMerchantID != null) {
                    mPresenter?.doConnect(findViewById<EditText>(R.id.txtInputPhone).text.toString(), accessToken.toString(), sessionref, pacMerchantID)
                } else{
                    Snackbar.make(view, "Cannot Connect [Merchant ID is null]", Snackbar.LENGTH_SHORT).show()
                }
            } else {
                Snackbar.make(view, "Phone Number is empty", Snackbar.LENGTH_SHORT).show()
            }
        })

        btnVerifyOTP.setOnClickListener(View.OnClickListener { view ->
            hideSoftKeyboard()
            if (findViewById<EditText>(R.id.txtInputOTP).text.length != 0) {

                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
                val timestamp = formatter.format(Instant.now())

                val sessionref = SessionResponse()
                sessionref.userId = userId
                sessionref.timestamp = timestamp
                val payloadres = PayloadResponse()
                // These references come from showVerifyOTP; if it has not run, or showInputPhone
                // has reset them, they are empty strings.
                payloadres.originalPartnerReferenceNo = partnerReferenceNo
                payloadres.originalReferenceNo = referenceNo
                payloadres.merchantId = pacMerchantID
                payloadres.otp = findViewById<EditText>(R.id.txtInputOTP).text.toString()
                payloadres.phoneNo = phoneNo
                mPresenter?.doVerifyOTP(payloadres, accessToken.toString(), sessionref)

            } else {
                Snackbar.make(view, "OTP is empty", Snackbar.LENGTH_SHORT).show()
            }
        })

        btnReg.setOnClickListener(View.OnClickListener {
            goToPACReg()
        })
    }

    /**
     * The keyboard is hidden through the focused view's window token, so when nothing has focus
     * the call is skipped.
     */
    private fun hideSoftKeyboard() {
        val view = this.currentFocus

        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    override fun loadingOn() {
        progressDialog?.setMessage("Validation...")
        progressDialog?.show()
    }

    override fun loadingOff() {
        progressDialog?.dismiss()
    }

    /**
     * Keeps both references for the OTP request, then hides the phone panel and shows the OTP
     * panel.
     */
    override fun showVerifyOTP(referenceNo: String, partnerReferenceNo: String) {
        this.referenceNo = referenceNo
        this.partnerReferenceNo = partnerReferenceNo

        rlInputPhone.visibility = View.GONE
        rlInputOTP.visibility = View.VISIBLE
    }

    /**
     * Reverses showVerifyOTP: it clears both references, so an OTP request made after this would
     * carry empty values, and shows the phone panel again.
     */
    override fun showInputPhone() {
        referenceNo = ""
        partnerReferenceNo = ""

        rlInputPhone.visibility = View.VISIBLE
        rlInputOTP.visibility = View.GONE
    }

    override fun onError(msg: String) {
        // The empty action still shows a button, and tapping a snackbar action dismisses the
        // snackbar.
        Snackbar.make(layoutview, msg, Snackbar.LENGTH_SHORT).setAction("TUTUP") { }.show()
    }

    /**
     * Only the title differs from dialogError; OK just dismisses, so the user stays on this
     * screen.
     */
    override fun dialogSukses(msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Success")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, which ->
            dialog.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    override fun dialogError(msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, which ->
            dialog.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    override fun connectSuccess() {
        val i = Intent(this, MainActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so back from MainActivity
        // cannot return to the connect or auth screens.
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(i)
        // The presenter's onDestroy runs now rather than waiting for this activity's onDestroy;
        // that later call finds mPresenter already null and only tries to dismiss the dialog.
        detachPresenter()
        finish()
    }

    /**
     * Works like connectSuccess but restarts the task at the auth screen, so the user chooses
     * between connecting and registering again.
     */
    override fun connectFailed() {

        val i = Intent(this, PACCashAuthActivity::class.java)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(i)
        detachPresenter()
        finish()
    }

    override fun attachPresenter(presenter: PACCashConnectContract.Presenter) {
        mPresenter = presenter
    }

    override fun detachPresenter() {
        dialog?.dismiss()
        mPresenter?.onDestroy()
        mPresenter = null
    }

    /**
     * Both progress hooks route to loadingOn and loadingOff, so either pair shows the same dialog
     * with the same message.
     */
    override fun showProgress() {
         loadingOn()
    }

    override fun hideProgress() {
        loadingOff()
    }

    /**
     * Opens registration on top of this screen without finishing it.
     */
    fun goToPACReg(){
        startActivity(Intent(this, PACCashRegisterActivity::class.java))
    }
}
