/*
 * Pays a merchant QR in three steps: onScanned decodes the QR, pay() asks PAC Cash to send an OTP
 * for the typed amount, and the confirm button posts the payment with that OTP.
 */
package com.garlevio.rawkoststay.ui.paccash.scanqr

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import com.garlevio.rawkoststay.R
import kotlin.jvm.internal.Ref

/** Pays a scanned merchant QR from PAC Cash, confirmed by an OTP sent to the wallet's phone. */
class PACCashScanQRActivity : PACCashScanQRBaseActivity(R.layout.activity_paccash_scan_qr) {

    lateinit var scInputOTP: ScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scInputOTP = findViewById(R.id.scInputOTP)
        findViewById<Button>(R.id.btnConfirmOTP).setOnClickListener {
            // The OTP is read when the button is tapped and added to the same payment body that
            // pay() sent.
            launchCall { postingQrCoroutine(paymentBody("otp" to findViewById<EditText>(R.id.etOTP).text.toString())) }
        }
    }

    override fun onScanned(qrContent: String) = launchCall { decodeQRTask(Ref.ObjectRef(), requestBody("qrContent" to qrContent)) }

    override fun pay() = launchCall { sendOTPQR(Ref.ObjectRef(), paymentBody()) }
}
