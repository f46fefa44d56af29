/*
 * Shows a static member benefits screen: onCreate hides the action bar, inflates the layout and
 * makes the back arrow run the default back handling to close the screen.
 */
package com.garlevio.rawkoststay.ui.account.memberbenefits

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.R

class MemberBenefitsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_member_benefits)
        val btnBack = findViewById<ImageView>(R.id.btnBackMemberBenefits)
        btnBack.setOnClickListener {
            super.onBackPressed()
        }
    }
}
