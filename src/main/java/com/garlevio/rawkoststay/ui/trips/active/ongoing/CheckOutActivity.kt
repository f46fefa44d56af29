/*
 * Shows a stored room booking and sends a check-out request for it. init reads the room details
 * from the "checkOutRoom" preferences and the token and user id from the "userLogin" session,
 * fills the views, and builds a RoomRequest once. Tapping the confirm button passes that request
 * to requestCheckOut, which builds a JSON body, posts it on the IO dispatcher under a timeout and
 * then shows a success or warning dialog on the main thread. activityScope ties this work to the
 * activity and is cancelled in onDestroy.
 */
package com.garlevio.rawkoststay.ui.trips.active.ongoing

import android.content.ContentValues.TAG
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.room.RoomResponse
import com.garlevio.rawkoststay.util.SessionManager
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

class CheckOutActivity : AppCompatActivity() {

    val api = ApiFactory.apiService

    private lateinit var txtTitle: TextView
    private lateinit var txtPeriod: TextView
    private lateinit var txtHotelName: TextView
    private lateinit var txtRegistrationNumber: TextView

    private lateinit var ivBackground: ImageView

    private lateinit var btnConfirmCheckOut: Button

    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope, and Dispatchers.Main
     * is the default context for launched work.
     */
    private val activityScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onDestroy() {
        // Cancelling here stops any pending check-out request, so no dialog is shown for a
        // destroyed activity.
        activityScope.cancel()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The non-null assertion throws if the theme provides no action bar.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_check_out)

        init()
    }

    fun init() {
        btnConfirmCheckOut = findViewById(R.id.btnConfirmCheckOut)
        ivBackground = findViewById(R.id.ivBackground)
        txtTitle = findViewById(R.id.txtTitle)
        txtPeriod = findViewById(R.id.txtPeriod)
        txtHotelName = findViewById(R.id.txtHotelName)
        txtRegistrationNumber = findViewById(R.id.txtRegistrationNumber)

        // Missing keys fall back to defaults: the room id becomes "0", the hotel id "-", and the
        // image, period and registration number become null.
        val pref = getSharedPreferences("checkOutRoom", 0) // 0 - for private mode

        val roomId = pref.getString("id", "0")
        val hotelId = pref.getString("hotelId", "-")
        val imageRoom = pref.getString("imageRoom", null)
        val checkOutName = pref.getString("roomName","")
        val checkOutPeriod = pref.getString("period", null)
        val registrationNumber = pref.getString("registrationNumber", null)
        val checkOutHotel = pref.getString("hotelName","")

        txtHotelName.text = checkOutHotel

        // A stored image reference is loaded through Glide; without one, the bundled placeholder
        // is shown.
        if (imageRoom !=null){
            Glide.with(this)
                .load(imageRoom)
                .fitCenter()
                .into(ivBackground)
        }else{
            ivBackground.setImageResource(R.mipmap.example_room)
        }

        txtTitle.text         = checkOutName
        txtPeriod.text        = checkOutPeriod
        txtRegistrationNumber.text = registrationNumber

        val loginPref = SessionManager(applicationContext!!, "userLogin").sharedPreferences()
        // A missing token falls back to a single space, and a missing user id falls back to "0".
        val token = loginPref!!.getString("accessToken", " ")
        val userId = loginPref.getString("userId", "0")

        // The UTC timestamp is taken when the screen opens, not when the button is tapped.
        val timestamp : String = DateTimeFormatter
            .ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneOffset.UTC)
            .format(Instant.now())

        var session = SessionResponse()
        var payload = PayloadResponse()

        session.userId = userId
        session.timestamp = timestamp

        payload.id      = roomId

        var roomModel = RoomRequest()
        roomModel.session = session
        roomModel.payload = payload

        // Every tap reuses the same roomModel, so repeated taps send the same timestamp and room
        // id.
        btnConfirmCheckOut.setOnClickListener {
            // getString returns a nullable String, so toString() turns a null token into the text
            // "null".
            requestCheckOut(roomModel, token.toString(), hotelId.toString())
        }
    }

    /**
     * Nests session and payload objects, with the hotel id going into the payload beside the room
     * id because RoomRequest does not carry it.
     */
    fun requestCheckOut(room: RoomRequest, accessToken: String, hotelId: String) {
        var jsons = JSONObject()
        var jsonSession = JSONObject()
        var jsonPayload = JSONObject()

        jsonSession.put("userId",room.session?.userId)
        jsonSession.put("timestamp", room.session?.timestamp)

        jsonPayload.put("hotelId",hotelId)
        jsonPayload.put("id", room.payload?.id)

        jsons.put("session",jsonSession)
        jsons.put("payload",jsonPayload)

        val requestBody = jsons.toString()
            .toRequestBody("application/json".toMediaTypeOrNull())

        // Written from inside the coroutine. It stays null if the call times out or throws.
        var response: Response<RoomResponse>? = null

        activityScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {

            }

            // The limit is 100000 ms, or 100 seconds. On expiry the block returns null and
            // response is left unset.
            withTimeoutOrNull(100000L) {
                try {
                    response = api.requestCheckOut(
                        accessToken,
                        requestBody

                    )
                }catch (e: Exception){
                    // The exception is only logged, so the flow continues to the status check with
                    // a null response.
                    Log.d(TAG, "catch request check-in: ${e.message}")
                }
            }

            withContext(Dispatchers.Main) {
                // A null response, body or status makes toString() produce "null", which falls
                // into the else branch. Only the exact string "000" counts as success.
                val statusCode = response?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : $statusCode")
                when (statusCode) {
                    "000" -> {
                        withContext(Dispatchers.Main){
                            dialogSuccess("Your request check-out successfully")
                        }
                    }
                    else ->{
                        withContext(Dispatchers.Main){
                            dialogError("Failed to request check-out. Please try again")
                        }
                    }
                }
            }

        }
    }

    fun dialogSuccess(msg: String){
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle("Success").setIcon(R.mipmap.ic_dip).setPositiveButton("OK", DialogInterface.OnClickListener {
                // Confirming success runs the default back behaviour, which leaves this screen.
                dialogInterface, i -> super.onBackPressed()
        }).setMessage(msg).show()
    }

    fun dialogError(msg: String){
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle("Warning").setIcon(R.mipmap.ic_dip).setPositiveButton("OK", DialogInterface.OnClickListener {
                // Dismissing only closes the dialog, so the user stays on the screen and can tap
                // confirm again.
                dialogInterface, i -> dialogInterface.dismiss()
        }).setMessage(msg).show()
    }

}
