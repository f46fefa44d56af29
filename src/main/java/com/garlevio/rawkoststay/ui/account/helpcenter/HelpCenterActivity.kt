// Help center screen (missing from the first commit): how to reach the hotel, opened from the account tab.
package com.garlevio.rawkoststay.ui.account.helpcenter

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.util.SessionManager

class HelpCenterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_help_center)
        val hotelName = SessionManager(this, "mobileConfig").sharedPreferences().getString("hotelName", "")
        findViewById<TextView>(R.id.txtHelpHotel).text = hotelName
        findViewById<ImageView>(R.id.btnBackHelpCenter).setOnClickListener { onBackPressed() }
    }
}
