/*
 * The hub reads the booking's hotel and room from the "service" preferences. keepHotel copies the
 * hotel into "detailHotelService" and "hotelDescChat", and keepRoom spreads the room over
 * "dataRoom", "service" and "goMyRequest", so each service screen finds them under the keys it
 * reads. Each tile is wired by wireServices to start its screen with the hotel's call number as an
 * extra. onCreate makes three hub calls one after another on an IO coroutine, and onResume asks
 * again for the open-request count using the room kept in "goMyRequest". onGetRoomNumber,
 * setNumberCall and onMyRequestResult are the public hooks through which room, number and request
 * results reach the screen.
 */
package com.garlevio.rawkoststay.ui.trips.service

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.myrequest.MyRequestResponse
import com.garlevio.rawkoststay.model.room.RoomResponse
import com.garlevio.rawkoststay.ui.chat.socketIO.ChatSocketIOActivity
import com.garlevio.rawkoststay.ui.trips.service.bath.BathActivity
import com.garlevio.rawkoststay.ui.trips.service.bedding.BeddingActivity
import com.garlevio.rawkoststay.ui.trips.service.callus.CallUsActivity
import com.garlevio.rawkoststay.ui.trips.service.events.EventsActivity
import com.garlevio.rawkoststay.ui.trips.service.facilities.FacilitiesActivity
import com.garlevio.rawkoststay.ui.trips.service.housekeeping.HouseKeepingActivity
import com.garlevio.rawkoststay.ui.trips.service.myrequest.MyRequestActivity
import com.garlevio.rawkoststay.ui.trips.service.recommendationarea.RecommendationAreaActivity
import com.garlevio.rawkoststay.ui.trips.service.restaurant.RestaurantActivity
import com.garlevio.rawkoststay.ui.trips.service.towel.TowelActivity
import com.garlevio.rawkoststay.ui.trips.service.wifi.WifiActivity
import com.garlevio.rawkoststay.util.SessionManager
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

/**
 * The in-stay services hub for one booking, opened from a trip. The trip screens leave the booking's
 * hotel and room in the "service" preferences; the hub hands them on to the service screens it starts.
 */
class ServiceTripsActivity : AppCompatActivity() {

    val api: ApiService = ApiFactory.apiService
    lateinit var llRowServices: LinearLayout
    lateinit var llRow2Services: LinearLayout
    lateinit var llRow2Facilities: LinearLayout
    lateinit var rlHeader2: View
    lateinit var rlBedding: View
    lateinit var rlBath: View
    lateinit var rlTowel: View
    lateinit var rlHouseKeeping: View
    lateinit var titleRoomServices: TextView
    lateinit var btnMyRequest: View
    lateinit var txtTotalRequest: TextView
    private lateinit var txtRoomNumber: TextView
    /**
     * Empty until setNumberCall fills it; tiles tapped before then pass an empty "numberCall"
     * extra.
     */
    private var numberCall = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.activity_service_trips)
        llRowServices = findViewById(R.id.llRowServices)
        llRow2Services = findViewById(R.id.llRow2Services)
        llRow2Facilities = findViewById(R.id.llRow2Facilities)
        rlHeader2 = findViewById(R.id.rlHeader2)
        rlBedding = findViewById(R.id.rlBedding)
        rlBath = findViewById(R.id.rlBath)
        rlTowel = findViewById(R.id.rlTowel)
        rlHouseKeeping = findViewById(R.id.rlHouseKeeping)
        titleRoomServices = findViewById(R.id.titleRoomServices)
        btnMyRequest = findViewById(R.id.btnMyRequest)
        txtTotalRequest = findViewById(R.id.txtTotalRequest)
        txtRoomNumber = findViewById(R.id.txtRoomNumber)
        findViewById<View>(R.id.btnBack).setOnClickListener { super.onBackPressed() }
        // The number is passed as a lambda, so it is read at each tap, after setNumberCall may
        // have changed it, not once here.
        findViewById<View>(android.R.id.content).wireServices({ numberCall }) { startActivity(it) }

        val service = getSharedPreferences("service", Context.MODE_PRIVATE)
        // Missing values read as "-" and are passed on unchanged.
        val apiKeyHotel = service.getString("apiKeyHotel", "-")
        val idRoom = service.getString("idRoom", "-")
        findViewById<TextView>(R.id.txtHotelName).text = service.getString("hotelName", "-")
        // The hotel is copied before any tile can be tapped, so the service screens can read it
        // from their own preference files.
        keepHotel(service.getString("hotelId", "-"), service.getString("hotelName", "-"), apiKeyHotel, service.getString("accessToken", "-"))
        // A room number kept earlier is shown and kept again right away, before the room lookup
        // below returns; the id comes from "idRoom".
        service.getString("RoomNumber", null)?.let { onGetRoomNumber(arrayListOf(PayloadResponse().apply { roomNumber = it; id = idRoom })) }

        val accessToken = SessionManager(this, "userLogin").sharedPreferences().getString("accessToken", " ").toString()
        // The three calls run one after another in this coroutine, so the room lookup starts only
        // after the first two return.
        GlobalScope.launch(Dispatchers.IO) {
            checkPMS(Ref.ObjectRef(), apiKeyHotel)
            // hubRequest() with no pairs sends an empty payload object.
            fetchCallWithUs(Ref.ObjectRef(), this@ServiceTripsActivity, apiKeyHotel.toString(), hubRequest())
            getRoomNumber(Ref.ObjectRef(), accessToken, hubRequest("id" to idRoom))
        }
    }

    /** The open-requests badge is asked for each time the hub shows, so requests sent meanwhile count. */
    override fun onResume() {
        super.onResume()
        val accessToken = SessionManager(this, "userLogin").sharedPreferences().getString("accessToken", " ").toString()
        // roomNumberKept reads what keepRoom last wrote, so the count follows the most recently
        // kept room, or "-" if none has been kept yet.
        GlobalScope.launch(Dispatchers.IO) { getMyRequest(Ref.ObjectRef(), accessToken, hubRequest("roomNumber" to roomNumberKept())) }
    }

    /** The booking's rooms: the first one is the room the service screens act for. */
    fun onGetRoomNumber(rooms: ArrayList<PayloadResponse>) {
        // An empty list changes nothing: the kept room and the label stay as they were.
        rooms.firstOrNull()?.let {
            // The room is kept before the label changes, so the preference files and the screen
            // agree.
            keepRoom(it.roomNumber, it.id)
            txtRoomNumber.text = "Room ${it.roomNumber}"
        }
    }

    suspend fun onMyRequestResult(response: Ref.ObjectRef<Response<MyRequestResponse>>) = checkMyRequestStatus(response, this)

    fun setNumberCall(number: String) {
        numberCall = number
    }

    fun dialogError(msg: String) {
        AlertDialog.Builder(this).setTitle("Warning").setIcon(R.mipmap.ic_dip)
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.setMessage(msg).show()
    }
}

