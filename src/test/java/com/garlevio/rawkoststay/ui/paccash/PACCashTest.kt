/*
 * Exercises the PAC Cash wallet screens under Robolectric against Backend: linking on the Book
 * tab, OTP sign-in for a phone without a wallet, history and detail, a QR payment refused for
 * balance, a QR paid through the PIN page, a tokenless result the payment bridge ignores, and the
 * top-up page. setUp clears pacCash, copies Backend.mobileConfig() into mobileConfig and stores a
 * session for user 1. linked() registers a wallet for that user. scan() answers the scanner
 * request a QR screen starts, so each payment begins from a given QR string.
 */
package com.garlevio.rawkoststay.ui.paccash

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.signin.click
import com.garlevio.rawkoststay.signin.latestDialogMessage
import com.garlevio.rawkoststay.signin.post
import com.garlevio.rawkoststay.signin.prefs
import com.garlevio.rawkoststay.signin.shows
import com.garlevio.rawkoststay.signin.type
import com.garlevio.rawkoststay.signin.visible
import com.garlevio.rawkoststay.ui.book.room.payment.PACWebAppInterface
import com.garlevio.rawkoststay.ui.book.room.payment.PaymentRoomActivity
import com.garlevio.rawkoststay.ui.paccash.auth.PACCashAuthActivity
import com.garlevio.rawkoststay.ui.paccash.connect.PACCashConnectActivity
import com.garlevio.rawkoststay.ui.paccash.history.PACCashHistoryActivity
import com.garlevio.rawkoststay.ui.paccash.history.PACCashHistoryDetailActivity
import com.garlevio.rawkoststay.ui.paccash.scanqr.PACCashScanQR2Activity
import com.garlevio.rawkoststay.ui.paccash.scanqr.PACCashScanQRActivity
import com.garlevio.rawkoststay.ui.paccash.scanqr.PACWebAppQrInterface
import com.garlevio.rawkoststay.ui.paccash.topup.PACCashTopUpActivity
import com.garlevio.rawkoststay.waitUntil
import com.google.zxing.client.android.Intents
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.Backend
import standin.StandIns
import standin.pacLink

