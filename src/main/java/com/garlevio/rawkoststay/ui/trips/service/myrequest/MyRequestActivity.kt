/*
 * Loads and lists the signed-in user's requests for one room. On creation, the activity clears the
 * app's notifications and wires the back button by a stored "directReservation" flag. It then
 * reads the token, user id and room number from shared preferences and posts a JSON request on a
 * coroutine. The reply's status code decides whether to fill the RecyclerView, do nothing or show
 * a warning dialog. All network work runs in requestScope, which onDestroy cancels, so a reply
 * that arrives after the screen closes is not delivered to the views.
 */
package com.garlevio.rawkoststay.ui.trips.service.myrequest

import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.myrequest.MyRequestResponse
import com.garlevio.rawkoststay.model.myrequest.PayloadMyRequestResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.ui.adapter.ListMyRequestAdapter
import com.garlevio.rawkoststay.util.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

class MyRequestActivity : AppCompatActivity() {

    private lateinit var btnMyRequest : ImageView
    private lateinit var llNoData : LinearLayout
    private var ImgNoData : ImageView? = null
    private var txtNoData : TextView? = null
    /**
     * Holds the last non-empty payload; it is only assigned in onGetDataPayload.
     */
    private var dataMyRequest: List<PayloadMyRequestResponse>? = null
    val api = ApiFactory.apiService

    /**
     * Backing list handed to the adapter; it is cleared and refilled for each non-empty payload so
     * only the latest reply is shown.
     */
    private val listMyRequest = ArrayList<PayloadMyRequestResponse>()
    /**
     * Replaced in init by the "goMyRequest" value, which becomes "-" when nothing is stored.
     */
    var roomNumber : String? = ""
    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope; Main is the default
     * dispatcher for launched blocks.
     */
    private val requestScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onDestroy() {
        // Cancelling before super stops pending request coroutines from touching views of a
        // destroyed activity.
        requestScope.cancel()
        super.onDestroy()
    }

    /**
     * java.time (Instant, DateTimeFormatter, ZoneOffset) used in init needs API 26, hence the
     * annotation on both methods.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the theme supplies no action bar.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_my_request2)
        init()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun init() {
        val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes every notification this app has posted, not only request-related ones.
        notificationManager.cancelAll()

        btnMyRequest = findViewById(com.garlevio.rawkoststay.R.id.btnMyRequest)
        llNoData = findViewById(com.garlevio.rawkoststay.R.id.llNoData)

        val mContext = applicationContext
        val directReservation = SessionManager(mContext, "directReservation").sharedPreferences().getString("direct", "").toString()
        // With "activeTrips" stored, back clears the flag and restarts MainActivity as a fresh
        // task with the back stack emptied; otherwise it is a normal back. onBackPressed repeats
        // the same rule for the system back key.
        if (directReservation == "activeTrips") {
            btnMyRequest.setOnClickListener {
                val session = SessionManager(applicationContext, "directReservation").sharedPreferences().edit()
                session.clear()
                // commit writes synchronously, so the flag is already gone when MainActivity
                // starts.
                session.commit()

                val intent = Intent(this@MyRequestActivity, MainActivity::class.java)
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        } else {
            btnMyRequest.setOnClickListener {
                super.onBackPressed()
            }
        }

        findViewById<RecyclerView>(com.garlevio.rawkoststay.R.id.rvMyRequest).setHasFixedSize(true)
        findViewById<RecyclerView>(com.garlevio.rawkoststay.R.id.rvMyRequest).layoutManager = LinearLayoutManager(this)

        val pref = SessionManager(applicationContext, "userLogin").sharedPreferences()
        val accessToken = pref.getString("accessToken"," ")
        val sharedIdUser = pref.getString("userId"," ")
        val sharedRoomNumber = getSharedPreferences("goMyRequest", Context.MODE_PRIVATE)
        roomNumber = sharedRoomNumber.getString("roomNumber", "-")
        // Formats the current instant in UTC, not device time, as a 19-character "yyyy-MM-dd
        // HH:mm:ss" string.
        val timestamp : String = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneOffset.UTC)
            .format(Instant.now())
        val session = SessionResponse()
        session.userId = sharedIdUser
        session.timestamp = timestamp
        val data = RoomRequest()
        data.session = session
        // toString() turns a null token or room number into the text "null" rather than failing.
        getMyRequest(data, accessToken.toString(), roomNumber.toString())
    }

    override fun onBackPressed() {
        val mContext = applicationContext
        val directReservation = SessionManager(mContext, "directReservation").sharedPreferences().getString("direct", "").toString()
        if (directReservation == "activeTrips") {
            val session = SessionManager(mContext, "directReservation").sharedPreferences().edit()
            session.clear()
            session.commit()

            val intent = Intent(this@MyRequestActivity, MainActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * An empty list only shows the no-data panel and leaves any earlier adapter in place.
     */
    fun onGetDataPayload(data : List<PayloadMyRequestResponse>) {
        if (data.isEmpty()) {
            llNoData.visibility = View.VISIBLE
        } else {
            llNoData.visibility = View.GONE
            Log.e("TAG", "DATA ROOM Number : " + data.size)
            dataMyRequest = data
            listMyRequest.clear()
            dataMyRequest?.let { listMyRequest.addAll(it) }
            // The adapter receives both the list and its size taken from the same payload.
            val listMyRequestAdapter = ListMyRequestAdapter(listMyRequest, data.size)
            findViewById<RecyclerView>(com.garlevio.rawkoststay.R.id.rvMyRequest).adapter = listMyRequestAdapter
            listMyRequestAdapter.setOnItemClickCallback(object : ListMyRequestAdapter.OnItemClickCallback {
                override fun onItemClicked(data: PayloadMyRequestResponse) {
                }
            })
        }
    }

