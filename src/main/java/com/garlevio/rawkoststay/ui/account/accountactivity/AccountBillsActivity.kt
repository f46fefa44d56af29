/*
 * Shows a member's point total, nights this year and a list of account activity entries fetched
 * from the API. onCreate reads the saved token and user id, stamps a UTC time and hands a
 * RoomRequest to getDataActivity, which posts a JSON body on an IO coroutine. The reply is handled
 * on the main thread: status "000" fills the text views and passes entries to
 * onGetDataAccountList, and any other outcome opens dialogError. The pending job is kept in
 * dataJob so onDestroy can cancel it.
 */
package com.garlevio.rawkoststay.ui.account.accountactivity

import android.content.ContentValues.TAG
import android.content.Context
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

import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.room.AccountActivity
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.room.RoomResponse
import com.garlevio.rawkoststay.ui.adapter.ListAccountActivityAdapter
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

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.Response

class AccountBillsActivity : AppCompatActivity() {
    lateinit var txtPoint: TextView
    lateinit var txtNights: TextView
    /**
     * Last point total shown; it starts at 0 and is kept when a reply carries no total.
     */
    var pointMember : Int = 0
    private lateinit var llNoData: LinearLayout
    val api: ApiService = ApiFactory.getApiService()
    private var dataAA : List<AccountActivity> ? = null
    /**
     * Backing list handed to the adapter, refilled in place on each successful load.
     */
    private val listAA = ArrayList<AccountActivity>()
    /**
     * Set by getDataActivity and cancelled in onDestroy, so a reply arriving after the screen
     * closes is dropped.
     */
    private var dataJob: Job? = null

    override fun onDestroy() {
        dataJob?.cancel()
        super.onDestroy()
    }

    /**
     * java.time's Instant and DateTimeFormatter, used for the timestamp below, need API 26.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_account_bills)
        txtPoint = findViewById(R.id.txtPoint)
        txtNights = findViewById(R.id.txtNights)
        llNoData = findViewById(R.id.llNoData)
        findViewById<RecyclerView>(R.id.rvAA).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvAA).layoutManager = LinearLayoutManager(this)

        findViewById<ImageView>(R.id.btnBackAccountBills).setOnClickListener {
            super.onBackPressed()
        }

        val ls = SessionManager(applicationContext, "userLogin")
        val lses = ls.sharedPreferences()
        // Both reads fall back to a single space when the user has not logged in, and that value
        // is still sent.
        val tk = lses.getString("accessToken", " ")
        val ui = lses.getString("userId", " ")
        // Formats the current instant in UTC as "yyyy-MM-dd HH:mm:ss"; the zone must be set
        // because Instant has none of its own.
        val timeNow: String = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneOffset.UTC)
            .format(Instant.now())

        val session = SessionResponse()
        session.userId = ui
        session.timestamp = timeNow
        val room = RoomRequest()
        room.session = session
        getDataActivity(room, tk.toString())
        // The request runs asynchronously, so this shows the current pointMember, 0 on first open,
        // until the reply replaces it.
        txtPoint.text = pointMember.toString()

        // Clears both preference files with commit, which writes at once rather than in the
        // background.
        val cl = getSharedPreferences("downloadPDF", Context.MODE_PRIVATE)
        val edt = cl.edit()
        edt.clear()
        edt.commit()

        val cln = getSharedPreferences("dataTransactionDownload", Context.MODE_PRIVATE)
        val edtn = cln.edit()
        edtn.clear()
        edtn.commit()
    }

    fun getDataActivity(room: RoomRequest, accessToken: String) {
        // Builds {"session":{"userId","timestamp"},"payload":{"limit":10,"pageNumber":0}}, asking
        // for the first page of ten entries.
        val signObject = JSONObject()
        signObject.put("userId", room.session?.userId)
        signObject.put("timestamp", room.session?.timestamp)

        val payloadObject = JSONObject()
        payloadObject.put("limit", 10)
        payloadObject.put("pageNumber", 0)

        val dataObject = JSONObject()
        dataObject.put("session", signObject)
        dataObject.put("payload", payloadObject)

        val body = dataObject.toString().toRequestBody("application/json".toMediaTypeOrNull())

        var resp: Response<RoomResponse>? = null
        dataJob = GlobalScope.launch(Dispatchers.IO) {

            // Waits up to 100000 ms, i.e. 100 seconds; on timeout or an exception resp stays null.
            withTimeoutOrNull(100000) {
                try {
                    resp = api.getAccountActivity(accessToken, body)
                } catch (e: Exception) {
                    Log.d(TAG, "catch cancelBookingPending: ${e.message}")
                }
            }

            withContext(Dispatchers.Main) {
                // A null resp or missing status turns into the string "null", which fails the
                // "000" check and leads to the error dialog.
                val statCd = resp?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : $statCd")
                if (statCd == "000") {
                    withContext(Dispatchers.Main) {
                        // The list and totals are updated whenever the payload is present.
                        if(resp?.body()?.payload != null){
                            // If totalPoin is null the previous value is kept; nightThisYear has
                            // no fallback and shows "null" when absent.
                            pointMember = resp?.body()?.payload?.totalPoin ?: pointMember
                            txtPoint.text = pointMember.toString()
                            txtNights.text = resp?.body()?.payload?.nightThisYear.toString()
                            resp?.body()?.payload?.accountActivity?.let { onGetDataAccountList(it) }
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        dialogError("Failed to get point member. Please try again")
                    }
                }
            }
        }
    }

    fun onGetDataAccountList(data: List<AccountActivity>) {
        // An empty list swaps the RecyclerView for the no-data panel; the adapter is not replaced
        // in that case.
        if(data.isEmpty()){
            llNoData.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvAA).visibility = View.GONE
        }else{
            dataAA = data
            listAA.clear()
            dataAA?.let { listAA.addAll(it) }
            // A new adapter is attached on each non-empty load, and the item click callback does
            // nothing.
            val rawKost = ListAccountActivityAdapter(listAA)
            findViewById<RecyclerView>(R.id.rvAA).adapter = rawKost
            rawKost.setOnItemClickCallback(object :
                ListAccountActivityAdapter.OnItemClickCallback {
                override fun onItemClicked(data: AccountActivity) {
                }
            })
            llNoData.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvAA).visibility = View.VISIBLE
        }
    }

    /**
     * Shows a "Warning" dialog whose only button, OK, just dismisses it.
     */
    fun dialogError(msg : String){
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        //set positive button
        builder.setPositiveButton("OK") { dialogInterface, which ->
            dialogInterface.dismiss()
        }
        //set the dialog message
        builder.setMessage(msg)
        builder.show()
    }
}
