/*
 * Shows upcoming bookings as RecyclerView rows and turns taps on each row into check-in, detail,
 * service-request, call or cancel actions. Each action copies the booking's hotel id, API key,
 * access token and name into named SharedPreferences files ("service", "detailActiveRoom",
 * "accesTokenChat") before starting the next activity. No extras are attached to those intents, so
 * the booking reaches the next screen only through those files. The check-in button's visibility
 * comes from comparing today's date with the two dates cut out of the booking's period text.
 * Cancel and check-in requests post a session/payload JSON body on an IO coroutine, then show a
 * result dialog on the main thread. context is captured in onCreateViewHolder, so every other
 * method needs at least one view holder to have been created first.
 */
package com.garlevio.rawkoststay.ui.adapter

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.room.RoomResponse
import com.garlevio.rawkoststay.model.service.ListBookingUpComingResponse
import com.garlevio.rawkoststay.ui.trips.active.ongoing.CheckInActivity
import com.garlevio.rawkoststay.ui.trips.active.ongoing.DetailOnGoingActivity
import com.garlevio.rawkoststay.ui.trips.service.ServiceTripsActivity
import com.garlevio.rawkoststay.ui.trips.service.ServiceTripsFragment
import com.garlevio.rawkoststay.util.SessionManager
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

