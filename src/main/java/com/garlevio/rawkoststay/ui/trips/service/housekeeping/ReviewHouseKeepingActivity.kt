/*
 * Shows the chosen housekeeping quantity for confirmation, then writes the order into the
 * "chatOrder" preferences and opens ChatSocketIOActivity. init reads the quantity and hotel values
 * from the "housekeeping" preferences that HouseKeepingActivity wrote on submit, and it hides the
 * item row when the quantity is zero. The system back action writes the quantity back to those
 * preferences before leaving. The item name and the typed comment are read only when the submit
 * button calls goToChat.
 */
package com.garlevio.rawkoststay.ui.trips.service.housekeeping

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.ui.chat.socketIO.ChatSocketIOActivity
import com.garlevio.rawkoststay.util.SessionManager

class ReviewHouseKeepingActivity : AppCompatActivity() {

    private lateinit var qtyHK1: TextView
    private lateinit var itemHK1: RelativeLayout
    private lateinit var txtNameHK: TextView
    private lateinit var btnSubmitReviewHK: TextView
    private lateinit var txtCommentsChat: EditText

    /**
     * Filled from preferences in init and used by onBackPressed and goToChat.
     */
    var qtyItem1 = 0
    var hotelId: String? = ""
    var apiKeyHotel: String? = ""
    var hotelName: String? = ""
    var accessTokenHotel: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_review_house_keeping)

        val btnBack = findViewById<ImageView>(R.id.btnBackReviewHK)
        btnSubmitReviewHK = findViewById(R.id.btnSubmitReviewHK)

        btnBack.setOnClickListener {
            super.onBackPressed()
        }

        //Config Color
        var session = SessionManager(applicationContext, "mobileConfig")
        var sharedPrefConfig = session.sharedPreferences()
        var colorPrimary = sharedPrefConfig.getString("colorPrimary", "FF40C4FF")
        if(colorPrimary != "FF40C4FF") {
            btnSubmitReviewHK.setTextColor(Color.parseColor("#${colorPrimary}"))

        }

        // Works only after init has run, since goToChat reads the views and fields that init sets.
        btnSubmitReviewHK.setOnClickListener {
            goToChat()
        }

        init()

    }

    fun init(){

        //Get Data
        val sharedPreferences = getSharedPreferences("housekeeping", Context.MODE_PRIVATE)
        // The quantity is stored as a string; if the key is absent, the default " " is not a
        // number and toInt throws NumberFormatException, so this screen depends on
        // HouseKeepingActivity having stored it first.
        qtyItem1 = sharedPreferences.getString("qtyItem1", " ").toString().toInt()
        hotelId = sharedPreferences.getString("hotelId", "-")
        hotelName = sharedPreferences.getString("hotelName", "-")
        apiKeyHotel = sharedPreferences.getString("apiKeyHotel", "-")
        accessTokenHotel = sharedPreferences.getString("accessToken", "-")

        //Setup View
        qtyHK1 = findViewById(R.id.qtyHK1)
        itemHK1 = findViewById(R.id.itemHK1)
        txtNameHK = findViewById(R.id.txtNameHK)
        txtCommentsChat = findViewById(R.id.txtCommentsChat)

        // GONE also removes the row's space from the layout.
        if(qtyItem1 == 0) { itemHK1.visibility = View.GONE }

        //Set value
        qtyHK1.text = "Qty : $qtyItem1"

    }

    /**
     * Writes the quantity back unchanged so the housekeeping preferences still hold it on return;
     * the toolbar back button calls super.onBackPressed directly and so skips this write.
     */
    override fun onBackPressed() {

        val sharedPref = getSharedPreferences("housekeeping", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.apply {
            putString("qtyItem1", qtyItem1.toString())
            commit()
        }

        super.onBackPressed()
    }

    /**
     * The item name and quantity keys are written only when the quantity is nonzero, while
     * kategori, the hotel values and the comment are written on every call. commit finishes before
     * startActivity, so the chat screen can read them at once.
     */
    fun goToChat(){
        val intent = Intent(this, ChatSocketIOActivity::class.java)

        val sharedPref = getSharedPreferences("chatOrder", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.apply {
            putString("kategori", "House Keeping")
            putString("hotelId", hotelId)
            putString("hotelName", hotelName)
            putString("apiKeyHotel", apiKeyHotel)
            putString("accessToken", accessTokenHotel)
            if(qtyItem1 != 0) { putString("nameItem1", txtNameHK.text.toString()) }
            if(qtyItem1 != 0) { putString("qtyItem1", qtyItem1.toString()) }
            putString("comment", txtCommentsChat.text.toString())
            commit()
        }

        startActivity(intent)
    }

}
