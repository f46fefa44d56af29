package com.garlevio.rawkoststay.data.api

import com.garlevio.rawkoststay.waitUntil
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.Backend
import standin.StandIns

@RunWith(RobolectricTestRunner::class)
class ApiFactoryTest {
    private lateinit var apiKey: String

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
        apiKey = Backend.mobileConfig().getValue("apiKeyHotel")
    }

    /** Runs [block] on IO as the app does and waits, idling the main looper that Retrofit answers on. */
    private fun <T : Any> call(block: suspend ApiService.() -> T): T {
        // T is non-null, so a null result only means the call has not finished; waitUntil fails
        // after its 15 s default.
        var result: T? = null
        GlobalScope.launch(Dispatchers.IO) { result = ApiFactory.apiService.block() }
        waitUntil { result != null }
        return result!!
    }

    /**
     * Builds a JSON request body from key/value pairs.
     */
    private fun json(vararg pairs: Pair<String, Any>) =
        JSONObject(mapOf(*pairs)).toString().toRequestBody("application/json".toMediaTypeOrNull())

    private fun passwordLogin(password: String) = json(
        "loginType" to "email", "requiredPassword" to true, "emailOrTelp" to "rina@guest.example", "password" to password
    )

    @Test
    fun signInWithPasswordGivesASessionTheBackendAccepts() {
        // Signs in by email with a required password, as the sign-in screen sends it.
        val login = call { postLoginPassword(apiKey, passwordLogin("rina-pass-1")) }.body()!!

        assertEquals("000", login.status?.statusCode)
        val userLogin = login.payload?.userLogin!!
        assertEquals("1", userLogin.userId)
        assertEquals("Rina Wijaya", login.payload?.myProfile?.name)
        assertEquals("081234567890", login.payload?.myProfile?.phoneNumber)
        // MainActivity reads "expired" in this form and counts the guest signed in until then.
        assertTrue(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(userLogin.expired!!)!!.time > System.currentTimeMillis())

        // The token request uses the same session and payload wrapper as the app's other requests,
        // sent with the new access token.
        val session = json("session" to JSONObject(mapOf("userId" to userLogin.userId, "timestamp" to "2024-01-01 00:00:00")),
            "payload" to JSONObject(mapOf("token" to "push-token")))
        assertEquals("000", call { saveTokenUser(userLogin.accessToken!!, session) }.body()?.status?.statusCode)
    }

    @Test
    fun wrongPasswordIsRefusedWithoutASession() {
        val login = call { postLoginPassword(apiKey, passwordLogin("not-her-password")) }.body()!!

        // "001" is the refusal status, and no userLogin comes back.
        assertEquals("001", login.status?.statusCode)
        assertEquals("Wrong password", login.status?.statusDesc)
        assertNull(login.payload?.userLogin)
    }
}
