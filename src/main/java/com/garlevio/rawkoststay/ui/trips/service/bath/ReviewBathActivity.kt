/*
 * Shows a read-only summary of eight bath items whose quantities an earlier screen stored as
 * strings in the "bath" preferences, and hides every row whose quantity is zero. onCreate hides
 * the action bar, applies the configured accent colour, wires both buttons and then calls init,
 * which loads quantities and hotel credentials into fields and binds the views. goToChat reads
 * those fields and views, so it depends on init having run. Submitting copies the hotel data, the
 * non-zero items and the typed comment into the "chatOrder" preferences and opens the chat screen,
 * while system back writes the quantities back to "bath".
 */
package com.garlevio.rawkoststay.ui.trips.service.bath

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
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

class ReviewBathActivity : AppCompatActivity() {

    /**
     * Per-slot quantities. Slot n pairs with itemBathn, qtyBathn and the txtNameBath view of the
     * same number. They are set only in init.
     */
    var qtyItem1 : Int = 0
    var qtyItem2 : Int = 0
    var qtyItem3 : Int = 0
    var qtyItem4 : Int = 0
    var qtyItem5 : Int = 0
    var qtyItem6 : Int = 0
    var qtyItem7 : Int = 0
    var qtyItem8  : Int = 0
    /**
     * These start as empty strings, but init overwrites them with the stored value or "-".
     */
    var hotelId : String? = ""
    var apiKeyHotel : String? = ""
    var hotelName : String? = ""
    var accessTokenHotel : String? = ""
    /**
     * Bound in init rather than onCreate, so touching these before init runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemBath1 : RelativeLayout
    private lateinit var itemBath2 : RelativeLayout
    private lateinit var itemBath3 : RelativeLayout
    private lateinit var itemBath4 : RelativeLayout
    private lateinit var itemBath5 : RelativeLayout
    private lateinit var itemBath6 : RelativeLayout
    private lateinit var itemBath7 : RelativeLayout
    private lateinit var itemBath8 : RelativeLayout
    private lateinit var qtyBath1 : TextView
    private lateinit var qtyBath2 : TextView
    private lateinit var qtyBath3 : TextView
    private lateinit var qtyBath4 : TextView
    private lateinit var qtyBath5 : TextView
    private lateinit var qtyBath6 : TextView
    private lateinit var qtyBath7 : TextView
    private lateinit var qtyBath8 : TextView
    private lateinit var txtNameBath  : TextView
    private lateinit var txtNameBath2   : TextView
    private lateinit var txtNameBath3   : TextView
    private lateinit var txtNameBath4   : TextView
    private lateinit var txtNameBath5   : TextView
    private lateinit var txtNameBath6   : TextView
    private lateinit var txtNameBath7   : TextView
    private lateinit var txtNameBath8    : TextView
    private lateinit var txtCommentsChat : EditText
    private lateinit var btnSubmitReviewBath : TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity theme must supply an action bar, because a null one makes this line throw.
        this!!.supportActionBar!!.hide()
        setContentView(R.layout.activity_review_bath)

        val btnBack : ImageView = findViewById(R.id.btnBackReviewBath)
        btnSubmitReviewBath = findViewById(R.id.btnSubmitReviewBath)

        // Leaves without saving the quantities (skips this class's onBackPressed)
        btnBack.setOnClickListener {
            super.onBackPressed()
        }

        val sessionManager = SessionManager(applicationContext, "mobileConfig")
        val sharedPrefs: SharedPreferences = sessionManager.sharedPreferences()
        // The colour is stored as ARGB hex without '#'. Only a value other than the default
        // recolours the button, for example "FF000000" becomes "#FF000000". A malformed value
        // makes Color.parseColor throw IllegalArgumentException.
        val colorPrimary = sharedPrefs.getString("colorPrimary", "FF40C4FF")

        if(colorPrimary != "FF40C4FF"){
            btnSubmitReviewBath.setTextColor(Color.parseColor("#"+colorPrimary))
        }

        // A click can only arrive after onCreate has returned, so init has already filled the
        // fields and views that goToChat reads.
        btnSubmitReviewBath.setOnClickListener {
            goToChat()

        }


        init()

    }


    fun init (){

        val sharedPreferences: SharedPreferences = getSharedPreferences("bath", Context.MODE_PRIVATE)
        // The fallback " " is not a number, so toInt throws NumberFormatException if a key is
        // absent. All eight keys must already be stored. A stored "3" becomes 3.
        qtyItem1 = (sharedPreferences.getString("qtyItem1"," ").toString()).toInt()
        qtyItem2 = (sharedPreferences.getString("qtyItem2"," ").toString()).toInt()
        qtyItem3 = (sharedPreferences.getString("qtyItem3"," ").toString()).toInt()
        qtyItem4 = (sharedPreferences.getString("qtyItem4"," ").toString()).toInt()
        qtyItem5 = (sharedPreferences.getString("qtyItem5"," ").toString()).toInt()
        qtyItem6 = (sharedPreferences.getString("qtyItem6"," ").toString()).toInt()
        qtyItem7 = (sharedPreferences.getString("qtyItem7"," ").toString()).toInt()
        qtyItem8 = (sharedPreferences.getString("qtyItem8"," ").toString()).toInt()

        // The token is read from the key "accessToken", and each of these four values falls back
        // to "-" when missing.
        hotelId  = sharedPreferences.getString("hotelId","-")
        hotelName  = sharedPreferences.getString("hotelName","-")
        apiKeyHotel  = sharedPreferences.getString("apiKeyHotel","-")
        accessTokenHotel = sharedPreferences.getString("accessToken","-")

        qtyBath1 = findViewById(R.id.qtyBath1)
        qtyBath2 = findViewById(R.id.qtyBath2)
        qtyBath3 = findViewById(R.id.qtyBath3)
        qtyBath4 = findViewById(R.id.qtyBath4)
        qtyBath5 = findViewById(R.id.qtyBath5)
        qtyBath6 = findViewById(R.id.qtyBath6)
        qtyBath7 = findViewById(R.id.qtyBath7)
        qtyBath8 = findViewById(R.id.qtyBath8)
        itemBath1 = findViewById(R.id.itemBath1)
        itemBath2 = findViewById(R.id.itemBath2)
        itemBath3 = findViewById(R.id.itemBath3)
        itemBath4 = findViewById(R.id.itemBath4)
        itemBath5 = findViewById(R.id.itemBath5)
        itemBath6 = findViewById(R.id.itemBath6)
        itemBath7 = findViewById(R.id.itemBath7)
        itemBath8 = findViewById(R.id.itemBath8)
        txtNameBath = findViewById(R.id.txtNameBath)
        txtNameBath2 = findViewById(R.id.txtNameBath2)
        txtNameBath3 = findViewById(R.id.txtNameBath3)
        txtNameBath4 = findViewById(R.id.txtNameBath4)
        txtNameBath5 = findViewById(R.id.txtNameBath5)
        txtNameBath6 = findViewById(R.id.txtNameBath6)
        txtNameBath7 = findViewById(R.id.txtNameBath7)
        txtNameBath8 = findViewById(R.id.txtNameBath8)
        txtCommentsChat = findViewById(R.id.txtCommentsChat)

        // GONE removes a zero-quantity row from the layout entirely, so the rows below it move up.
        // A nonzero quantity, including a negative one, leaves the row at its layout default.
        if(qtyItem1 == 0){itemBath1.setVisibility(View.GONE)}
        if(qtyItem2 == 0){itemBath2.setVisibility(View.GONE)}
        if(qtyItem3 == 0){itemBath3.setVisibility(View.GONE)}
        if(qtyItem4 == 0){itemBath4.setVisibility(View.GONE)}
        if(qtyItem5 == 0){itemBath5.setVisibility(View.GONE)}
        if(qtyItem6 == 0){itemBath6.setVisibility(View.GONE)}
        if(qtyItem7 == 0){itemBath7.setVisibility(View.GONE)}
        if(qtyItem8 == 0){itemBath8.setVisibility(View.GONE)}

        // For example, qtyItem3 = 2 shows "Qty : 2" in the third row.
        qtyBath1.setText("Qty : "+qtyItem1)
        qtyBath2.setText("Qty : "+qtyItem2)
        qtyBath3.setText("Qty : "+qtyItem3)
        qtyBath4.setText("Qty : "+qtyItem4)
        qtyBath5.setText("Qty : "+qtyItem5)
        qtyBath6.setText("Qty : "+qtyItem6)
        qtyBath7.setText("Qty : "+qtyItem7)
        qtyBath8.setText("Qty : "+qtyItem8)

    }



    /**
     * Writes the quantities back as strings so the next init can parse them. This screen never
     * changes them, so the saved values equal the loaded ones. commit is synchronous and finishes
     * before super.onBackPressed closes the screen.
     */
    override fun onBackPressed() {

        val sharedPref: SharedPreferences =
            getSharedPreferences(
                "bath",
                Context.MODE_PRIVATE
            )
        val editor: SharedPreferences.Editor = sharedPref.edit()

        editor.putString("qtyItem1", qtyItem1.toString())
        editor.putString("qtyItem2", qtyItem2.toString())
        editor.putString("qtyItem3", qtyItem3.toString())
        editor.putString("qtyItem4", qtyItem4.toString())
        editor.putString("qtyItem5", qtyItem5.toString())
        editor.putString("qtyItem6", qtyItem6.toString())
        editor.putString("qtyItem7", qtyItem7.toString())
        editor.putString("qtyItem8", qtyItem8.toString())
        editor.commit()
        super.onBackPressed()
    }

