/*
 * Shows a top-up web page in a WebView. init reads the page address from the mobileConfig session
 * and the account balance and number from the pacCash session, then appends them Base64- and
 * URL-encoded as a data query parameter. A two-second timer shows and then hides a progress
 * dialog. onDestroy cancels that timer and dismisses the dialog. When no address is stored, an
 * error dialog is shown and its OK leaves the screen.
 */
package com.garlevio.rawkoststay.ui.paccash.topup

import android.app.ProgressDialog
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Base64
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.util.SessionManager
import java.net.URLEncoder

class PACCashTopUpActivity : AppCompatActivity() {
    private var progressDialog: ProgressDialog? = null
    /**
     * Held so onDestroy can cancel it; otherwise its onFinish could run against a destroyed
     * activity.
     */
    private var loadingTimer: CountDownTimer? = null
    private lateinit var btnBack : ImageView
    private lateinit var wvPACCashTopUp : WebView
    var url: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_paccash_top_up)

        init()
    }

    override fun onDestroy() {
        loadingTimer?.cancel()
        progressDialog?.dismiss()
        super.onDestroy()
    }

    fun init() {
        progressDialog = ProgressDialog(this)
        btnBack = this.findViewById(R.id.btnBack)
        wvPACCashTopUp = this.findViewById(R.id.wvPACCashTopUp)
        btnBack.setOnClickListener {
            super.onBackPressed()
        }

        wvPACCashTopUp.settings.javaScriptEnabled = true
        wvPACCashTopUp.settings.domStorageEnabled = true

        val sessionMobileConfig = SessionManager(applicationContext, "mobileConfig")
        sessionMobileConfig.sharedPreferences().also {
            url = it.getString("pacTopupUrl", null)
        }

        val sessionPACCash = SessionManager(applicationContext, "pacCash")
        var accountNo: String = ""
        var encodedDataCredentials: String = ""
        sessionPACCash.sharedPreferences().also {
            accountNo = it.getString("accountNo", "").toString()
            val accountBalance = it.getString("accountBalance", "").toString()
            // Balance comes first, then the account number, joined by a pipe: balance "5000" and
            // account "123" give "5000|123" before Base64. Missing keys read as empty strings,
            // giving just "|".
            val dataCredentials = "$accountBalance|$accountNo"
            encodedDataCredentials = Base64.encodeToString(dataCredentials.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        }

        if (url != null) {
            // URL-encoding is needed because Base64 output can contain '+', '/' and '=', which
            // would otherwise be changed in a query string.
            url = url + "?data=" + URLEncoder.encode(encodedDataCredentials, "utf-8")

            wvPACCashTopUp.webViewClient = object : WebViewClient() {
                // Every link the page follows loads in this same WebView instead of another app,
                // and returning true marks the load as handled here.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    if (url != null) {
                        view?.loadUrl(url)
                    }
                    return true
                }
            }

            if (url != null) {
                wvPACCashTopUp.loadUrl(url!!)
                println("URL :: $url")
            }

            // onTick shows the dialog at the start and again about a second later, and onFinish
            // hides it after two seconds, whether or not the page has finished.
            loadingTimer = object : CountDownTimer(2000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    loadingOn()
                }
                override fun onFinish() {
                    loadingOff()
                }
            }.start()
        } else {
            dialogError("Cannot load top up page [url not found]")
        }
    }

    fun loadingOn() {
        progressDialog?.setMessage("Loading for Your Page...")
        progressDialog?.show()
    }

    fun loadingOff() {
        progressDialog?.dismiss()
    }

    fun dialogError(msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, which ->
            dialog.dismiss()
            // Calls the default back handling directly, which closes this screen because the page
            // cannot be shown without an address.
            super.onBackPressed()
        }
        builder.setMessage(msg)
        builder.show()
    }
}
