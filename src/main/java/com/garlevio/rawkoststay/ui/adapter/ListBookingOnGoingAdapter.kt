/*
 * Shows ongoing bookings in a RecyclerView, picking a single-item or multi-item row layout from
 * the list size. Each bound row fills its text fields, tints the hotel header from a stored
 * primary color, and shows a check-out button only when the check-out date is today or already
 * past. Taps on check-out, service and the room image first write booking fields into named
 * SharedPreferences files, then start an activity with an Intent that carries no extras.
 * onCreateViewHolder must run before onBindViewHolder because it sets the context that binding and
 * all click handlers use.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.service.ListBookingOnGoingResponse
import com.garlevio.rawkoststay.ui.trips.active.ongoing.CheckOutActivity
import com.garlevio.rawkoststay.ui.trips.active.ongoing.DetailOnGoingActivity
import com.garlevio.rawkoststay.ui.trips.service.ServiceTripsActivity
import com.garlevio.rawkoststay.util.SessionManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ListBookingOnGoingAdapter(val listBookingOnGoing: ArrayList<ListBookingOnGoingResponse>) :
    RecyclerView.Adapter<ListBookingOnGoingAdapter.ListViewHolder>() {
    /**
     * Set through setOnItemClickCallback; a row tap before that call throws because this lateinit
     * property is still unset.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback
    private val api: ApiService = ApiFactory.apiService
    /**
     * Assigned in onCreateViewHolder and reused for preference access and startActivity in every
     * click handler.
     */
    private lateinit var context: Context

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        val view: View
        // The layout is chosen from the list size when each holder is created: one booking gets
        // item_booking_ongoing, two or more get item_booking_ongoing_multi.
        view = if (listBookingOnGoing.size > 1) {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_booking_ongoing_multi, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.item_booking_ongoing, parent, false)
        }
        // Kept so onBindViewHolder and its listeners can open preference files and start
        // activities without a parameter.
        context = parent.context
        return ListViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listBookingOnGoing.size
    }

    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val data: ListBookingOnGoingResponse = listBookingOnGoing.get(position)
        holder.txtRoomName.text = data.room
        holder.txtHotelName.text = data.hotelName
        holder.txtPeriod.text = data.period
        holder.txtRegistrationNumber.text = data.registrationNumber
        holder.txtRoomNumber.text = "Room : " + data.roomNumber

        // Opens the "mobileConfig" session preferences to read the configured primary color.
        val sharedPreference = SessionManager(context, "mobileConfig").sharedPreferences()
        val colorPrimary: String? = sharedPreference.getString("colorPrimary", "FF40C4FF")
        // The header is recolored only when the stored value differs from the default. The stored
        // value has no '#', so one is prefixed to give a form Color.parseColor accepts, such as
        // "#FF40C4FF".
        if (colorPrimary != "FF40C4FF") {
            holder.rlHotelName.setBackgroundColor(
                Color.parseColor(
                    "#" + sharedPreference.getString(
                        "colorPrimary",
                        "FF40C4FF"
                    )
                )
            )
        }
        // The period has the form "<check-in> - <check-out>"
        val dash: Int = "${data.period}".indexOf("-")
        // If the check-in text has n characters, the dash sits at index n+1. checkIn takes indices
        // 0 to n-1, which drops the space before the dash. checkOut starts at n+3, which skips the
        // space after the dash. A period with no dash makes indexOf return -1, and then substring
        // throws.
        val StringLength: Int = "${data.period}".length
        val checkIn = "${data.period}".substring(0, dash - 1)
        val checkOut = "${data.period}".substring(dash + 2, StringLength)

        Log.e("TAG", "Check In : " + checkIn)
        Log.e("TAG", "Check Out : " + checkOut)
        val current = Date()
        val sdf: SimpleDateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH)
        val todayAsString: String = sdf.format(current)
        Log.e("TAG", "Date Now : " + todayAsString)
        // Both dates must follow "dd MMMM yyyy" with English month names, or parse fails.
        val dateFormat: SimpleDateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH)
        val date1: Date = dateFormat.parse(checkIn)
        val date2: Date = dateFormat.parse(checkOut)
        // Today is formatted and then parsed again, so d3 falls at midnight like date1 and date2.
        // Their difference is then a whole number of days.
        val d3: Date = dateFormat.parse(todayAsString)
        // Divides by 86,400,000 ms per day, and the integer division truncates. Check-out tomorrow
        // gives 1, today gives 0, and a past date gives a negative count.
        val dayDifferenceCheckOut = (date2.getTime() - d3.getTime()) / (1000 * 60 * 60 * 24)
        Log.e("TAG", "ListBookingOnGoingAdapter - dayDifferenceCheckOut : " + dayDifferenceCheckOut)
        // The check-out button appears only on or after the check-out day. Otherwise it is hidden
        // with GONE, so it takes no space.
        if (dayDifferenceCheckOut <= 0) {
            holder.rlRequestCheckout.visibility = View.VISIBLE
            holder.rlRequestCheckout.setOnClickListener {
                // String templates turn null fields into the text "null" in the "checkOutRoom"
                // file.
                val settings: SharedPreferences = context.getSharedPreferences(
                    "checkOutRoom",
                    AppCompatActivity.MODE_PRIVATE
                )
                val editor: SharedPreferences.Editor = settings.edit()
                editor.putString("hotelId", "${data.hotelId}")
                editor.putString("hotelName", "${data.hotelName}")
                editor.putString("id", "${data.id}")
                editor.putString("imageRoom", "${data.img}")
                editor.putString("roomName", "${data.room}")
                editor.putString("period", "${data.period}")
                editor.putString("registrationNumber", "${data.registrationNumber}")
                // commit writes synchronously, so the values are stored before the next activity
                // starts.
                editor.commit()
                context.startActivity(Intent(context, CheckOutActivity::class.java))
            }
        } else {
            holder.rlRequestCheckout.visibility = View.GONE
        }
        // Writes room, hotel and credential fields to the "service" file. The hotel id, API key,
        // access token and hotel name also go to the "accesTokenChat" file.
        holder.rlRequestService.setOnClickListener {
            val settings: SharedPreferences =
                context.getSharedPreferences("service", AppCompatActivity.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = settings.edit()
            editor.putString("RoomNumber", data.roomNumber)
            editor.putString("roomCode", data.roomCode)
            editor.putString("hotelId", data.hotelId)
            editor.putString("apiKeyHotel", data.apiKey)
            editor.putString("accessToken", data.accessToken)
            editor.putString("hotelName", data.hotelName)
            editor.putString("idRoom", data.id)
            editor.commit()
            // The same four keys are written again here, in a separate file from "service".
            val settingsAccessToken: SharedPreferences =
                context.getSharedPreferences("accesTokenChat", AppCompatActivity.MODE_PRIVATE)
            val editorAccessToken: SharedPreferences.Editor = settingsAccessToken.edit()
            editorAccessToken.putString("hotelId", data.hotelId)
            editorAccessToken.putString("apiKeyHotel", data.apiKey)
            editorAccessToken.putString("accessToken", data.accessToken)
            editorAccessToken.putString("hotelName", data.hotelName)
            editorAccessToken.commit()
            context.startActivity(Intent(context, ServiceTripsActivity::class.java))
        }
        // Without an image URL, the row shows the bundled example_room mipmap instead of loading
        // through Glide.
        if (data.img != null) {
            Glide.with(holder.itemView.context)
                .load(data.img)
                .fitCenter()
                .into(holder.rlBackgroundRoomImage)
        } else {
            holder.rlBackgroundRoomImage.setImageResource(R.mipmap.example_room)
        }
        // Writes the same "service" and "accesTokenChat" entries as the service button. It also
        // stores the room details, with type "ONGOING", in "detailActiveRoom" before opening the
        // detail screen.
        holder.rlBackgroundRoomImage.setOnClickListener {
            val settings: SharedPreferences =
                context.getSharedPreferences("service", AppCompatActivity.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = settings.edit()
            editor.putString("RoomNumber", data.roomNumber)
            editor.putString("roomCode", data.roomCode)
            editor.putString("hotelId", data.hotelId)
            editor.putString("apiKeyHotel", data.apiKey)
            editor.putString("accessToken", data.accessToken)
            editor.putString("hotelName", data.hotelName)
            editor.putString("idRoom", data.id)
            editor.commit()
            val settingsRoom: SharedPreferences =
                context.getSharedPreferences("detailActiveRoom", AppCompatActivity.MODE_PRIVATE)
            val editorRoom: SharedPreferences.Editor = settingsRoom.edit()
            editorRoom.putString("roomName", data.room)
            editorRoom.putString("roomNumber", data.roomNumber)
            editorRoom.putString("period", data.period)
            editorRoom.putString("number", data.registrationNumber)
            editorRoom.putString("img", data.img)
            editorRoom.putString("type", "ONGOING")
            editorRoom.putString("id", "${data.id}")
            editorRoom.commit()
            val settingsAccessToken: SharedPreferences =
                context.getSharedPreferences("accesTokenChat", AppCompatActivity.MODE_PRIVATE)
            val editorAccessToken: SharedPreferences.Editor = settingsAccessToken.edit()
            editorAccessToken.putString("hotelId", data.hotelId)
            editorAccessToken.putString("apiKeyHotel", data.apiKey)
            editorAccessToken.putString("accessToken", data.accessToken)
            editorAccessToken.putString("hotelName", data.hotelName)
            editorAccessToken.commit()
            context.startActivity(Intent(context, DetailOnGoingActivity::class.java))
        }
        // Reads adapterPosition at tap time instead of capturing position, so the item matches the
        // holder's current place in the list.
        holder.itemView.setOnClickListener { onItemClickCallback.onItemClicked(listBookingOnGoing[holder.adapterPosition]) }
    }

    /**
     * Both row layouts are inflated into this one holder, so each layout must contain all nine ids
     * looked up here.
     */
    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtRoomName: TextView = itemView.findViewById(R.id.txtRoomName)
        var txtPeriod: TextView = itemView.findViewById(R.id.txtPeriod)
        var txtRegistrationNumber: TextView = itemView.findViewById(R.id.txtRegistrationNumber)
        var txtRoomNumber: TextView = itemView.findViewById(R.id.txtRoomNumber)
        var rlRequestService: RelativeLayout = itemView.findViewById(R.id.rlRequestService)
        var rlRequestCheckout: RelativeLayout = itemView.findViewById(R.id.rlRequestCheckout)
        var rlBackgroundRoomImage: ImageView = itemView.findViewById(R.id.rlBackgroundRoomImage)
        var rlHotelName: RelativeLayout = itemView.findViewById(R.id.rlHotelName)
        var txtHotelName: TextView = itemView.findViewById(R.id.txtHotelName)
    }

    /**
     * Implemented by the host screen to receive the booking behind a tapped row.
     */
    interface OnItemClickCallback {
        fun onItemClicked(data: ListBookingOnGoingResponse)
    }
}
