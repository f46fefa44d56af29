/*
 * Shows a user's transaction history for a chosen date range. On start it reads the access token,
 * user ID and account number from two SharedPreferences stores. It sets the range to the current
 * month so far and fetches. The date picker callback replaces startDate and endDate and fetches
 * again. getDataHistory sends a JSON body on an IO coroutine, then on the main thread either
 * passes the payload to onGetDataHistoryList, which rebuilds the list, or dismisses the progress
 * dialog and shows an error dialog.
 */
package com.garlevio.rawkoststay.ui.paccash.history

import android.app.ProgressDialog
import android.content.ContentValues.TAG
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aminography.primecalendar.civil.CivilCalendar
import com.aminography.primedatepicker.picker.PrimeDatePicker
import com.aminography.primedatepicker.picker.callback.RangeDaysPickCallback
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.pac.HistoryItem
import com.garlevio.rawkoststay.model.pac.PACHistoryResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.ui.adapter.ListPACHistoryAdapter
import com.garlevio.rawkoststay.ui.book.themeFactory
import com.garlevio.rawkoststay.util.SessionManager
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

class PACCashHistoryActivity : AppCompatActivity() {

    val api: ApiService = ApiFactory.apiService
    /**
     * dataAA keeps the last non-empty payload; listAA is the list handed to each new adapter and
     * is refilled on every load.
     */
    private var dataAA: List<HistoryItem>? = null
    private val listAA = ArrayList<HistoryItem>()
    private var progressDialog: ProgressDialog? = null

    /**
     * These values are read once when the activity is built, so setTodayDate uses the creation
     * date; month is zero-based, as Calendar.MONTH is.
     */
    private val calendar = Calendar.getInstance()
    private var year: Int = calendar.get(Calendar.YEAR)
    private var month: Int = calendar.get(Calendar.MONTH)
    private var day: Int = calendar.get(Calendar.DAY_OF_MONTH)

    private lateinit var btnSearch: ImageButton

    private lateinit var labelHistory: RelativeLayout
    private lateinit var llNoData: LinearLayout

    private lateinit var txtStartDate: TextView
    private lateinit var txtEndDate: TextView

    var accessToken = ""
    private var userID = ""
    private var phoneNo = ""

