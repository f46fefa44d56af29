/*
 * Shows a payment page in a WebView, taking its address from the "paynowDetail" preferences under
 * the key "webView". A WebAppInterface is exposed to the page's JavaScript as "DipMobile" for the
 * first load. On each later navigation, it stays only while the new address has the same host as
 * the stored one. The home button goes to MainActivity in a cleared task at once, while system
 * back asks for confirmation first. loadingOn and loadingOff show and hide a progress dialog.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R

class PayNowDetailRestoActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null
    private lateinit var btnBack: ImageView
    private lateinit var btnBackHome: Button
    private lateinit var wvPayment: WebView
    var url = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_pay_now_detail_resto)
        init()
    }

    /**
     * Must run after setContentView because it looks up the views. The stored address is read
     * first so the WebView client can compare hosts against it.
     */
    fun init() {
        val sharedPreferences: SharedPreferences = getSharedPreferences("paynowDetail", 0)

        url = sharedPreferences.getString("webView", "").toString()
        progressDialog = ProgressDialog(this)

        btnBack = findViewById(R.id.btnBack)
        wvPayment = findViewById(R.id.wvPayment)
        btnBackHome = findViewById(R.id.btnBackHome)

        // Calls the superclass back handling, so this button skips the confirmation dialog of the
        // overridden onBackPressed.
        btnBack.setOnClickListener(View.OnClickListener { super.onBackPressed() })

        wvPayment.getSettings().javaScriptEnabled = true
        wvPayment.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null && view != null) {
                    // Compares the host of the target with the host of the stored address. A
                    // target on a different host has the interface removed before it loads.
                    if (Uri.parse(url).host == Uri.parse(this@PayNowDetailRestoActivity.url).host) {
                        view.addJavascriptInterface(WebAppInterface(this@PayNowDetailRestoActivity), "DipMobile")
                    } else {
                        view.removeJavascriptInterface("DipMobile")
                    }
                    view.loadUrl(url)
                }
                // Returning true stops the WebView from loading the target itself, since the
                // loadUrl call above already does it.
                return true
            }
        })
        // Added here as well because shouldOverrideUrlLoading is not consulted for a loadUrl call
        // made by the app.
        wvPayment.addJavascriptInterface(WebAppInterface(this), "DipMobile")
        if (url != null) {
            wvPayment.loadUrl(url)
        }
        btnBackHome.setVisibility(View.VISIBLE)
        btnBackHome.setOnClickListener(View.OnClickListener { goToHome() })
    }

    override fun onBackPressed() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("Confirmation")
            .setIcon(R.mipmap.ic_dip)
            .setMessage("Are you sure want to back to the menu?")
            .setCancelable(false)
            .setPositiveButton(
                "Ok",
                DialogInterface.OnClickListener { dialogInterface, i ->
                    val intent: Intent = Intent(this, MainActivity::class.java)
                    // Clearing the task leaves MainActivity as the only screen, so back from it
                    // does not return to the payment page.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                })
            .setNegativeButton(
                "Cancel",
                DialogInterface.OnClickListener { dialogInterface, i -> dialogInterface.dismiss() })

        builder.create().show()
    }

    fun goToHome() {
        val intent: Intent = Intent(this, MainActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }

    fun loadingOn() {
        progressDialog?.setMessage("Waiting for Payment Instruction...")
        progressDialog?.show()
    }

    fun loadingOff() {
        progressDialog?.dismiss()
    }
}
