/*
 * Lets the user pick quantities of three bedding items and then opens a review screen. onCreate
 * reads the hotel id, name, API key and access token from the "hotelDescChat" preferences. init
 * binds each item's controls, applies an optional brand color and wires the plus and minus taps
 * that change qtyItem1 to qtyItem3. On submit, at least one count must be nonzero; the hotel
 * values and the three counts go as strings into the "bedding" preferences, "chatOrder" is
 * cleared, and ReviewBeddingActivity is started.
 */
package com.garlevio.rawkoststay.ui.trips.service.bedding

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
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

class BeddingActivity : AppCompatActivity() {

    /**
     * Counter controls for item 1; items 2 and 3 repeat the same trio and are wired the same way
     * in init.
     */
    private lateinit var iconPlusItem1: RelativeLayout
    private lateinit var btnMinusItem1: RelativeLayout
    private lateinit var txtQtyItem1: TextView

    private lateinit var iconPlusItem2: RelativeLayout
    private lateinit var btnMinusItem2: RelativeLayout
    private lateinit var txtQtyItem2: TextView

    private lateinit var iconPlusItem3: RelativeLayout
    private lateinit var btnMinusItem3: RelativeLayout
    private lateinit var txtQtyItem3: TextView

    /**
     * The "Bedding" views are each item's initial add button, and the "Active" views take their
     * place while that item's count is above zero.
     */
    private lateinit var btnPlusItem1Bedding : RelativeLayout
    private lateinit var btnPlusItem2Bedding : RelativeLayout
    private lateinit var btnPlusItem3Bedding : RelativeLayout
    private lateinit var btnPlusItem1Active : RelativeLayout
    private lateinit var btnPlusItem2Active : RelativeLayout
    private lateinit var btnPlusItem3Active : RelativeLayout

    private lateinit var btnSubmit: TextView

    /**
     * Counts live only in memory: onCreate does not read them back from savedInstanceState, so a
     * recreated activity starts again at zero.
     */
    var qtyItem1 = 0
    var qtyItem2 = 0
    var qtyItem3 = 0

