package com.garlevio.rawkoststay.ui.trips.service

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.ui.chat.signInGuest
import com.garlevio.rawkoststay.ui.trips.service.myrequest.MyRequestActivity
import com.garlevio.rawkoststay.waitUntil
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The signed-in guest in room 101 of hotel 1, kept where the app keeps them (mobile config, services hub). */
internal fun guestInRoom101() {
    signInGuest()
    fun prefs(name: String) = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)
    val accessToken = prefs("userLogin").getString("accessToken", "")
    prefs("mobileConfig").edit().putString("apiKeyHotel", "hk-harbour-3c9e").commit()
    listOf("detailHotelService", "hotelDescChat").forEach {
        prefs(it).edit().putString("hotelId", "1").putString("hotelName", "Harbour Stay").putString("apiKeyHotel", "hk-harbour-3c9e")
            .putString("accessToken", accessToken).commit()
    }
    prefs("dataRoom").edit().putString("RoomNumber", "101").putString("roomNumber", "101").putString("id", "1").putString("idNumber", "1").commit()
    prefs("goMyRequest").edit().putString("roomNumber", "101").commit()
}

/** Waits for the list's rows, lays them out and gives the list. */
internal fun Activity.rows(list: Int): RecyclerView {
    val view = findViewById<RecyclerView>(list)
    waitUntil { (view.adapter?.itemCount ?: 0) > 0 }
    view.measure(0, 0)
    view.layout(0, 0, 1080, 1920)
    return view
}

internal fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

/** The texts a view shows, nested lists included. */
internal fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** My Requests as the guest opens it from the services hub. */
internal fun myRequests(): MyRequestActivity = Robolectric.buildActivity(MyRequestActivity::class.java).setup().get()
    .also { it.rows(R.id.rvMyRequest) }
