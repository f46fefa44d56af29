/*
 * Shows a summary of up to four towel items whose quantities were saved in the towel preferences,
 * and hides the rows whose quantity is zero. onCreate sets up the layout, a configured text color
 * and the two buttons, then init loads the quantities and hotel details and fills the views.
 * Submitting copies the hotel details, the nonzero items with their displayed names, and the
 * comment into the chatOrder preferences, then opens ChatSocketIOActivity. The overridden back
 * action writes the four quantities back to the towel preferences before leaving.
 */
package com.garlevio.rawkoststay.ui.trips.service.towel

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

class ReviewTowelActivity : AppCompatActivity() {
    private lateinit var txtNameTowel: TextView
    private lateinit var txtNameTowel2: TextView
    private lateinit var txtNameTowel3: TextView
    private lateinit var txtNameTowel4: TextView
    private lateinit var qtyTowel1: TextView
    private lateinit var qtyTowel2: TextView
    private lateinit var qtyTowel3: TextView
    private lateinit var qtyTowel4: TextView
    private lateinit var itemTowel1: RelativeLayout
    private lateinit var itemTowel2: RelativeLayout
    private lateinit var itemTowel3: RelativeLayout
    private lateinit var itemTowel4: RelativeLayout
    private lateinit var btnSubmitReviewTowel: TextView
    private lateinit var txtCommentsChat: EditText
    /**
     * Quantities of the four towel rows, loaded in init; a zero hides the row and leaves the item
     * out of the chat order.
     */
    var qtyItem1 = 0
    var qtyItem2 = 0
    var qtyItem3 = 0
    var qtyItem4 = 0
    /**
     * Hotel details are copied from the towel preferences in init and passed on unchanged in
     * goToChat.
     */
    var hotelId: String? = ""
    var apiKeyHotel: String? = ""
    var hotelName: String? = ""
    var accessTokenHotel : String? = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_review_towel)
        val btnBackReviewTowel = findViewById<ImageView>(R.id.btnBackReviewTowel)
        btnSubmitReviewTowel = findViewById<TextView>(R.id.btnSubmitReviewTowel)
        // Calling the superclass method skips this class's onBackPressed override, so the arrow
        // leaves without writing the quantities back.
        btnBackReviewTowel.setOnClickListener { super@ReviewTowelActivity.onBackPressed() }
        val sessionManager = SessionManager(applicationContext, "mobileConfig")
        val sharedPreferences = sessionManager.sharedPreferences()
        // The stored color is hex digits with no leading hash, and the text is recolored only when
        // the value differs from the default.
        val colorPrimary = sharedPreferences.getString("colorPrimary", "FF40C4FF")
        if (colorPrimary != "FF40C4FF") {
            btnSubmitReviewTowel.setTextColor(Color.parseColor("#$colorPrimary"))
        }
        btnSubmitReviewTowel.setOnClickListener { goToChat() }
        init()
    }

    fun init() {
        val sharedPreferences = getSharedPreferences("towel", MODE_PRIVATE)
        // Each quantity must already be stored as an integer string, because the blank default for
        // a missing key does not parse and toInt throws NumberFormatException.
        qtyItem1 = sharedPreferences.getString("qtyItem1", " ").toString().toInt()
        qtyItem2 = sharedPreferences.getString("qtyItem2", " ").toString().toInt()
        qtyItem3 = sharedPreferences.getString("qtyItem3", " ").toString().toInt()
        qtyItem4 = sharedPreferences.getString("qtyItem4", " ").toString().toInt()
        hotelId = sharedPreferences.getString("hotelId", "-")
        hotelName = sharedPreferences.getString("hotelName", "-")
        apiKeyHotel = sharedPreferences.getString("apiKeyHotel", "-")
        accessTokenHotel = sharedPreferences.getString("accessToken", "-")

        // Quantity
        qtyTowel1 = findViewById(R.id.qtyTowel1)
        qtyTowel2 = findViewById(R.id.qtyTowel2)
        qtyTowel3 = findViewById(R.id.qtyTowel3)
        qtyTowel4 = findViewById(R.id.qtyTowel4)

        // Item
        itemTowel1 = findViewById(R.id.itemTowel1)
        itemTowel2 = findViewById(R.id.itemTowel2)
        itemTowel3 = findViewById(R.id.itemTowel3)
        itemTowel4 = findViewById(R.id.itemTowel4)

        // ItemName
        txtNameTowel = findViewById(R.id.txtNameTowel)
        txtNameTowel2 = findViewById(R.id.txtNameTowel2)
        txtNameTowel3 = findViewById(R.id.txtNameTowel3)
        txtNameTowel4 = findViewById(R.id.txtNameTowel4)

        // Comment
        txtCommentsChat = findViewById(R.id.txtCommentsChat)
        // A zero quantity removes the whole row, so quantities 2, 0, 0, 1 leave only the first and
        // fourth rows visible.
        if (qtyItem1 == 0) {
            itemTowel1.visibility = View.GONE
        }
        if (qtyItem2 == 0) {
            itemTowel2.visibility = View.GONE
        }
        if (qtyItem3 == 0) {
            itemTowel3.visibility = View.GONE
        }
        if (qtyItem4 == 0) {
            itemTowel4.visibility = View.GONE
        }
        // Labels are set on hidden rows as well; a quantity of 2 gives the label Qty : 2.
        qtyTowel1.text = "Qty : $qtyItem1"
        qtyTowel2.text = "Qty : $qtyItem2"
        qtyTowel3.text = "Qty : $qtyItem3"
        qtyTowel4.text = "Qty : $qtyItem4"
    }

    /**
     * Writes back the quantities unchanged, since nothing in this class alters them after init;
     * commit saves them synchronously before the activity finishes.
     */
    override fun onBackPressed() {
        val sharedPref = getSharedPreferences("towel", MODE_PRIVATE)
        val editor = sharedPref.edit()

        // Qty
        editor.putString("qtyItem1", qtyItem1.toString())
        editor.putString("qtyItem2", qtyItem2.toString())
        editor.putString("qtyItem3", qtyItem3.toString())
        editor.putString("qtyItem4", qtyItem4.toString())
        editor.commit()
        super.onBackPressed()
    }

    /**
     * An item's name and quantity keys are written only when its quantity is nonzero, so
     * quantities 2, 0, 0, 1 set only nameItem1, qtyItem1, nameItem4 and qtyItem4.
     */
    fun goToChat() {
        val goToChat = Intent(this, ChatSocketIOActivity::class.java)
        val sharedPrefChat = getSharedPreferences("chatOrder", MODE_PRIVATE)
        val editorChat = sharedPrefChat.edit()
        // Every order built here gets the fixed category Towel.
        editorChat.putString("kategori", "Towel")
        editorChat.putString("hotelId",hotelId)
        editorChat.putString("hotelName", hotelName)
        editorChat.putString("apiKeyHotel", apiKeyHotel)
        editorChat.putString("accessToken", accessTokenHotel)
        if (qtyItem1 != 0) {
            editorChat.putString("nameItem1", txtNameTowel.text.toString())
        }
        if (qtyItem1 != 0) {
            editorChat.putString("qtyItem1", qtyItem1.toString())
        }
        if (qtyItem2 != 0) {
            editorChat.putString("nameItem2", txtNameTowel2.text.toString())
        }
        if (qtyItem2 != 0) {
            editorChat.putString("qtyItem2", qtyItem2.toString())
        }
        if (qtyItem3 != 0) {
            editorChat.putString("nameItem3", txtNameTowel3.text.toString())
        }
        if (qtyItem3 != 0) {
            editorChat.putString("qtyItem3", qtyItem3.toString())
        }
        if (qtyItem4 != 0) {
            editorChat.putString("nameItem4", txtNameTowel4.text.toString())
        }
        if (qtyItem4 != 0) {
            editorChat.putString("qtyItem4", qtyItem4.toString())
        }
        editorChat.putString("comment", txtCommentsChat.text.toString())
        // commit finishes writing before startActivity runs, so the saved order is already stored
        // when the chat activity is launched.
        editorChat.commit()
        startActivity(goToChat)
    }
}
