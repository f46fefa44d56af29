/*
 * Shows a booking's payment details on screen. onCreate wires two collapsible cards and loads the
 * room image and booking code saved under the "payNow" preferences. It then reads the logged-in
 * user's token and id and hands them to loadPaynow. loadPaynow posts a JSON body from the IO
 * dispatcher under a timeout, then on the main thread either fills the booking text fields or
 * shows a warning dialog. onGetDataSummary separately fills the charges list through its own
 * adapter.
 */
package com.garlevio.rawkoststay.ui.trips.active.paynow

import android.content.ContentValues.TAG
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.room.BookingDetailResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.room.SummaryOfChargesResponse
import com.garlevio.rawkoststay.model.service.PayNowResponse
import com.garlevio.rawkoststay.ui.adapter.ListSummaryChargeAdapter
import com.garlevio.rawkoststay.util.SessionManager
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

class PayNowActivity : AppCompatActivity() {

    val api: ApiService = ApiFactory.apiService
    /**
     * Last list given to onGetDataSummary; stays null until that method runs.
     */
    private var dataSummary: List<SummaryOfChargesResponse>? = null

    /**
     * Backing list owned by the charges adapter; it is cleared and refilled on each
     * onGetDataSummary call so only the latest data is shown.
     */
    private val listSummary = ArrayList<SummaryOfChargesResponse>()
    val listBookingDetail = ArrayList<BookingDetailResponse>()
    /**
     * Holds the request coroutine so onDestroy can cancel it; each loadPaynow call overwrites it
     * with the newest job.
     */
    private var payNowJob: Job? = null

