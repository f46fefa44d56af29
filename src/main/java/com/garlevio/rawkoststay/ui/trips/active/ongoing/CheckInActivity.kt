/*
 * Lets the user check in to a booked room. The room id is read from shared preferences. The
 * upcoming reservation's details are loaded to fill the header views and to add the reservation's
 * guest to a guest list. The user can add more guests through a bottom sheet, and confirming posts
 * a check-in request with every guest collected so far. The activity-level data list is the shared
 * state between loading, adding and submitting. hotelId is set in init and later read by
 * requestCheckIn, so init must run before any check-in is sent. Network calls run on the IO
 * dispatcher inside uiScope, and views are updated back on Main.
 */
package com.garlevio.rawkoststay.ui.trips.active.ongoing

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.room.RoomResponse
import com.garlevio.rawkoststay.model.service.DetailUpComingResponse
import com.garlevio.rawkoststay.model.service.GuestInformationResponse
import com.garlevio.rawkoststay.ui.adapter.ListGuestAdapter
import com.garlevio.rawkoststay.util.SessionManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response

class CheckInActivity : AppCompatActivity() {

    private lateinit var btnNotNow: TextView
    private lateinit var btnAddGuest: Button
    private lateinit var btnConfirmCheckIn: Button

    /**
     * The single API client used by both getDetailUpcoming and requestCheckIn.
     */
    val api = ApiFactory.apiService

    /**
     * SupervisorJob keeps one failed request coroutine from cancelling its siblings, and onDestroy
     * cancels the whole scope so late responses do not touch destroyed views.
     */
    private val uiScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Accumulates guests from two sources: the reservation guest added by getDetailUpComing and
     * each guest saved in the bottom sheet. requestCheckIn serializes it, and nothing shown ever
     * clears it, so every load or save only appends.
     */
    val data = ArrayList<GuestInformationResponse>()
    /**
     * Backing list handed to the adapter; onGetDataGuest clears and refills it from the latest
     * guest list each time.
     */
    private var listGuest = ArrayList<GuestInformationResponse>()

