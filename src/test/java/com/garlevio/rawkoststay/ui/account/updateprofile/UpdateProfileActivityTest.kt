/*
 * Tests UpdateProfileActivity against the Backend for the first account: a phone change by OTP, a
 * password change by a code sent to the phone, refusal of an empty name, and an email change after
 * the current password. Setup opens a session and fills the userLogin, myProfile and mobileConfig
 * stores before building the screen. The click and answer helpers wait for the next dialog that is
 * showing and is not a ProgressDialog, then return its message. After each step the Backend's
 * account object is read to see what was saved.
 */
package com.garlevio.rawkoststay.ui.account.updateprofile

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import standin.Backend
import standin.StandIns

@RunWith(RobolectricTestRunner::class)
class UpdateProfileActivityTest {
    /**
     * A getter, so each read gives the Backend's first account as it stands now, after reset and
     * after any change the screen made.
     */
    private val guest get() = Backend.accounts.first()
    private lateinit var screen: UpdateProfileActivity

    private fun prefs(name: String) = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
        prefs("userLogin").edit().putString("accessToken", Backend.openSession(guest).accessToken).putString("userId", guest.userId).commit()
        prefs("myProfile").edit().putString("userId", guest.userId).putString("name", guest.name)
            .putString("phoneNumber", guest.phoneNumber).putString("email", guest.email).commit()
        prefs("mobileConfig").edit().putString("apiKeyHotel", Backend.mobileConfig()["apiKeyHotel"]).commit()
        screen = Robolectric.buildActivity(UpdateProfileActivity::class.java).setup().get()
    }

    private fun type(id: Int, text: String) = screen.findViewById<EditText>(id).setText(text)

    /** Clicks [id] and gives the message of the dialog the presenter then shows. */
    private fun click(id: Int): String {
        // The dialog shown before the click is kept, so an old dialog is not mistaken for the
        // answer.
        val before = ShadowDialog.getLatestDialog()
        screen.findViewById<View>(id).performClick()
        var dialog: Dialog? = null
        // The progress dialog shown while a request runs is skipped. The match is saved inside the
        // condition, so the dialog that ended the wait is the one read.
        waitUntil { ShadowDialog.getLatestDialog().let { it !== before && it?.isShowing == true && it !is android.app.ProgressDialog }.also { if (it) dialog = ShadowDialog.getLatestDialog() } }
        return dialog!!.findViewById<TextView>(android.R.id.message).text.toString()
    }

    @Test
    fun phoneChangesOnlyWithTheOtpTheServerSent() {
        type(R.id.edtPhone, "081299998888")
        assertEquals("The OTP code has been sent to 081299998888", click(R.id.btnSendOTP))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.llVerifyOTP).visibility)
        val otp = Backend.lastOtp("081299998888")!!
        // The wrong code can never equal the real one: 222222 when the sent code is 111111,
        // otherwise 111111.
        type(R.id.edtOTP, if (otp == "111111") "222222" else "111111")
        assertEquals("Failed to verify OTP", click(R.id.btnVerifyOTP))
        // The failed check leaves the Backend's phone number unchanged.
        assertEquals("081234567890", guest.phoneNumber)

        type(R.id.edtOTP, otp)
        assertEquals("The OTP code is verified", click(R.id.btnVerifyOTP))
        assertEquals("081299998888", guest.phoneNumber)
        assertEquals("081299998888", prefs("myProfile").getString("phoneNumber", ""))
    }

    /** Fills the shown dialog that asks for input, presses its positive button and gives the message of the dialog that follows. */
    private fun answer(vararg inputs: String): String {
        // Picks the most recent dialog still showing that holds at least one EditText, which is
        // the input dialog rather than a message dialog.
        val dialog = ShadowDialog.getShownDialogs().last { it.isShowing && it.window!!.decorView.inputs().isNotEmpty() }
        // zip fills fields in view order and stops at the shorter list, so extra fields stay empty
        // and extra inputs are dropped.
        dialog.window!!.decorView.inputs().zip(inputs).forEach { (field, text) -> field.setText(text) }
        val before = ShadowDialog.getLatestDialog()
        (dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowDialog.getLatestDialog() !== before && ShadowDialog.getLatestDialog() !is android.app.ProgressDialog }
        return ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
    }

    /**
     * Depth-first, so fields come back in the order they appear in the layout.
     */
    private fun View.inputs(): List<EditText> = when (this) {
        is EditText -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).inputs() }
        else -> emptyList()
    }

    @Test
    fun passwordChangesWithTheCodeSentToThePhone() {
        assertEquals("The verification code has been sent to 081234567890", click(R.id.btnChangePassword))
        // The first input dialog takes the code sent to the account's phone; the second takes the
        // new password twice.
        assertEquals("The OTP code is verified", answer(Backend.lastOtp(guest.phoneNumber)!!))
        assertEquals("Your password has been changed", answer("new-pass-2", "new-pass-2"))
        assertEquals("new-pass-2", guest.password)
        assertEquals("Password has been changed", screen.findViewById<TextView>(R.id.txtStatusPassword).text.toString())
    }

    @Test
    fun emptyNameIsRefusedWithTheScreensMessage() {
        type(R.id.edtName, "")
        assertEquals("Failed to update profile", click(R.id.btnSaveName))
        assertEquals("Rina Wijaya", guest.name)
        assertEquals("Rina Wijaya", prefs("myProfile").getString("name", ""))
    }

    @Test
    fun emailChangesOnlyAfterTheCurrentPassword() {
        type(R.id.edtPassword, "not-my-password")
        assertEquals("Failed to verify password", click(R.id.btnVerifyPassword))
        // A wrong password keeps the change-email section hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.llChangeEmail).visibility)

        type(R.id.edtPassword, "rina-pass-1")
        assertEquals("Your password is verified", click(R.id.btnVerifyPassword))
        type(R.id.edtEmail, "rina.new@guest.example")
        assertEquals("Your email has been changed to rina.new@guest.example", click(R.id.btnSaveEmail))
        assertEquals("rina.new@guest.example", guest.email)
        assertEquals("rina.new@guest.example", screen.findViewById<TextView>(R.id.txtEmail).text.toString())
    }
}
