/*
 * Shows the PAC cash account layout with the action bar hidden and sets up no views or listeners.
 */
package com.garlevio.rawkoststay.ui.paccash.account

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.R

class PACCashAccountActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_paccash_account)
    }

}