    /**
     * Assigned by findViewById in onCreate before loadPaynow runs; the main-thread block of
     * loadPaynow writes to them, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var txtBookingDate: TextView
    private lateinit var txtRoomName: TextView
    lateinit var txtFullname: TextView
    lateinit var txtPhoneNumber: TextView
    lateinit var txtEmail: TextView
    lateinit var txtAddress: TextView

    /**
     * Needed because onCreate uses java.time Instant and DateTimeFormatter, which require API 26.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws a NullPointerException if the activity's theme supplies no action bar.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_pay_now)

        // Back button click
        val btnBack: ImageView = findViewById(R.id.btnBackPayNow)
        btnBack.setOnClickListener {
            super.onBackPressed()
        }

        // The list's layout is set once here; onGetDataSummary only swaps the adapter.
        findViewById<RecyclerView>(R.id.rvSummary).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvSummary).layoutManager = LinearLayoutManager(this)

        val expandableView = findViewById<ConstraintLayout>(R.id.expandableView)
        val arrowBtn = findViewById<Button>(R.id.arrowBtn)
        val cardView = findViewById<CardView>(R.id.cardView)

        txtBookingDate = findViewById(R.id.txtBookingDate)
        txtRoomName = findViewById(R.id.txtRoomName)
        txtFullname = findViewById(R.id.txtFullName)
        txtPhoneNumber = findViewById(R.id.txtPhone)
        txtEmail = findViewById(R.id.txtEmail)
        txtAddress = findViewById(R.id.txtAddress)


        // Set OnClickListener to the button
        arrowBtn.setOnClickListener {
            // Only GONE counts as collapsed, so a view left INVISIBLE would be treated as open and
            // set to GONE on the next tap.
            if (expandableView.visibility == View.GONE) {
                // If hidden, expand it
                TransitionManager.beginDelayedTransition(cardView, AutoTransition())
                expandableView.visibility = View.VISIBLE
                arrowBtn.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp)
            } else {
                // If visible, collapse it
                TransitionManager.beginDelayedTransition(cardView, AutoTransition())
                expandableView.visibility = View.GONE
                arrowBtn.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp)
            }
        }
        // Second card with the same toggle logic; its expanded state is independent of the first
        // card.
        val expandableViewAlto = findViewById<ConstraintLayout>(R.id.expandableViewAlto)
        val arrowBtnAlto = findViewById<Button>(R.id.arrowBtnAlto)
        val cardViewAlto = findViewById<CardView>(R.id.cardViewAlto)
        // Set OnClickListener to the button

        arrowBtnAlto.setOnClickListener {

            if (expandableViewAlto.visibility == View.GONE) {
                // If hidden, expand it
                TransitionManager.beginDelayedTransition(cardViewAlto, AutoTransition())
                expandableViewAlto.visibility = View.VISIBLE
                arrowBtnAlto.setBackgroundResource(R.drawable.ic_keyboard_arrow_up_black_24dp)
            } else {
                // If visible, collapse it
                TransitionManager.beginDelayedTransition(cardViewAlto, AutoTransition())
                expandableViewAlto.visibility = View.GONE
                arrowBtnAlto.setBackgroundResource(R.drawable.ic_keyboard_arrow_down_black_24dp)
            }

        }

        val roomImage: ImageView = findViewById(R.id.rlBackgroundRoomImage)
        val pref: SharedPreferences = getSharedPreferences("payNow", MODE_PRIVATE)
        // A missing key falls back to a single-space string, so that space is what reaches Glide
        // and the request body instead of null.
        val bookingCode = pref.getString("bookingCode", " ")
        val img = pref.getString("img", " ")
        Glide.with(roomImage.context)
            .load(img)
            .into(roomImage)

        //get accessToken from session login
        val pref2 = SessionManager(applicationContext, "userLogin")
        val UserLogin = pref2.sharedPreferences()
        val accessToken = UserLogin.getString("accessToken"," ")
        val userId = UserLogin.getString("userId"," ")

        // The timestamp is UTC with second precision in the shown pattern, sent as the session
        // timestamp.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneOffset.UTC)
        val timestamp = formatter.format(Instant.now())

        val session2 = SessionResponse()
        session2.userId = userId
        session2.timestamp = timestamp

        val roomRequest = RoomRequest()
        roomRequest.session = session2

        // toString on the nullable preference values turns a stored null into the text "null"
        // rather than failing.
        loadPaynow(roomRequest,accessToken.toString(),bookingCode.toString())
    }

    fun onGetDataSummary(data: List<SummaryOfChargesResponse>) {
        if (data.isNotEmpty()) {
            // With an empty list the label keeps whatever text it had before; with three items it
            // reads "There have 3 Facility".
            findViewById<TextView>(R.id.txtRoomBed).text = "There have " + data.size + " Facility"
        }
        this.dataSummary = data
        listSummary.clear()
        this.dataSummary?.let { listSummary.addAll(it) }
        // A fresh adapter is built on every call, so any earlier click callback is dropped along
        // with the old adapter.
        val adapter = ListSummaryChargeAdapter(listSummary)

        findViewById<RecyclerView>(R.id.rvSummary).adapter = adapter

        adapter.setOnItemClickCallback(object : ListSummaryChargeAdapter.OnItemClickCallback {
            override fun onItemClicked(data: SummaryOfChargesResponse) {

            }
        })
    }

    /**
     * Sends {"session":{"userId","timestamp"},"payload":{"bookingCode"}} with the access token to
     * loadPayNow and updates the screen from the reply.
     */
    fun loadPaynow(room: RoomRequest,accessToken:String,bookingCode:String){
        val requestJson = JSONObject()

        //1
        val sessionJson = JSONObject()
        sessionJson.put("userId",room.session?.userId)
        sessionJson.put("timestamp",room.session?.timestamp)

        //2
        val payloadJson = JSONObject()
        payloadJson.put("bookingCode",bookingCode)

        //3
        requestJson.put("session",sessionJson)
        requestJson.put("payload",payloadJson)

        val jsonObjectString = requestJson.toString()
        val mediaType: MediaType?   = "application/json".toMediaTypeOrNull()
        val body = jsonObjectString.toRequestBody(mediaType)

        // This launch is cancelled in onDestroy. Only the main-dispatcher blocks
        // touch views.
        payNowJob = GlobalScope.launch(Dispatchers.IO) {


            // Stays null when the call throws or the timeout expires, which routes the flow to the
            // error dialog below.
            var response: Response<PayNowResponse>? = null

            withContext(Dispatchers.Main) {

            }

            // The limit is 100000 ms, that is 100 seconds; on expiry the block returns null and
            // response is left unset.
            withTimeoutOrNull(100000) {
                try {
                    response = api.loadPayNow(accessToken,body)
                } catch (e: Exception) {
                    Log.d(TAG, "catch loadPaynow: " + e.message)
                }
            }

            withContext(Dispatchers.Main) {


                // A null anywhere in the chain becomes the string "null" after toString, so a
                // failed call, empty body or missing status all differ from "000" and take the
                // else branch.
                val statusCode = response?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : " + statusCode)
                // "000" is the only status code treated as success here.
                if (statusCode == "000") {
                    withContext(Dispatchers.Main) {



                        // Each field is read through the null-safe chain, so a missing booking
                        // object sets the text to null rather than throwing.
                        txtBookingDate.setText(response?.body()?.payload?.booking?.bookingDate)
                        txtFullname.setText(response?.body()?.payload?.booking?.orderName)
                        txtPhoneNumber.setText(response?.body()?.payload?.booking?.orderTelp)
                        txtEmail.setText(response?.body()?.payload?.booking?.orderEmail)
                        txtAddress.setText(response?.body()?.payload?.booking?.orderAddress)


                        response?.body()?.payload?.facility?.let { listBookingDetail }
                    }
                } else {

                    withContext(Dispatchers.Main) {
                        // Cek Response API
                        dialogError("Failed to get active trips. Please try again")
                    }
                }

            }

        }
    }

    override fun onDestroy() {
        // Cancels the request before the activity is torn down so no main-thread block writes to
        // its views afterwards.
        payNowJob?.cancel()
        super.onDestroy()
    }

    /**
     * Shows a dismissible "Warning" dialog with the given message; it must run on the main thread,
     * as loadPaynow does.
     */
    fun dialogError(msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialogInterface, which ->
            dialogInterface.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    /**
     * Same dialog as dialogError but titled "Success".
     */
    fun dialogSuccess(msg: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Success")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialogInterface, which ->
            dialogInterface.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }
}