    /**
     * Hands the order to the chat screen through the "chatOrder" preferences rather than through
     * intent extras.
     */
    fun goToChat(){
        val intent = Intent(this, ChatSocketIOActivity::class.java)

        var sharedPref: SharedPreferences =
            getSharedPreferences(
                "chatOrder",
                Context.MODE_PRIVATE
            )
        var editor: SharedPreferences.Editor = sharedPref.edit()
        // The category label is fixed for this screen.
        editor.putString("kategori","Bath & Aminities")

        // The hotel values are copied under the same keys they were read from, so they are "-"
        // when they were absent in "bath".
        editor.putString("hotelId",hotelId)
        editor.putString("hotelName",hotelName)
        editor.putString("apiKeyHotel",apiKeyHotel)
        editor.putString("accessToken",accessTokenHotel)

        // Only slots with a nonzero quantity are written, with the item name taken from that row's
        // label. Zero slots are skipped rather than removed, so any earlier value under that key
        // stays in "chatOrder". For example, with qtyItem2 = 0 and qtyItem5 = 1, only nameItem5
        // and qtyItem5 are written here.
        if(qtyItem1 != 0){
            editor.putString("nameItem1",txtNameBath.text.toString())
        }
        if(qtyItem1 != 0){
            editor.putString("qtyItem1",qtyItem1.toString())
        }

        if(qtyItem2 != 0){
            editor.putString("nameItem2",txtNameBath2.text.toString())
        }
        if(qtyItem2 != 0){
            editor.putString("qtyItem2",qtyItem2.toString())
        }

        if(qtyItem3 != 0){
            editor.putString("nameItem3",txtNameBath3.text.toString())
        }
        if(qtyItem3 != 0){
            editor.putString("qtyItem3",qtyItem3.toString())
        }

        if(qtyItem4 != 0){
            editor.putString("nameItem4",txtNameBath4.text.toString())
        }
        if(qtyItem4 != 0){
            editor.putString("qtyItem4",qtyItem4.toString())
        }

        if(qtyItem5 != 0){
            editor.putString("nameItem5",txtNameBath5.text.toString())
        }
        if(qtyItem5 != 0){
            editor.putString("qtyItem5",qtyItem5.toString())
        }

        if(qtyItem6 != 0){
            editor.putString("nameItem6",txtNameBath6.text.toString())
        }
        if(qtyItem6 != 0){
            editor.putString("qtyItem6",qtyItem6.toString())
        }

        if(qtyItem7 != 0){
            editor.putString("nameItem7",txtNameBath7.text.toString())
        }
        if(qtyItem7 != 0){
            editor.putString("qtyItem7",qtyItem7.toString())
        }

        if(qtyItem8 != 0){
            editor.putString("nameItem8",txtNameBath8.text.toString())
        }
        if(qtyItem8 != 0){
            editor.putString("qtyItem8",qtyItem8.toString())
        }

        // The comment is always written, and it is an empty string when nothing was typed.
        editor.putString("comment", txtCommentsChat.text.toString())
        // commit blocks until the values are stored, so the chat screen sees them when it reads
        // "chatOrder" after startActivity.
        editor.commit()

        startActivity(intent)
    }
}