@RunWith(RobolectricTestRunner::class)
class PACCashTest {
    /**
     * The wallet phone that linked() registers and stores as accountNo; the OTP steps look up the
     * code issued for it.
     */
    private val phone = "081234567890"
    /**
     * The wallet PIN given to pacLink; the PIN page answers with a token only when this value is
     * posted.
     */
    private val pin = "135790"

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
        // Cleared first so an accountNo left by an earlier test cannot make the wallet look
        // linked.
        prefs("pacCash").edit().clear().commit()
        // Each key and value from Backend.mobileConfig() is stored as a string; the top-up test
        // later removes pacTopupUrl to reach the missing-URL dialog.
        prefs("mobileConfig").edit().apply { Backend.mobileConfig().forEach { (key, value) -> putString(key, value) } }.commit()
        // first { } throws if no account has userId "1"; the session's token and its expiry,
        // formatted by Backend.formatTime, go into userLogin.
        val session = Backend.openSession(Backend.accounts.first { it.userId == "1" })
        prefs("userLogin").edit().putString("userId", "1").putString("accessToken", session.accessToken)
            .putString("expired", Backend.formatTime(session.expiresAt)).commit()
        prefs("myProfile").edit().putString("userId", "1").commit()
    }

    /** The wallet as the Book tab leaves it once the stand-in answered linked. */
    private fun linked(balance: Long) {
        // Registers the wallet in Backend for user 1 with the given balance and PIN, then stores
        // the phone as accountNo, the same key the Book-tab test finds set after linking.
        Backend.pacLink("1", phone, balance, pin)
        prefs("pacCash").edit().putString("accountNo", phone).commit()
    }

    /**
     * Builds the screen, takes the scanner intent it started for a result and answers it with
     * RESULT_OK and qr under Intents.Scan.RESULT, as if the camera had read it; if no activity was
     * started for a result, scanner.intent throws.
     */
    private fun <T : Activity> scan(type: Class<T>, qr: String): T {
        val activity = Robolectric.buildActivity(type).setup().get()
        val scanner = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(scanner.intent, Activity.RESULT_OK, Intent().putExtra(Intents.Scan.RESULT, qr))
        return activity
    }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun bookTabOffersConnectUntilLinkedThenShowsBalance() {
        // The controller is kept so the test can pause and resume the Book tab after linking.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = main.get()
        assertTrue(activity.visible(R.id.btnPACCashConnect))
        assertFalse(activity.findViewById<View>(R.id.llPACCashLinked).isShown)
        activity.click(R.id.btnPACCashConnect)
        // The click only records the started intent, so the test checks its target class without
        // building the auth screen.
        assertEquals(PACCashAuthActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        // The wallet is linked in Backend after the tab has loaded; pause().resume() makes the tab
        // ask again, and 50000 comes back as 50,000.00.
        Backend.pacLink("1", phone, 50000, pin)
        main.pause().resume()
        waitUntil { activity.text(R.id.txtPACCashBalance) == "50,000.00" }
        assertTrue(activity.findViewById<View>(R.id.llPACCashLinked).isShown)
        assertFalse(activity.visible(R.id.btnPACCashConnect))
        assertEquals(phone, prefs("pacCash").getString("accountNo", ""))
    }

    @Test
    fun connectAsksForOtpButWithoutWalletStaysUnlinked() {
        val connect = Robolectric.buildActivity(PACCashConnectActivity::class.java).setup().get()
        connect.click(R.id.btnPACCashSignIn)
        // With the phone field empty, the click shows the empty-phone message.
        waitUntil { connect.shows("Phone Number is empty") }

        connect.type(R.id.txtInputPhone, phone)
        connect.click(R.id.btnPACCashSignIn)
        waitUntil { connect.visible(R.id.rlInputOTP) }
        // lastOtp gives the code Backend issued for the phone; !! fails the test if none was
        // issued.
        connect.type(R.id.txtInputOTP, Backend.lastOtp(phone)!!)
        connect.click(R.id.btnVerifyOTP)
        // A correct OTP for a phone with no wallet sends the screen back to the phone input with
        // the no-account message, and the screen stays open.
        waitUntil { connect.visible(R.id.rlInputPhone) }
        assertTrue(connect.shows("$phone has no PAC Cash account"))
        assertFalse(connect.isFinishing)
    }

    @Test
    fun linkedWalletShowsHistoryAndRefusesQrPaymentBeyondBalance() {
        linked(50000)
        val history = Robolectric.buildActivity(PACCashHistoryActivity::class.java).setup().get()
        // The 50000 given to linked() appears in history as a TOPUP of IDR 50,000.00.
        waitUntil { history.shows("TOPUP") }
        assertTrue(history.shows("IDR 50,000.00"))
        history.findViewById<RecyclerView>(R.id.rvHistory).getChildAt(0).performClick()
        // The intent the row click started is passed on to buildActivity, so the detail screen
        // gets the same extras.
        val detail = Robolectric.buildActivity(PACCashHistoryDetailActivity::class.java, shadowOf(history).nextStartedActivity).setup().get()
        waitUntil { detail.visible(R.id.scDetail) }
        assertEquals("IDR 50,000.00", detail.text(R.id.txAmount))

        // A QR text the screen cannot use ends in the failed-info dialog, and its positive button
        // (button1) finishes the scan screen.
        val unknown = scan(PACCashScanQRActivity::class.java, "not a payment")
        waitUntil { latestDialogMessage() == "Failed to get QR Info. Please try again" }
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        waitUntil { unknown.isFinishing }

        // This QR asks for 75000 against a balance of 50000, so after the OTP the payment fails
        // with the insufficient-balance text and a failure dialog.
        val qr = scan(PACCashScanQRActivity::class.java, "PACQR|HARBOUR-RESTO|75000")
        waitUntil { qr.visible(R.id.scPaymentDetail) }
        assertEquals("Harbour Resto", qr.text(R.id.txMerchantName))
        qr.click(R.id.btnPay)
        waitUntil { qr.visible(R.id.scInputOTP) }
        qr.type(R.id.etOTP, Backend.lastOtp(phone)!!)
        qr.click(R.id.btnConfirmOTP)
        waitUntil { qr.visible(R.id.scPaymentFailed) }
        assertEquals("Insufficient balance", qr.text(R.id.txErrorMsg))
        assertEquals("Failed to Processing QR. Please try again", latestDialogMessage())
    }

    @Test
    fun pinPagePaysQrAmountTypedByGuest() {
        linked(50000)
        // This QR carries no amount, so the guest types 20000 on the detail screen before paying.
        val qr = scan(PACCashScanQR2Activity::class.java, "PACQR|HARBOUR-SPA")
        waitUntil { qr.visible(R.id.scPaymentDetail) }
        qr.type(R.id.etAmount, "20000")
        qr.click(R.id.btnPay)
        waitUntil { qr.visible(R.id.wvInputPin) }
        // The wallet's PIN page, posted as its form does, answers the right PIN with a token for the app's bridge.
        val webView = qr.findViewById<WebView>(R.id.wvInputPin)
        // A wrong PIN posted to the loaded page returns an error text; the right PIN returns a
        // page whose script holds singleUseToken, which the regex pulls out, and !! fails the test
        // if it is absent.
        val page = URL(shadowOf(webView).lastLoadedUrl)
        assertTrue("The PIN is wrong" in page.post("pin=000000"))
        val token = Regex("singleUseToken: '([^']+)'").find(page.post("pin=$pin"))!!.groupValues[1]
        (shadowOf(webView).getJavascriptInterface("PACCash") as PACWebAppQrInterface).toastText("""{"status":"1","singleUseToken":"$token"}""")
        // Status "1" with the token handed to the "PACCash" bridge completes the payment, and the
        // result shows 20,000 and the merchant name.
        waitUntil { qr.visible(R.id.scPaymentSuccess) }
        assertEquals("IDR 20,000.00", qr.text(R.id.txResAmount))
        assertEquals("Harbour Spa", qr.text(R.id.txResMerchantName))
    }

    @Test
    fun paymentPageResultWithoutTokenIsIgnored() {
        val payment = Robolectric.buildActivity(PaymentRoomActivity::class.java).setup().get()
        (shadowOf(payment.wvPayment).getJavascriptInterface("PACCash") as PACWebAppInterface).toastText("""{"status":"0"}""")
        // No dialog has been shown in this test, so null means the status "0" message without a
        // token opened none.
        assertEquals(null, ShadowDialog.getLatestDialog())
    }

    @Test
    fun topUpOpensTheWalletPageForTheStoredAccount() {
        linked(50000)
        // The top-up screen gets a stored balance as well as the account number that linked() set.
        prefs("pacCash").edit().putString("accountBalance", "50000").commit()
        val topUp = Robolectric.buildActivity(PACCashTopUpActivity::class.java).setup().get()
        val url = shadowOf(topUp.findViewById<WebView>(R.id.wvPACCashTopUp)).lastLoadedUrl
        // The loaded URL is the configured pacTopupUrl followed by ?data=, and fetching it returns
        // a page naming the linked phone.
        assertTrue(url.startsWith(Backend.mobileConfig()["pacTopupUrl"] + "?data="))
        assertTrue(URL(url).readText().contains("Top up $phone"))

        // With pacTopupUrl removed, a fresh top-up screen shows the url-not-found dialog instead
        // of loading a page.
        prefs("mobileConfig").edit().remove("pacTopupUrl").commit()
        Robolectric.buildActivity(PACCashTopUpActivity::class.java).setup()
        assertEquals("Cannot load top up page [url not found]", latestDialogMessage())
    }
}
