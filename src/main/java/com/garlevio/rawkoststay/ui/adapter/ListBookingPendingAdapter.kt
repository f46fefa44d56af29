/*
 * Shows pending bookings in a RecyclerView and lets the user pay for or cancel each one. Binding
 * fills each row from a ListBookingPendingResponse and sets up three taps. Pay-now stores the
 * booking code, pay URL and image in the "payNow" preferences and opens PayNowWebViewActivity, a
 * row tap goes to the registered callback, and cancel opens a confirmation dialog. Confirming
 * builds a session from the "userLogin" preferences and a UTC timestamp, then posts it with the
 * booking code through ApiService. On status "000" the matching row is dropped. The context
 * captured while view holders are created is shared by every dialog, preference read and activity
 * launch, so holders must exist before any of these run.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.room.RoomResponse
import com.garlevio.rawkoststay.model.service.ListBookingPendingResponse
import com.garlevio.rawkoststay.ui.trips.active.paynow.PayNowWebViewActivity
import com.garlevio.rawkoststay.util.SessionManager
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

/**
 * The adapter keeps the caller's ArrayList itself, so deleting a row here also removes it from the
 * list that was passed in.
 */
class ListBookingPendingAdapter(
    val listBookingPending: ArrayList<ListBookingPendingResponse>) : RecyclerView.Adapter<ListBookingPendingAdapter.ListViewHolder>() {
    /**
     * Set in onCreateViewHolder from the parent's context and reused by all later dialogs and
     * launches; reading it before any holder is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private val api: ApiService = ApiFactory.apiService
    /**
     * Must be set through setOnItemClickCallback before a row is tapped, because the row click
     * handler reads it with no check.
     */
    private lateinit var onItemClickCallback: OnItemClickCallback

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    /**
     * Keeps the row's text fields and its two tappable areas so binding does not search the view
     * tree again.
     */
    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtRoomName: TextView = itemView.findViewById(R.id.txtRoomName)
        var txtPeriod: TextView = itemView.findViewById(R.id.txtPeriod)
        var txtVaNumber: TextView = itemView.findViewById(R.id.txtVaNumber)
        var txtMethodPayment: TextView = itemView.findViewById(R.id.txtMethodPayment)
        var txtExpired: TextView = itemView.findViewById(R.id.txtExpired)

        var rlCancel: RelativeLayout = itemView.findViewById(R.id.rlCancel)
        var rlPayNow: RelativeLayout = itemView.findViewById(R.id.rlPayNow)
    }

    interface OnItemClickCallback {
        fun onItemClicked(data: ListBookingPendingResponse)
    }

    /**
     * The layout is chosen from the list size when the holder is created: with 2 or more bookings
     * every row uses item_booking_pending_multi, and with 0 or 1 it uses item_booking_pending.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListBookingPendingAdapter.ListViewHolder {
        return if (listBookingPending.size > 1){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_booking_pending_multi, parent, false)
            context = parent.context
            ListViewHolder(view)
        }else{
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_booking_pending, parent, false)
            context = parent.context
            ListViewHolder(view)
        }
    }


    override fun getItemCount(): Int {
        return listBookingPending.size
    }

    override fun onBindViewHolder(holder: ListBookingPendingAdapter.ListViewHolder, position: Int) {
        val data = listBookingPending[position]

        holder.txtRoomName.text = data.room
        holder.txtPeriod.text = data.period
        holder.txtVaNumber.text = data.vaCode
        holder.txtMethodPayment.text = data.methodPayment
        holder.txtExpired.text = data.expired

        // Saves the booking details for the pay screen to read and then opens it; commit writes
        // synchronously, so the values are stored before the activity starts.
        holder.rlPayNow.setOnClickListener(){
            val pref = context.getSharedPreferences(
                "payNow", Context.MODE_PRIVATE
            ).edit()
            pref.putString(
                "bookingCode", data.bookingCode
            )
            pref.putString(
                "urlPayNow", data.urlPayNow
            )
            pref.putString(
                "img", data.img
            )
            pref.commit()

            context.startActivity(Intent(context, PayNowWebViewActivity::class.java))
        }

        holder.rlCancel.setOnClickListener(){
            // toString turns a null room or booking code into the text "null" rather than failing.
            cancelBookingPending(data.room.toString(), data.bookingCode.toString(), position)
        }

        // Reads the position at tap time rather than the bound one, and ignores taps while the
        // holder has no position.
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) onItemClickCallback.onItemClicked(listBookingPending[pos])
        }
    }

    /**
     * Removes by index and refreshes every row, so each visible holder is rebound with its new
     * position.
     */
    fun deleteItem(index: Int){
        listBookingPending.removeAt(index)
        notifyDataSetChanged()
    }

    /**
     * The dialog cannot be dismissed by tapping outside; only Ok starts the request, and it reads
     * the login session at the moment it is pressed.
     */
    fun cancelBookingPending(roomName: String, bookingCode: String, position: Int){
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle(roomName)
        builder.setMessage("Are you sure want to cancel this booking?")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setCancelable(false)
        builder.setPositiveButton("Ok"){ dialog, which ->
            val category = SessionManager(context, "userLogin").sharedPreferences()
            // A missing token or user id falls back to a single space rather than null.
            val accessToken = category.getString("accessToken", " ")
            val userId = category.getString("userId", " ")
            // Formats the current instant in UTC as year-month-day and hour:minute:second,
            // zero-padded, so a moment just after nine in the morning reads 09:05:07.
            val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            val timestamp = formatter
                .withZone(ZoneOffset.UTC)
                .format(Instant.now())

            val session = SessionResponse()
            session.userId = userId
            session.timestamp = timestamp

            val roomRequest = RoomRequest()
            roomRequest.session = session

            cancelBookingPending(roomRequest, accessToken.toString(), bookingCode, position)
        }
        builder.setNegativeButton("Cancel"){ dialog, which ->
            dialog.dismiss()
        }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * Builds the JSON {"session":{"userId","timestamp"},"payload":{"bookingCode"}}, sends it on an
     * IO coroutine, and then handles the reply on the main thread.
     */
    fun cancelBookingPending(room: RoomRequest, accessToken: String, bookingCode: String, position: Int){
        val jsonObjRoom = JSONObject()
        val jsonObjSession = JSONObject()
        jsonObjSession.put("userId", room.session?.userId)
        jsonObjSession.put("timestamp", room.session?.timestamp)

        val jsonObjPayload = JSONObject()
        jsonObjPayload.put("bookingCode", bookingCode)

        jsonObjRoom.put("session", jsonObjSession)
        jsonObjRoom.put("payload", jsonObjPayload)

        val payload = jsonObjRoom.toString()

        val body = payload.toRequestBody("application/json".toMediaTypeOrNull())

        var response: Response<RoomResponse>? = null
        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
            }
            // Gives the call up to 100000 ms, which is 100 seconds; after a timeout or an
            // exception, response stays null and the error branch runs.
            withTimeoutOrNull(100000){
                try {
                    response = api.cancelBookingPending(accessToken, body)
                }
                catch(exception: Exception){
                    Log.d(ContentValues.TAG, "catch cancelBookingPending: ${exception.message}")
                }
            }
            withContext(Dispatchers.Main) {
                val statusCode = response?.body()?.status?.statusCode
                Log.e("TAG", "Status Code : $statusCode")

                // The status is compared as text, so a null status becomes "null" and counts as a
                // failure.
                if (statusCode.toString() == "000"){
                    //ON SUCCESS
                    withContext(Dispatchers.Main) {
                        dialogSuccess("Success")
                        // Removes the row whose booking code matches, looked up when the reply
                        // arrives, then refreshes the whole list.
                        val index = listBookingPending.indexOfFirst { it.bookingCode.toString() == bookingCode }
                        if (index >= 0) deleteItem(index)
                    }
                } else{
                    //ON ERROR
                    withContext(Dispatchers.Main) {
                        dialogError("Failed to get active trips. Please try again")
                    }
                }
            }
        }
    }

    /**
     * Shows msg under a Warning title with a single OK button that only closes the dialog.
     */
    fun dialogError(msg: String){
        val builder = androidx.appcompat.app.AlertDialog.Builder(context)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK"){ dialog, which ->
            dialog.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    /**
     * Works like dialogError but uses a Success title, with the given message as the body.
     */
    fun dialogSuccess(msg: String){
        val builder = androidx.appcompat.app.AlertDialog.Builder(context)
        builder.setTitle("Success")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK"){ dialog, which ->
            dialog.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

}
