/*
 * Lets a guest choose quantities of eight bath items, then passes the choice to a review screen
 * through shared preferences. onCreate reads hotel details from the "hotelDescChat" preferences
 * and wires the back and submit buttons, then calls init. init binds every item view, recolors
 * them from the "mobileConfig" preferences and attaches the plus and minus listeners. The counters
 * qtyItem1 to qtyItem8 are the state shared by those listeners and the submit handler. A valid
 * submit writes the hotel fields and counts into the "bath" preferences, empties "chatOrder" and
 * opens ReviewBathActivity.
 */
package com.garlevio.rawkoststay.ui.trips.service.bath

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

class BathActivity : AppCompatActivity() {
    /**
     * Per-item quantities; plus and minus listeners change them, and the submit handler checks and
     * saves them. Each starts at 0, which means the item has not been picked.
     */
    var qtyItem1 = 0
    var qtyItem2 = 0
    var qtyItem3 = 0
    var qtyItem4 = 0
    var qtyItem5 = 0
    var qtyItem6 = 0
    var qtyItem7 = 0
    var qtyItem8 = 0
    /**
     * Initial "add" buttons, one per item, shown while that item's count is 0.
     */
    private lateinit var btnPlusItem1Bath: RelativeLayout
    private lateinit var btnPlusItem2Bath: RelativeLayout
    private lateinit var btnPlusItem3Bath: RelativeLayout
    private lateinit var btnPlusItem4Bath: RelativeLayout
    private lateinit var btnPlusItem5Bath: RelativeLayout
    private lateinit var btnPlusItem6Bath: RelativeLayout
    private lateinit var btnPlusItem7Bath: RelativeLayout
    private lateinit var btnPlusItem8Bath: RelativeLayout
    /**
     * Active panels that replace the matching add button once its count is above 0. Each holds a
     * plus icon, a minus button and a quantity label.
     */
    private lateinit var btnPlusItem1Active: RelativeLayout
    private lateinit var btnPlusItem2Active: RelativeLayout
    private lateinit var btnPlusItem3Active: RelativeLayout
    private lateinit var btnPlusItem4Active: RelativeLayout
    private lateinit var btnPlusItem5Active: RelativeLayout
    private lateinit var btnPlusItem6Active: RelativeLayout
    private lateinit var btnPlusItem7Active: RelativeLayout
    private lateinit var btnPlusItem8Active: RelativeLayout
    private lateinit var iconPlusItem1: RelativeLayout
    private lateinit var btnMinusItem1: RelativeLayout
    private lateinit var txtQtyItem1: TextView
    private lateinit var iconPlusItem2: RelativeLayout
    private lateinit var btnMinusItem2: RelativeLayout
    private lateinit var txtQtyItem2: TextView
    private lateinit var iconPlusItem3: RelativeLayout
    private lateinit var btnMinusItem3: RelativeLayout
    private lateinit var txtQtyItem3: TextView
    private lateinit var iconPlusItem4: RelativeLayout
    private lateinit var btnMinusItem4: RelativeLayout
    private lateinit var txtQtyItem4: TextView
    private lateinit var iconPlusItem5: RelativeLayout
    private lateinit var btnMinusItem5: RelativeLayout
    private lateinit var txtQtyItem5: TextView
    private lateinit var iconPlusItem6: RelativeLayout
    private lateinit var btnMinusItem6: RelativeLayout
    private lateinit var txtQtyItem6: TextView
    private lateinit var iconPlusItem7: RelativeLayout
    private lateinit var btnMinusItem7: RelativeLayout
    private lateinit var txtQtyItem7: TextView
    private lateinit var iconPlusItem8: RelativeLayout
    private lateinit var btnMinusItem8: RelativeLayout
    private lateinit var txtQtyItem8: TextView
    private lateinit var btnSubmitBath: TextView
    /**
     * Hotel details copied from "hotelDescChat" in onCreate and written unchanged into "bath" on
     * submit. Each is "-" when the key is absent.
     */
    var hotelId: String? = ""
    var apiKeyHotel: String? = ""
    var hotelName: String? = ""
    var accessTokenHotel: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_bath)
        val btnBack = findViewById<ImageView>(R.id.btnBackBath)
        // Goes through the base class's back handling directly, which closes this screen.
        btnBack.setOnClickListener { super@BathActivity.onBackPressed() }
        val _spf = getSharedPreferences("hotelDescChat", MODE_PRIVATE)
        hotelId = _spf.getString("hotelId", "-")
        hotelName = _spf.getString("hotelName", "-")
        apiKeyHotel = _spf.getString("apiKeyHotel", "-")
        accessTokenHotel = _spf.getString("accessToken", "-")
        // Must be assigned before init() runs, because init calls btnSubmitBath.setTextColor.
        // Reversing this order would read an uninitialised lateinit field and throw.
        btnSubmitBath = findViewById<TextView>(R.id.btnSubmitBath)
        btnSubmitBath.setOnClickListener {
            // Nothing is saved or opened unless at least one item was picked. For example,
            // qtyItem3 = 2 with the rest at 0 passes this check, while all eight at 0 show the
            // warning dialog instead.
            if (qtyItem1 == 0 && qtyItem2 == 0 && qtyItem3 == 0 && qtyItem4 == 0 && qtyItem5 == 0 && qtyItem6 == 0 && qtyItem7 == 0 && qtyItem8 == 0) {
                dialogError("Please select an item first")
            } else {
                val spf = getSharedPreferences("bath", MODE_PRIVATE)
                val spfEditor = spf.edit()
                // The hotel fields are copied forward so the review screen can read everything
                // from the single "bath" file.
                spfEditor.putString("hotelId", hotelId)
                spfEditor.putString("hotelName", hotelName)
                spfEditor.putString("apiKeyHotel", apiKeyHotel)
                spfEditor.putString("accessToken", accessTokenHotel)
                // Counts are stored as strings, so a quantity of 2 becomes "2" and a reader must
                // parse it back to a number.
                spfEditor.putString("qtyItem1", qtyItem1.toString())
                spfEditor.putString("qtyItem2", qtyItem2.toString())
                spfEditor.putString("qtyItem3", qtyItem3.toString())
                spfEditor.putString("qtyItem4", qtyItem4.toString())
                spfEditor.putString("qtyItem5", qtyItem5.toString())
                spfEditor.putString("qtyItem6", qtyItem6.toString())
                spfEditor.putString("qtyItem7", qtyItem7.toString())
                spfEditor.putString("qtyItem8", qtyItem8.toString())
                // commit() writes synchronously, so the values are on disk before the review
                // screen starts.
                spfEditor.commit()
                val spfChat = getSharedPreferences("chatOrder", MODE_PRIVATE)
                val spfReset = spfChat.edit()
                // Removes every key in "chatOrder", not only those written here, before moving on
                // to the review.
                spfReset.clear()
                spfReset.commit()
                goToReview()
            }
        }
        // Runs after the submit button is bound; see the ordering note above.
        init()
    }

    /**
     * Binds all item views, applies the configured color, then installs one listener per control.
     * The listeners share the qtyItem counters, so the add button, the plus icon and the minus
     * button of an item all act on the same number.
     */
    fun init() {
        btnPlusItem1Bath = findViewById(R.id.btnPlusItem1Bath)
        btnPlusItem2Bath = findViewById(R.id.btnPlusItem2Bath)
        btnPlusItem3Bath = findViewById(R.id.btnPlusItem3Bath)
        btnPlusItem4Bath = findViewById(R.id.btnPlusItem4Bath)
        btnPlusItem5Bath = findViewById(R.id.btnPlusItem5Bath)
        btnPlusItem6Bath = findViewById(R.id.btnPlusItem6Bath)
        btnPlusItem7Bath = findViewById(R.id.btnPlusItem7Bath)
        btnPlusItem8Bath = findViewById(R.id.btnPlusItem8Bath)
        btnPlusItem1Active = findViewById(R.id.btnPlusItem1Active)
        btnPlusItem2Active = findViewById(R.id.btnPlusItem2Active)
        btnPlusItem3Active = findViewById(R.id.btnPlusItem3Active)
        btnPlusItem4Active = findViewById(R.id.btnPlusItem4Active)
        btnPlusItem5Active = findViewById(R.id.btnPlusItem5Active)
        btnPlusItem6Active = findViewById(R.id.btnPlusItem6Active)
        btnPlusItem7Active = findViewById(R.id.btnPlusItem7Active)
        btnPlusItem8Active = findViewById(R.id.btnPlusItem8Active)
        // The color comes from the preferences that sessionManager.sharedPreferences() returns for
        // the "mobileConfig" name; "FF40C4FF" is used when the key is missing.
        val sessionManager = SessionManager(applicationContext, "mobileConfig")
        val spf = sessionManager.sharedPreferences()
        val _colorPrimary = spf.getString("colorPrimary", "FF40C4FF")
        // Apply the configured primary color only when it differs from the default one
        if (!_colorPrimary.equals("FF40C4FF", ignoreCase = false)) {
            // A value is read as ARGB hex after a "#" is prefixed. For example, "FF2196F3" becomes
            // "#FF2196F3". Only the eight add buttons and the submit text are recolored; the
            // active panels keep their layout colors.
            btnPlusItem1Bath.setBackgroundColor(Color.parseColor("#$_colorPrimary"))
            btnPlusItem2Bath.setBackgroundColor(Color.parseColor("#$_colorPrimary"))
            btnPlusItem3Bath.setBackgroundColor(Color.parseColor("#$_colorPrimary"))
            btnPlusItem4Bath.setBackgroundColor(Color.parseColor("#$_colorPrimary"))
            btnPlusItem5Bath.setBackgroundColor(Color.parseColor("#$_colorPrimary"))
            btnPlusItem6Bath.setBackgroundColor(Color.parseColor("#$_colorPrimary"))
            btnPlusItem7Bath.setBackgroundColor(Color.parseColor("#$_colorPrimary"))
            btnPlusItem8Bath.setBackgroundColor(Color.parseColor("#$_colorPrimary"))
            btnSubmitBath.setTextColor(Color.parseColor("#$_colorPrimary"))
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
        iconPlusItem5 = findViewById(R.id.iconPlusItem5)
        btnMinusItem5 = findViewById(R.id.btnMinusItem5)
        txtQtyItem5 = findViewById(R.id.txtQtyItem5)
        iconPlusItem6 = findViewById(R.id.iconPlusItem6)
        btnMinusItem6 = findViewById(R.id.btnMinusItem6)
        txtQtyItem6 = findViewById(R.id.txtQtyItem6)
        iconPlusItem7 = findViewById(R.id.iconPlusItem7)
        btnMinusItem7 = findViewById(R.id.btnMinusItem7)
        txtQtyItem7 = findViewById(R.id.txtQtyItem7)
        iconPlusItem8 = findViewById(R.id.iconPlusItem8)
        btnMinusItem8 = findViewById(R.id.btnMinusItem8)
        txtQtyItem8 = findViewById(R.id.txtQtyItem8)
        // The first tap moves the count from 0 to 1 and swaps the add button for the active panel.
        // INVISIBLE keeps the hidden button's space, so the layout does not shift. Items 2 to 8
        // below follow the same pattern.
        btnPlusItem1Bath.setOnClickListener {
            qtyItem1++
            btnPlusItem1Bath.visibility = View.INVISIBLE
            btnPlusItem1Active.visibility = View.VISIBLE
            txtQtyItem1.text = qtyItem1.toString()
        }
        btnPlusItem2Bath.setOnClickListener {
            qtyItem2++
            btnPlusItem2Bath.visibility = View.INVISIBLE
            btnPlusItem2Active.visibility = View.VISIBLE
            txtQtyItem2.text = qtyItem2.toString()
        }
        btnPlusItem3Bath.setOnClickListener {
            qtyItem3++
            btnPlusItem3Bath.visibility = View.INVISIBLE
            btnPlusItem3Active.visibility = View.VISIBLE
            txtQtyItem3.text = qtyItem3.toString()
        }
        btnPlusItem4Bath.setOnClickListener {
            qtyItem4++
            btnPlusItem4Bath.visibility = View.INVISIBLE
            btnPlusItem4Active.visibility = View.VISIBLE
            txtQtyItem4.text = qtyItem4.toString()
        }
        btnPlusItem5Bath.setOnClickListener {
            qtyItem5++
            btnPlusItem5Bath.visibility = View.INVISIBLE
            btnPlusItem5Active.visibility = View.VISIBLE
            txtQtyItem5.text = qtyItem5.toString()
        }
        btnPlusItem6Bath.setOnClickListener {
            qtyItem6++
            btnPlusItem6Bath.visibility = View.INVISIBLE
            btnPlusItem6Active.visibility = View.VISIBLE
            txtQtyItem6.text = qtyItem6.toString()
        }
        btnPlusItem7Bath.setOnClickListener {
            qtyItem7++
            btnPlusItem7Bath.visibility = View.INVISIBLE
            btnPlusItem7Active.visibility = View.VISIBLE
            txtQtyItem7.text = qtyItem7.toString()
        }
        btnPlusItem8Bath.setOnClickListener {
            qtyItem8++
            btnPlusItem8Bath.visibility = View.INVISIBLE
            btnPlusItem8Active.visibility = View.VISIBLE
            txtQtyItem8.text = qtyItem8.toString()
        }
        // Further increments happen while the active panel is already showing, so only the label
        // changes. Three taps after the first add give a count of 4.
        iconPlusItem1.setOnClickListener {
            qtyItem1++
            txtQtyItem1.text =  qtyItem1.toString()
        }
        // Each tap lowers the count by one. Only when it reaches exactly 0 (for example, tapping
        // at 1) does the panel hide and the add button return, putting the item back in its
        // unpicked state. Items 2 to 8 mirror this.
        btnMinusItem1.setOnClickListener {

            qtyItem1--
            txtQtyItem1.setText(qtyItem1.toString())
            if (qtyItem1 == 0) {
                btnPlusItem1Active.visibility = View.INVISIBLE
                btnPlusItem1Bath.visibility = View.VISIBLE
            }
        }
        // Item 2 plus icon: raises qtyItem2 and refreshes its label, as for item 1.
        iconPlusItem2.setOnClickListener {
            qtyItem2++
            txtQtyItem2.text = qtyItem2.toString()
        }
        // Item 2 minus: at 0 the active panel is swapped back for btnPlusItem2Bath.
        btnMinusItem2.setOnClickListener {
            qtyItem2--
            txtQtyItem2.setText(qtyItem2.toString())
            if (qtyItem2 == 0) {
                btnPlusItem2Active.visibility = View.INVISIBLE
                btnPlusItem2Bath.visibility = View.VISIBLE
            }
        }
        // Item 3 plus icon, same as item 1.
        iconPlusItem3.setOnClickListener {
            qtyItem3++
            txtQtyItem3.text = qtyItem3.toString()
        }
        // Item 3 minus, which restores btnPlusItem3Bath at 0.
        btnMinusItem3.setOnClickListener {
            qtyItem3--
            txtQtyItem3.setText(qtyItem3.toString())
            if (qtyItem3 == 0) {
                btnPlusItem3Active.visibility = View.INVISIBLE
                btnPlusItem3Bath.visibility = View.VISIBLE
            }
        }
        // Item 4 plus icon, same as item 1.
        iconPlusItem4.setOnClickListener {
            qtyItem4++
            txtQtyItem4.text = qtyItem4.toString()
        }
        // Item 4 minus, which restores btnPlusItem4Bath at 0.
        btnMinusItem4.setOnClickListener {
            qtyItem4--
            txtQtyItem4.setText(qtyItem4.toString())
            if (qtyItem4 == 0) {
                btnPlusItem4Active.visibility = View.INVISIBLE
                btnPlusItem4Bath.visibility = View.VISIBLE
            }
        }
        // Item 5 plus icon, same as item 1.
        iconPlusItem5.setOnClickListener {
            qtyItem5++
            txtQtyItem5.text = qtyItem5.toString()
        }
        // Item 5 minus, which restores btnPlusItem5Bath at 0.
        btnMinusItem5.setOnClickListener {
            qtyItem5--
            txtQtyItem5.setText(qtyItem5.toString())
            if (qtyItem5 == 0) {
                btnPlusItem5Active.visibility = View.INVISIBLE
                btnPlusItem5Bath.visibility = View.VISIBLE
            }
        }
        // Item 6 plus icon, same as item 1.
        iconPlusItem6.setOnClickListener {
            qtyItem6++
            txtQtyItem6.text = qtyItem6.toString()
        }
        // Item 6 minus, which restores btnPlusItem6Bath at 0.
        btnMinusItem6.setOnClickListener {
            qtyItem6--
            txtQtyItem6.setText(qtyItem6.toString())
            if (qtyItem6 == 0) {
                btnPlusItem6Active.visibility = View.INVISIBLE
                btnPlusItem6Bath.visibility = View.VISIBLE
            }
        }
        // Item 7 plus icon, same as item 1.
        iconPlusItem7.setOnClickListener {
            qtyItem7++
            txtQtyItem7.text = qtyItem7.toString()
        }
        // Item 7 minus, which restores btnPlusItem7Bath at 0.
        btnMinusItem7.setOnClickListener {
            qtyItem7--
            txtQtyItem7.setText(qtyItem7.toString())
            if (qtyItem7 == 0) {
                btnPlusItem7Active.visibility = View.INVISIBLE
                btnPlusItem7Bath.visibility = View.VISIBLE
            }
        }
        // Item 8 plus icon, same as item 1.
        iconPlusItem8.setOnClickListener {
            qtyItem8++
            txtQtyItem8.text = qtyItem8.toString()
        }
        // Item 8 minus, which restores btnPlusItem8Bath at 0.
        btnMinusItem8.setOnClickListener {
            qtyItem8--
            txtQtyItem8.setText(qtyItem8.toString())
            if (qtyItem8 == 0) {
                btnPlusItem8Active.visibility = View.INVISIBLE
                btnPlusItem8Bath.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Opens the review screen without finishing this one. Going back from the review returns here
     * with the counters and panels as they were.
     */
    fun goToReview() {
        val i = Intent(this@BathActivity, ReviewBathActivity::class.java)
        startActivity(i)
    }

    /**
     * Shows a modal warning with the given message and a single OK button. The app's launcher icon
     * is used as the dialog icon.
     */
    fun dialogError(msg: String) {
        val dialog = AlertDialog.Builder(this@BathActivity)
        dialog.setTitle("Warning")
        dialog.setIcon(R.mipmap.ic_dip)
        // Inside the lambda, dialog is the DialogInterface passed in, which shadows the outer
        // builder variable. Calling dismiss() on it closes the shown dialog.
        dialog.setPositiveButton("OK") { dialog, which -> dialog.dismiss() }
        dialog.setMessage(msg)
        dialog.show()
    }
}
