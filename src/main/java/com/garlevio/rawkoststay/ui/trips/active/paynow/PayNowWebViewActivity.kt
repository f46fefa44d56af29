/*
 * Shows payment instructions in a WebView that keeps every navigation inside itself and exposes
 * the "DipMobile" JavaScript bridge only on pages whose host matches urlBNI. onCreate hides the
 * action bar and calls init, which wires the views, loads the URL saved under "urlPayNow" and
 * starts a five-second loading dialog. Pressing back asks for confirmation before restarting
 * MainActivity as a fresh task. onDestroy cancels the timer and dismisses the dialog so neither
 * outlives the activity.
 */
package com.garlevio.rawkoststay.ui.trips.active.paynow

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R

class PayNowWebViewActivity : AppCompatActivity() {

   private lateinit var btnBack: ImageView
   private lateinit var wvPayment: WebView
   private var btnBackHome: Button? = null
   private var progressDialog: ProgressDialog? = null
   private var loadingTimer: CountDownTimer? = null
    /**
     * Starts as the instruction URL with method=bniva, but init overwrites it with the saved URL,
     * and the WebViewClient compares hosts against that later value.
     */
    var urlBNI = "${com.garlevio.rawkoststay.data.HostSettings.paymentInstructionUrl}?method=bniva&lang=en"
    var urlBankTransfer = "${com.garlevio.rawkoststay.data.HostSettings.paymentInstructionUrl}?method=banktransfer&lang=en"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion throws if the theme provides no support action bar.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_pay_now_web_view)
        init()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun init() {
        val context = this@PayNowWebViewActivity
        progressDialog = ProgressDialog(context)
        btnBack = findViewById(R.id.btnBack)
        wvPayment = findViewById(R.id.wvPayment)
        // Calling super skips the confirmation dialog in the override below, so the on-screen back
        // icon closes the activity directly.
        btnBack.setOnClickListener { super.onBackPressed() }
        wvPayment.settings.javaScriptEnabled = true
        wvPayment.webViewClient = object : WebViewClient() {
            // Returning true after loading the URL into the same view keeps every link inside the
            // WebView. The bridge is set per navigation: a page on urlBNI's host gets "DipMobile"
            // added again, and any other host has it removed.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if(url != null) {
                    if(view != null) {
                        if (Uri.parse(url).host == Uri.parse(urlBNI).host) {
                            view.addJavascriptInterface(WebAppInterface(this@PayNowWebViewActivity), "DipMobile")
                        } else {
                            view.removeJavascriptInterface("DipMobile")
                        }
                        view.loadUrl(url)
                    }
                }
                return true
            }
        }

        var prefUrl = this.getSharedPreferences(
            "payNow", Context.MODE_PRIVATE
        )
        // If the "payNow" preferences hold no "urlPayNow" entry, the instruction URL with
        // method=bniva is used.
        var urlPayNow = prefUrl.getString(
            "urlPayNow","${com.garlevio.rawkoststay.data.HostSettings.paymentInstructionUrl}?method=bniva&lang=en"
        )
        // Reassigning urlBNI here also changes the host the WebViewClient treats as the payment
        // page.
        urlBNI = urlPayNow.toString()
        if (urlBNI != null) {
            wvPayment.loadUrl(urlBNI)
        }

        /** Expose the JavaScript interface to the page */
        wvPayment.addJavascriptInterface(WebAppInterface(context), "DipMobile")

        /** Show loading for five seconds */
        loadingTimer = object  : CountDownTimer(5000, 1000){

            // With a 5000 ms total and 1000 ms interval, onTick runs about once a second and calls
            // loadingOn on the same dialog each time; onFinish dismisses it whether or not the
            // page has finished loading.
            override fun onTick(millisUntilFinished: Long) {
                loadingOn()
            }

            override fun onFinish() {
                loadingOff()
            }

        }.start()

    }

    /**
     * The Ok button clears the back stack and opens MainActivity; Cancel only closes the dialog
     * and leaves the activity running.
     */
    override fun onBackPressed() {
        var alertDialog  = AlertDialog.Builder(this)
        alertDialog.setTitle("Confirmation")
            .setIcon(R.mipmap.ic_dip)
            .setMessage("Are you sure want to back to the menu?")
            .setCancelable(false)
            .setPositiveButton("Ok") { _: DialogInterface?, _: Int ->
                val i = Intent(this@PayNowWebViewActivity, MainActivity::class.java)
                // CLEAR_TASK together with NEW_TASK removes the existing task's activities, so
                // MainActivity becomes the only one on the stack.
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(i)
         }.setNegativeButton("Cancel") { dialog: DialogInterface, _: Int -> dialog.dismiss() }.also {
                it.create().show()
         }

    }

    /**
     * Performs the same navigation as the dialog's Ok button, without asking first.
     */
    fun goToHome() {
        val i = Intent(this, MainActivity::class.java)
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(i)
    }

    fun loadingOn() {
        progressDialog?.setMessage("Waiting for Payment Instruction...")
        progressDialog?.show()
    }

    fun loadingOff() {
        progressDialog?.dismiss()
    }

    /**
     * Cancelling the timer first stops a pending tick or finish from touching the dialog after the
     * window is gone, and dismissing avoids leaking its window.
     */
    override fun onDestroy() {
        loadingTimer?.cancel()
        progressDialog?.dismiss()
        super.onDestroy()
    }

}
