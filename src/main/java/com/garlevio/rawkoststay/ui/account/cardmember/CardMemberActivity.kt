/*
 * Shows the logged-in user's member number as a QR code. onCreate hides the action bar, inflates
 * the layout and wires the back arrow, then init reads "userId" from the "userLogin" session
 * preferences and renders it as a screen-wide bitmap.
 */
package com.garlevio.rawkoststay.ui.account.cardmember

import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.util.SessionManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder

class CardMemberActivity : AppCompatActivity() {

    private lateinit var qrCode: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_card_member)
        val btnBack = findViewById<ImageView>(R.id.btnBackCardMember)
        btnBack.setOnClickListener {
            super.onBackPressed()
        }
        this.init()
    }

    fun init(){
        qrCode=findViewById(R.id.qrCode)

        var session= SessionManager(applicationContext,"userLogin")
        val sp=session.sharedPreferences()
        // If no user id is stored, the default single space is what gets encoded.
        val memberNo=sp.getString("userId"," ")
        val multiFormatWriter = MultiFormatWriter()
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val width = metrics.widthPixels
        try {
            // Width and height are both the display width in pixels, so the QR bitmap is square,
            // e.g. 1080x1080 on a 1080-pixel-wide screen.
            val bitMatrix = multiFormatWriter.encode(memberNo, BarcodeFormat.QR_CODE, width, width)
            val barcodeEncoder = BarcodeEncoder()
            val bitmap = barcodeEncoder.createBitmap(bitMatrix)
            qrCode.setImageBitmap(bitmap)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
    }
}
