/*
 * Runs SignInActivity and SignInVerifyOTPActivity against the Backend that StandIns serves,
 * covering password, OTP, reset by OTP, reset by link and Google sign-in. The internal helpers at
 * the top type, click and read screens and dialogs, and RoomBookingTest imports several of them.
 * Each test starts and resets the Backend and stores its hotel API key before opening a screen,
 * then waits for asynchronous answers with waitUntil. assertSignedIn reads the resulting session
 * back out of shared preferences.
 */
package com.garlevio.rawkoststay.signin

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.ui.signin.SignInVerifyOTPActivity
import com.garlevio.rawkoststay.waitUntil
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Backend
import standin.SignInServices
import standin.StandIns
import standin.accountBy
import standin.lastResetLink

internal fun prefs(name: String) =
    RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

internal fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

internal fun Activity.click(id: Int) = findViewById<View>(id).performClick()

internal fun Activity.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

/** Every text on screen, snackbars included. */
internal fun View.texts(): List<String> = if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).texts() }
    else listOfNotNull((this as? TextView)?.text?.toString())

/**
 * True only when some TextView under the window's decor view holds exactly this text; a longer
 * text that merely contains it does not count.
 */
internal fun Activity.shows(text: String) = text in window.decorView.texts()

/** Posts [form] (url-encoded fields) to a stand-in page, as its form does, and reads the page it answers. */
internal fun URL.post(form: String): String = (openConnection() as HttpURLConnection)
    .apply { doOutput = true; outputStream.use { it.write(form.toByteArray()) } }.inputStream.reader().readText()

internal fun latestDialogMessage() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** Lets the app's timers run on as the stand-in answers, until [activity] has opened [target]. */
internal fun Activity.waitForStart(target: Class<*>) = waitUntil {
    // Moves the main looper clock on by half a second on each try, so delayed posts and timers in
    // the app can fire.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    // Peeks rather than takes the started intent, so a later nextStartedActivity call can still
    // open the target.
    shadowOf(this).peekNextStartedActivity()?.component?.className == target.name
}

/** The stored session is one the stand-in knows, for [userId], with an expiry MainActivity can read. */
internal fun assertSignedIn(userId: String) {
    val login = prefs("userLogin")
    assertEquals(userId, Backend.userFor(login.getString("accessToken", "")!!)?.userId)
    // The expiry must parse in the yyyy-MM-dd HH:mm:ss form and lie in the future.
    assertTrue(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(login.getString("expired", "")!!).time > System.currentTimeMillis())
    assertEquals(userId, prefs("myProfile").getString("userId", ""))
}