/**
 * Passes the call's result on to getCallWithUS unchanged; the cast only widens the response type
 * to nullable, which generics cannot check at run time.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun showCallWithUsResult(response: Ref.ObjectRef<Response<RoomResponse>>, activity: ServiceTripsActivity) =
    activity.getCallWithUS(response as Ref.ObjectRef<Response<RoomResponse>?>)

/** Starts the service screens from the hub's tiles; Call Us gets the hotel's number as [numberCall] gives it. */
internal fun View.wireServices(numberCall: () -> String, start: (Intent) -> Unit) {
    // Each id must exist in the view this is called on. Every screen started here gets the same
    // "numberCall" extra, not only Call Us.
    mapOf(
        R.id.rlRestaurant to RestaurantActivity::class.java, R.id.rlHouseKeeping to HouseKeepingActivity::class.java,
        R.id.rlTowel to TowelActivity::class.java, R.id.rlBath to BathActivity::class.java, R.id.rlBedding to BeddingActivity::class.java,
        R.id.rlWifi to WifiActivity::class.java, R.id.rlEvents to EventsActivity::class.java, R.id.rlFacilities to FacilitiesActivity::class.java,
        R.id.rlRecommendationArea to RecommendationAreaActivity::class.java, R.id.btnMyRequest to MyRequestActivity::class.java,
        R.id.rlCallUs to CallUsActivity::class.java, R.id.rlChat to ChatSocketIOActivity::class.java
    ).forEach { (id, screen) ->
        findViewById<View>(id).setOnClickListener { start(Intent(context, screen).putExtra("numberCall", numberCall())) }
    }
}

/** The hotel as the service screens read it: room requests from "hotelDescChat", the others from "detailHotelService". */
internal fun Context.keepHotel(hotelId: String?, hotelName: String?, apiKey: String?, accessToken: String?) =
    listOf("detailHotelService", "hotelDescChat").forEach {
        // The same four keys go to both files. A null value removes its key, and commit() writes
        // before returning, so a screen started next reads the new values.
        getSharedPreferences(it, Context.MODE_PRIVATE).edit().putString("hotelId", hotelId).putString("hotelName", hotelName)
            .putString("apiKeyHotel", apiKey).putString("accessToken", accessToken).commit()
    }

/** The room as the chat, restaurant orders, vouchers and my requests read it. */
internal fun Context.keepRoom(roomNumber: String?, id: String?) {
    // The room number is kept under both "RoomNumber" and "roomNumber", and the id under both "id"
    // and "idNumber", because the screens that read this file use different keys.
    getSharedPreferences("dataRoom", Context.MODE_PRIVATE).edit().putString("RoomNumber", roomNumber)
        .putString("roomNumber", roomNumber).putString("id", id).putString("idNumber", id).commit()
    // Writing the number back to "service" lets the next onCreate show the room right away.
    getSharedPreferences("service", Context.MODE_PRIVATE).edit().putString("RoomNumber", roomNumber).commit()
    getSharedPreferences("goMyRequest", Context.MODE_PRIVATE).edit().putString("roomNumber", roomNumber).commit()
}

/**
 * Gives "-" when no room has been kept.
 */
internal fun Context.roomNumberKept() = getSharedPreferences("goMyRequest", Context.MODE_PRIVATE).getString("roomNumber", "-")

/** {"session":{"userId","timestamp"},"payload":{...}} for the hub's calls. */
internal fun Context.hubRequest(vararg payload: Pair<String, String?>): RequestBody {
    // A missing user id becomes a single space.
    val session = JSONObject().put("userId", SessionManager(this, "userLogin").sharedPreferences().getString("userId", " "))
        .put("timestamp", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC).format(Instant.now()))
    // The pairs become the payload object, and with a duplicate key the last pair wins:
    // hubRequest("id" to "7") gives "payload":{"id":"7"}.
    val body = JSONObject().put("session", session).put("payload", JSONObject(payload.toMap()))
    return body.toString().toRequestBody("application/json".toMediaTypeOrNull())
}