    /**
     * Each value becomes "-" when its key is missing from "hotelDescChat", and is copied unchanged
     * into "bedding" on submit.
     */
    var hotelId: String? = ""
    var apiKeyHotel: String? = ""
    var hotelName: String? = ""
    var accessTokenHotel: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the current theme supplies no support action bar.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_bedding)

        val btnBackBedding = findViewById<ImageView>(R.id.btnBackBedding)
        btnSubmit = findViewById<TextView>(R.id.btnSubmit)
        btnBackBedding.setOnClickListener { super.onBackPressed() }
        val preferences: SharedPreferences = getSharedPreferences("hotelDescChat", MODE_PRIVATE)
        hotelId = preferences.getString("hotelId", "-")
        hotelName = preferences.getString("hotelName", "-")
        apiKeyHotel = preferences.getString("apiKeyHotel", "-")
        accessTokenHotel = preferences.getString("accessToken", "-")

        // Submit is refused when every count is zero, including after an item is added and then
        // reduced back to 0.
        btnSubmit.setOnClickListener {
            if (qtyItem1 == 0 && qtyItem2 == 0 && qtyItem3 == 0) {
                dialogError("Please select an item first")
            } else {
                // commit() writes synchronously, so these values are stored before goToReview
                // starts the next screen.
                val edit = getSharedPreferences("bedding", MODE_PRIVATE).edit()
                edit.putString("hotelId", hotelId)
                edit.putString("hotelName", hotelName)
                edit.putString("apiKeyHotel", apiKeyHotel)
                edit.putString("accessToken", accessTokenHotel)
                // Counts are stored as strings, so readers must parse them, e.g. "2" rather than
                // the Int 2.
                edit.putString("qtyItem1", qtyItem1.toString())
                edit.putString("qtyItem2", qtyItem2.toString())
                edit.putString("qtyItem3", qtyItem3.toString())
                edit.commit()

                // Every key in "chatOrder" is removed once a bedding order is saved.
                val editCart = getSharedPreferences("chatOrder", MODE_PRIVATE).edit()
                editCart.clear()
                editCart.commit()
                goToReview()
            }

        }

        // init must run after btnSubmit is assigned because it may recolor btnSubmit, and touching
        // an unassigned lateinit throws.
        init()
    }

    fun init() {
        btnPlusItem1Bedding = findViewById(R.id.btnPlusItem1Bedding)
        btnPlusItem2Bedding = findViewById(R.id.btnPlusItem2Bedding)
        btnPlusItem3Bedding = findViewById(R.id.btnPlusItem3Bedding)
        btnPlusItem1Active = findViewById(R.id.btnPlusItem1Active)
        btnPlusItem2Active = findViewById(R.id.btnPlusItem2Active)
        btnPlusItem3Active = findViewById(R.id.btnPlusItem3Active)

        val session = SessionManager(this.applicationContext, "mobileConfig")
        val sharedPreferences = session.sharedPreferences()
        // The stored value is hex digits without a leading '#', which is prepended before
        // Color.parseColor.
        val colorText = sharedPreferences.getString("colorPrimary", "FF40C4FF")
        // Recoloring happens only when the configured value differs from the default string, so
        // the layout's own colors stay otherwise.
        if (colorText != "FF40C4FF") {
            btnPlusItem1Bedding.setBackgroundColor(Color.parseColor("#$colorText"))
            btnPlusItem2Bedding.setBackgroundColor(Color.parseColor("#$colorText"))
            btnPlusItem3Bedding.setBackgroundColor(Color.parseColor("#$colorText"))
            btnSubmit.setTextColor(Color.parseColor("#$colorText"))
        }

        iconPlusItem1 = findViewById(R.id.iconPlusItem1)
        btnMinusItem1 = findViewById(R.id.btnMinusItem1)
        txtQtyItem1 = findViewById(R.id.txtQtyItem1)
        iconPlusItem2 = findViewById(R.id.iconPlusItem2)
        btnMinusItem2 = findViewById(R.id.btnMinusItem2)
        txtQtyItem2 = findViewById(R.id.txtQtyItem2)
        iconPlusItem3 = findViewById(R.id.iconPlusItem3)
        btnMinusItem3 = findViewById(R.id.btnMinusItem3)
        txtQtyItem3 = findViewById(R.id.txtQtyItem3)

        // The first tap takes the count from 0 to 1 and swaps the add button for the active
        // counter; later increments use iconPlusItem1.
        btnPlusItem1Bedding.setOnClickListener {
            qtyItem1++
            btnPlusItem1Bedding.visibility = View.INVISIBLE
            btnPlusItem1Active.visibility = View.VISIBLE
            txtQtyItem1.text = qtyItem1.toString()
        }

        btnPlusItem2Bedding.setOnClickListener {
            qtyItem2++
            btnPlusItem2Bedding.visibility = View.INVISIBLE
            btnPlusItem2Active.visibility = View.VISIBLE
            txtQtyItem2.text = qtyItem2.toString()
        }

        btnPlusItem3Bedding.setOnClickListener {
            qtyItem3++
            btnPlusItem3Bedding.visibility = View.INVISIBLE
            btnPlusItem3Active.visibility = View.VISIBLE
            txtQtyItem3.text = qtyItem3.toString()
        }

        // Incrementing only updates the label, because the active counter is already showing.
        iconPlusItem1.setOnClickListener {
            qtyItem1++
            txtQtyItem1.text = qtyItem1.toString()
        }

        // Reaching zero restores the add button, e.g. count 1, minus tap, count 0, active counter
        // hidden.
        btnMinusItem1.setOnClickListener {
            qtyItem1--
            txtQtyItem1.text = qtyItem1.toString()
            if (qtyItem1 == 0) {
                btnPlusItem1Active.visibility = View.INVISIBLE
                btnPlusItem1Bedding.visibility = View.VISIBLE
            }
        }

        iconPlusItem2.setOnClickListener {
            qtyItem2++
            txtQtyItem2.text = qtyItem2.toString()
        }

        btnMinusItem2.setOnClickListener {
            qtyItem2--
            txtQtyItem2.text = qtyItem2.toString()
            if (qtyItem2 == 0) {
                btnPlusItem2Active.visibility = View.INVISIBLE
                btnPlusItem2Bedding.visibility = View.VISIBLE
            }
        }

        iconPlusItem3.setOnClickListener {
            qtyItem3++
            txtQtyItem3.text = qtyItem3.toString()
        }

        btnMinusItem3.setOnClickListener {
            qtyItem3--
            txtQtyItem3.text = qtyItem3.toString()
            if (qtyItem3 == 0) {
                btnPlusItem3Active.visibility = View.INVISIBLE
                btnPlusItem3Bedding.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The review screen opens on top of this one, so pressing back returns here with the counts
     * still held in memory.
     */
    fun goToReview() {
        val intent = Intent(this, ReviewBeddingActivity::class.java)
        startActivity(intent)
    }

    /**
     * Builds a modal "Warning" dialog whose only button, OK, dismisses it; used here for the
     * empty-selection message.
     */
    fun dialogError(msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton(
            "OK"
        ) { dialog: DialogInterface?, which: Int -> dialog!!.dismiss() }
        builder.setMessage(msg)
        builder.show()
    }

}