    /**
     * Sends {"session":{"userId","timestamp"},"payload":{"roomNumber":id}}; org.json drops a key
     * whose put value is null, so a null userId or timestamp leaves that key out.
     */
    fun getMyRequest(room: RoomRequest, accessToken: String, id: String){
        val session = JSONObject()
        session.put("userId", room.session?.userId)
        session.put("timestamp", room.session?.timestamp)

        val payload = JSONObject()
        payload.put("roomNumber", id)

        val paramObject = JSONObject()
        paramObject.put("session", session)
        paramObject.put("payload", payload)
        val jsonObjectString = paramObject.toString()
        val requestBody = jsonObjectString.toRequestBody("application/json".toMediaTypeOrNull())

        // Written inside the IO block and read afterwards on Main; it stays null when the call
        // throws or times out.
        var response: Response<MyRequestResponse>? = null
        requestScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {

            }
            // Gives the call 100000 ms (100 s); on timeout the block yields null and response
            // keeps its previous null.
            withTimeoutOrNull(100000L) {
                try {
                    response = api.getMyRequest(accessToken, requestBody)
                } catch (e: java.lang.Exception) {
                    // The exception is logged and not rethrown, so control always reaches the
                    // status check below.
                    Log.d(ContentValues.TAG, "catch getMyRequest: ${e.message}")
                }
            }

            withContext(Dispatchers.Main) {
                // With no response or body, the safe-call chain gives null and toString() makes it
                // "null", which falls into the else branch and shows the failure dialog.
                val statusCode = response?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : " + statusCode)

                // "000" shows the payload, "001" does nothing, and any other code, including
                // "null", warns the user.
                when (statusCode) {
                    "000" -> {
                        withContext(Dispatchers.Main) {
                            // A null payload under "000" leaves the screen unchanged; no no-data
                            // panel is shown.
                            response?.body()?.payload?.let { onGetDataPayload(it) }
                        }
                    }
                    "001" -> {
                        withContext(Dispatchers.Main) {

                        }
                    }
                    else -> {
                        withContext(Dispatchers.Main) {
                            dialogError("Failed to get my request. Please try again")
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows a "Warning" dialog with the given message; its OK button only dismisses it.
     */
    fun dialogError(msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Warning")
        builder.setIcon(com.garlevio.rawkoststay.R.mipmap.ic_dip)
        builder.setPositiveButton("OK"){dialogInterface, which ->
            dialogInterface.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    /**
     * Same shape as dialogError but titled "Success".
     */
    fun dialogSuccess(msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Success")
        builder.setIcon(com.garlevio.rawkoststay.R.mipmap.ic_dip)
        builder.setPositiveButton("OK"){dialogInterface, which ->
            dialogInterface.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }
}
