/*
 * Shows the payment screen without an action bar. Its back layout closes the screen through the
 * standard back handling.
 */
package com.garlevio.rawkoststay.ui.book.room

import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.R

class PaymentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The assertion throws if the theme provides no action bar.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_payment)

        val rlBackVerifyOTP = findViewById<RelativeLayout>(R.id.rlBackVerifyOTP)
        rlBackVerifyOTP.setOnClickListener {
            super.onBackPressed()
        }
    }
}
