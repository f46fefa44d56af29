/*
 * Shows the signed-in user's booking history for one hotel at a time, chosen from a hotel list
 * fetched from the network. On each resume, getListHotel posts a JSON session to the hotel-list
 * API on a background coroutine, then returns to the main thread. There it fills listListHotel,
 * selects the first hotel and calls init. init builds a RoomRequest session and hands it to the
 * presenter, which reports back through onGetDataActiveTripsHistory, dataEmpty or dialogError.
 * Picking another hotel from the popup updates the selection and calls init again.
 */
package com.garlevio.rawkoststay.ui.trips.history

import android.app.Activity
import android.content.ContentValues
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.room.ListHotelResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.ui.adapter.ListBookingHistoryAdapter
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
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

/**
 * Acts as the View side of HistoryTripsContract; the presenter is attached in onCreate and
 * detached in onDestroy, so presenter calls between those points reach this fragment.
 */
class HistoryTripsFragment : Fragment(), HistoryTripsContract.View {

    /**
     * Null before onCreate and after onDestroy; calls go through ?. so a request made after detach
     * is silently skipped.
     */
    private var mPresenter: HistoryTripsContract.Presenter? = null
    private var myContext: FragmentActivity? = null
    private val listBookingHistory = ArrayList<PayloadResponse>()
    private var dialog: AlertDialog? = null
    private lateinit var rlHistory: RelativeLayout
    private lateinit var rlNoMessage: RelativeLayout
    private lateinit var rvBookingHistory: RecyclerView
    private var dataBookingHistory: List<PayloadResponse>? = null
    val api = ApiFactory.apiService
    private var dataListHotel: List<PayloadResponse>? = null
    /**
     * Holds the hotels in response order; a menu item's id is its index here, so this list must
     * not change while a popup is open.
     */
    private val listListHotel = ArrayList<PayloadResponse>()
    /**
     * Filled alongside listListHotel, but entries with a null name or id are skipped, so these
     * lists can be shorter than listListHotel.
     */
    var hotelName: ArrayList<String> = arrayListOf()
    var hotelId: ArrayList<String> = arrayListOf()
    /**
     * Set together with IdHotel and txtHotelName whenever a hotel is selected; IdHotel is what
     * init sends to the presenter.
     */
    var apiKeyHotel: String? = ""
    var IdHotel: String? = ""
    private lateinit var llHotelList: LinearLayout
    lateinit var txtHotelName: TextView
    var userID: String? = ""
    /**
     * Tracks the running hotel-list request so that a new load or onPause can cancel it.
     */
    private var listHotelJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachPresenter(HistoryTripsPresenter(this))
    }

    /**
     * Reads the stored token and user id again on each call, stamps the session with the current
     * UTC time, and asks the presenter for history of the hotel in IdHotel.
     */
    @Throws(JSONException::class)
    fun init() {
        val SharedPref = SessionManager(activity!!, "userLogin")
        val sharedPreferencesLogin = SharedPref.sharedPreferences()
        // Missing preferences fall back to a single space rather than null.
        val token: String? = sharedPreferencesLogin.getString("accessToken", " ")
        userID = sharedPreferencesLogin.getString("userId", " ")

        // Formats in UTC, so an instant of 2024-01-01T00:00:00Z becomes "2024-01-01 00:00:00"
        // whatever the device zone is.
        val formatter: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(ZoneOffset.UTC)
        val now = Instant.now()
        val dateV = formatter.format(now)

        val sessionRequest = SessionResponse()
        sessionRequest.userId = userID
        sessionRequest.timestamp = dateV

        // Only the session is set on the request; the hotel id travels as a separate argument. A
        // null IdHotel would be passed as the text "null".
        val itemRequest = RoomRequest()
        itemRequest.session = sessionRequest
        /*
        *   Request data
        */
        mPresenter?.loadHistoryTrips(
            itemRequest,
            token.toString(),
            IdHotel.toString()
        )
    }

    override fun onResume() {
        super.onResume()
        // Reloads the hotel list every time the fragment comes to the foreground, which in turn
        // resets the selection to the first hotel and reloads history.
        getListHotel()
    }

    override fun onPause() {
        // Stops an unfinished hotel-list request so its main-thread block does not run while the
        // fragment is paused.
        listHotelJob?.cancel()
        super.onPause()
    }

    override fun onDestroy() {
        detachPresenter()
        super.onDestroy()
    }

    override fun onAttach(activity: Activity) {
        // Keeps the activity for later use; the deprecated Activity overload is the one overridden
        // here.
        myContext = activity as FragmentActivity
        super.onAttach(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_history_trips, container, false)

        rlHistory = rootView.findViewById<RelativeLayout>(R.id.rlHistory)
        rlNoMessage = rootView.findViewById<RelativeLayout>(R.id.rlNoMessage)

        llHotelList = rootView.findViewById(R.id.llHotelList)
        txtHotelName = rootView.findViewById(R.id.txtHotelName)

        llHotelList.setOnClickListener {
            showPopupHotelList(it)
        }

        rvBookingHistory = rootView.findViewById<RecyclerView>(R.id.rvBookingHistory)

        val mLayoutManager: RecyclerView.LayoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvBookingHistory.setHasFixedSize(true)
        rvBookingHistory.layoutManager = mLayoutManager

        return rootView
    }

    fun showPopupHotelList(v: View) {
        val popupMenu: PopupMenu = PopupMenu(context, v)

        // With an empty hotel list the range 0..-1 is empty, so the popup opens with no items.
        for (i in 0..listListHotel.size - 1) {
            popupMenu.menu.add(0, i, i, "${listListHotel[i].hotelName}")
        }

        // Each item's id is its index, so item 2 maps to listListHotel[2]; returning false leaves
        // the click unconsumed.
        popupMenu.setOnMenuItemClickListener { item ->
            txtHotelName.text = "${listListHotel[item.itemId].hotelName}"
            apiKeyHotel = "${listListHotel[item.itemId].apiKey}"
            IdHotel = "${listListHotel[item.itemId].hotelId}"
            Log.e("TAG", "MASUK INIT")
            try {
                init()
            }catch (e: Exception){
                Log.e("TAG", "ERROR INIT : ${e}")
            }

            false
        }

        popupMenu.show()
    }

    fun getListHotel() {

        // The hotel API key comes from the "mobileConfig" store, while the user id comes from
        // "userLogin".
        var sharedPreferences = SessionManager(activity!!, "mobileConfig")
        val sharedPrefConfig = sharedPreferences.sharedPreferences()
        val apiKey = sharedPrefConfig.getString("apiKeyHotel", "YOUR_HOTEL_API_KEY")

        val formatter: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(ZoneOffset.UTC)
        val now = Instant.now()
        val dateV = formatter.format(now)

        val jsonSession = JSONObject()
        // userID is read from the stored login before the request is built.
        userID = SessionManager(activity!!, "userLogin").sharedPreferences().getString("userId", " ")
        jsonSession.put("userId", userID)
        jsonSession.put("timestamp", dateV)

        // The request body has the shape
        // {"session":{"userId","timestamp"},"payload":{"chat":"false"}}, with chat sent as a
        // string.
        val jsonPayload = JSONObject()
        jsonPayload.put("chat", "false")

        val jsonObject = JSONObject()
        jsonObject.put("session", jsonSession)
        jsonObject.put("payload", jsonPayload)
        val jsonObject_String = jsonObject.toString()
        val requestBody: RequestBody =
            jsonObject_String.toRequestBody("application/json".toMediaTypeOrNull())
        var response: Response<ListHotelResponse>? = null

        // Cancelling first leaves at most one hotel-list request running; GlobalScope is not tied
        // to the fragment, so onPause must cancel it too.
        listHotelJob?.cancel()
        listHotelJob = GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
            }
            /*
            * Request Repository to calling api
            * */
            withTimeoutOrNull(100000L) {
                // If the call throws or the 100000 ms (100 second) limit passes, response stays
                // null, the code becomes "null" and the error dialog is shown.
                try {
                    response = apiKey?.let { api.getListHotel(it, requestBody) }
                } catch (e: Exception) {
                    Log.d(ContentValues.TAG, "catch getListHotel: ${e.message}")
                }
            }

            withContext(Dispatchers.Main) {
                // If the body or status is missing, toString() yields "null". Only a status code
                // of exactly "000" loads the hotels, and any other code shows an error.
                val code = response?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code getListHotel : ${code}")

                // A success with an empty or missing payload clears the hotel lists and shows the
                // no-data panel without calling init.
                if (code == "000" && response?.body()?.payload.isNullOrEmpty()) {
                    response?.body()?.payload?.let { onGetDataListHotel(it) }
                    dataEmpty()
                } else if (code == "000") {

                    withContext(Dispatchers.Main) {

                        // The first hotel becomes the default selection. An empty payload is
                        // handled above.
                        apiKeyHotel = response?.body()?.payload?.getOrNull(0)?.apiKey.toString()
                        IdHotel = response?.body()?.payload?.getOrNull(0)?.hotelId.toString()
                        txtHotelName.text = response?.body()?.payload?.getOrNull(0)?.hotelName.toString()

                        // The hotel lists are rebuilt only after the default selection is written,
                        // and init runs last so its request uses that selection.
                        response?.body()?.payload?.let {
                            onGetDataListHotel(
                                it
                            )
                        }
                        Log.e("TAG", "MASUK INIT")
                        try {
                            init()
                        }catch (e: Exception){
                            Log.e("TAG", "ERROR INIT : ${e}")
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        // Shown for any code other than "000", including the "null" produced by a
                        // failed or timed-out call.
                        dialogError("Failed to load hotel list")
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the name, id and hotel lists from scratch, so repeated loads never duplicate
     * entries.
     */
    fun onGetDataListHotel(data: List<PayloadResponse>) {

        hotelName.clear()
        hotelId.clear()
        listListHotel.clear()

        // An empty list leaves a placeholder name only in hotelName; listListHotel stays empty, so
        // the popup still has nothing to show.
        if (data.isEmpty()) {
            hotelName.add("No hotel available")
        } else {
            Log.e("TAG", "DATA MY REQUEST : ${data.count()}")
            dataListHotel = data
            listListHotel.clear()
            dataListHotel?.let { listListHotel.addAll(it) }

            for (model in listListHotel) {
                model.hotelName?.let { hotelName.add(it) }
                model.hotelId?.let { hotelId.add(it) }
            }
        }
    }

    override fun dialogError(msg: String) {
        val builder = AlertDialog.Builder(context!!)

        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialogInterface, which ->
            dialogInterface.dismiss()
        }
        builder.setMessage(msg)

        // Keeps the shown dialog so detachPresenter can dismiss it and avoid leaving it open after
        // the fragment is destroyed.
        dialog = builder.show()
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun attachPresenter(presenter: HistoryTripsContract.Presenter) {
        mPresenter = presenter
    }

    /**
     * Dismisses the dialog before releasing the presenter; after this, init cannot start new
     * requests.
     */
    override fun detachPresenter() {
        dialog?.dismiss()
        mPresenter?.onDestroy()
        mPresenter = null
    }

    /**
     * Called by the presenter with the history for the selected hotel; an empty list switches to
     * the no-message panel.
     */
    override fun onGetDataActiveTripsHistory(data: List<PayloadResponse>) {

        if (data.isEmpty()) {
            rlHistory.visibility = View.GONE
            rlNoMessage.visibility = View.VISIBLE
        } else {
            dataBookingHistory = data
            listBookingHistory.clear()
            dataBookingHistory?.let { listBookingHistory.addAll(it) }

            // A new adapter is built on each result over a copy held in listBookingHistory, which
            // replaces any earlier list in the RecyclerView.
            val listItemHistoryAdapter = ListBookingHistoryAdapter(listBookingHistory)
            rvBookingHistory.adapter = listItemHistoryAdapter
            listItemHistoryAdapter.setOnItemClickCallback(object :
                ListBookingHistoryAdapter.OnItemClickCallback {
                override fun onItemClicked(data: PayloadResponse) {
                }
            })
            rlHistory.visibility = View.VISIBLE
            rlNoMessage.visibility = View.GONE
        }

    }

    /**
     * Hides the history list and shows the empty-state panel; also used when the hotel list itself
     * comes back empty.
     */
    override fun dataEmpty() {
        rlNoMessage.visibility = View.VISIBLE
        rlHistory.visibility = View.GONE
    }

}
