/*
 * Entry screen that offers two PAC cash paths. After the layout is set, init finds both buttons
 * and wires register to PACCashRegisterActivity and connect to PACCashConnectActivity. Each tap
 * starts its screen on top of this one without finishing it, so back returns here.
 */
package com.garlevio.rawkoststay.ui.paccash.auth

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.ui.paccash.connect.PACCashConnectActivity
import com.garlevio.rawkoststay.ui.paccash.register.PACCashRegisterActivity

class PACCashAuthActivity : AppCompatActivity() {

    private lateinit var btnConnect: Button
    private lateinit var btnReg: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_paccash_auth)
        // init must run after setContentView, because findViewById needs the inflated layout.
        init()
    }

    fun init() {
        btnConnect = findViewById(R.id.btnPACCashConnect)
        btnReg = findViewById(R.id.btnPACCashReg)

        btnReg.setOnClickListener(View.OnClickListener {
            goToPACReg()
        })

        btnConnect.setOnClickListener(View.OnClickListener {
            goToPACConnect()
        })
    }

    fun goToPACReg(){
        startActivity(Intent(this, PACCashRegisterActivity::class.java))
    }

    fun goToPACConnect(){
        startActivity(Intent(this, PACCashConnectActivity::class.java))
    }

}
