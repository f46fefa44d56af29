/*
 * Shows a hotel's Wi-Fi list. On creation it attaches a WifiPresenter, reads the hotel details
 * from the "detailHotelService" preferences and the user's token and id from the "userLogin"
 * session, and asks the presenter to load the entries for that hotel. The presenter answers
 * through onGetDataWifi, which switches between the empty-state layout and the RecyclerView, or
 * through dialogError with a message. onDestroy clears the presenter reference, so any later
 * loadWifi call does nothing.
 */
package com.garlevio.rawkoststay.ui.trips.service.wifi

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.BaseActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.PayloadWifiResponse
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.ui.adapter.ListWifiAdapter
import com.garlevio.rawkoststay.util.SessionManager
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

class WifiActivity: BaseActivity(), WifiContract.View {

    private var mPresenter: WifiContract.Presenter? = null
    private lateinit var llNoData: LinearLayout
    /**
     * Backing list handed to the adapter; it is cleared and refilled on each non-empty result.
     */
    private var listWifi = arrayListOf<PayloadWifiResponse>()
    private var dataWifi: List<PayloadWifiResponse>? = null
    private var dialog: AlertDialog? = null
    private var progressDialog: ProgressDialog? = null

    var hotelId:String?=""
    var apiKeyHotel:String?=""
    var  hotelName: String? = ""

    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_wifi)

        // Must come before init(), because init() ends in loadWifi(), which goes through the
        // null-safe mPresenter and would silently skip the request if no presenter were attached
        // yet.
        attachPresenter(WifiPresenter(this))

        init()
    }

    override fun onDestroy() {
        // Detaching before super.onDestroy() dismisses the dialog, lets the presenter clean up and
        // drops the reference to it.
        detachPresenter()
        super.onDestroy()
    }

    private fun init() {
        llNoData = findViewById(R.id.llNoData)

        progressDialog = ProgressDialog(this)

        val btnBack: ImageView = findViewById(R.id.btnBack)


        // A missing key falls back to "-", so hotelId becomes "-" when no hotel has been stored.
        val detail = getSharedPreferences("detailHotelService", 0)
        hotelId = detail.getString("hotelId", "-")
        hotelName = detail.getString("hotelName", "-")
        apiKeyHotel = detail.getString("apiKeyHotel", "-")

        findViewById<RecyclerView>(R.id.rvWifi).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvWifi).layoutManager = LinearLayoutManager(this)


        btnBack.setOnClickListener {
            super.onBackPressed()
        }

        loadWifi()
    }

    fun loadWifi(){
        val sessionManager = SessionManager(applicationContext, "userLogin")

        val token = sessionManager.sharedPreferences().getString("accessToken", " ")
        val userId = sessionManager.sharedPreferences().getString("userId", " ")

        // The timestamp uses UTC rather than the device time zone, formatted as year-month-day
        // hour:minute:second.
        val getCurrentTimeStamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneOffset.UTC)
            .format(Instant.now())


        val session = SessionResponse()
        session.userId = userId
        session.timestamp = getCurrentTimeStamp

        val roomReq = RoomRequest()
        roomReq.session = session

        // The token and hotelId are nullable and are turned into strings here, so a null would be
        // sent as the text "null".
        mPresenter?.loadWifi(roomReq,token.toString(),hotelId.toString())
    }

    override fun onGetDataWifi(data: List<PayloadWifiResponse>) {
        // An empty result hides the list but leaves any earlier adapter and listWifi contents in
        // place.
        if (data.isEmpty()){
            llNoData.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvWifi).visibility=View.GONE

        } else {
            dataWifi =data
            listWifi.clear()
            dataWifi?.let { listWifi.addAll(it) }

            // A new adapter is built over listWifi on every non-empty result, replacing the
            // previous one.
            val adapter = ListWifiAdapter(listWifi)
            findViewById<RecyclerView>(R.id.rvWifi).adapter = adapter
            // Item clicks are currently ignored
            adapter.setOnItemClickCallback(object : ListWifiAdapter.OnItemClickCallback {
                override fun onItemClicked(data: PayloadWifiResponse) {
                }
            })

            llNoData.visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvWifi).visibility=View.VISIBLE

        }
    }

    /**
     * Each call builds and shows a new dialog whose OK button only dismisses it.
     */
    override fun dialogError(msg: String) {

        val builder: AlertDialog.Builder = AlertDialog.Builder(this)

        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)

        builder.setPositiveButton("OK") { dialog, which ->
            dialog.dismiss()
        }

        builder.setMessage(msg)
        builder.show()
    }

    /**
     * Null-safe, so this does nothing until init() has created progressDialog.
     */
    fun loadingOn() {
        progressDialog?.setMessage("Load Room Available...")
        progressDialog?.show()
    }

    fun loadingOff() {
        progressDialog?.dismiss()
    }

    override fun attachPresenter(presenter: WifiContract.Presenter) {
        mPresenter = presenter
    }

    /**
     * Also runs from onDestroy; after it, calls through mPresenter are skipped.
     */
    override fun detachPresenter() {
        dialog?.dismiss()
        mPresenter?.onDestroy()
        mPresenter = null
    }


}
