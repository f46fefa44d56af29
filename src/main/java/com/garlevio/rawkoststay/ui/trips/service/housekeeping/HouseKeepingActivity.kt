/*
 * Lets the guest choose a quantity of one housekeeping item and passes the order to the review
 * screen. Hotel values are read from the "hotelDescChat" preferences at creation. On submit they
 * are copied, with the quantity as a string, into the "housekeeping" preferences that
 * ReviewHouseKeepingActivity reads. The "chatOrder" preferences are then cleared before
 * navigating. The quantity lives in qtyItem1 and is changed by the plus and minus listeners set in
 * init, which also swap between an inactive plus button and an active counter view.
 */
package com.garlevio.rawkoststay.ui.trips.service.housekeeping

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.util.SessionManager

class HouseKeepingActivity : AppCompatActivity() {

    private lateinit var btnPlusItem1HK: RelativeLayout
    private lateinit var btnPlusItem1Active: RelativeLayout
    private lateinit var iconPlusItem1: RelativeLayout
    private lateinit var btnMinusItem1: RelativeLayout
    private lateinit var txtQtyItem1: TextView
    private lateinit var btnSubmitHK: TextView

    /**
     * Shared by the plus and minus listeners and the submit check; zero means nothing is chosen
     * and blocks submission.
     */
    var qtyItem1 = 0
    var hotelId: String? = ""
    var apiKeyHotel: String? = ""
    var hotelName: String? = ""
    var accessTokenHotel: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_house_keeping)

        val btnBack = findViewById<ImageView>(R.id.btnBackHouseKeeping)
        btnBack.setOnClickListener {
            super.onBackPressed()
        }

        // A missing key comes back as "-", and that value is passed on unchanged into the
        // housekeeping preferences.
        val sharedPreferences = getSharedPreferences("hotelDescChat", Context.MODE_PRIVATE)
        hotelId = sharedPreferences.getString("hotelId", "-")
        hotelName = sharedPreferences.getString("hotelName", "-")
        apiKeyHotel = sharedPreferences.getString("apiKeyHotel", "-")
        accessTokenHotel = sharedPreferences.getString("accessToken", "-")

        //Setup button View
        btnSubmitHK = findViewById(R.id.btnSubmitHK)
        btnSubmitHK.setOnClickListener {

            if(qtyItem1 == 0) {

                dialogError("Please select an item first")

            } else {

                val sharedPref = getSharedPreferences("housekeeping", Context.MODE_PRIVATE)
                val editor = sharedPref.edit()
                editor.apply {
                    putString("hotelId", hotelId)
                    putString("hotelName", hotelName)
                    putString("apiKeyHotel", apiKeyHotel)
                    putString("accessToken", accessTokenHotel)
                    putString("qtyItem1", qtyItem1.toString())
                    // commit writes synchronously, so the values are stored before the review
                    // screen reads them in its own onCreate.
                    commit()
                }

                //Clear SharedPreferences
                val sharedPref2 = getSharedPreferences("chatOrder", Context.MODE_PRIVATE)
                // Empties chatOrder, which ReviewHouseKeepingActivity.goToChat refills with this
                // order's values before opening the chat.
                val editor2 = sharedPref2.edit()
                editor2.clear()
                editor2.commit()

                goToReview()

            }

        }

        // Must run after btnSubmitHK is found, because init recolors that view; any earlier call
        // would throw for an uninitialized lateinit property.
        init()

    }

    fun init(){

        //Setup view
        btnPlusItem1HK = findViewById(R.id.btnPlusItem1HK)
        btnPlusItem1Active = findViewById(R.id.btnPlusItem1Active)
        iconPlusItem1 = findViewById(R.id.iconPlusItem1)
        btnMinusItem1 = findViewById(R.id.btnMinusItem1)
        txtQtyItem1 = findViewById(R.id.txtQtyItem1)

        var session = SessionManager(applicationContext, "mobileConfig")
        var sharedPrefConfig = session.sharedPreferences()
        // Stored as a hex string without '#', such as FF40C4FF, and parsed as ARGB after
        // prepending '#'; the default value means no override, so the layout's own colors stay.
        var colorPrimary = sharedPrefConfig.getString("colorPrimary", "FF40C4FF")
        if(colorPrimary != "FF40C4FF") {
            btnPlusItem1HK.setBackgroundColor(Color.parseColor("#${colorPrimary}"))
            btnSubmitHK.setTextColor(Color.parseColor("#${colorPrimary}"))

        }

        //Set Action
        btnPlusItem1HK.setOnClickListener {
            // The first tap moves the count from 0 to 1 and replaces the plus button with the
            // active counter view.
            qtyItem1++
            btnPlusItem1HK.visibility = View.INVISIBLE
            btnPlusItem1Active.visibility = View.VISIBLE
            txtQtyItem1.text = qtyItem1.toString()
        }
        iconPlusItem1.setOnClickListener {
            qtyItem1++
            txtQtyItem1.text = qtyItem1.toString()
        }
        btnMinusItem1.setOnClickListener {
            // A tap at 1 gives 0, which hides the counter view and brings the plus button back.
            qtyItem1--
            txtQtyItem1.text = qtyItem1.toString()
            if(qtyItem1 == 0) {
                btnPlusItem1Active.visibility = View.INVISIBLE
                btnPlusItem1HK.visibility = View.VISIBLE
            }
        }

    }

    /**
     * Opens the review screen on top of this one, leaving this activity in the back stack.
     */
    fun goToReview(){
        startActivity(Intent(this, ReviewHouseKeepingActivity::class.java))
    }

    fun dialogError(msg: String){

        var builder = AlertDialog.Builder(this@HouseKeepingActivity)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK"){dialogInterface, which ->
            dialogInterface.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

}
