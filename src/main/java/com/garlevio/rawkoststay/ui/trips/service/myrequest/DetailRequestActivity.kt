/*
 * Shows the details of one request order. init binds the views, reads the order code saved under
 * the "DetailMyRequest" preferences and the user session, and passes them to getDetailRequest.
 * getDetailRequest posts a session/payload JSON through the API service on an IO coroutine, then
 * fills the labels, status colour, item list and rupiah amounts on the main thread. The pay-now
 * URL from that response is kept in urlPaymentBank, and goToPayNow hands it to
 * PayNowWebViewActivity through the "payNow" preferences. Every coroutine runs under detailJob,
 * which onDestroy cancels.
 */
package com.garlevio.rawkoststay.ui.trips.service.myrequest

import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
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
import com.garlevio.rawkoststay.model.myrequest.DetailRequestResponse
import com.garlevio.rawkoststay.model.myrequest.MyRequestModel
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.ui.adapter.ListMyRequestRestoAdapter
import com.garlevio.rawkoststay.ui.trips.active.paynow.PayNowWebViewActivity
import com.garlevio.rawkoststay.util.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response
import java.text.DecimalFormat
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

class DetailRequestActivity : AppCompatActivity() {
    private lateinit var txtTotalAmount: TextView
    private lateinit var txtSubtotal: TextView
    private lateinit var txtDiskon: TextView
    private lateinit var txtTotalTax: TextView
    private lateinit var txtTotalService: TextView
    private lateinit var txtRoomNumber: TextView
    private lateinit var txtRestoName: TextView
    private lateinit var txtStatus: TextView
    private lateinit var llVoucher: LinearLayout
    private lateinit var llPM: LinearLayout
    private lateinit var btnPayNow: RelativeLayout
    private lateinit var llNote: LinearLayout
    private lateinit var txtPaymentMethod: TextView
    private lateinit var btnDetailRequest: ImageView
    private lateinit var txtDate: TextView
    private val api = ApiFactory.apiService
    /**
     * Parent job for the request coroutine. Cancelling it in onDestroy stops a pending call, so a
     * late response does not update the views of a closed screen.
     */
    private val detailJob = Job()
    /**
     * Holds the last non-empty item list from a successful response. listMyRequest is the copy the
     * adapter shows, cleared and refilled on each update.
     */
    private var dataMyRequest: List<MyRequestModel>? = null
    private val listMyRequest = ArrayList<MyRequestModel>()
    var kodeOrder = ""
    /**
     * Keeps its initial value until a response with status "000" sets it, so goToPayNow passes on
     * whatever was last received.
     */
    var urlPaymentBank = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_detail_request)
        // All lateinit views are bound inside init before any coroutine can touch them.
        init()
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy so the coroutine stops while the activity is being torn
        // down.
        detailJob.cancel()
        super.onDestroy()
    }

    fun init() {
        btnDetailRequest = findViewById(R.id.btnDetailRequest)
        btnDetailRequest.setOnClickListener {
            super.onBackPressed()
        }

        var preferences = getSharedPreferences("DetailMyRequest", Context.MODE_PRIVATE)
        // The order code is read from preferences, not from the Intent, so the caller must store
        // "kodeOrder" before starting this screen.
        kodeOrder = preferences.getString("kodeOrder", "").toString()

        val rvItem: RecyclerView = findViewById(R.id.rvItem)
        rvItem.setHasFixedSize(true)
        rvItem.layoutManager = LinearLayoutManager(this)

        txtSubtotal = findViewById(R.id.txtSubtotal)
        txtDiskon = findViewById(R.id.txtDiskon)
        txtTotalService = findViewById(R.id.txtTotalService)
        txtTotalTax = findViewById(R.id.txtTotalTax)
        llVoucher = findViewById(R.id.llVoucher)
        txtRestoName = findViewById(R.id.txtRestoName)
        txtDate = findViewById(R.id.txtDate)
        txtRoomNumber = findViewById(R.id.txtRoomNumber)
        txtStatus = findViewById(R.id.txtStatus)
        txtTotalAmount = findViewById(R.id.txtTotalAmount)
        txtPaymentMethod = findViewById(R.id.txtPaymentMethod)
        btnPayNow = findViewById(R.id.btnPayNow)
        llNote = findViewById(R.id.llNote)
        llPM = findViewById(R.id.llPM)

        // btnPayNow becomes visible in getDetailRequest only when the order status is "pending".
        btnPayNow.setOnClickListener {
            goToPayNow()
        }

        val userS = SessionManager(applicationContext, "userLogin").sharedPreferences()
        // A single space is the fallback when no login session is stored. The request is still
        // sent with it.
        var accessToken = userS.getString("accessToken", " ")
        var userId = userS.getString("userId", " ")
        // The timestamp is the current instant formatted in UTC, so it does not depend on the
        // device time zone.
        var timestamp =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
                .format(Instant.now())

        val session = SessionResponse()
        session.userId = userId
        session.timestamp = timestamp

        // The session is wrapped in a RoomRequest only to carry userId and timestamp into
        // getDetailRequest.
        val roomRequest = RoomRequest()
        roomRequest.session = session

        getDetailRequest(roomRequest, accessToken.toString(), kodeOrder)

    }

    fun goToPayNow() {
        var preferences = getSharedPreferences("payNow", Context.MODE_PRIVATE)
        var mEditor = preferences?.edit()

        mEditor?.putString("urlPayNow", urlPaymentBank)
        mEditor?.commit()

        val intent = Intent(this, PayNowWebViewActivity::class.java)
        startActivity(intent)
    }

    /**
     * Builds the body {"session":{"userId","timestamp"},"payload":{"kodeOrder"}}. With org.json,
     * putting a null value removes that key instead of writing null.
     */
    fun getDetailRequest(room: RoomRequest, accessToken: String, kode: String) {
        var jarraySession = JSONObject()
        jarraySession.put("userId", room.session?.userId)
        jarraySession.put("timestamp", room.session?.timestamp)

        var jarrayPayload = JSONObject()
        jarrayPayload.put("kodeOrder", kode)

        val json = JSONObject()
        json.put("session", jarraySession)
        json.put("payload", jarrayPayload)

        val jsonObjectString = json.toString()
        val requestBody = jsonObjectString.toRequestBody("application/json".toMediaTypeOrNull())
        // Written inside the coroutine. It stays null if the call times out or throws.
        var response: Response<DetailRequestResponse>? = null

        CoroutineScope(Dispatchers.IO + detailJob).launch {
            withContext(Dispatchers.Main) {

            }
            // The timeout is 100000 ms (100 s). On timeout the block returns null and response is
            // left unchanged.
            withTimeoutOrNull(100000) {
                try {
                    response = api.getDetailRequest(
                        accessToken,
                        requestBody
                    )
                } catch (e: Exception) {
                    // The exception is only logged. The null response then falls through to the
                    // generic error dialog below.
                    Log.d(ContentValues.TAG, "catch getMyRequest: " + e.message)
                }
            }
            withContext(Dispatchers.Main) {
                // Calling toString on a null chain gives "null", so a missing response or status
                // matches neither "000" nor "001" and reaches the else branch.
                val getStatusCode = response?.body()?.status?.statusCode.toString()
                val getPaymentType = response?.body()?.payload?.paymentType.toString()
                Log.e("TAG", "Status Code : " + getStatusCode)
                Log.e("TAG", "Payment CASH? : " + getPaymentType)
                if (getStatusCode == "000") {
                    withContext(Dispatchers.Main) {
                        txtRoomNumber.text = response?.body()?.payload?.roomNumber
                        txtStatus.text = response?.body()?.payload?.status
                        txtRestoName.text = response?.body()?.payload?.restoName
                        txtPaymentMethod.text = getPaymentType
                        // Cash orders also show the note and payment-method rows.
                        if (getPaymentType == "cash") {
                            llNote.visibility = View.VISIBLE
                            llPM.visibility = View.VISIBLE
                            txtPaymentMethod.text = getPaymentType
                        }
                        if (response?.body()?.payload?.status.toString() == "pending") {
                            btnPayNow.visibility = View.VISIBLE
                        }

                        val total = response?.body()?.payload?.total.toString()
                        val totalF = setCurrencyFormat(total)
                        // setCurrencyFormat always returns two decimals, and the substring drops
                        // the last two characters. With comma grouping, 15000 becomes "15,000.00",
                        // then "15,000.", then "Rp. 15,000.-".
                        txtTotalAmount.text = "Rp. " + totalF.substring(0, totalF.length - 2) + "-"
                        // The item list goes to the adapter only when the payload contains one.
                        response?.body()?.payload?.myRequest?.let { onGetDataMyRequest(it) }

                        // Colour rule: "pending" is gray, "cancel" or "Canceled" is red, and any
                        // other status is green.
                        val getStatus = response?.body()?.payload?.status.toString()
                        if (getStatus == "pending") {
                            txtStatus.setTextColor(
                                ContextCompat.getColor(
                                    applicationContext, R.color.gray
                                )
                            )
                        } else if (getStatus == "cancel" || getStatus == "Canceled") {
                            txtStatus.setTextColor(
                                ContextCompat.getColor(
                                    applicationContext, R.color.flatRed
                                )
                            )
                        } else {
                            txtStatus.setTextColor(
                                ContextCompat.getColor(
                                    applicationContext, R.color.flatgreen2
                                )
                            )
                        }
                        // Each amount is converted to Float and rounded to a whole Int, so 12500.6
                        // becomes 12501. A missing field gives null.
                        val subtotal = response?.body()?.payload?.subtotal?.toFloat()?.let {
                            Math.round(it)
                        }
                        val discount = response?.body()?.payload?.voucher?.toFloat()?.let {
                            Math.round(it)
                        }
                        val service = response?.body()?.payload?.totalService?.toFloat()?.let {
                            Math.round(it)
                        }
                        val tax = response?.body()?.payload?.totalTax?.toFloat()?.let {
                            Math.round(it)
                        }
                        val amount = response?.body()?.payload?.total?.toFloat()?.let {
                            Math.round(it)
                        }
                        // Saved for goToPayNow, which reads it when the button is tapped.
                        urlPaymentBank = response?.body()?.payload?.urlPayNow.toString()
                        // The voucher row is hidden when the rounded discount is zero.
                        if (discount == 0 || discount.toString().isNullOrEmpty()) {
                            llVoucher.visibility = View.GONE
                        }

                        // Each rounded value is formatted again, so 12501 becomes "12,501.00"
                        // before the decimals are cut.
                        val subtotalF = setCurrencyFormat(subtotal.toString())
                        val voucherF = setCurrencyFormat(discount.toString())
                        val totalServiceF = setCurrencyFormat(service.toString())
                        val totalTaxF = setCurrencyFormat(tax.toString())
                        val totalAmountF = setCurrencyFormat(amount.toString())

                        txtSubtotal.text =
                            "Rp. " + subtotalF.substring(0, subtotalF.length - 2) + "-"
                        txtDiskon.text = "Rp. " + voucherF.substring(0, voucherF.length - 2) + "-"
                        txtTotalService.text =
                            "Rp. " + totalServiceF.substring(0, totalServiceF.length - 2) + "-"
                        txtTotalTax.text =
                            "Rp. " + totalTaxF.substring(0, totalTaxF.length - 2) + "-"
                        // Overwrites the total set earlier with the rounded amount, so the total
                        // shown is the rounded one.
                        txtTotalAmount.text =
                            "Rp. " + totalAmountF.substring(0, totalAmountF.length - 2) + "-"
                    }
                } else if (getStatusCode == "001") {
                    // Status "001" shows the description sent by the server.
                    var errorDesc = response?.body()?.status?.statusDesc.toString()
                    dialogError(errorDesc)

                } else {
                    withContext(Dispatchers.Main) {
                        // Any other code, including a failed or timed-out call, shows this fixed
                        // message.
                        var errorDesc = "Failed to get detail item request. Please try again"
                        dialogError(errorDesc)
                    }
                }
            }
        }
    }

    fun setCurrencyFormat(amount: String) : String {
        val formatter = DecimalFormat("###,###,##0.00")
        return formatter.format(amount.toDouble())
    }

    /**
     * An empty list leaves the current adapter and items untouched. A non-empty one replaces the
     * list and attaches a new adapter.
     */
    fun onGetDataMyRequest(data: List<MyRequestModel>) {
        if (data.isNotEmpty()) {
            dataMyRequest = data
            listMyRequest.clear()
            dataMyRequest?.let { listMyRequest.addAll(it) }
            val adapter = ListMyRequestRestoAdapter(listMyRequest)
            findViewById<RecyclerView>(R.id.rvItem).adapter = adapter
            adapter.setOnItemClickCallback(object :
                ListMyRequestRestoAdapter.OnItemClickCallback {
                // Item clicks are received but no action is taken.
                override fun onItemClicked(data: MyRequestModel) {
                }

            }
            )
        }
    }

    /**
     * Shows a dismissable "Warning" alert. It is called on the main thread from getDetailRequest.
     */
    fun dialogError(msg: String) {
        var builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK", { di: DialogInterface, _: Int ->
            di.dismiss()
        })
        builder.setMessage(msg)
        builder.show()
    }

    /**
     * Same dialog as dialogError, but with a "Success" title.
     */
    fun dialogSuccess(msg: String) {
        var builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle("Success")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK", { di: DialogInterface, _: Int ->
            di.dismiss()
        })
        builder.setMessage(msg)
        builder.show()
    }
}
