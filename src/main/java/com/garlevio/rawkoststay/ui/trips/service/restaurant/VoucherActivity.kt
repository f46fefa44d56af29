/*
 * Loads the restaurant vouchers for the hotel saved in "detailHotelService" preferences, lists
 * them, and checks a tapped voucher against the server using the order total saved in
 * "detailVoucherResto". onCreate calls init, which binds the views, reads the preferences and
 * builds a session with the user id and a UTC timestamp. init then calls getVoucher, whose result
 * fills the RecyclerView through onGetDataVoucher. Each list item's click callback calls
 * checkVoucher. A "000" check stores checkedCode and three discount strings, and the save button
 * writes those strings only if the typed code still equals checkedCode. Requests run on
 * Dispatchers.IO and their results are applied on Dispatchers.Main.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import android.content.ContentValues.TAG
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.login.PasswordResponse
import com.garlevio.rawkoststay.model.room.PayloadVoucherResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.room.VoucherResponse
import com.garlevio.rawkoststay.ui.adapter.ListVoucherAdapter
import com.garlevio.rawkoststay.util.SessionManager

import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.Response

class VoucherActivity : AppCompatActivity() {
    val api = ApiFactory.apiService
    lateinit var btnVoucher : RelativeLayout
    private lateinit var llNoData : LinearLayout
    private val listVoucher = ArrayList<PayloadVoucherResponse>()
    lateinit var llFailed: LinearLayout
    lateinit var llSuccess: LinearLayout
    lateinit var txtSuccess: TextView
    lateinit var txtFailed: TextView
    lateinit var txtVoucherCode: TextView
    private var dataVoucher: List<PayloadVoucherResponse>? = null
    var discountTypeVoucher = ""
    var totalDiskon = ""
    var nominalDiskon = ""
    var tipeDiskon = ""
    /**
     * Holds the voucher code whose last checkVoucher call returned "000". It stays empty until
     * such a call succeeds.
     */
    private var checkedCode = ""
    /**
     * Every checkVoucher coroutine is launched as a child of this job, so cancelling it stops
     * checks that are still in flight.
     */
    private val voucherJobs = SupervisorJob()
    var accessToken = ""
    /**
     * The order total is kept as the stored string, with "0" when nothing is saved, and
     * checkVoucher sends it unchanged.
     */
    var total = "0"
    var hotelId: String? = ""
    var apiKeyHotel: String? = ""
    var hotelName: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_voucher)

        init()
    }

    override fun onDestroy() {
        // The job is cancelled before super.onDestroy so a pending check cannot reach its Main
        // block and update views of a destroyed screen.
        voucherJobs.cancel()
        super.onDestroy()
    }

    fun init()
    {
        val btnBack : ImageView = findViewById(R.id.btnBack)
        txtVoucherCode = findViewById(R.id.txtVoucherCode)
        btnVoucher = findViewById(R.id.btnVoucher)
        llFailed = findViewById(R.id.llFailed)
        llSuccess = findViewById(R.id.llSuccess)
        txtSuccess = findViewById(R.id.txtSuccess)
        txtFailed = findViewById(R.id.txtFailed)
        llNoData = findViewById(R.id.llNoData)

        // Missing keys fall back to "-", so hotelId can be "-" and is then sent to the server as
        // it stands.
        val prefs = getSharedPreferences("detailHotelService", MODE_PRIVATE)
        hotelId = prefs.getString("hotelId", "-")
        hotelName = prefs.getString("hotelName", "-")
        apiKeyHotel = prefs.getString("apiKeyHotel", "-")

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvVoucher).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvVoucher).layoutManager = layoutManager
        btnBack.setOnClickListener {
            super.onBackPressed()
        }

        val tot = getSharedPreferences("detailVoucherResto", MODE_PRIVATE)
        total = tot.getString("total", "0").toString()

        btnVoucher.setOnClickListener {
            // An empty code only shows a dialog, and nothing is written to preferences.
            if (txtVoucherCode.text.toString().isEmpty())
            {
                dialogError("Voucher code is empty")
            }
            else
            {
                // commit() writes synchronously, so the code and discount values are stored before
                // this screen closes. The discount fields stay empty strings unless a checkVoucher
                // call returned "000" for the code being saved.
                val editor = getSharedPreferences("detailVoucherResto", Context.MODE_PRIVATE).edit()
                editor.putString("voucherCode", txtVoucherCode.text.toString())
                // Suppose a check passed for "ABC" and the user then edits the field to "ABD".
                // checked is false, so the code is saved with all three discount fields set to "".
                val checked = txtVoucherCode.text.toString() == checkedCode
                editor.putString("totalDiskon", if (checked) totalDiskon else "")
                editor.putString("nominalDiskon", if (checked) nominalDiskon else "")
                editor.putString("tipeDiskon", if (checked) tipeDiskon else "")
                editor.commit()
                super.onBackPressed()
            }

        }

        val sm = SessionManager(applicationContext, "userLogin")
        val preferences = sm.sharedPreferences()
        val userId = preferences.getString("userId", "-")
        // The fallback is a single space, which is what gets sent as the token when no login is
        // stored.
        accessToken = preferences.getString("accessToken", " ").toString()

        // The formatter is pinned to UTC, so the timestamp does not depend on the device's time
        // zone.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
        val formatDateTime = formatter.format(Instant.now())

        val session = SessionResponse()
        session.userId = userId
        session.timestamp = formatDateTime

        val room = RoomRequest()
        room.session = session
        getVoucher(room, accessToken)
    }

    fun getVoucher(room: RoomRequest, accessToken : String)
    {
        // The coroutine assigns this variable. It stays null if the call throws or times out.
        var response: Response<VoucherResponse>? = null

        val session = JSONObject()
        session.put("userId", room.session?.userId)
        session.put("timestamp", room.session?.timestamp)

        val payload = JSONObject()
        payload.put("hotelId", hotelId)

        val param = JSONObject()
        param.put("session", session)
        param.put("payload", payload)

        // The body has the shape {"session":{"userId":…,"timestamp":…},"payload":{"hotelId":…}}.
        val bodyJson: String = param.toString()
        val body = bodyJson.toRequestBody("application/json".toMediaTypeOrNull())

        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
            }

            // The limit is 100000 ms, which is 100 seconds. On timeout the block yields null and
            // response is left unchanged.
            withTimeoutOrNull(100000L) {
                try {
                    response = api.loadVoucherResto(accessToken, body)
                }
                catch (e: Exception){
                    Log.d(TAG, "catch getVoucher: ${e.message}")
                }
            }

            withContext(Dispatchers.Main) {
                // The string template turns any null along the chain into "null", so a failed or
                // timed-out call falls into the last branch.
                val code = "${response?.body()?.status?.statusCode}"

                // "000" passes the payload to onGetDataVoucher. "001" leaves the screen as it is.
                // Any other code shows a dialog, but only while the activity is neither finishing
                // nor destroyed.
                if(code=="000"){
                    response?.body()?.payload?.let { onGetDataVoucher(it) }
                }else if (code=="001"){
                }else if (!isFinishing && !isDestroyed){
                    dialogError("Failed to get getVoucher List. Please try again")
                }
            }
        }
    }
    /**
     * An empty list only shows the no-data view and keeps any earlier adapter. A non-empty list
     * replaces listVoucher's contents and attaches a new adapter.
     */
    fun onGetDataVoucher(data: List<PayloadVoucherResponse>) {
        if (data.isEmpty()){
            llNoData.visibility = View.VISIBLE
        }else{
            dataVoucher = data;
            listVoucher.clear()
            dataVoucher?.let { listVoucher.addAll(it) }
            val adapter = ListVoucherAdapter(listVoucher)
            findViewById<RecyclerView>(R.id.rvVoucher).adapter = adapter
            // Each tap builds a new session, so every check carries the timestamp of the tap
            // rather than the one from init.
            adapter.setOnItemClickCallback(object : ListVoucherAdapter.OnItemClickCallback{
                override fun onItemClicked(dataList: PayloadVoucherResponse?) {
                    if (dataList!=null){

                        val sm = SessionManager(applicationContext, "userLogin")
                        val preferences = sm.sharedPreferences()
                        val userId = preferences.getString("userId", "-")

                        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
                        val formatDateTime = formatter.format(Instant.now())

                        val session = SessionResponse()
                        session.userId = userId
                        session.timestamp = formatDateTime

                        val room = RoomRequest()
                        room.session = session

                        val pref = getSharedPreferences("dataRoom", MODE_PRIVATE)
                        val savedCanBeCombine = pref.getString("canBeCombine", "-")
                        val checkCanBeCombine = pref.getString("discountTypeAwal", "-")
                        val typeDiskonVoucher = "${dataList.discountType}"
                        val nominalVoucherDiskon: String
                        if (savedCanBeCombine=="-")
                        {
                            Log.e("TAG", "KOSONG Combine" )
                            nominalVoucherDiskon = if ("${dataList.canBeCombine}"==checkCanBeCombine || savedCanBeCombine==typeDiskonVoucher)
                                "${pref.getString("totalSocAfterDisc", "0")}"
                            else
                                "${pref.getString("totalPriceSoc", "0")}"
                        }
                        else
                        { nominalVoucherDiskon = if ("${dataList.canBeCombine}"==checkCanBeCombine || savedCanBeCombine==typeDiskonVoucher)
                            "${pref.getString("totalSocAfterDisc", "0")}"
                        else
                            "${pref.getString("totalPriceSoc", "0")}"

                        }

                        // The room id comes from "dataRoom" preferences and falls back to a single
                        // space when absent.
                        val roomId = pref.getString("id", " ")

                        // Nullable voucher fields are turned into text by the templates, so a
                        // missing discountCode is sent as "null".
                        checkVoucher(room, "$roomId", "${dataList.discountCode}", "${dataList.discountType}", "${dataList.canBeCombine}")
                    }
                }
            })
            llNoData.visibility = View.GONE
        }
    }
    /**
     * The request has the same shape as getVoucher's, but its payload also carries the order
     * total, the room id and the discount code.
     */
    fun checkVoucher(room: RoomRequest, roomId : String, discCode : String, discountType : String, canBeCombine : String)
    {
        var response: Response<PasswordResponse>? = null

        val session = JSONObject()
        session.put("userId", room.session?.userId)
        session.put("timestamp", room.session?.timestamp)

        val payload = JSONObject()
        payload.put("hotelId", hotelId)
        payload.put("total", total)
        payload.put("roomId", roomId)
        payload.put("discCode", discCode)

        val param = JSONObject()
        param.put("session", session)
        param.put("payload", payload)

        val bodyJson: String = param.toString()
        val body = bodyJson.toRequestBody("application/json".toMediaTypeOrNull())

        // Because voucherJobs is a SupervisorJob, a failing check does not cancel other checks
        // started from later taps.
        GlobalScope.launch(Dispatchers.IO + voucherJobs) {
            withContext(Dispatchers.Main) {
            }

            withTimeoutOrNull(100000L) {
                try {
                    response = api.checkVoucherResto(accessToken, body)
                }
                catch (e: Exception){
                    Log.d(TAG, "catch checkVoucher: ${e.message}")
                }
            }

            withContext(Dispatchers.Main) {
                val code = "${response?.body()?.status?.statusCode}"
                // The text "null" here means the call threw, timed out or had no body.
                Log.e("TAG", "Status Code : $code" )
                // On success the success panel is shown, the field is set to the checked code, and
                // the returned value, nominal and type are stored as strings. Missing fields are
                // stored as "null".
                if(code=="000")
                {
                    llFailed.visibility = View.GONE
                    llSuccess.visibility = View.VISIBLE
                    txtSuccess.text = "${response?.body()?.status?.statusDesc}"
                    txtVoucherCode.text = discCode
                    btnVoucher.setBackgroundColor(ContextCompat.getColor(applicationContext,
                        R.color.light_blue_A200))
                    totalDiskon = "${response?.body()?.payload?.value}"
                    nominalDiskon = "${response?.body()?.payload?.nominalDiskon}"
                    tipeDiskon = "${response?.body()?.payload?.tipeDiskon}"
                    // This assignment comes last, so the save button pairs these discount values
                    // only with this exact code.
                    checkedCode = discCode
                }
                else if (code=="001")
                {
                    // A rejected code shows the server's message and clears the field. Until a new
                    // code is typed, the save button therefore shows the empty-code dialog.
                    llFailed.visibility = View.VISIBLE
                    llSuccess.visibility = View.GONE
                    txtFailed.text = "${response?.body()?.status?.statusDesc}"
                    txtVoucherCode.text = ""
                    btnVoucher.setBackgroundColor(ContextCompat.getColor(applicationContext,
                        R.color.gray))

                }
                else{
                    // Every status other than "000" and "001" ends here, including "null" from a
                    // timeout or exception.
                    dialogError("Failed to get checkVoucher List. Please try again")
                }
            }
        }
    }

    /**
     * Builds a one-button "Warning" dialog that shows msg and closes when OK is pressed.
     */
    fun dialogError(msg: String) {
        // Late initialize an alert dialog object
        lateinit var dialog: AlertDialog
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, which ->
            dialog.dismiss()
        }
        builder.setMessage(msg)
        dialog = builder.create()
        dialog.show()
    }
}
