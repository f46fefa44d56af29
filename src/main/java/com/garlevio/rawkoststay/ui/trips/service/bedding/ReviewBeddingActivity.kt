/*
 * Shows a review of up to three bedding items picked on an earlier screen and forwards the order
 * to chat. onCreate applies the configured theme colour and wires the buttons, then init reads
 * quantities and hotel details from the "bedding" preferences and hides rows whose quantity is
 * zero. Back writes the quantities back to "bedding". Submit copies the order into the "chatOrder"
 * preferences before ChatSocketIOActivity starts, so both stores act as the hand-off between
 * screens.
 */
package com.garlevio.rawkoststay.ui.trips.service.bedding

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.ui.chat.socketIO.ChatSocketIOActivity
import com.garlevio.rawkoststay.util.SessionManager

class ReviewBeddingActivity : AppCompatActivity() {

    private lateinit var btnSubmitReviewBedding : TextView

    private lateinit var qtyBedding1 : TextView
    private lateinit var qtyBedding2 : TextView
    private lateinit var qtyBedding3 : TextView

    private lateinit var itemBedding1 : RelativeLayout
    private lateinit var itemBedding2 : RelativeLayout
    private lateinit var itemBedding3 : RelativeLayout

    private lateinit var txtNamePillow : TextView
    private lateinit var txtNamePillow2 : TextView
    private lateinit var txtNamePillow3 : TextView

    /**
     * Hotel values start empty; init replaces them with the "bedding" entries, or "-" when an
     * entry is absent.
     */
    var hotelId : String? = ""
    var apiKeyHotel : String? = ""
    var hotelName : String? = ""
    var accessTokenHotel : String? = ""

    /**
     * Quantities come from init; zero means the item was not chosen and its row stays hidden.
     */
    var qtyItem1 : Int = 0
    var qtyItem2 : Int = 0
    var qtyItem3 : Int = 0
    private lateinit var txtCommentsChat : EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_review_bedding)

        val btnBackReviewBedding = findViewById<ImageView>(R.id.btnBackReviewBedding)
        btnSubmitReviewBedding = findViewById(R.id.btnSubmitReviewBedding)

        btnBackReviewBedding.setOnClickListener {
            // This calls the superclass version directly, so the quantity write-back in the
            // override below does not run on this path.
            super.onBackPressed()
        }

        //WARNA GET
        val sessionThemes = SessionManager(this.applicationContext, "mobileConfig")
        val sharedPreferencesThemes: SharedPreferences = sessionThemes.sharedPreferences()
        // The stored colour is hex without "#"; for example "FF112233" becomes "#FF112233" for
        // Color.parseColor.
        val loginToken = sharedPreferencesThemes.getString("colorPrimary", "FF40C4FF")

        // Only a value different from the default recolours the submit text, leaving the layout's
        // colour otherwise.
        if (loginToken != "FF40C4FF") {
            btnSubmitReviewBedding.setTextColor(Color.parseColor("#$loginToken"))
        }

        btnSubmitReviewBedding.setOnClickListener {
            goToChat()
        }

        init()
    }

    fun init(){
        val sharedPreferences = getSharedPreferences("bedding", Context.MODE_PRIVATE)

        // Expects the earlier screen to have stored each quantity as a numeric string, which is
        // parsed to Int here.
        qtyItem1 = sharedPreferences.getString("qtyItem1", " ").toString().toInt()
        qtyItem2 = sharedPreferences.getString("qtyItem2", " ").toString().toInt()
        qtyItem3 = sharedPreferences.getString("qtyItem3", " ").toString().toInt()

        hotelId =  sharedPreferences.getString("hotelId", "-")
        hotelName =  sharedPreferences.getString("hotelName", "-")
        apiKeyHotel =  sharedPreferences.getString("apiKeyHotel", "-")
        accessTokenHotel =  sharedPreferences.getString("accessToken", "-")

        qtyBedding1 = findViewById(R.id.qtyBedding1)
        qtyBedding2 = findViewById(R.id.qtyBedding2)
        qtyBedding3 = findViewById(R.id.qtyBedding3)

        itemBedding1 = findViewById(R.id.itemBedding1)
        itemBedding2 = findViewById(R.id.itemBedding2)
        itemBedding3 = findViewById(R.id.itemBedding3)

        txtNamePillow = findViewById(R.id.txtNamePillow)
        txtNamePillow2 = findViewById(R.id.txtNamePillow2)
        txtNamePillow3 = findViewById(R.id.txtNamePillow3)

        txtCommentsChat = findViewById(R.id.txtCommentsChat)

        // Hiding rows must happen after the views are bound above, since the lateinit fields are
        // unset until then.
        if (qtyItem1 == 0){
            itemBedding1.visibility = View.GONE
        }
        if (qtyItem2 == 0){
            itemBedding2.visibility = View.GONE
        }
        if (qtyItem3 == 0){
            itemBedding3.visibility = View.GONE
        }

        qtyBedding1.text = "Qty : $qtyItem1"
        qtyBedding2.text = "Qty : $qtyItem2"
        qtyBedding3.text = "Qty : $qtyItem3"
    }

    override fun onBackPressed() {
        //save value
        val sharedPref = getSharedPreferences("bedding", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putString("qtyItem1", qtyItem1.toString())
        editor.putString("qtyItem2", qtyItem2.toString())
        editor.putString("qtyItem3", qtyItem3.toString())

        // commit writes synchronously, so the values are stored before the activity finishes.
        editor.commit()

        super.onBackPressed()
    }

    fun goToChat(){
        val intent = Intent(this, ChatSocketIOActivity::class.java)
        val sharedPref = getSharedPreferences("chatOrder", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()

        editor.putString("kategori", "Bedding & Pillow")

        editor.putString("hotelId", hotelId)
        editor.putString("hotelName", hotelName)
        editor.putString("apiKeyHotel", apiKeyHotel)
        editor.putString("accessToken", accessTokenHotel)
        // The key itself is masked in the log; only whether it is present shows, as "-" or "***".
        Log.e("TAG", "BEDDING apiKey : " + if (apiKeyHotel.isNullOrEmpty()) "-" else "***")

        // Name and quantity keys are written only for chosen items; keys for zero-quantity items
        // are neither written nor removed here.
        if (qtyItem1 != 0){
            editor.putString("nameItem1", txtNamePillow.text.toString())
        }
        if (qtyItem1 != 0){
            editor.putString("qtyItem1", qtyItem1.toString())
        }

        if (qtyItem2 != 0){
            editor.putString("nameItem2", txtNamePillow2.text.toString())
        }
        if (qtyItem2 != 0){
            editor.putString("qtyItem2", qtyItem2.toString())
        }

        if (qtyItem3 != 0){
            editor.putString("nameItem3", txtNamePillow3.text.toString())
        }
        if (qtyItem3 != 0){
            editor.putString("qtyItem3", qtyItem3.toString())
        }

        editor.putString("comment", txtCommentsChat.text.toString())

        // The synchronous commit completes before startActivity, so the chat screen reads the full
        // order.
        editor.commit()

        startActivity(intent)
    }
}
