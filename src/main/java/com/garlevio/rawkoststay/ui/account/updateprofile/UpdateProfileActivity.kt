// Update profile screen (missing from the first commit): the UpdateProfileContract.View over UpdateProfilePresenter.
package com.garlevio.rawkoststay.ui.account.updateprofile

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.garlevio.rawkoststay.BaseActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.util.SessionManager
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

/**
 * Edits the profile kept in "myProfile": name with address and birth fields, phone number by OTP,
 * email, and password through the forgot-password code. Each button builds a PayloadResponse
 * holding only the fields its action needs and hands it, with the access token and a fresh
 * session, to the presenter; the presenter's callbacks write confirmed values back with
 * saveProfile and show or hide the OTP and email panels.
 */
class UpdateProfileActivity : BaseActivity(), UpdateProfileContract.View {
    private var mPresenter: UpdateProfileContract.Presenter? = null
    private var progressDialog: ProgressDialog? = null
    private lateinit var edtName: EditText
    private lateinit var edtAddress: EditText
    private lateinit var edtBirthPlace: EditText
    private lateinit var edtBirthDate: EditText
    private lateinit var edtPhone: EditText
    private lateinit var edtEmail: EditText
    /**
     * accessToken and userId fall back to a single space when nothing is stored under "userLogin".
     */
    private var accessToken = ""
    private var userId = ""
    /**
     * Read once in onCreate from "mobileConfig"; only the forgot-password calls use it, in place
     * of the access token.
     */
    private var apiKey = ""
    /** The forgot-password OTP, kept from the verify dialog for the reset that follows. */
    private var resetOtp = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_update_profile)
        // Attached before the views and listeners are set up, so mPresenter is set by the time any
        // button can be tapped.
        attachPresenter(UpdateProfilePresenter(this))
        progressDialog = ProgressDialog(this)
        val login = SessionManager(this, "userLogin").sharedPreferences()
        accessToken = login.getString("accessToken", " ").toString()
        userId = login.getString("userId", " ").toString()
        apiKey = SessionManager(this, "mobileConfig").sharedPreferences().getString("apiKeyHotel", "YOUR_HOTEL_API_KEY").toString()
        val profile = SessionManager(this, "myProfile").sharedPreferences()
        edtName = findViewById(R.id.edtName)
        edtAddress = findViewById(R.id.edtAddress)
        edtBirthPlace = findViewById(R.id.edtBirthPlace)
        edtBirthDate = findViewById(R.id.edtBirthDate)
        edtPhone = findViewById(R.id.edtPhone)
        edtEmail = findViewById(R.id.edtEmail)
        edtName.setText(profile.getString("name", ""))
        edtAddress.setText(profile.getString("address", ""))
        edtBirthPlace.setText(profile.getString("birthdayPlace", ""))
        edtBirthDate.setText(profile.getString("birthdayDate", ""))
        edtPhone.setText(profile.getString("phoneNumber", ""))
        // The current email only goes in this label; edtEmail starts blank and holds the new
        // address for sendEmail.
        findViewById<TextView>(R.id.txtEmail).text = profile.getString("email", "")

        findViewById<ImageView>(R.id.btnBackUpdateProfile).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.btnSaveName).setOnClickListener {
            val payload = PayloadResponse()
            payload.name = edtName.text.toString()
            payload.address = edtAddress.text.toString()
            payload.birthdayPlace = edtBirthPlace.text.toString()
            payload.birthdayDate = edtBirthDate.text.toString()
            // Phone, email and password stay unset, so this payload carries only the four fields
            // read here.
            mPresenter?.doUpdateName(payload, accessToken, session())
        }
        findViewById<TextView>(R.id.btnSendOTP).setOnClickListener {
            val payload = PayloadResponse()
            payload.phoneNumber = edtPhone.text.toString()
            mPresenter?.sendOTP(payload, accessToken, session())
        }
        findViewById<TextView>(R.id.btnVerifyOTP).setOnClickListener {
            val payload = PayloadResponse()
            payload.phoneNumber = edtPhone.text.toString()
            // Both the phone and the code are read from their fields at tap time.
            payload.otp = findViewById<EditText>(R.id.edtOTP).text.toString()
            mPresenter?.verifyOTP(payload, accessToken, session())
        }
        findViewById<TextView>(R.id.btnVerifyPassword).setOnClickListener {
            val payload = PayloadResponse()
            payload.password = findViewById<EditText>(R.id.edtPassword).text.toString()
            mPresenter?.verifyPassword(payload, accessToken, session())
        }
        findViewById<TextView>(R.id.btnSaveEmail).setOnClickListener {
            val payload = PayloadResponse()
            payload.email = edtEmail.text.toString()
            mPresenter?.sendEmail(payload, accessToken, session())
        }
        // A new password goes through the forgot-password code sent to the stored phone number.
        findViewById<TextView>(R.id.btnChangePassword).setOnClickListener {
            // Uses the phone stored in "myProfile", not the text in edtPhone, so a number typed
            // but not yet verified is not the one used.
            mPresenter?.sendVerify(apiKey, storedPhone())
        }
    }

    /**
     * Read fresh on each call, so it picks up a number saved by setLocalPhoneNumber earlier on
     * this same screen.
     */
    private fun storedPhone() = SessionManager(this, "myProfile").sharedPreferences().getString("phoneNumber", "").toString()

    private fun session(): SessionResponse {
        val session = SessionResponse()
        session.userId = userId
        // The timestamp is the current time in UTC as "yyyy-MM-dd HH:mm:ss", made anew for each
        // request.
        session.timestamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC).format(Instant.now())
        return session
    }

    /**
     * One editor and one commit for all pairs; keys not passed keep their stored values.
     */
    private fun saveProfile(vararg values: Pair<String, String>) {
        val editor = SessionManager(this, "myProfile").sharedPreferences().edit()
        values.forEach { editor.putString(it.first, it.second) }
        editor.commit()
    }

    override fun setLocalName(name: String, address: String, birthplace: String, birthdate: String) {
        // The keys match those onCreate reads to fill the form, so reopening the screen shows the
        // saved values.
        saveProfile("name" to name, "address" to address, "birthdayPlace" to birthplace, "birthdayDate" to birthdate)
    }

    override fun setPhoneNumberText(msg: String) {
        edtPhone.setText(msg)
    }

    override fun setLocalPhoneNumber(phoneNumber: String) {
        saveProfile("phoneNumber" to phoneNumber)
        // Once the number is saved the verify panel is hidden until showVerifyOTP shows it again.
        findViewById<LinearLayout>(R.id.llVerifyOTP).visibility = View.GONE
    }

    override fun setLocalEmail(email: String) {
        saveProfile("email" to email)
        findViewById<TextView>(R.id.txtEmail).text = email
        // The label shows the new address and the change-email panel closes until showChangeEmail
        // opens it again.
        findViewById<LinearLayout>(R.id.llChangeEmail).visibility = View.GONE
    }

    override fun showChangeEmail() {
        findViewById<LinearLayout>(R.id.llChangeEmail).visibility = View.VISIBLE
    }

    override fun updateStatusPassword() {
        // Only the label changes; nothing is written to "myProfile" for a password change.
        findViewById<TextView>(R.id.txtStatusPassword).text = "Password has been changed"
    }

    override fun showVerifyOTP() {
        findViewById<LinearLayout>(R.id.llVerifyOTP).visibility = View.VISIBLE
    }

    override fun openDialogVerifyOTP() {
        val input = EditText(this)
        input.hint = "OTP"
        // The typed code is kept in resetOtp before verifying, because openDialogResetPassword
        // sends it again with the new password.
        AlertDialog.Builder(this).setTitle("Verify OTP").setView(input)
            .setPositiveButton("Verify") { _, _ ->
                resetOtp = input.text.toString()
                mPresenter?.verifyOTPResetPassword(apiKey, storedPhone(), resetOtp)
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun openDialogResetPassword() {
        val view = layoutInflater.inflate(R.layout.dialog_reset_password, null)
        // Sends userId from "userLogin" with resetOtp from the verify dialog; if that dialog was
        // never confirmed, resetOtp still holds its initial value.
        AlertDialog.Builder(this).setTitle("New Password").setView(view)
            .setPositiveButton("Save") { _, _ ->
                mPresenter?.resetPassword(apiKey, userId, resetOtp,
                    view.findViewById<EditText>(R.id.edtNewPassword).text.toString(),
                    view.findViewById<EditText>(R.id.edtConfirmPassword).text.toString())
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun loadingOn() {
        progressDialog?.setMessage("Loading...")
        progressDialog?.show()
    }

    override fun loadingOff() {
        progressDialog?.dismiss()
    }

    override fun dialogSukses(msg: String) {
        AlertDialog.Builder(this).setTitle("Success").setIcon(R.mipmap.ic_dip).setMessage(msg)
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
    }

    override fun dialogError(msg: String) {
        AlertDialog.Builder(this).setTitle("Warning").setIcon(R.mipmap.ic_dip).setMessage(msg)
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.show()
    }

    /**
     * Short errors use a toast, while dialogError and dialogSukses show a modal alert.
     */
    override fun onError(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun attachPresenter(presenter: UpdateProfileContract.Presenter) {
        mPresenter = presenter
    }

    override fun detachPresenter() {
        // A second call finds mPresenter null and does nothing.
        mPresenter?.onDestroy()
        mPresenter = null
    }

    override fun showProgress() {
        loadingOn()
    }

    override fun hideProgress() {
        loadingOff()
    }

    override fun onDestroy() {
        // The progress dialog is dismissed before the presenter is released and super runs, so it
        // cannot outlive the window.
        loadingOff()
        detachPresenter()
        super.onDestroy()
    }
}
