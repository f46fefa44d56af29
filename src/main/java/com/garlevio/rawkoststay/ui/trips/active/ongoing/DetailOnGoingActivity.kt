/*
 * Shows the detail of one booked stay, either upcoming or ongoing, fetched from the server. init
 * reads the room id, stay type and room number from the "detailActiveRoom" preferences and the
 * user id and token from the "userLogin" session. It builds one RoomRequest, sends it to the
 * upcoming or the ongoing detail call, and always also sends it to the member point call. Each
 * call runs in GlobalScope on the IO dispatcher and comes back to the main thread before it
 * touches views. The onGet methods fill the three RecyclerViews, and click handlers pass the room
 * id and number to other screens through shared preferences before starting them.
 */
package com.garlevio.rawkoststay.ui.trips.active.ongoing

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.room.GuestServiceResponse
import com.garlevio.rawkoststay.model.room.IncludeResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.room.SummaryOfChargesResponse
import com.garlevio.rawkoststay.model.service.DetailOnGoingResponse
import com.garlevio.rawkoststay.ui.adapter.ListPreferenceAdapter
import com.garlevio.rawkoststay.ui.adapter.ListServiceOnGoingAdapter
import com.garlevio.rawkoststay.ui.adapter.ListSummaryChargeAdapter
import com.garlevio.rawkoststay.ui.trips.service.ServiceTripsActivity
import com.garlevio.rawkoststay.util.SessionManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder

import java.text.DecimalFormat
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject
import retrofit2.Response

/**
 * Views are looked up once in onCreate. The plain fields hold values that the breakfast sheet and
 * point dialog read only when they are opened, so those dialogs show whatever the fields hold at
 * that moment.
 */
class DetailOnGoingActivity : AppCompatActivity() {

    val api = ApiFactory.apiService
    /**
     * Each dataX field keeps the last non-empty list that was received, and the matching listX
     * field is the copy handed to the adapter.
     */
    private var dataSummary: List<SummaryOfChargesResponse>? = null
    private var dataPreference: List<IncludeResponse>? = null
    private var dataService: List<GuestServiceResponse>?= null
    private val listSummary = ArrayList<SummaryOfChargesResponse>()
    private val listPreference = ArrayList<IncludeResponse>()
    private val listService = ArrayList<GuestServiceResponse>()

    private lateinit var llCheckIn: LinearLayout
    private lateinit var txtDescPreference: TextView
    private lateinit var txtTitlePreference: TextView
    private lateinit var txtRoomNumber: TextView
    lateinit var txtRoomName: TextView
    lateinit var txtCategoriBed: TextView
    lateinit var txtConfirmationNumber: TextView
    lateinit var txtPeriod: TextView
    lateinit var txtTotalPriceRoom: TextView
    lateinit var txtGuestSum: TextView
    lateinit var rlBackgroundRoomImage: ImageView
    lateinit var txtFullname: TextView
    lateinit var txtPhoneNumber: TextView
    lateinit var txtEmail: TextView
    lateinit var txtAddress: TextView
    private lateinit var txTotalService: TextView
    private lateinit var rlBreakfast: RelativeLayout
    private lateinit var rlRequestService: RelativeLayout
    lateinit var llBreakfast: LinearLayout
    private lateinit var btnPoint: ImageView