    /**
     * Both hold yyyy-MM-dd strings sent in the request payload; they stay empty until setTodayDate
     * or the picker callback sets them.
     */
    private var startDate = ""
    private var endDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_paccash_history)

        progressDialog = ProgressDialog(this@PACCashHistoryActivity)

        llNoData = findViewById(R.id.llNoData)

        labelHistory = findViewById(R.id.labelHistory)
        btnSearch = findViewById(R.id.btnSearch)

        txtStartDate = findViewById(R.id.txtStartDate)
        txtEndDate = findViewById(R.id.txtEndDate)

        findViewById<RecyclerView>(R.id.rvHistory).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvHistory).layoutManager =
            LinearLayoutManager(this@PACCashHistoryActivity)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            super.onBackPressed()
        }

        val sessionManager = SessionManager(applicationContext, "userLogin")
        val login: SharedPreferences = sessionManager.sharedPreferences()
        // A missing key yields a single space, not an empty string, and that value is still sent
        // to the API.
        accessToken = login.getString("accessToken", " ").toString()
        userID = login.getString("userId", " ").toString()
        // Read from a separate "pacCash" store; a missing key yields an empty string.
        phoneNo = SessionManager(applicationContext, "pacCash")
            .sharedPreferences()
            .getString("accountNo", "").toString()

        btnSearch.setOnClickListener {
            showDatePicker()
        }

        // setTodayDate must run before getDataHistory, or the payload goes out with empty dates;
        // it must also run after the text views are found, since it writes to them.
        setTodayDate()
        getDataHistory()
    }

    fun showDatePicker() {
        // Copies each picked instant into a Calendar, formats it twice (display and API), stores
        // the API strings and fetches again; SimpleDateFormat formats a Date in its own default
        // zone, so the Calendar's UTC zone does not change the output.
        val rangeDaysPickCallback = RangeDaysPickCallback { firstPersianCalendar, secondPersianCalendar ->
            val pcUTC1 = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val pcUTC2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            // A null end of the range throws here before anything is stored.
            pcUTC1.timeInMillis = firstPersianCalendar!!.timeInMillis
            pcUTC2.timeInMillis = secondPersianCalendar!!.timeInMillis

            Log.e("TAG", "First Time : " + firstPersianCalendar.timeInMillis)
            Log.e("TAG", "Second Time : " + secondPersianCalendar.timeInMillis)

            val dateFormatStart = SimpleDateFormat("dd MMM yyyy")
            val formatedStart = dateFormatStart.format(pcUTC1.time)
            val formatedEnd = dateFormatStart.format(pcUTC2.time)

            val dateFormatApi = SimpleDateFormat("yyyy-MM-dd")
            val apiStart = dateFormatApi.format(pcUTC1.time)
            val apiEnd = dateFormatApi.format(pcUTC2.time)

            startDate = apiStart
            endDate = apiEnd

            txtStartDate.text = formatedStart
            txtEndDate.text = formatedEnd

            getDataHistory()
        }

        // The picker opens with today as both ends and refuses any date after today.
        val today = CivilCalendar()
        PrimeDatePicker.dialogWith(today)
            .pickRangeDays(rangeDaysPickCallback)
            .initiallyPickedRangeDays(today, today)
            .maxPossibleDate(today)
            .applyTheme(themeFactory)
            .build().show(supportFragmentManager, "StartDate")

    }

    /**
     * The range runs from day 1 of the creation month to the creation day, so both ends share year
     * and month and differ only in the day.
     */
    fun setTodayDate() {
        val pcUTC1 = Calendar.getInstance()
        val pcUTC2 = Calendar.getInstance()

        // set changes only the date fields; the hour and minute of the moment of creation remain
        // but are not formatted.
        pcUTC1.set(year, month, 1)
        pcUTC2.set(year, month, day)

        // Api
        val dateFormatApi = SimpleDateFormat("yyyy-MM-dd")
        val formatedApiStart = dateFormatApi.format(pcUTC1.time)
        val formatedApiEnd = dateFormatApi.format(pcUTC2.time)

        // Display
        val dateFormat = SimpleDateFormat("dd MMM yyyy")
        val formatedStart = dateFormat.format(pcUTC1.time)
        val formatedEnd = dateFormat.format(pcUTC2.time)

        startDate = formatedApiStart
        endDate = formatedApiEnd

        txtStartDate.text = formatedStart
        txtEndDate.text = formatedEnd
    }

    fun getDataHistory() {
        loadingOn()

        // The request timestamp is the current instant in UTC, formatted as yyyy-MM-dd HH:mm:ss.
        val formatterSsg = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneOffset.UTC)
            .format(Instant.now())

        // These objects are filled only to be read back into paramSession below.
        val session = SessionResponse()
        session.userId = userID
        session.timestamp = formatterSsg

        val request = RoomRequest()
        request.session = session

        val paramSession = JSONObject()
        paramSession.put("userId", request.session?.userId)
        paramSession.put("timestamp", request.session?.timestamp)

        val params = JSONObject()
        params.put("phoneNo", phoneNo)
        params.put("startDate", startDate)
        params.put("endDate", endDate)

        // The body takes the form
        // {"session":{"userId","timestamp"},"payload":{"phoneNo","startDate","endDate"}}.
        val jsonObject = JSONObject()
        jsonObject.put("session", paramSession)
        jsonObject.put("payload", params)

        val jsonObjectString = jsonObject.toString()
        val requestBody = jsonObjectString.toRequestBody("application/json".toMediaTypeOrNull())

        // Written on the IO thread and read later on the main thread; it stays null if the call
        // throws or times out.
        var response: Response<PACHistoryResponse>? = null

        GlobalScope.launch(Dispatchers.IO) {
            // The limit is 100000 ms (100 s); on timeout the block yields null and the code falls
            // through with response unset.
            withTimeoutOrNull(100000) {
                try {
                    response = api.pacHistoryTransaction(accessToken, requestBody)
                } catch (e: Exception) {
                    Log.d(TAG, "catch pacHistory: ${e.message}")
                }
            }

            withContext(Dispatchers.Main) {
                // Skips all UI work once the activity is closing, so no views or dialogs are
                // touched after it goes away.
                if (isFinishing || isDestroyed) return@withContext
                // A null response, body or status becomes the string "null" here, so it goes to
                // the error branch.
                val statusCode = response?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : $statusCode")

                if (statusCode == "000") {
                    withContext(Dispatchers.Main) {
                        // A success with no payload only dismisses the progress dialog and leaves
                        // the list as it was.
                        if (response?.body()?.payload != null) {
                            response?.body()?.payload?.let { onGetDataHistoryList(it) }
                        } else {
                            loadingOff()
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        loadingOff()
                        dialogError("Failed to get history. Please try again")
                    }
                }
            }
        }
    }

    /**
     * An empty list shows the no-data view and hides the list, and leaves listAA unchanged.
     * Otherwise it refills listAA, sets a new adapter and shows the list. The progress dialog is
     * dismissed in both cases.
     */
    fun onGetDataHistoryList(data: List<HistoryItem>) {
        if (data.isEmpty()) {
            llNoData.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvHistory).visibility = View.GONE
        } else {
            dataAA = data
            // Clearing first stops repeated searches from piling up results.
            listAA.clear()
            dataAA?.let { listAA.addAll(it) }
            val listTransactionAdapter = ListPACHistoryAdapter(listAA)
            findViewById<RecyclerView>(R.id.rvHistory).adapter = listTransactionAdapter
            listTransactionAdapter.setOnItemClickCallback(object :
                ListPACHistoryAdapter.OnItemClickCallback {
                override fun onItemClicked(data: HistoryItem) {
                }
            })

            llNoData.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvHistory).visibility = View.VISIBLE
        }

        loadingOff()
    }

    /**
     * Called at the start of every fetch; the matching loadingOff runs on every result path of
     * getDataHistory.
     */
    fun loadingOn() {
        progressDialog?.setMessage("Please wait...")
        progressDialog?.show()
    }


    fun loadingOff() {
        progressDialog?.dismiss()
    }

    /**
     * Shows a modal warning with the given message; OK only dismisses it.
     */
    fun dialogError(msg: String) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("Warning")
        alertDialogBuilder.setIcon(R.mipmap.ic_dip)
        alertDialogBuilder.setPositiveButton(
            "OK"
        ) { dialog, _ -> dialog.dismiss() }
        alertDialogBuilder.setMessage(msg)
        alertDialogBuilder.show()
    }
}
