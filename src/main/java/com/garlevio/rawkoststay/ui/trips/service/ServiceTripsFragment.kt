/*
 * Shows the services tab for the guest's current stay: it inflates the layout, caches its views
 * and wires the service tiles. On every resume it reads the token and hotel key from preferences
 * and, on one IO coroutine, calls checkOnGoing, getRoomNumberWithTimeout, checkPMSJob,
 * getCallWithUSJob and the my-request coroutine, in that order. Public members such as
 * onGetRoomNumber, setNumberCall, checkPMSUpdate and dialogError take results back in, storing the
 * hotel and room and updating the labels. haveRoom decides what the Wifi tile does, and numberCall
 * is read each time a call tile is used.
 */
package com.garlevio.rawkoststay.ui.trips.service

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.login.PasswordResponse
import com.garlevio.rawkoststay.ui.trips.service.wifi.WifiActivity
import com.garlevio.rawkoststay.util.SessionManager
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * The SERVICES tab of the trips screen: the services hub for the guest's current stay, whichever
 * room the backend says the guest is in.
 */
class ServiceTripsFragment : Fragment() {

    val api: ApiService = ApiFactory.apiService
    /**
     * Starts false and is never set in this class, so until other code sets it the Wifi tile only
     * shows the check-in dialog.
     */
    var haveRoom = false
    lateinit var rlWifi: View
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
    private lateinit var txtHotelName: TextView
    private lateinit var txtRoomNumber: TextView
    /**
     * Empty until setNumberCall gives it a value.
     */
    private var numberCall = ""
    /**
     * Loaded from "mobileConfig" on each resume and may be null there; onGetRoomNumber then
     * replaces it with the key of the guest's room.
     */
    private var apiKeyHotel: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.activity_service_trips, container, false)
        rlWifi = view.findViewById(R.id.rlWifi)
        llRowServices = view.findViewById(R.id.llRowServices)
        llRow2Services = view.findViewById(R.id.llRow2Services)
        llRow2Facilities = view.findViewById(R.id.llRow2Facilities)
        rlHeader2 = view.findViewById(R.id.rlHeader2)
        rlBedding = view.findViewById(R.id.rlBedding)
        rlBath = view.findViewById(R.id.rlBath)
        rlTowel = view.findViewById(R.id.rlTowel)
        rlHouseKeeping = view.findViewById(R.id.rlHouseKeeping)
        titleRoomServices = view.findViewById(R.id.titleRoomServices)
        btnMyRequest = view.findViewById(R.id.btnMyRequest)
        txtTotalRequest = view.findViewById(R.id.txtTotalRequest)
        txtHotelName = view.findViewById(R.id.txtHotelName)
        txtRoomNumber = view.findViewById(R.id.txtRoomNumber)
        // The tab sits inside the trips screen, so the layout's own back button is hidden.
        view.findViewById<View>(R.id.btnBack).visibility = View.GONE
        // The number is passed as a lambda, so a tap uses whatever setNumberCall stored last
        // rather than the empty value present when the view was built.
        view.wireServices({ numberCall }) { startActivity(it) }
        // Wifi passwords are only for a guest who is staying now.
        rlWifi.setOnClickListener {
            if (haveRoom) startActivity(Intent(context, WifiActivity::class.java)) else dialogError("Wifi is available once you have checked in")
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        // A missing token is read as a single space, never null, so every request still gets a
        // header value.
        val accessToken = SessionManager(context, "userLogin").sharedPreferences().getString("accessToken", " ").toString()
        // Null when the config has not been loaded yet; the getCallWithUSJob call below turns that
        // null into the text "null" through toString().
        apiKeyHotel = SessionManager(context, "mobileConfig").sharedPreferences().getString("apiKeyHotel", null)
        // GlobalScope is not tied to this fragment, so answers can arrive after the tab is left;
        // that is why onGetRoomNumber and dialogError check for a null context.
        GlobalScope.launch(Dispatchers.IO) {
            // The context is taken once on the main thread before launch; each request gets its
            // own hub request built from it.
            checkOnGoing(accessToken, context.hubRequest())
            getRoomNumberWithTimeout(Ref.ObjectRef(), accessToken, context.hubRequest())
            // Each call gets a fresh, empty Ref holder to put its response in.
            checkPMSJob(Ref.ObjectRef(), apiKeyHotel)
            getCallWithUSJob(Ref.ObjectRef(), apiKeyHotel.toString(), context.hubRequest())
            // The kept room number is read only when this line runs, after the earlier calls on
            // the same coroutine.
            GetMyRequestCoroutine(this@ServiceTripsFragment, accessToken, context.hubRequest("roomNumber" to context.roomNumberKept()))()
        }
    }

    /** The rooms the guest is staying in now: the first one is the room the service screens act for. */
    fun onGetRoomNumber(rooms: ArrayList<PayloadResponse>) {
        // An empty list returns at once, leaving the labels and the stored hotel and room
        // unchanged.
        val room = rooms.firstOrNull() ?: return
        // A detached fragment stores nothing and updates no labels.
        val context = context ?: return
        apiKeyHotel = room.apiKey
        // The hotel and room are stored before the labels change, so later requests can read them
        // even if the view is never shown again.
        context.keepHotel(room.hotelId, room.hotelName, room.apiKey, room.accessToken)
        context.keepRoom(room.roomNumber, room.id)
        txtHotelName.text = room.hotelName
        // A room number of 204 shows as "Room 204".
        txtRoomNumber.text = "Room ${room.roomNumber}"
    }

    /**
     * Unwraps the holder, which may still hold null, and passes its response to checkPmsStatus.
     */
    suspend fun checkPMSUpdate(response: Ref.ObjectRef<Response<PasswordResponse>>) = checkPmsStatus(response.element)

    fun setNumberCall(number: String) {
        numberCall = number
    }

    fun dialogError(msg: String) {
        // An answer that arrives after the tab was left has nowhere to show.
        val context = context ?: return
        AlertDialog.Builder(context).setTitle("Warning").setIcon(R.mipmap.ic_dip)
            .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }.setMessage(msg).show()
    }
}