    private var dataGuest: List<GuestInformationResponse>? = null
    /**
     * Read from preferences in init, defaulting to "-" when absent, and sent as payload.hotelId in
     * requestCheckIn.
     */
    var hotelId: String? = ""
    var hotelName: String? = ""
    lateinit var txtRoomName: TextView
    lateinit var txtPeriod: TextView
    lateinit var txtReservationNumber: TextView
    lateinit var txtGuest: TextView
    private lateinit var txtNight: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! requires a theme that provides an action bar; it throws otherwise.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_check_in)

        // Must follow setContentView because init looks up views and immediately starts the detail
        // request.
        init()
    }

    override fun onDestroy() {
        // The scope is cancelled before super so in-flight requests stop before the activity is
        // torn down.
        uiScope.cancel()
        super.onDestroy()
    }

    fun init() {
        val rvGuest = findViewById<RecyclerView>(R.id.rvGuest)
        // rvGuest is also looked up again by id when its layout manager and adapter are set.
        rvGuest.setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvGuest).layoutManager = LinearLayoutManager(this)
        txtRoomName = findViewById(R.id.txtRoomName)
        txtPeriod = findViewById(R.id.txtPeriod)
        txtReservationNumber = findViewById(R.id.txtReservationNumber)
        txtGuest = findViewById(R.id.txtGuest)
        txtNight = findViewById(R.id.txtNight)
        btnNotNow = findViewById(R.id.btnNotNow)
        btnConfirmCheckIn = findViewById(R.id.btnConfirmCheckIn)
        btnAddGuest = findViewById(R.id.btnAddGuest)

        // An id of "0" is the default that marks no active room stored.
        val getDetailActiveRoom = getSharedPreferences("detailActiveRoom", Context.MODE_PRIVATE)
        val type = getDetailActiveRoom.getString("type", " ")
        val id = getDetailActiveRoom.getString("id", "0")
        hotelId = getDetailActiveRoom.getString("hotelId", "-")

        // Access token and user id come from the "userLogin" session and default to " " and "0"
        // when missing.
        val preference = SessionManager(applicationContext, "userLogin")
        val sharedPreferences = preference.sharedPreferences()
        val accessToken = sharedPreferences.getString("accessToken", " ")
        val userId = sharedPreferences.getString("userId", "0")

        // Fallback id used when the active-room id is absent.
        val idCheckIn = getSharedPreferences("idCheckIn", Context.MODE_PRIVATE).getString("id", "0")

        // UTC time with no zone suffix, in the same pattern confirmCheckIn uses.
        val resultDateTime =  DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(
            ZoneOffset.UTC).format(Instant.now())

        // Use the active room id when set, otherwise fall back to the stored check-in id
        var resultId: String? = "0"
        // With id "0" and no stored idCheckIn, resultId ends up "0" as well.
        if (id != "0") {
            resultId = id!!
        } else {
            resultId = idCheckIn!!
        }

        // getDetailUpComing reads only session.userId, session.timestamp and payload.id from this
        // request.
        val roomRequest = RoomRequest()
        val session = SessionResponse()
        val payload = PayloadResponse()

        session.userId = userId
        session.timestamp = resultDateTime.toString()

        payload.id = resultId

        roomRequest.session = session
        roomRequest.payload = payload

        // Closes the screen without sending anything.
        btnNotNow.setOnClickListener {
            super.onBackPressed()
        }

        btnAddGuest.setOnClickListener {
            addGuest()
        }

        btnConfirmCheckIn.setOnClickListener {
            // resultId is fixed when init runs, and toInt throws if the stored id is not numeric.
            confirmCheckIn(resultId!!.toInt())
        }

        // If getString returned null, toString passes the text "null" as the token.
        getDetailUpComing(roomRequest, accessToken.toString())
    }

    fun addGuest() {
        // A new sheet and view are created on every tap, so fields start empty each time.
        val bottomSheetDialog = BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
        val v =
            LayoutInflater.from(applicationContext).inflate(
                R.layout.layout_bottom_add_guest,
                findViewById<LinearLayout>(R.id.bottomSheetAddGuest)
            )
        // Checks run in order and stop at the first failure, which shows a dialog, focuses the
        // field and keeps the sheet open. The order is: empty fields; phone length 8 to 15; email
        // pattern. For example, phone "1234567" is not empty, but its 7 characters fail the length
        // check.
        v.findViewById<Button>(R.id.btnSavePhoneNumber).setOnClickListener {
            if (v.findViewById<EditText>(R.id.txtInputFullname).text.toString().isEmpty())
            {
                dialogError("Fullname is Empty")
                v.findViewById<EditText>(R.id.txtInputFullname).requestFocus()
            } else if (v.findViewById<EditText>(R.id.txtInputPhoneNumber).text.toString().isEmpty())
            {
                dialogError("Phone Number is Empty")
                v.findViewById<EditText>(R.id.txtInputPhoneNumber).requestFocus()
            } else if (v.findViewById<EditText>(R.id.txtInputEmail).text.toString().isEmpty())
            {
                dialogError("Email is Empty")
                v.findViewById<EditText>(R.id.txtInputEmail).requestFocus()
            } else if (v.findViewById<EditText>(R.id.txtInputAddress).text.toString().isEmpty())
            {
                dialogError("Address is Empty")
                v.findViewById<EditText>(R.id.txtInputAddress).requestFocus()
            }else if (v.findViewById<EditText>(R.id.txtInputPhoneNumber).text.toString().length < 8)
            {
                dialogError("Phone Number is invalid")
                v.findViewById<EditText>(R.id.txtInputPhoneNumber).requestFocus()
            }else if (v.findViewById<EditText>(R.id.txtInputPhoneNumber).text.toString().length > 15)
            {
                dialogError("Phone Number is invalid")
                v.findViewById<EditText>(R.id.txtInputPhoneNumber).requestFocus()
            }else if (!Patterns.EMAIL_ADDRESS.matcher(v.findViewById<EditText>(R.id.txtInputEmail).text.toString()).matches())
            {
                dialogError("Email is invalid")
                v.findViewById<EditText>(R.id.txtInputEmail).requestFocus()
            }
            else {
                // Only a fully valid entry is appended to data, the list is redrawn, and the sheet
                // is dismissed.
                val guest = GuestInformationResponse()
                guest.name = v.findViewById<EditText>(R.id.txtInputFullname).text.toString()
                guest.noTelp = v.findViewById<EditText>(R.id.txtInputPhoneNumber).text.toString()
                guest.email = v.findViewById<EditText>(R.id.txtInputEmail).text.toString()
                guest.address = v.findViewById<EditText>(R.id.txtInputAddress).text.toString()
                data.add(guest)

                onGetDataGuest(data)

                bottomSheetDialog.dismiss()
            }
        }
        bottomSheetDialog.setContentView(v)
        bottomSheetDialog.show()
    }

    /**
     * An empty list is ignored, so the previous adapter stays in place. Otherwise a new adapter is
     * built on a fresh copy of the list instead of notifying the old one.
     */
    fun onGetDataGuest(data: List<GuestInformationResponse>){
        if (!data.isNullOrEmpty()){
            this.dataGuest = data
            listGuest.clear()
            dataGuest?.let { listGuest.addAll(it) }
            val listRoomAdapter = ListGuestAdapter(listGuest)
            findViewById<RecyclerView>(R.id.rvGuest).adapter = listRoomAdapter

            listRoomAdapter.setOnItemClickCallback(object : ListGuestAdapter.OnItemClickCallback {
                override fun onItemClicked(data: GuestInformationResponse) {

                }
            })
        }
    }

    /**
     * Builds a check-in request for the given id with a fresh UTC timestamp and hands it to
     * requestCheckIn. The user id default here is " ", not the "0" used in init.
     */
    fun confirmCheckIn(id: Int) {
        val preference = SessionManager(applicationContext, "userLogin")
        val sharedPreferences = preference.sharedPreferences()
        val accessToken = sharedPreferences.getString("accessToken", " ")
        val userId = sharedPreferences.getString("userId", " ")

        val resultDateTime =  DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(
            ZoneOffset.UTC).format(Instant.now())

        val guest = GuestInformationResponse()
        guest.name = "Alex"
        guest.phone = "081234567890"
        guest.email = "alex@mail.example"
        guest.address = "Sample City"

        val buyers = ArrayList<GuestInformationResponse>()
        buyers.clear()
        buyers.addAll(listOf(guest))

        val roomRequest = RoomRequest()
        val session = SessionResponse()
        val payload = PayloadResponse()

        session.userId = userId
        session.timestamp = resultDateTime.toString()

        payload.id = id.toString()
        // requestCheckIn builds its body from the activity's data list directly, not from
        // payload.data.
        payload.data = data

        roomRequest.session = session
        roomRequest.payload = payload

        requestCheckIn(roomRequest, accessToken.toString())
    }

    /**
     * Posts {"session":{"userId","timestamp"},"payload":{"id"}} and then fills the header and
     * guest list on success.
     */
    fun getDetailUpComing(roomRequest: RoomRequest, accessToken: String) {
        val session = JSONObject()
        session.put("userId", roomRequest.session?.userId)
        session.put("timestamp", roomRequest.session?.timestamp)

        val payload = JSONObject()
        payload.put("id", roomRequest.payload?.id)

        val param = JSONObject()
        param.put("session", session)
        param.put("payload", payload)

        // org.json drops a key whose value is null, so a missing userId or id is simply left out
        // of the body.
        val body: RequestBody = param.toString().toRequestBody("application/json".toMediaTypeOrNull())

        // Written from the IO coroutine and read afterwards on Main; it stays null on timeout or
        // on an exception.
        var detail: Response<DetailUpComingResponse>? = null

        uiScope.launch(Dispatchers.IO) {
            // The call gets up to 100000 ms (100 s). A timeout returns null, and an exception is
            // only logged, so both fall through with detail still null.
            withTimeoutOrNull(100000) {
                try {
                    detail = api.getDetailUpcoming(accessToken, body)
                } catch (t: Exception) {
                    Log.d("ContentValues", "catch cancelBookingPending: ${t.message}")
                }
            }

            // UI work is switched to Main. A null response or body makes statusCode the text
            // "null", which takes the error branch.
            withContext(Dispatchers.Main) {
                val statusCode = detail?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : $statusCode")
                // Only a status code of exactly "000" counts as success.
                if (statusCode == "000") {
                    withContext(Dispatchers.Main) {
                        val payloadResponse = detail?.body()?.payload
                        // Each view is set only when its field is non-null, so missing fields keep
                        // the layout's text.
                        payloadResponse?.upComing?.period?.let { txtPeriod.text = it }
                        payloadResponse?.upComing?.room?.let { txtRoomName.text = it }
                        payloadResponse?.upComing?.reservationCode?.let { txtReservationNumber.text = it }
                        payloadResponse?.guest?.let { txtGuest.text = it }

                        // A guest is appended even when guestInformation is null, giving an entry
                        // whose fields are all null.
                        val dataGuest = payloadResponse?.upComing?.guestInformation
                        Log.e("TAG", "Guest Name : ${dataGuest?.name}")

                        val guest = GuestInformationResponse()
                        guest.name = dataGuest?.name
                        guest.noTelp = dataGuest?.noTelp
                        guest.email = dataGuest?.email
                        guest.address = dataGuest?.address
                        data.add(guest)

                        onGetDataGuest(data)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        dialogError("Failed to load check-in details. Please try again")
                    }
                }
            }
        }
    }

    /**
     * Sends the session plus a payload of hotelId, id and a data array with one object per entry
     * in data. For example, the reservation guest plus one added guest gives a two-element array.
     */
    fun requestCheckIn(roomRequest: RoomRequest, accessToken: String) {
        val session = JSONObject()
        session.put("userId", roomRequest.session?.userId)
        session.put("timestamp", roomRequest.session?.timestamp)

        val payload = JSONObject()
        payload.put("hotelId", hotelId)
        payload.put("id", roomRequest.payload?.id)

        val jsonArray = JSONArray()

        // The guest's noTelp value is sent under the key "phone".
        for (i in data.indices) {
            val jsonObject = JSONObject()
            jsonObject.put("name", data[i].name)
            jsonObject.put("phone", data[i].noTelp)
            jsonObject.put("email", data[i].email)
            jsonObject.put("address", data[i].address)
            jsonArray.put(jsonObject)
        }

        payload.put("data", jsonArray)

        val param = JSONObject()
        param.put("session", session)
        param.put("payload", payload)

        val body: RequestBody = param.toString().toRequestBody("application/json".toMediaTypeOrNull())

        var roomResponse: Response<RoomResponse>? = null

        uiScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {

            }
            // Same 100 s limit and swallow-and-log handling as the detail request; failures leave
            // roomResponse null.
            withTimeoutOrNull(100000) {
                try {
                    roomResponse = api.requestCheckIn(accessToken, body)
                } catch (t: Exception) {
                    Log.d("ContentValues", "catch request check-in: ${t.message}")
                }
            }

            withContext(Dispatchers.Main) {
                val statusCode = roomResponse?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : $statusCode")
                // On success the dialog's OK leaves the screen, while on failure the screen stays
                // open so the user can confirm again.
                if (statusCode == "000") {
                    withContext(Dispatchers.Main) {
                        dialogSuccess("Your request check-in successfully")
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        dialogError("Failed to request check-in. Please try again")
                    }
                }
            }
        }


    }

    fun dialogSuccess(msg: String) {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("Success")
        dialog.setIcon(R.mipmap.ic_dip)
        // OK on the success dialog closes the activity.
        dialog.setPositiveButton("OK") { _, _ -> super.onBackPressed() }
        dialog.setMessage(msg)
        dialog.show()
    }

    /**
     * Shown for both validation and network errors; OK only dismisses the dialog and leaves the
     * screen as it is.
     */
    fun dialogError(msg: String) {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("Warning")
        dialog.setIcon(R.mipmap.ic_dip)
        dialog.setPositiveButton("OK") { dialogInterface, _ -> dialogInterface.dismiss() }
        dialog.setMessage(msg)
        dialog.show()
    }
}