    var idRoom = ""
    private var roomNumber = ""
    var voucherBreakfast = ""
    /**
     * Kept as strings because they are only printed, as "Pax : usedBreakfast/pax", for example
     * "Pax : 0/0" before any other value is set.
     */
    var pax = "0"
    var usedBreakfast = "0"
    var pointMember = 0
    /**
     * Running sum of service charges that onGetListService adds to or subtracts from.
     */
    private var totalService = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_detail_on_going)
        // The layout managers must be set here; the adapters are attached later, when data
        // arrives.
        findViewById<RecyclerView>(R.id.rvSummary).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvSummary).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvPreference).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvPreference).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvService).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvService).layoutManager = LinearLayoutManager(this)

        txtRoomName = findViewById(R.id.txtRoomName)
        txtCategoriBed = findViewById(R.id.txtCategoriBed)
        txtConfirmationNumber = findViewById(R.id.txtConfirmationNumber)
        txtPeriod = findViewById(R.id.txtPeriod)
        txtGuestSum = findViewById(R.id.txtGuestSum)
        txtTotalPriceRoom = findViewById(R.id.txtTotalPriceRoom)
        rlBackgroundRoomImage = findViewById(R.id.roomImage)
        llCheckIn = findViewById(R.id.llCheckIn)
        txtRoomNumber = findViewById(R.id.txtRoomNumber)
        txtFullname = findViewById(R.id.txtFullname)
        txtPhoneNumber = findViewById(R.id.txtPhoneNumber)
        txtEmail = findViewById(R.id.txtEmail)
        txtAddress = findViewById(R.id.txtAddress)
        txtTitlePreference = findViewById(R.id.txtTitlePreference)
        txtDescPreference = findViewById(R.id.txtDescPreference)
        txTotalService = findViewById(R.id.txTotalService)
        llBreakfast = findViewById(R.id.llBreakfast)
        rlBreakfast = findViewById(R.id.rlBreakfast)
        btnPoint = findViewById(R.id.btnPoint)

        val btnBack = findViewById<ImageView>(R.id.btnBack)
        rlRequestService = findViewById(R.id.rlRequestService)

        btnBack.setOnClickListener {
            super.onBackPressed()
        }

        btnPoint.setOnClickListener {
            showPoint()
        }

        // Must run after every lateinit view above is assigned, because init reads txtRoomNumber
        // and llCheckIn at once and would throw otherwise.
        init()
    }

    fun init() {
        // A missing "type" falls back to " ", which is not "UPCOMING", so the screen is then
        // treated as an ongoing stay.
        val getConfData = getSharedPreferences("detailActiveRoom",Context.MODE_PRIVATE)
        val type = getConfData.getString("type", " ")
        idRoom = getConfData.getString("id", " ").toString()
        roomNumber = getConfData.getString("roomNumber", "-").toString()
        val sessionManager = SessionManager(applicationContext, "userLogin")
        val sharedPreferences = sessionManager.sharedPreferences()
        val authorisation = sharedPreferences.getString("accessToken", " ")
        val userId = sharedPreferences.getString("userId", " ")
        // The timestamp is formatted in UTC, for example "2024-01-31 08:05:09", whatever the
        // device's time zone is.
        val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(
            ZoneOffset.UTC)
        val dateNow = dateFormatter.format(Instant.now())
        val session = SessionResponse()
        session.apply {
            this.userId = userId
            this.timestamp = dateNow
        }
        val payload = PayloadResponse()
        payload.apply {
            this.id = idRoom
        }
        val roomRequest = RoomRequest()
        roomRequest.apply {
            this.session = session
            this.payload = payload
        }

        // An upcoming stay keeps the check-in row and hides the room number. Any other type hides
        // check-in and shows "Room Number : " followed by the stored number, or "-" if none was
        // stored.
        if (type == "UPCOMING") {
            getDetailUpComing(roomRequest,authorisation.toString())
            txtRoomNumber.visibility = View.GONE
        } else {
            getDetailOnGoing(roomRequest, authorisation.toString())
            llCheckIn.visibility = View.GONE
            txtRoomNumber.text = "Room Number : $roomNumber"
            txtRoomNumber.visibility = View.VISIBLE
        }
        val mobileConfigManager = SessionManager(applicationContext, "mobileConfig")
        val mobileConfig = mobileConfigManager.sharedPreferences()
        // "FF40C4FF" is the fallback when no colour is stored. Buttons are recoloured only when
        // the stored value differs from it, and the value is prefixed with "#" for
        // Color.parseColor.
        val colorPrimary = mobileConfig.getString("colorPrimary", "FF40C4FF")

        // Sent for both types, alongside the detail request.
        getPoinMember(roomRequest, authorisation.toString())

        llCheckIn.setOnClickListener {
            goToCheckIn(idRoom)
        }

        rlBreakfast.setOnClickListener {
            val multiFormatWriter = MultiFormatWriter()
            val bitmap: Bitmap
            val dialog = BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
            val bottom = LayoutInflater.from(applicationContext).inflate(
                R.layout.layout_qr_voucher,
                findViewById<LinearLayout>(R.id.bottomSheetEditName)
            )
            if (colorPrimary != "FF40C4FF") {
                val check = bottom.findViewById<Button>(R.id.btnSaveName)
                check.setBackgroundColor(Color.parseColor("#$colorPrimary"))
            }
            val displayMetrics = DisplayMetrics()
            // The QR bitmap is a square as wide as the screen in pixels.
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            val width = displayMetrics.widthPixels

            // If encoding throws WriterException, the image view stays empty, but the voucher text
            // and the sheet are still shown.
            try {
                val bitMatrix = multiFormatWriter.encode(voucherBreakfast, BarcodeFormat.QR_CODE, width, width)
                val barcodeEncoder = BarcodeEncoder()
                bitmap = barcodeEncoder.createBitmap(bitMatrix)
                bottom.findViewById<ImageView>(R.id.qrCode).setImageBitmap(bitmap)
            } catch (e: WriterException) {
                e.printStackTrace()
            }
            bottom.findViewById<TextView>(R.id.txtVoucherCode).text = "Voucher Code : $voucherBreakfast"
            bottom.findViewById<TextView>(R.id.txtPax).text = "Pax : $usedBreakfast/$pax"
            bottom.findViewById<Button>(R.id.btnSaveName).setOnClickListener {
                dialog.dismiss()
            }
            dialog.setContentView(bottom)
            dialog.show()
        }
        rlRequestService.setOnClickListener {
            val getConfData = getSharedPreferences("service",Context.MODE_PRIVATE)
            val editor = getConfData.edit()
            editor.putString("RoomNumber", roomNumber)
            editor.putString("idRoom", idRoom)
            // commit writes synchronously, so both values are saved before ServiceTripsActivity is
            // started.
            editor.commit()
            goToRequestService()
        }
    }

    fun goToCheckIn(Id:String) {
        // The id travels to CheckInActivity through the "idCheckIn" preferences, not through
        // Intent extras.
        val getConfData = getSharedPreferences("idCheckIn",Context.MODE_PRIVATE)
        val editor = getConfData.edit()
        editor.putString("id", Id)
        editor.commit()
        val intent = Intent(this, CheckInActivity::class.java)
        startActivity(intent)
    }

    fun getDetailUpComing(room: RoomRequest, accessToken:String) {
        // Builds {"session":{"userId","timestamp"},"payload":{"id"}}. JSONObject.put with a null
        // value removes the key, so a null userId or id is left out rather than sent as null.
        val postData = JSONObject()
        val session = JSONObject()
        session.put("userId", room.session?.userId)
        session.put("timestamp", room.session?.timestamp)
        val payload = JSONObject()
        payload.put("id", room.payload?.id)
        postData.put("session", session)
        postData.put("payload", payload)
        val strData = postData.toString()
        val requestBody = strData.toRequestBody("application/json".toMediaTypeOrNull())

        var context = this@DetailOnGoingActivity
        // The coroutine is not bound to the activity's lifecycle, so the code that finishes the
        // request must check whether the activity is still alive before using its views.
        GlobalScope.launch(Dispatchers.IO) {
            // The empty ObjectRef starts with a null element, and the fetch fills it with the
            // response.
            detailUpComingFetch(Ref.ObjectRef(), context, accessToken, requestBody)
        }
    }

    fun setCurrencyFormat(amount: String):String {
        // Always two decimals with grouping, for example "150000.0" gives "150,000.00". The
        // separators follow the default locale, and input that is not numeric throws
        // NumberFormatException.
        val formatter = DecimalFormat("###,###,##0.00")
        return formatter.format(amount.toDouble())
    }

    fun goToRequestService() {
        val intent = Intent(this, ServiceTripsActivity::class.java)
        startActivity(intent)
    }

    fun getDetailOnGoing(room: RoomRequest, accessToken:String) {
        val postData = JSONObject()
        val session = JSONObject()
        session.put("userId", room.session?.userId)
        session.put("timestamp", room.session?.timestamp)
        val payload = JSONObject()
        payload.put("id", room.payload?.id)
        postData.put("session", session)
        postData.put("payload", payload)
        val strData = postData.toString()
        val requestBody = strData.toRequestBody("application/json".toMediaTypeOrNull())

        var context = this@DetailOnGoingActivity
        GlobalScope.launch(Dispatchers.IO) {
            context.getDetailOnGoing(Ref.ObjectRef(), accessToken, requestBody)
        }
    }

    /**
     * Same envelope as the detail calls but without a payload, since only the session identifies
     * the member.
     */
    fun getPoinMember(room: RoomRequest, accessToken:String) {
        val postData = JSONObject()
        val session = JSONObject()
        session.put("userId", room.session?.userId)
        session.put("timestamp", room.session?.timestamp)
        postData.put("session", session)
        val strData = postData.toString()
        val requestBody = strData.toRequestBody("application/json".toMediaTypeOrNull())
        var context = this@DetailOnGoingActivity
        GlobalScope.launch(Dispatchers.IO) {
            poinMemberFetch(Ref.ObjectRef(), context, accessToken, requestBody)
        }
    }


    fun dialogError(msg:String) {
        // Showing a dialog on a finishing or destroyed window would fail, and this can be called
        // after an asynchronous request finishes.
        if (isFinishing || isDestroyed) return
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("Warning")
        dialog.setIcon(R.mipmap.ic_dip)
        dialog.setPositiveButton("OK") { dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        dialog.setMessage(msg)
        dialog.show()
    }

    fun onGetDataSummary(data:List<SummaryOfChargesResponse>) {
        // An empty list changes nothing: the RecyclerView keeps any adapter it already had.
        if (data.isNotEmpty()) {
            dataSummary = data
            listSummary.clear()
            dataSummary?.let { listSummary.addAll(it) }
            val listExemptionAdapter = ListSummaryChargeAdapter(listSummary)
            findViewById<RecyclerView>(R.id.rvSummary).adapter = listExemptionAdapter
            listExemptionAdapter.setOnItemClickCallback(object : ListSummaryChargeAdapter.OnItemClickCallback {
                override fun onItemClicked(data: SummaryOfChargesResponse) {
                }
            })
        }
    }

    fun onGetDataPreference(data:List<IncludeResponse>) {
        // An empty list hides the preference title and description, and a non-empty one shows them
        // again and replaces the adapter.
        if (data.isEmpty()) {
            txtTitlePreference.visibility = View.GONE
            txtDescPreference.visibility = View.GONE
        } else {
            txtTitlePreference.visibility = View.VISIBLE
            txtDescPreference.visibility = View.VISIBLE
            dataPreference = data
            listPreference.clear()
            dataPreference?.let { listPreference.addAll(it) }
            val listExemptionAdapter = ListPreferenceAdapter(listPreference)
            findViewById<RecyclerView>(R.id.rvPreference).adapter = listExemptionAdapter
            listExemptionAdapter.setOnItemClickCallback(object : ListPreferenceAdapter.OnItemClickCallback {
                override fun onItemClicked(data: IncludeResponse) {
                }
            })
        }
    }

    fun showPoint() {
        val inflaterDialog = LayoutInflater.from(this).inflate(R.layout.dialog_point_info, null)
        val mDialog = AlertDialog.Builder(this).setView(inflaterDialog)
        val mgR = SessionManager(applicationContext, "mobileConfig")
        val mobileConfig = mgR.sharedPreferences()
        val colorPrimary = mobileConfig.getString("colorPrimary", "FF40C4FF")
        // The views are looked up on the shown dialog because its content exists only after
        // show(). The point value is copied into the text when the dialog opens.
        val mAlertDialog = mDialog?.show()
        if (colorPrimary != "FF40C4FF") {
            mAlertDialog?.findViewById<Button>(R.id.btnVerify)?.setBackgroundColor(Color.parseColor("#$colorPrimary"))
        }
        mAlertDialog?.findViewById<TextView>(R.id.txtYourPoint)?.text = "Your Point : $pointMember"
        mAlertDialog?.findViewById<Button>(R.id.btnVerify)?.setOnClickListener {
            mAlertDialog?.dismiss()
        }
    }

    /**
     * The member and the String? extension below would have the same JVM signature, so this one
     * gets a different JVM name.
     */
    @JvmName("indexesOfText")
    fun indexesOf(text: String?, pat: String, ignoreCase: Boolean = true): List<Int> = text.indexesOf(pat, ignoreCase)

    /**
     * Case-insensitive matching is the default for both indexesOf functions.
     */
    fun ignoreCaseOpt(ignoreCase: Boolean): Set<RegexOption> =
        if (ignoreCase) setOf(RegexOption.IGNORE_CASE) else emptySet()

    /**
     * The pattern is compiled as a regex, so "." matches any character. The result holds each
     * match's start index, for example "abcABC".indexesOf("b") gives [1, 4], and null text gives
     * an empty list.
     */
    fun String?.indexesOf(pat: String, ignoreCase: Boolean = true): List<Int> =
        pat.toRegex(ignoreCaseOpt(ignoreCase)).findAll(this ?: "").map { it.range.first }.toList()

    override fun onPause() {
        super.onPause()
    }

    fun onGetListService(data: List<GuestServiceResponse>) {
        // An empty list leaves the adapter and the total text unchanged.
        if (data.isNotEmpty()) {
            dataService = data
            listService.clear()
            dataService?.let { listService.addAll(it) }
            for (itemService in listService) {
                // Type "D" adds the unit price and type "K" subtracts it, while other types and
                // null prices add nothing. For example, D 50000 and K 10000 change the total by
                // 40000.
                if (itemService.type == "D") {
                    totalService += (itemService.pricePerUnit?.toDouble() ?: 0.0)
                }
                if (itemService.type == "K") {
                    totalService -= (itemService.pricePerUnit?.toDouble() ?: 0.0)
                }
            }
            val listExemptionAdapter = ListServiceOnGoingAdapter(listService)
            findViewById<RecyclerView>(R.id.rvService).adapter = listExemptionAdapter
            // Drops the two decimal digits, keeps the dot and ends the amount with a dash
            txTotalService.text = "Rp. ${setCurrencyFormat(totalService.toString()).substring(0, setCurrencyFormat(totalService.toString()).length -2)}-"
        }
    }
}

