package com.garlevio.rawkoststay.ui.book.room.payment

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.ui.trips.active.paynow.WebAppInterface
import com.garlevio.rawkoststay.util.SessionManager

/**
 * The payment page of the booking DetailPemesananActivity just made, at the "urlPayment" it kept
 * in the "room" store. The page talks back through the "DipMobile" bridge and, for PAC Cash, the
 * "PACCash" bridge; DipMobile only on that page's host. Leaving goes home, where the unpaid
 * booking waits in Trips.
 */
class PaymentRoomActivity : AppCompatActivity() {
    lateinit var wvPayment: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_payment_room)
        findViewById<ImageView>(R.id.btnBack).setOnClickListener { goToHome() }

        wvPayment = findViewById(R.id.wvPayment)
        wvPayment.settings.javaScriptEnabled = true
        val urlPayment = SessionManager(applicationContext, "room").sharedPreferences().getString("urlPayment", "")
        val dipMobile = WebAppInterface(this)
        // Links the page opens stay in this view; DipMobile is only there on the payment page's host.
        wvPayment.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null && view != null) {
                    if (Uri.parse(url).host == Uri.parse(urlPayment.toString()).host) {
                        view.addJavascriptInterface(dipMobile, "DipMobile")
                    } else {
                        view.removeJavascriptInterface("DipMobile")
                    }
                    view.loadUrl(url)
                }
                return true
            }
        }
        wvPayment.addJavascriptInterface(dipMobile, "DipMobile")
        wvPayment.addJavascriptInterface(PACWebAppInterface(this, ProgressDialog(this)), "PACCash")
        wvPayment.loadUrl(urlPayment.toString())
    }

    override fun onBackPressed() {
        goToHome()
    }

    fun goToHome() {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }
}
