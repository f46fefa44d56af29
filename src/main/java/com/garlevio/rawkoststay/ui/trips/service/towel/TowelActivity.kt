/*
 * Lets a guest pick quantities of four towel items and hands the order to a review screen.
 * onCreate copies hotel details from the "hotelDescChat" preferences into fields and wires the
 * back and submit buttons, then init binds the counters and applies the configured theme colour.
 * Each item has a counter and two panels: a starting plus button and an "Active" panel that
 * replaces it after the first tap, and the starting button comes back when the counter returns to
 * zero. Submit rejects an all-zero order; otherwise it saves the hotel details and counts to the
 * "towel" preferences, clears "chatOrder" and opens ReviewTowelActivity.
 */
package com.garlevio.rawkoststay.ui.trips.service.towel

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.util.SessionManager

class TowelActivity : AppCompatActivity() {
    /**
     * Per-item counters start at 0 and change only through the click handlers in init; on submit
     * they are saved as strings, e.g. 2 becomes "2".
     */
    var qtyItem1=0
    var qtyItem2=0
    var qtyItem3=0
    var qtyItem4=0

    /**
     * Filled from "hotelDescChat" in onCreate and written unchanged into "towel" on submit; each
     * holds "-" when its key was never saved.
     */
    var hotelId:String? = ""
    var apiKeyHotel:String? = ""
    var hotelName:String? = ""
    var accessTokenHotel:String? = ""

