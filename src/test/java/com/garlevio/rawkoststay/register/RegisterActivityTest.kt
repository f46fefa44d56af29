package com.garlevio.rawkoststay.register

import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.signin.assertSignedIn
import com.garlevio.rawkoststay.signin.click
import com.garlevio.rawkoststay.signin.latestDialogMessage
import com.garlevio.rawkoststay.signin.prefs
import com.garlevio.rawkoststay.signin.shows
import com.garlevio.rawkoststay.signin.type
import com.garlevio.rawkoststay.signin.visible
import com.garlevio.rawkoststay.signin.waitForStart
import com.garlevio.rawkoststay.waitUntil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.Backend
import standin.SignInServices
import standin.StandIns
import standin.accountBy

@RunWith(RobolectricTestRunner::class)
class RegisterActivityTest {

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
        // The hotel key is stored before start, as the registration requests read it from
        // "mobileConfig".
        prefs("mobileConfig").edit().putString("apiKeyHotel", Backend.mobileConfig()["apiKeyHotel"]).commit()
    }

    @After
    fun tearDown() {
        // Cleared so a later test does not inherit a Facebook user.
        SignInServices.facebookUser = null
    }

    private fun start() = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()

    @Test
    fun registerWithOtpThenLogIn() {
        val phone = "081355500011"
        val activity = start()
        activity.click(R.id.btnRegisterPhone)
        // Tapping with no phone number only shows the empty-number message.
        waitUntil { activity.shows("Phone Number is empty") }

        activity.type(R.id.txtPhoneNumber, phone)
        activity.click(R.id.btnRegisterPhone)
        waitUntil { activity.visible(R.id.llOTP) }
        // "000000" is expected to be refused, as the next wait checks.
        activity.type(R.id.txtOTP, "000000")
        activity.click(R.id.btnVerifyOTP)
        waitUntil { latestDialogMessage() == "The OTP code is wrong or has expired" }

        activity.type(R.id.txtOTP, Backend.lastOtp(phone)!!)
        activity.click(R.id.btnVerifyOTP)
        waitUntil { activity.visible(R.id.llCreateUser) }
        activity.type(R.id.txtFullname, "Sari Dewi")
        activity.type(R.id.txtEmail, "sari@mail.example")
        activity.type(R.id.txtPassword, "sari-pass-1")
        activity.type(R.id.txtConfirmPassword, "sari-pass-1")
        activity.click(R.id.btnCreateUser)
        // Registration succeeds only once MainActivity has been started.
        activity.waitForStart(MainActivity::class.java)

        val account = Backend.accountBy(phone)!!
        assertEquals("Sari Dewi", account.name)
        assertSignedIn(account.userId)
        assertEquals("Sari Dewi", prefs("myProfile").getString("name", ""))
    }

    @Test
    fun facebookUserJoins() {
        // An empty email must be refused before any account is made.
        SignInServices.facebookUser = JSONObject().put("first_name", "Tono").put("email", "")
        val activity = start()
        activity.click(R.id.btnFacebook)
        waitUntil { activity.shows("The account has no email") }

        SignInServices.facebookUser = JSONObject().put("first_name", "Tono").put("email", "tono@mail.example")
        // The same button tried again with an email signs the new account in.
        activity.click(R.id.btnFacebook)
        activity.waitForStart(MainActivity::class.java)
        assertSignedIn(Backend.accountBy("tono@mail.example")!!.userId)
    }
}