@RunWith(RobolectricTestRunner::class)
class SignInActivityTest {

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
        prefs("mobileConfig").edit().putString("apiKeyHotel", Backend.mobileConfig()["apiKeyHotel"]).commit()
    }

    @After
    fun tearDown() {
        // googleAccount lives on a shared object, so clearing it keeps the value set by
        // googleAccountSignsIn from reaching later tests.
        SignInServices.googleAccount = null
    }

    private fun start() = Robolectric.buildActivity(SignInActivity::class.java).setup().get()

    /** The sign-in screen at its password step for [id]. */
    private fun passwordStep(id: String) = start().also {
        it.type(R.id.txtEmail, id)
        it.click(R.id.btnNext)
        // The password section appears only after the Backend has answered for this id.
        waitUntil { it.visible(R.id.llPassword) }
    }

    /** [wrong] is refused on the screen, then [right] signs guest [userId] in. */
    private fun SignInActivity.refusesThenSignsIn(wrong: String, right: String, userId: String) {
        type(R.id.txtPassword, wrong)
        click(R.id.btnSignIn)
        // The looper is advanced inside the wait because the error appears only after the answer
        // arrives; at that point no activity may have been started.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); shows("Wrong password") }
        assertEquals(null, shadowOf(this).peekNextStartedActivity())
        type(R.id.txtPassword, right)
        click(R.id.btnSignIn)
        waitForStart(MainActivity::class.java)
        assertSignedIn(userId)
    }

    @Test
    fun signInWithPasswordRefusesAWrongOne() {
        passwordStep("rina@guest.example").refusesThenSignsIn("not-her-password", "rina-pass-1", "1")
    }

    @Test
    fun signInByOtp() {
        val phone = "081298765432"
        val activity = start()
        activity.type(R.id.txtEmail, phone)
        activity.click(R.id.btnNext)
        // This phone skips the password step and goes straight to the OTP screen, and the number
        // is kept in the signInOTP store; the OTP screen below is built without an intent.
        activity.waitForStart(SignInVerifyOTPActivity::class.java)
        assertEquals(phone, prefs("signInOTP").getString("emailOrTelp", ""))

        val verify = Robolectric.buildActivity(SignInVerifyOTPActivity::class.java).setup().get()
        // The code is sent asynchronously, so the test waits for the Backend to record it before
        // typing it.
        waitUntil { Backend.lastOtp(phone) != null }
        verify.type(R.id.txtInputOTP, Backend.lastOtp(phone)!!)
        verify.click(R.id.btnSendOTP)
        verify.waitForStart(MainActivity::class.java)
        assertSignedIn("2")
    }

    @Test
    fun resetPasswordByPhoneOtp() {
        val phone = "081234567890"
        // This phone reaches the password step, and Forgot Password then sends it an OTP instead
        // of a link.
        val activity = passwordStep(phone)
        activity.click(R.id.txtForgotPassword)
        waitUntil { activity.visible(R.id.llOTP) }

        activity.type(R.id.txtOTP, Backend.lastOtp(phone)!!)
        activity.click(R.id.btnVerifyOTP)
        waitUntil { activity.visible(R.id.llChangePassword) }
        activity.type(R.id.txtNewPassword, "rina-pass-2")
        activity.type(R.id.txtConfirmPassword, "rina-pass-2")
        activity.click(R.id.btnResetPassword)
        waitUntil { activity.visible(R.id.llSignIn) }
        assertEquals("Your password has been changed", latestDialogMessage())
        assertEquals("rina-pass-2", Backend.accountBy(phone)!!.password)
    }

    @Test
    fun resetPasswordByEmailLink() {
        val email = "rina@guest.example"
        val activity = passwordStep(email)
        activity.click(R.id.txtForgotPassword)
        // For an email id the reset goes by link: a dialog names the address and the OTP section
        // stays hidden.
        waitUntil { latestDialogMessage() == "A link to reset your password has been sent to $email" }
        assertFalse(activity.visible(R.id.llOTP))

        val link = URL(Backend.lastResetLink(email)!!)
        assertTrue("<form method=\"post\">" in link.readText())
        // The first post through the link changes the password; a second post on the same link is
        // refused, so each link works once.
        assertTrue("Your password has been changed" in link.post("newPassword=rina-pass-3&confirmPassword=rina-pass-3"))
        assertTrue("no longer valid" in link.post("newPassword=other&confirmPassword=other"))

        // The old password rina-pass-1 is now refused, and the one set through the link signs
        // guest 1 in.
        activity.refusesThenSignsIn("rina-pass-1", "rina-pass-3", "1")
    }

    @Test
    fun emptyFieldsShowTheCodesErrors() {
        val activity = start()
        activity.click(R.id.btnNext)
        waitUntil { activity.shows("Phone Number or Email is empty") }
        // The reset button is clicked while its section is hidden; performClick still runs its
        // listener, so the empty-field check is reached.
        activity.click(R.id.btnResetPassword)
        waitUntil { activity.shows("Password or Confirm Password is empty") }
    }

    @Test
    fun googleAccountSignsIn() {
        SignInServices.googleAccount = "" to "New Guest"
        val activity = start()
        activity.click(R.id.btnGoogle)
        // A Google account with a blank email is refused before any sign-in.
        waitUntil { activity.shows("The account has no email") }

        SignInServices.googleAccount = "new.guest@mail.example" to "New Guest"
        activity.click(R.id.btnGoogle)
        activity.waitForStart(MainActivity::class.java)
        // The session must belong to the Backend account found by the Google email.
        assertSignedIn(Backend.accountBy("new.guest@mail.example")!!.userId)
        assertEquals("new.guest@mail.example", prefs("loginEmail").getString("emailorPhone", ""))
    }
}
