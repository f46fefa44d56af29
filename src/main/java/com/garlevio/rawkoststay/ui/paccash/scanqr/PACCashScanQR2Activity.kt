package com.garlevio.rawkoststay.ui.paccash.scanqr

import android.app.ProgressDialog
import android.os.Bundle
import android.webkit.WebView
import com.garlevio.rawkoststay.R
import kotlin.jvm.internal.Ref

/**
 * Pays a scanned merchant QR from PAC Cash, confirmed on the wallet's PIN page, which hands back a
 * single-use token through the "PACCash" bridge.
 */
class PACCashScanQR2Activity : PACCashScanQRBaseActivity(R.layout.activity_paccash_scan_qr2) {

    lateinit var wvInputPin: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        wvInputPin = findViewById(R.id.wvInputPin)
    }

    override fun onScanned(qrContent: String) = launchCall { decodeQr(Ref.ObjectRef(), requestBody("qrContent" to qrContent)) }

    override fun pay() = launchCall { generateLinkInputPinCoroutine(Ref.ObjectRef(), paymentBody()) }

    fun loadingWebView(url: String) {
        val bridge = PACWebAppQrInterface(this, ProgressDialog(this))
        // The page calls the bridge on a WebView thread.
        bridge.onResultSuccess = { token ->
            runOnUiThread { launchCall { qrTransactionCoroutine(Ref.ObjectRef(), this, paymentBody("singleUseToken" to token)) } }
        }
        wvInputPin.settings.javaScriptEnabled = true
        wvInputPin.webViewClient = LoadingWebViewClient()
        wvInputPin.addJavascriptInterface(bridge, "PACCash")
        wvInputPin.loadUrl(url)
    }
}