    /**
     * The "Towel" layouts are the starting plus buttons and the "Active" layouts are the panels
     * that replace them; the two of a pair are toggled together, so normally only one is visible.
     */
    private lateinit var btnPlusItem1Towel: RelativeLayout
    private lateinit var btnPlusItem2Towel: RelativeLayout
    private lateinit var btnPlusItem3Towel: RelativeLayout
    private lateinit var btnPlusItem4Towel: RelativeLayout
    private lateinit var btnPlusItem1Active: RelativeLayout
    private lateinit var btnPlusItem2Active: RelativeLayout
    private lateinit var btnPlusItem3Active: RelativeLayout
    private lateinit var btnPlusItem4Active: RelativeLayout
    private lateinit var txtQtyItem1: TextView
    private lateinit var txtQtyItem2: TextView
    private lateinit var txtQtyItem3: TextView
    private lateinit var txtQtyItem4: TextView
    private lateinit var btnMinusItem1: RelativeLayout
    private lateinit var btnMinusItem2: RelativeLayout
    private lateinit var btnMinusItem3: RelativeLayout
    private lateinit var btnMinusItem4: RelativeLayout
    private lateinit var iconPlusItem1: RelativeLayout
    private lateinit var iconPlusItem2: RelativeLayout
    private lateinit var iconPlusItem3: RelativeLayout
    private lateinit var iconPlusItem4: RelativeLayout
    private lateinit var btnSubmitTowel: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the current theme supplies no action bar.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_towel)
        val btnBackTowel = findViewById<ImageView>(R.id.btnBackTowel)
        btnBackTowel.setOnClickListener {
            super.onBackPressed()
        }

        val sharedPrefs = getSharedPreferences(
            "hotelDescChat",
            Context.MODE_PRIVATE
        )
        hotelId = sharedPrefs.getString("hotelId", "-")
        hotelName = sharedPrefs.getString("hotelName","-")
        apiKeyHotel = sharedPrefs.getString("apiKeyHotel","-")
        // The value stored under "accessToken" goes into accessTokenHotel and is saved under the
        // same key on submit.
        accessTokenHotel = sharedPrefs.getString("accessToken","-")
        Log.e("TAG", "TowelActivity - HotelName : $hotelName")

        // Assigned before init() runs, because init sets this button's text colour and reading a
        // lateinit property before assignment throws.
        btnSubmitTowel = findViewById(R.id.btnSubmitTowel)
        btnSubmitTowel.setOnClickListener {
            // An order needs at least one item above zero; otherwise a warning dialog is shown and
            // nothing is saved.
            if(qtyItem1 == 0&& qtyItem2 == 0 && qtyItem3 == 0 && qtyItem4 == 0){
                dialogError("Please select an item first")
            }else{
                val sp = getSharedPreferences("towel", Context.MODE_PRIVATE)
                val spe = sp.edit()
                spe.putString("hotelId", hotelId)
                spe.putString("hotelName", hotelName)
                spe.putString("apiKeyHotel", apiKeyHotel)
                spe.putString("accessToken", accessTokenHotel)
                spe.putString("qtyItem1",qtyItem1.toString())
                spe.putString("qtyItem2",qtyItem2.toString())
                spe.putString("qtyItem3",qtyItem3.toString())
                spe.putString("qtyItem4",qtyItem4.toString())
                // commit writes synchronously, so the saved order is on disk before the review
                // screen starts.
                spe.commit()

                val spc = getSharedPreferences("chatOrder", Context.MODE_PRIVATE)
                val spce = spc.edit()
                // Every key in "chatOrder" is removed, not only towel-related ones.
                spce.clear()
                spce.commit()
                goToReview()
            }
        }
        init()
    }

    /**
     * Binds the item views, applies the theme colour and wires every plus and minus handler; it
     * must run after btnSubmitTowel is assigned.
     */
    fun init(){
        btnPlusItem1Towel = findViewById(R.id.btnPlusItem1Towel)
        btnPlusItem2Towel = findViewById(R.id.btnPlusItem2Towel)
        btnPlusItem3Towel = findViewById(R.id.btnPlusItem3Towel)
        btnPlusItem4Towel = findViewById(R.id.btnPlusItem4Towel)
        btnPlusItem1Active = findViewById(R.id.btnPlusItem1Active)
        btnPlusItem2Active = findViewById(R.id.btnPlusItem2Active)
        btnPlusItem3Active = findViewById(R.id.btnPlusItem3Active)
        btnPlusItem4Active = findViewById(R.id.btnPlusItem4Active)

        val sessionManager = SessionManager(applicationContext, "mobileConfig")
        val config = sessionManager.sharedPreferences()
        // "FF40C4FF" is both the fallback and the skip value, so when no colour is stored, or it
        // equals that string, the layout's own colours stay. Any other value gets a "#" prefix
        // before Color.parseColor, which throws on text that is not a colour.
        val colorPrimary = config.getString("colorPrimary", "FF40C4FF")
        if(colorPrimary != "FF40C4FF"){
            btnPlusItem1Towel.setBackgroundColor(Color.parseColor("#$colorPrimary"))
            btnPlusItem2Towel.setBackgroundColor(Color.parseColor("#$colorPrimary"))
            btnPlusItem3Towel.setBackgroundColor(Color.parseColor("#$colorPrimary"))
            btnPlusItem4Towel.setBackgroundColor(Color.parseColor("#$colorPrimary"))
            btnSubmitTowel.setTextColor(Color.parseColor("#$colorPrimary"))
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

        iconPlusItem4 = findViewById(R.id.iconPlusItem4)
        btnMinusItem4 = findViewById(R.id.btnMinusItem4)
        txtQtyItem4 = findViewById(R.id.txtQtyItem4)



        // The first tap takes the count from 0 to 1 and swaps the starting button for the Active
        // panel, which then handles further changes.
        btnPlusItem1Towel.setOnClickListener {
            qtyItem1++
            btnPlusItem1Towel.visibility = View.INVISIBLE
            btnPlusItem1Active.visibility = View.VISIBLE
            txtQtyItem1.text=qtyItem1.toString()
        }
        btnPlusItem2Towel.setOnClickListener {
            qtyItem2++
            btnPlusItem2Towel.visibility = View.INVISIBLE
            btnPlusItem2Active.visibility = View.VISIBLE
            txtQtyItem2.text=qtyItem2.toString()
        }
        btnPlusItem3Towel.setOnClickListener {
            qtyItem3++
            btnPlusItem3Towel.visibility = View.INVISIBLE
            btnPlusItem3Active.visibility = View.VISIBLE
            txtQtyItem3.text=qtyItem3.toString()
        }
        btnPlusItem4Towel.setOnClickListener {
            qtyItem4++
            btnPlusItem4Towel.visibility = View.INVISIBLE
            btnPlusItem4Active.visibility = View.VISIBLE
            txtQtyItem4.text=qtyItem4.toString()
        }




        // Later increments only update the count and have no upper limit.
        iconPlusItem1.setOnClickListener {
            qtyItem1++
            txtQtyItem1.text=qtyItem1.toString()
        }
        // Decrements update the label; when the count reaches zero, e.g. 1 to 0, the panels swap
        // back so the starting button shows again.
        btnMinusItem1.setOnClickListener {
            qtyItem1--
            txtQtyItem1.text=qtyItem1.toString()
            if(qtyItem1==0){
                btnPlusItem1Active.visibility = View.INVISIBLE
                btnPlusItem1Towel.visibility = View.VISIBLE
            }
        }

        // Items 2 to 4 repeat item 1's plus and minus logic with their own counters and views.
        iconPlusItem2.setOnClickListener {
            qtyItem2++
            txtQtyItem2.text=qtyItem2.toString()
        }
        btnMinusItem2.setOnClickListener {
            qtyItem2--
            txtQtyItem2.text=qtyItem2.toString()
            if(qtyItem2==0){
                btnPlusItem2Active.visibility = View.INVISIBLE
                btnPlusItem2Towel.visibility = View.VISIBLE
            }
        }

        iconPlusItem3.setOnClickListener {
            qtyItem3++
            txtQtyItem3.text=qtyItem3.toString()
        }
        btnMinusItem3.setOnClickListener {
            qtyItem3--
            txtQtyItem3.text=qtyItem3.toString()
            if(qtyItem3==0){
                btnPlusItem3Active.visibility = View.INVISIBLE
                btnPlusItem3Towel.visibility = View.VISIBLE
            }
        }

        iconPlusItem4.setOnClickListener {
            qtyItem4++
            txtQtyItem4.text=qtyItem4.toString()
        }
        btnMinusItem4.setOnClickListener {
            qtyItem4--
            txtQtyItem4.text=qtyItem4.toString()
            if(qtyItem4==0){
                btnPlusItem4Active.visibility = View.INVISIBLE
                btnPlusItem4Towel.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The intent carries no extras; the order was saved to the "towel" preferences just before
     * this call, and this screen stays on the back stack.
     */
    fun goToReview(){
        val intent = Intent(this, ReviewTowelActivity::class.java)
        startActivity(intent)
    }

    /**
     * Shows a modal warning with the given message and an OK button that only dismisses it; the
     * screen state does not change.
     */
    fun dialogError(msg:String){
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, which -> dialog.dismiss() }
        builder.setMessage(msg)
        builder.show()
    }
}