@Suppress("RECEIVER_NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class ListBookingUpComingAdapter : RecyclerView.Adapter<ListBookingUpComingAdapter.ListViewHolder>{

    /**
     * This is the same ArrayList object the caller passed in, so deleteItem's removals also change
     * the caller's list.
     */
    val listBookingUpComing: ArrayList<ListBookingUpComingResponse>
    /**
     * Set in onCreateViewHolder; reading it before any holder exists throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context

    /**
     * Shared by cancelReservation and requestCheckIn for their network calls.
     */
    private val api: ApiService = ApiFactory.apiService


    constructor(listBookingUpComing: ArrayList<ListBookingUpComingResponse>) {
        this.listBookingUpComing = listBookingUpComing
    }

    /**
     * Receives the tapped booking when the row itself is clicked, as opposed to its inner buttons.
     */
    interface OnItemClickCallback {
        fun onItemClicked(data: ListBookingUpComingResponse?)
    }


    /**
     * Looks up each view once per inflated row. Both row layouts must contain every id, because a
     * null lookup assigned to these non-null properties throws when the holder is built.
     */
    class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var txtRoomName: TextView = itemView.findViewById(R.id.txtRoomName)
        var txtPeriod: TextView = itemView.findViewById(R.id.txtPeriod)
        var txtHotelName: TextView = itemView.findViewById(R.id.txtHotelName)
        var txtReservationCode : TextView = itemView.findViewById(R.id.txtReservationCode)
        var rlCheckIn: RelativeLayout = itemView.findViewById(R.id.rlCheckIn)
        var rlBackgroundRoomImage : ImageView = itemView.findViewById(R.id.rlBackgroundRoomImage)
        var rlMenu : RelativeLayout = itemView.findViewById(R.id.rlMenu)
        var rlHotelName : RelativeLayout = itemView.findViewById(R.id.rlHotelName)



    }

    /**
     * Must be set through setOnItemClickCallback before any row is tapped, or the tap throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onItemClickCallback : OnItemClickCallback

    fun setOnItemClickCallback(onItemClickCallback: OnItemClickCallback) {
        this.onItemClickCallback = onItemClickCallback
    }

    /**
     * viewType is ignored; the layout depends on the list size when the holder is created. One
     * booking gets item_booking_upcoming, two or more get item_booking_upcoming_multi.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
        if (listBookingUpComing.size > 1) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_booking_upcoming_multi, parent, false)
            context = parent.context
            return ListViewHolder(view)
        }

        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_booking_upcoming, parent, false)
        context = parent.context
        return ListViewHolder(view)


    }

    override fun getItemCount(): Int {
        return listBookingUpComing.size
    }

    @SuppressLint("SimpleDateFormat")
    override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
        val data = listBookingUpComing[position]

        holder.txtRoomName.text = data.room
        holder.txtHotelName.text = data.hotelName
        holder.txtPeriod.text = data.period
        holder.txtReservationCode.text = data.reservationCode

//      Proses Check In
        holder.rlCheckIn.setOnClickListener {
            // Clears the "service" file before check-in so values left by an earlier service
            // request are not carried into it. commit() writes synchronously, so the data is
            // stored before the activity below starts.
            val editSharedPreference = context.getSharedPreferences("service", Context.MODE_PRIVATE)
            val editorss = editSharedPreference.edit()
            editorss.clear()
            editorss.commit()

            val editSharedPreferenceRoom = context.getSharedPreferences("detailActiveRoom", Context.MODE_PRIVATE)
            val editorsRoom = editSharedPreferenceRoom.edit()

            // "roomNumber" is stored as "-". id is stored with toString(), so a null id is saved
            // as the text "null".
            editorsRoom.putString("roomName",data.room)
            editorsRoom.putString("hotelId",data.hotelId)
            editorsRoom.putString("roomNumber","-")
            editorsRoom.putString("period",data.period)
            editorsRoom.putString("number",data.reservationCode)
            editorsRoom.putString("img",data.img)
            editorsRoom.putString("type", "UPCOMING")
            editorsRoom.putString("id", data.id.toString()) //Id Room
            editorsRoom.putString("roomCode", data.roomCode)
            editorsRoom.putString("apiKeyHotel",data.apiKey)
            editorsRoom.putString("accessToken",data.accessToken)
            editorsRoom.putString("hotelName",data.hotelName)
            editorsRoom.putString("hotelId",data.hotelId)
            editorsRoom.commit()

            // CheckInActivity gets no extras; the booking reaches it only through
            // "detailActiveRoom".
            context.startActivity(Intent(context, CheckInActivity::class.java))

        }



        // Hotel name bar takes the configured primary color unless it is the default


        val sharedPreferences = SessionManager(context, "mobileConfig").sharedPreferences()
        // The stored color has no leading '#'. For example, "FF2E7D32" is parsed as "#FF2E7D32",
        // an ARGB value. A non-hex string makes Color.parseColor throw IllegalArgumentException.
        val colorPrimary = sharedPreferences.getString("colorPrimary", "FF40C4FF")

        if (colorPrimary != "FF40C4FF"){
            holder.rlHotelName.setBackgroundColor(Color.parseColor("#${colorPrimary}"))
        }





//      Proses Disable Check In
        val periode = data.period.toString()
        // Expects the period as "<from> - <to>". fromDate ends one character before the dash, and
        // toDate starts two characters after it. For example, with the dash at index 14, fromDate
        // is characters 0–12 and toDate runs from 16 to the end. Text without a dash, including a
        // null period turned into "null", gives posFrom -1 and substring throws.
        val fromCharacter = "-"
        val posFrom = periode.indexOf(fromCharacter)
        val sizeOfString = periode.length
        val fromDate = periode.substring(0, posFrom - 1)
        val toDate = periode.substring(posFrom + 2, sizeOfString)

        Log.e("TAG", "Check In : " + fromDate)
        Log.e("TAG", "Check Out : " + toDate)

        // Today is formatted and then parsed back with the same pattern, which drops the time of
        // day. The day differences below are therefore counted between midnights.
        val currentDate = Date()
        val dateFormat = SimpleDateFormat(
            "dd MMMM yyyy", Locale.ENGLISH
        )
        val dateNow = dateFormat.format(currentDate)

        Log.e("TAG", "Date Now : " + dateNow)

        // Uses English month names, so the period text must also use them; anything else makes
        // parse throw ParseException.
        val sdf = SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH)
        val fromDateCount = sdf.parse(fromDate)
        val toDateCount = sdf.parse(toDate)
        val d2 = sdf.parse(dateNow)

        val diffInDateFrom: Long = fromDateCount.time - d2.time
        val diffDays2: Long = toDateCount.time - d2.time

        // Divides milliseconds by 86,400,000 and truncates. For example, a start two days ahead
        // gives 172,800,000 / 86,400,000 = 2, and a start today gives 0.
        val diffDaysFrom: Long = diffInDateFrom / (1000 * 60 * 60 * 24)
        val diffTo: Long = diffDays2 / (1000 * 60 * 60 * 24)

        Log.e("TAG", "Perbedaan Date : " + diffDaysFrom)
        Log.e("TAG", "Perbedaan Date TEST : " + diffTo)

       // Resets visibility first because holders are recycled. The button is hidden when both
       // dates are past (stay over) or when the end is not past but the start is still ahead (stay
       // not started). For example, diffDaysFrom 2 hides it, while 0 or a negative start with a
       // non-negative end keeps it. Hidden rows get a logging-only listener, which must come after
       // the check-in listener above so it replaces it.
       holder.rlCheckIn.setVisibility(View.VISIBLE)
       if (diffTo < 0) {
            if (diffDaysFrom < 0) {
                holder.rlCheckIn.setVisibility(View.INVISIBLE)
                holder.rlCheckIn.setOnClickListener{
                    Log.e("TAG", "Perbedaan Date TEST : " + diffTo)
                }
            }
        } else if (diffDaysFrom > 0) {
            holder.rlCheckIn.setVisibility(View.INVISIBLE)
            holder.rlCheckIn.setOnClickListener{
                Log.e("TAG", "Perbedaan Date TEST : " + diffTo)
            }
        }







        // Opens the popup only when both roomCode and id are present. id is passed both as the
        // booking Int and as the room id string.
        holder.rlMenu.setOnClickListener (View.OnClickListener { v ->
            if (data.roomCode != null) {
                if (data.id != null) {
                    showPopup(
                        v, data.id!!.toInt(), position,
                        data.hotelId.toString(),
                        data.apiKey.toString(),
                        data.hotelName.toString(),
                        data.id.toString(),
                        data.accessToken.toString()
                    )
                }

            }
        })


        // In the else branch, clearing first cancels any Glide load still pending on this recycled
        // view, so that load cannot overwrite the placeholder set next.
        if (data.img != null) {
            Glide.with(holder.itemView.context)
                .load(data.img) // URL Gambar
                .fitCenter() // Scale grambar
                .into(holder.rlBackgroundRoomImage);
        } else {
            Glide.with(holder.itemView.context).clear(holder.rlBackgroundRoomImage)
            holder.rlBackgroundRoomImage.setImageResource(R.mipmap.example_room)

        }

        // Writes the same booking fields into three preference files for DetailOnGoingActivity.
        // Unlike check-in and requestService, it does not clear "service" first, so keys not
        // written here keep their earlier values.
        holder.rlBackgroundRoomImage.setOnClickListener(View.OnClickListener { v ->
            context.getSharedPreferences("service", Context.MODE_PRIVATE).edit().putString("hotelId", data.hotelId).putString("tipe","Upcoming").putString("apiKeyHotel",data.apiKey).putString("accessToken",data.accessToken).putString("hotelName",data.hotelName).putString("idRoom",data.id.toString()).commit()
            context.getSharedPreferences("detailActiveRoom", Context.MODE_PRIVATE)
                .edit().putString("roomName",data.room).putString("period",data.period).putString("number",data.reservationCode).putString("img",data.img).putString("type", "UPCOMING").putString("id", data.id.toString()).putString("roomCode", data.roomCode).putString("apiKeyHotel",data.apiKey).putString("accessToken",data.accessToken).putString("hotelName",data.hotelName).putString("hotelId",data.hotelId).commit()

            context.getSharedPreferences("accesTokenChat", Context.MODE_PRIVATE).edit().putString("hotelId", data.hotelId).putString("apiKeyHotel",data.apiKey).putString("accessToken",data.accessToken).putString("hotelName",data.hotelName).commit()

            context.startActivity(Intent(context, DetailOnGoingActivity::class.java))

        })








        // Reads the position when the tap happens, not the bind-time position, so the tap follows
        // removals made since binding.
        holder.itemView.setOnClickListener{
            onItemClickCallback.onItemClicked(listBookingUpComing[holder.adapterPosition])
        }
    }



    /**
     * Menu item ids 0 and 1 are what the click listener below dispatches on.
     */
    fun showPopup(v: View, idBooking: Int, position: Int, hotelId: String, api: String, hotelName : String, idRoom : String, accessTokenHotel: String) {
        val popup = PopupMenu(context, v)
        popup.menu.add(0, 0, 0, "Request Service")
        popup.menu.add(0, 1, 1, "Call Hotel")

        popup.setOnMenuItemClickListener { item ->
            val id = item.itemId
            if (id == 0) {
                requestService(hotelId, api, hotelName, idRoom, accessTokenHotel)
            }

            if (id == 1) {
                callHotel()
            }

            false
        }
        popup.show()
    }



    /**
     * Clears "service" and then refills it, so no keys from an earlier booking remain.
     * "accesTokenChat" is only overwritten, not cleared.
     */
    fun requestService(hotelId: String, api: String, hotelName : String, idRoom : String, accessTokenHotel: String) {

        context.getSharedPreferences("service", Context.MODE_PRIVATE).edit().clear().commit()

        context.getSharedPreferences("service", Context.MODE_PRIVATE).edit().putString("hotelId", hotelId).putString("tipe","Upcoming").putString("apiKeyHotel",api).putString("accessToken",accessTokenHotel).putString("hotelName",hotelName).putString("idRoom",idRoom).commit()

        context.getSharedPreferences("accesTokenChat", Context.MODE_PRIVATE).edit().putString("hotelId", hotelId).putString("apiKeyHotel",api).putString("accessToken",accessTokenHotel).putString("hotelName",hotelName).commit()


        Log.e("TAG", "REQUEST SERVICE UP COMING")
        context.startActivity(Intent(context, ServiceTripsActivity::class.java))
    }



    /**
     * Without CALL_PHONE, this asks for the permission (request code 1) unless a rationale should
     * be shown, then returns without calling. The user has to tap again after granting it. The
     * context must be an Activity for the cast.
     */
    fun callHotel(){

        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:0215550100")
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale((context as Activity?)!!,
                    Manifest.permission.CALL_PHONE)
            ) {
                //Jika diijinkan akan meminta ijin untuk mengakses fitur Call Phone
                ActivityCompat.requestPermissions((context as Activity?)!!,
                    arrayOf(Manifest.permission.CALL_PHONE), 1)

            }
            return
        }
        Intent(context, ServiceTripsFragment::class.java)
        context.startActivity(intent)
    }


    /**
     * Posts {"session":{userId,timestamp},"payload":{hotelId,id,description}}. org.json drops a
     * key whose value is null, so a missing session field is left out of the body rather than sent
     * as null.
     */
    fun cancelReservation(hotelId : String,id: Int, room: RoomRequest,accessToken: String,position: Int, description: String) {

        val sessionBody = JSONObject()

        sessionBody.put("userId", room.session?.userId)
        sessionBody.put("timestamp", room.session?.timestamp)

        val payloadBody = JSONObject()

        payloadBody.put("hotelId", hotelId)
        payloadBody.put("id", id)
        payloadBody.put("description", description)

        val body = JSONObject()
        body.put("session", sessionBody)
        body.put("payload", payloadBody)

        val mediaType = "application/json".toMediaTypeOrNull()
        val requestBody = body.toString().toRequestBody(mediaType)

        var data : Response<RoomResponse>? = null

        (GlobalScope).launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
            }
            // The timeout is 100,000 ms. On a timeout or an exception, data stays null, status
            // becomes the text "null", and the error dialog is shown.
            withTimeoutOrNull(100000) {
                try {
                    data = api.cancelReservation(accessToken,requestBody)

                } catch (e: java.lang.Exception) {
                    Log.d(ContentValues.TAG, "catch cancelReservation: ${e.message}")
                }
            }

            withContext(Dispatchers.Main) {
                val status = data?.body()?.status?.statusCode.toString()


                Log.e("TAG","Status Code : ${status}")

                // "000" is the only status code treated as success.
                if (status == "000"){

                    dialogSuccess("Your reservation has been canceled successfully")
                    // position is the bind-time position captured when the menu was opened. It is
                    // removed from the list only after the server reports success.
                    deleteItem(position)

                } else {
                    dialogError("Cancel reservation failed. Please try again")
                }



            }
        }
    }




    /**
     * The payload is {"id":..., "data":[{}]}, where data holds a single empty object. The result
     * dialog follows the same status rule as cancelReservation.
     */
    @Throws(JSONException::class)
    fun requestCheckIn(room: RoomRequest,accessToken: String) {

        val service = JSONObject()
        val sessionBody = JSONObject()

        sessionBody.put("userId", room.session?.userId)
        sessionBody.put("timestamp", room.session?.timestamp)

        val payloadBody = JSONObject()
        payloadBody.put("id", room.payload?.id)

        val jsonArray = JSONArray()
        jsonArray.put(service)

        payloadBody.put("data", jsonArray)

        val body = JSONObject()
        body.put("session", sessionBody)
        body.put("payload", payloadBody)

        val mediaType = "application/json".toMediaTypeOrNull()
        val requestBody = body.toString().toRequestBody(mediaType)

        var data : Response<RoomResponse>? = null

        (GlobalScope).launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
            }
            withTimeoutOrNull(100000) {
                try {
                    data = api.requestCheckIn(accessToken,requestBody)

                } catch (e: java.lang.Exception) {
                    Log.d(ContentValues.TAG, "catch request check-in: ${e.message}")
                }
            }

            withContext(Dispatchers.Main) {
                val status = data?.body()?.status?.statusCode.toString()


                Log.e("TAG","Status Code : ${status}")

                if (status == "000"){

                    dialogSuccess("Your request check-in successfully")

                } else {
                    dialogError("Failed to request check-in. Please try again")
                }



            }
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, so listeners that captured positions are rebuilt
     * with the shifted indexes. An index outside the list throws IndexOutOfBoundsException.
     */
    fun deleteItem(index: Int) {
        listBookingUpComing.removeAt(index)
        notifyDataSetChanged()
    }


    /**
     * Builds the dialog from the captured context, so it appears over whatever screen created the
     * first holder.
     */
    fun dialogError (msg : String){
        val builder = AlertDialog.Builder(context)

        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialogInterface, which ->
            dialogInterface.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    /**
     * Identical to dialogError except for the title.
     */
    fun dialogSuccess (msg : String) {
        val builder = AlertDialog.Builder(context)

        builder.setTitle("Success")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialogInterface, which ->
            dialogInterface.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    /**
     * The submit button is looked up on the shown dialog, after show() has attached the inflated
     * view. An empty reason leaves the dialog open and shows a warning. A non-empty reason
     * dismisses the dialog right away, before the cancel response arrives.
     */
    fun showVerifyDescription(idBooking: Int, position: Int, hotelId: String){
        val dialogView: View =  LayoutInflater.from(context).inflate(R.layout.input_cancel_description, null)
        val btnSubmit = R.id.btnVerify
        val dialogBuilder = AlertDialog.Builder(context).setView(dialogView).setTitle(R.string.TX_TELL_US)
        val b = dialogBuilder.show()
        (b.findViewById<View>(btnSubmit) as Button).setOnClickListener{

            val txtDescription =  dialogView.findViewById<EditText>(R.id.txtDescription)

            val data = txtDescription.text.toString()

            Log.e("TAG","DATA DESCRIPTION : $data")
            if (data.isNotEmpty()) {
                val sharedPreferences = SessionManager(context, "userLogin").sharedPreferences()
                // Both values fall back to a single space when the login file lacks them.
                val getToken = sharedPreferences.getString("accessToken", " ")
                val userID = sharedPreferences.getString("userId", " ")


                // The timestamp is the current UTC time in the form "yyyy-MM-dd HH:mm:ss".
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                    .withZone(ZoneOffset.UTC)
                val pastUtc = Instant.now()
                val myTime = formatter.format(pastUtc)


                val session = SessionResponse()
                session.userId = userID
                session.timestamp = myTime

                // Only the session is filled; cancelReservation takes the hotel id, booking id and
                // reason as separate arguments.
                val roomRequest = RoomRequest()
                roomRequest.session = session

                cancelReservation(hotelId,idBooking,roomRequest,getToken.toString(), position,data)
                b.dismiss()

            } else{
                dialogError("Please fill in your reason")
            }

        }
    }



}
