/*
 * Shows a registration web page in a WebView and offers a button that opens an app link, with both
 * URLs read from the "mobileConfig" preferences. init wires the views, starts the page load and
 * starts a five-second timer that shows a progress dialog and then dismisses it, whether or not
 * the page has finished. onDestroy cancels that timer and dismisses the dialog so neither outlives
 * the activity.
 */
package com.garlevio.rawkoststay.ui.paccash.register

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.util.SessionManager
import com.google.android.material.snackbar.Snackbar

class PACCashRegisterActivity : AppCompatActivity() {
    var url: String? = null
    private var progressDialog: ProgressDialog? = null
    private var loadingTimer: CountDownTimer? = null

    private lateinit var wvPACCashReg: WebView
    private lateinit var btnBack: ImageView
    private lateinit var btnDownloadPACCASH: ImageButton

    var playStoreUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the theme supplies no support action bar.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_paccash_register)
        init()
    }

    override fun onDestroy() {
        // Cancelling first stops a pending onFinish from reaching the dialog after destruction,
        // and dismissing keeps the dialog window from outliving the activity.
        loadingTimer?.cancel()
        progressDialog?.dismiss()
        super.onDestroy()
    }

    fun init() {
        val config = SessionManager(applicationContext, "mobileConfig").sharedPreferences()
        // A missing key gives null: the WebView then stays blank, and the download button shows a
        // Snackbar instead.
        url = config.getString("pacCashRegUrl", null)
        playStoreUrl = config.getString("pacCashAppUrl", null)
        progressDialog = ProgressDialog(this)

        btnBack = findViewById(R.id.btnBackPACCashReg)
        wvPACCashReg = findViewById(R.id.wvPACCashReg)
        btnBack.setOnClickListener { super.onBackPressed() }

        btnDownloadPACCASH = findViewById(R.id.btnDownloadPACCASH)

        wvPACCashReg.settings.javaScriptEnabled = true
        wvPACCashReg.settings.domStorageEnabled = true
        wvPACCashReg.webViewClient = object : WebViewClient() {
            // Loading the link here and returning true keeps every navigation inside this WebView
            // instead of handing it to a browser.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                url?.let { view?.loadUrl(it) }
                return true
            }
        }

        url?.let {
            wvPACCashReg.loadUrl(it)
            println("URL :: $it")
        }

        // Keep the loading dialog up for the first five seconds while the page loads
        loadingTimer = object : CountDownTimer(5000, 1000) {
            // Fires right after start and then about once a second, so show is called repeatedly
            // on the same dialog.
            override fun onTick(millisUntilFinished: Long) {
                loadingOn()
            }

            override fun onFinish() {
                loadingOff()
            }
        }.start()

        btnDownloadPACCASH.setOnClickListener { goToPlayStore() }
    }

    fun loadingOn() {
        progressDialog?.apply {
            setMessage("Waiting for Your Page...")
            show()
        }
    }

    fun loadingOff() {
        progressDialog?.dismiss()
    }

    fun goToPlayStore() {
        playStoreUrl?.let { url ->
            val intent = Intent(Intent.ACTION_VIEW).also {
                it.data = Uri.parse(url)
            }
            startActivity(intent)
        } ?: Snackbar.make(btnDownloadPACCASH, "App url not set", Snackbar.LENGTH_SHORT).show()
    }
}
