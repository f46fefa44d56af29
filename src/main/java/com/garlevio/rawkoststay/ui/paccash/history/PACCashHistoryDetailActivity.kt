/*
 * Shows the details of one PAC cash transaction, chosen by the transaction ID passed in the
 * launching intent. On creation the activity binds its views, hides both the detail scroll view
 * and the no-data panel, reads the user and account values from two session stores, and starts the
 * request behind a progress dialog. The request runs on the IO dispatcher, and its result is
 * applied on the main thread. Either the details or the no-data panel becomes visible, and the
 * dialog is dismissed. The job is kept so onDestroy can cancel it.
 */
package com.garlevio.rawkoststay.ui.paccash.history

import android.app.ProgressDialog
import android.content.ContentValues
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.pac.PACHistoryDetailResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.util.SessionManager
import java.text.DecimalFormat
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

class PACCashHistoryDetailActivity : AppCompatActivity() {

    private var progressDialog: ProgressDialog? = null

    /**
     * Handle to the coroutine started in getDetailHistory, kept so onDestroy can cancel it,
     * because GlobalScope does not follow the activity lifecycle.
     */
    private var detailJob: Job? = null

    val api: ApiService = ApiFactory.apiService

    var accessToken = ""
    private var userID = ""
    private var phoneNo = ""
    private var transactionId = ""

    lateinit var scDetail: ScrollView
    lateinit var llNoData: LinearLayout
    lateinit var txStatus: TextView
    lateinit var txDateTime: TextView
    lateinit var txAmount: TextView
    lateinit var txDesc: TextView
    lateinit var txReffNo: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_paccash_history_detail)

        progressDialog = ProgressDialog(this)

        init()
    }

    fun init() {
        // Calling toString() on the nullable extra turns a missing value into the text "null", not
        // a Kotlin null.
        transactionId = intent.getStringExtra("transactionId").toString()

        scDetail = findViewById(R.id.scDetail)
        llNoData = findViewById(R.id.llNoData)
        txStatus = findViewById(R.id.txStatus)
        txDateTime = findViewById(R.id.txDateTime)
        txAmount = findViewById(R.id.txAmount)
        txDesc = findViewById(R.id.txDesc)
        txReffNo = findViewById(R.id.txReffNo)

        // Both panels start hidden, so only the loading dialog shows until the response decides
        // which one to reveal.
        llNoData.visibility = View.GONE
        scDetail.visibility = View.GONE

        findViewById<ImageView>(R.id.btnBack).setOnClickListener { super.onBackPressed() }

        val sharedPreferencesSession =
            SessionManager(applicationContext, "userLogin").sharedPreferences()
        // These values must be loaded before getDetailHistory runs, because it reads them to build
        // the request.
        accessToken = sharedPreferencesSession.getString("accessToken", " ").toString()
        userID = sharedPreferencesSession.getString("userId", " ").toString()

        val sharedPreferencesPAC = SessionManager(applicationContext, "pacCash").sharedPreferences()
        phoneNo = sharedPreferencesPAC.getString("accountNo", "").toString()

        loadingOn()
        getDetailHistory()
    }

    fun getDetailHistory() {
        var pacHistoryDetailResponse: Response<PACHistoryDetailResponse>? = null

        // The timestamp is the current instant formatted as "yyyy-MM-dd HH:mm:ss" in UTC, so it
        // does not depend on the device time zone.
        val dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneOffset.UTC).format(Instant.now())

        val session = SessionResponse()
        session.userId = userID
        session.timestamp = dtf

        val request = RoomRequest()
        request.session = session

        val sessionJson = JSONObject()
        sessionJson.put("userId", request.session?.userId)
        sessionJson.put("timestamp", request.session?.timestamp)

        val payloadJson = JSONObject()
        payloadJson.put("phoneNo", phoneNo)
        payloadJson.put("transactionId", transactionId)

        // The body has the form
        // {"session":{"userId":…,"timestamp":…},"payload":{"phoneNo":…,"transactionId":…}}.
        val json = JSONObject()
        json.put("session", sessionJson)
        json.put("payload", payloadJson)

        val jsonBody = json.toString()
        val requestBody: RequestBody = jsonBody.toRequestBody("application/json".toMediaTypeOrNull())

        detailJob = GlobalScope.launch(Dispatchers.IO) {
            // Allows 100000 ms, which is 100 seconds. On a timeout or a caught exception the
            // response stays null, and the main-thread block still runs.
            withTimeoutOrNull(100000L) {
                try {
                    pacHistoryDetailResponse = api.pacHistoryDetail(accessToken, requestBody)
                } catch (e: Exception) {
                    Log.d(ContentValues.TAG, "catch pacDetailHistory: " + e.message.toString())
                }
            }
            withContext(Dispatchers.Main) {
                // A null response or a missing status gives the text "null" here. That fails the
                // "000" check and takes the error branch.
                val statusCode = pacHistoryDetailResponse?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : $statusCode")
                if (statusCode != "000") {
                    withContext(Dispatchers.Main) {
                        dialogError("Failed to get detail history. Please try again")
                    }
                    llNoData.visibility = View.VISIBLE
                    scDetail.visibility = View.GONE
                } else {
                    withContext(Dispatchers.Main) {
                        // If the payload is null, the detail view is still shown, but its text
                        // views keep their layout contents.
                        if (pacHistoryDetailResponse?.body()?.payload != null) {
                            pacHistoryDetailResponse?.body()?.payload?.status?.let { statusTr ->
                                if (statusTr == "SUCCEED" || statusTr == "SUCCESS"){
                                    txStatus.setTextColor(resources.getColor(R.color.green400))
                                }else {
                                    txStatus.setTextColor(resources.getColor(R.color.red400))
                                }
                                txStatus.text = statusTr
                            }
                            pacHistoryDetailResponse?.body()?.payload?.dateTime?.let { dateTime ->
                                txDateTime.text = dateTime
                            }
                            pacHistoryDetailResponse?.body()?.payload?.amount?.let { amount ->
                                txAmount.text = amount.currency + " " + setCurrencyFormat(amount.value.toString())
                            }
                            pacHistoryDetailResponse?.body()?.payload?.remark?.let { desc ->
                                txDesc.text = desc
                            }
                            pacHistoryDetailResponse?.body()?.payload?.referenceNo?.let { reffNo ->
                                txReffNo.text = reffNo
                            }
                        }
                    }
                    // Both branches set visibility in a pair, so exactly one of the detail view
                    // and the no-data panel is visible.
                    llNoData.visibility = View.GONE
                    scDetail.visibility = View.VISIBLE
                }
                loadingOff()
            }
        }
    }

    override fun onDestroy() {
        // Cancelling first stops a pending result from touching views after the activity is gone.
        // Dismissing the dialog here also covers a request that never finished.
        detailJob?.cancel()
        loadingOff()
        super.onDestroy()
    }

    fun loadingOn() {
        progressDialog?.setMessage("Please wait...")
        progressDialog?.show()
    }

    fun loadingOff() {
        progressDialog?.dismiss()
    }

    fun dialogError(msg: String) {
        val builder = AlertDialog.Builder(this@PACCashHistoryDetailActivity)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dial, _ ->
            dial.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    fun setCurrencyFormat(amount: String): String {
        val stringAmount = amount.toDouble()
        val formatter = DecimalFormat("###,###,##0.00")
        return formatter.format(stringAmount)
    }

}
