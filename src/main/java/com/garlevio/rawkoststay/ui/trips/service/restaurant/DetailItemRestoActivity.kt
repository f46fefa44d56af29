package com.garlevio.rawkoststay.ui.trips.service.restaurant

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R

/**
 * Shows the menu item that RestaurantActivity stored in the "detailItemResto" preferences: its
 * photo, name, price and description.
 */
class DetailItemRestoActivity : AppCompatActivity() {

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_detail_item_resto)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { super.onBackPressed() }

        val preferences = getSharedPreferences("detailItemResto", MODE_PRIVATE)
        findViewById<TextView>(R.id.txtName).text = preferences.getString("itemName", "")
        // The price is stored as text; an item without one shows Rp. 0.
        val price = RestaurantActivity.setCurrencyFormat("${preferences.getString("itemPrice", "0")!!.toIntOrNull() ?: 0}")
        findViewById<TextView>(R.id.txtPrice).text = "Rp. " + price.substring(0, price.length - 3)
        findViewById<TextView>(R.id.txtDescription).text = preferences.getString("iteDescription", "")
        Glide.with(this).load(preferences.getString("imgList", "")).fitCenter().into(findViewById(R.id.imgItem))
    }
}