/**
 * Performs the ongoing-detail request for getDetailOnGoing and handles the result on the main
 * thread.
 */
private suspend fun DetailOnGoingActivity.getDetailOnGoing(
    response: Ref.ObjectRef<Response<DetailOnGoingResponse>>,
    accessToken: String,
    requestBody: RequestBody
) {
    // Gives up on the request after 100 seconds
    withTimeoutOrNull(100000L) {
        // Any exception, including a timeout, is logged and leaves response.element null.
        try {
            response.element = api.getDetailOnGoing(accessToken, requestBody)
        } catch (e: Exception) {
            Log.d(ContentValues.TAG, "catch cancelBookingPending: ${e.message}")
        }
    }

    withContext(Dispatchers.Main) {
        // The request may outlive the activity, so the result is dropped if the activity is
        // finishing or destroyed.
        if (isFinishing || isDestroyed) return@withContext
        // A null response or null body turns into the string "null", which is not "000", so
        // failures and timeouts reach the error dialog.
        val responseStatusCode =
            response.element?.body()?.status?.statusCode.toString()
        Log.e(
            "TAG",
            "Status Code : $responseStatusCode"
        )

        // Only status code "000" passes the response on to DetailOnGoingBinder. Any other code
        // shows the retry message.
        if (responseStatusCode == "000") {
            withContext(Dispatchers.Main) {
                DetailOnGoingBinder(this@getDetailOnGoing, response.element).bind()
            }
        } else {
            withContext(Dispatchers.Main) {
                dialogError("Failed to get detail ongoing. Please try again")
            }
        }

    }
}
