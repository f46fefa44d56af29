/*
 * Shows a hotel's ongoing and recent events in lists loaded from the API, lets the user sort the
 * ongoing list by event name, and opens a detail screen for a tapped event. onCreate calls init,
 * which binds the views, reads the hotel API key from shared preferences and then starts
 * getListEvent. That coroutine fetches on the IO dispatcher and hands the payload to the onGetData
 * methods on the main thread. The ongoing items are also copied into listEventsDataBackup, which
 * filter sorts by the ascending flag chosen in the showFilter sheet. Each list's item click stores
 * the event id in the eventOthers preferences before goToDetailEvent starts DetailEventsActivity.
 */
package com.garlevio.rawkoststay.ui.trips.service.events

import android.content.ContentValues.TAG
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.service.OnGoingOthersResponse
import com.garlevio.rawkoststay.model.service.OtherResponse
import com.garlevio.rawkoststay.ui.adapter.ListOngoingOthersAdapter
import com.garlevio.rawkoststay.util.SessionManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import retrofit2.Response

class EventsActivity : AppCompatActivity() {

    private lateinit var llOngoing: LinearLayout
    private lateinit var llRecently: LinearLayout
    /**
     * Holds the recent-events list that is shown when the response has no ongoing events, separate
     * from llRecently and rlRecently, which are used when ongoing events exist.
     */
    private lateinit var llRecently2: LinearLayout
    private lateinit var rlRecently: RelativeLayout
    private lateinit var btnFilter: ImageView
    lateinit var llNoData: LinearLayout
    /**
     * Last ongoing list received from the API; its items are copied into listEvents and
     * listEventsDataBackup.
     */
    private var dataEvents : List<OnGoingOthersResponse>?=null
    private var dataEventsRecently : List<OnGoingOthersResponse>?=null
    private lateinit var listOngoingOthersAdapter: ListOngoingOthersAdapter
    val api = ApiFactory.apiService
    /**
     * Backs the ongoing adapter created in onGetDataOnGoing.
     */
    private var listEvents : ArrayList<OnGoingOthersResponse> = ArrayList()
    /**
     * Gets the same ongoing items as listEvents but is a separate list, so filter can sort it in
     * place and push it to the adapter without reordering listEvents itself.
     */
    private var listEventsDataBackup : ArrayList<OnGoingOthersResponse> = ArrayList()
    private var listEventsRecently : ArrayList<OnGoingOthersResponse> = ArrayList()
    /**
     * Sort direction used by filter; it starts true, so the first Submit sorts names A to Z unless
     * the user taps the descending option first.
     */
    var ascending:Boolean = true
    var hotelId: String? = ""
    var apiKeyHotel: String? = ""
    var hotelName: String? = ""
    /**
     * Handle to the fetch coroutine, kept so onDestroy can cancel it.
     */
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the theme provides no support action bar; navigation uses the layout's
        // own btnBack instead.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_events)
        init()
    }

    override fun onDestroy() {
        // Cancelling before the activity is torn down stops getListEvent at its next withContext,
        // which checks for cancellation, so it won't touch views of a destroyed activity.
        loadJob?.cancel()
        super.onDestroy()
    }

    fun init() {
        llOngoing = findViewById(R.id.llOngoing)
        llRecently = findViewById(R.id.llRecently)
        llNoData = findViewById(R.id.llNoData)
        rlRecently = findViewById(R.id.rlRecently)
        llRecently2 = findViewById(R.id.llRecently2)
        btnFilter = findViewById(R.id.btnFilter)

        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            // Goes through the activity's default back handling, so this button behaves like the
            // system back key.
            super.onBackPressed()
        }

        btnFilter.setOnClickListener {
            showFilter()
        }

        val sharedPreferences = getSharedPreferences("detailHotelService", Context.MODE_PRIVATE)
        // "-" is the default for a missing value; only apiKeyHotel is checked against it below.
        hotelId = sharedPreferences.getString("hotelId", "-")
        hotelName = sharedPreferences.getString("hotelName", "-")
        apiKeyHotel = sharedPreferences.getString("apiKeyHotel", "-")
        // When detailHotelService has no key, the key stored in the mobileConfig session is used
        // instead.
        if (apiKeyHotel == "-") {
            val session = SessionManager(applicationContext, "mobileConfig")
            val sharedPreferences = session.sharedPreferences()
            apiKeyHotel = sharedPreferences.getString("apiKeyHotel", "YOUR_API_KEY_HOTEL").toString()
        }

        // Each RecyclerView gets its layout manager here, before the onGetData methods attach
        // adapters; setHasFixedSize tells it that item changes don't resize the view itself.
        findViewById<RecyclerView>(R.id.rvRecentlyEvent).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvRecentlyEvent).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvRecentlyEvent2).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvRecentlyEvent2).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvOnGoingEvent).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvOnGoingEvent).layoutManager = LinearLayoutManager(this)
        // Called last because the coroutine reads apiKeyHotel and the result handlers use the
        // views bound above.
        getListEvent()
    }

    fun  getListEvent() {
        var response : Response<OtherResponse>? = null
        // The request runs on the IO dispatcher; every view change below is switched to Main, the
        // only thread allowed to touch views.
        loadJob = GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
            }

            // Timeout in 100 seconds
            withTimeoutOrNull(100_000L) {
                // A thrown exception is logged and leaves response null, which the status check
                // below treats as a failure.
                try {
                    response = api.loadListEvent(apiKeyHotel.toString())
                } catch (ex : Exception) {
                    Log.d(TAG, "catch getListEvent: ${ex.message}")
                }
            }

            // Worked case: on a timeout or exception response stays null, the safe-call chain
            // yields null, and toString gives "null". That is not "000", so the else branch shows
            // llNoData. A missing body or status ends the same way.
            val responseStatus = response?.body()?.status?.statusCode.toString()
            Log.e("TAG", "Status Code : $responseStatus")
            val responseSize = response?.body()?.payload?.onGoing?.size
            Log.e("TAG", "Size: $responseSize")
            // Only status code "000" fills the lists; any other code just shows the no-data view.
            if (responseStatus == "000") {
                withContext(Dispatchers.Main) {
                    val responses = response?.body()?.payload
                    // Ongoing is handled first so that a non-empty recent list, handled next, can
                    // hide the llNoData an empty ongoing list just showed.
                    responses?.onGoing?.let { onGetDataOnGoing(it) }
                    // Example: with 0 ongoing events the recent list goes to rvRecentlyEvent2 via
                    // onGetDataRecently2; with 3 it goes to rvRecentlyEvent via onGetDataRecently.
                    // A null onGoing gives null, not 0, so it also takes the else branch.
                    if (responses?.onGoing?.size == 0) {
                        responses?.recently?.let { onGetDataRecently2(it) }
                    } else {
                        responses?.recently?.let { onGetDataRecently(it) }
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    llNoData.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Fills the ongoing list, or hides its section and shows the no-data view when the list is
     * empty.
     */
    fun onGetDataOnGoing(data : List<OnGoingOthersResponse>) {
        if (data.isEmpty()) {
            llOngoing.visibility = View.GONE
            llNoData.visibility = View.VISIBLE
        } else {
            Log.e("TAG", "DATA MY REQUEST : ${data.size}")
            dataEvents = data
            listEvents.clear()
            dataEvents?.let { listEvents.addAll(it) }
            dataEvents?.let { listEventsDataBackup.addAll(it) }
            // Kept in the field so that filter can later call update on this same adapter.
            listOngoingOthersAdapter = ListOngoingOthersAdapter(listEvents)
            findViewById<RecyclerView>(R.id.rvOnGoingEvent).adapter = listOngoingOthersAdapter
            listOngoingOthersAdapter.setOnItemClickCallback(object : ListOngoingOthersAdapter.OnItemClickCallback{
                override fun onItemClicked(rItem: OnGoingOthersResponse?) {
                    if (rItem != null) {
                        val sharedPreferences = this@EventsActivity.getSharedPreferences("eventOthers", Context.MODE_PRIVATE)
                        val edit = sharedPreferences.edit()
                        // The id goes in through a string template, so a null id is stored as the
                        // text "null".
                        edit.putString("id", "${rItem.id}")
                        // commit writes synchronously, so the id is saved before goToDetailEvent
                        // starts the next screen.
                        edit.commit()
                        goToDetailEvent()
                    }
                }

            })
            llOngoing.visibility = View.VISIBLE
            llNoData.visibility = View.GONE
        }
    }

    /**
     * Builds the sort bottom sheet: it highlights the current direction, lets the user pick A–Z or
     * Z–A, and applies the choice through filter when Submit is tapped.
     */
    fun showFilter() {
        val bottomSheetDialog = BottomSheetDialog(this@EventsActivity, R.style.BottomSheetDialogTheme)
        val bottomSheetView: View = LayoutInflater.from(applicationContext).inflate(
                R.layout.layout_bottom_show_filter_event,
                findViewById<LinearLayout>(R.id.bottomSheetShowFilterEvent)
        )
        val session = SessionManager(applicationContext, "mobileConfig")
        val userData = session.sharedPreferences()
        // "FF40C4FF" is the default when no colorPrimary is stored; any other stored value becomes
        // the border color of the unselected option, otherwise the border is black.
        val colorPrimary = userData.getString("colorPrimary", "FF40C4FF")
        Log.e("TAG", "colorPrimary : $colorPrimary")
        // The selected option gets the filled background and white text; the other option gets a
        // white background and black text.
        if (ascending == false) {
            bottomSheetView.findViewById<LinearLayout>(R.id.llAscending).setBackgroundColor(
                    Color.WHITE
            )
            bottomSheetView.findViewById<TextView>(R.id.txtAZ).setTextColor(Color.BLACK)
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(Color.parseColor("#FFFFFFFF")) // Set the background color
            if (colorPrimary != "FF40C4FF") {
                // parseColor needs the leading "#", so it is prepended to the stored hex; a stored
                // value that isn't a valid color string makes parseColor throw.
                gradientDrawable.setStroke(1, Color.parseColor("#${colorPrimary}")) // Set the border color
            } else {
                gradientDrawable.setStroke(1, Color.parseColor("#FF000000")) // Set the border color
            }
            bottomSheetView.findViewById<LinearLayout>(R.id.llDescending).setBackground(gradientDrawable)
            bottomSheetView.findViewById<LinearLayout>(R.id.llDescending).setBackgroundColor(
                    Color.parseColor("#FF039BE5")
            )
            bottomSheetView.findViewById<TextView>(R.id.txtZA).setTextColor(Color.WHITE)
        } else {
            bottomSheetView.findViewById<LinearLayout>(R.id.llDescending).setBackgroundColor(
                    Color.WHITE
            )
            bottomSheetView.findViewById<TextView>(R.id.txtZA).setTextColor(Color.BLACK)
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(Color.parseColor("#FFFFFFFF")) // Set the background color
            if (colorPrimary != "FF40C4FF") {
                gradientDrawable.setStroke(1, Color.parseColor("#${colorPrimary}")) // Set the border color
            } else {
                gradientDrawable.setStroke(1, Color.parseColor("#FF000000")) // Set the border color
            }
            bottomSheetView.findViewById<LinearLayout>(R.id.llAscending).setBackground(gradientDrawable)
            bottomSheetView.findViewById<LinearLayout>(R.id.llAscending).setBackgroundColor(
                    Color.parseColor("#FF039BE5")
            )
            bottomSheetView.findViewById<TextView>(R.id.txtAZ).setTextColor(Color.WHITE)
        }

        // Each option sets the order it names, so tapping the one already highlighted keeps it.
        bottomSheetView.findViewById<LinearLayout>(R.id.llAscending).setOnClickListener { view ->
            ascending = true
            if (ascending == false) {
                bottomSheetView.findViewById<LinearLayout>(R.id.llAscending).setBackgroundColor(
                    Color.WHITE
                )
                bottomSheetView.findViewById<TextView>(R.id.txtAZ).setTextColor(Color.BLACK)
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setColor(Color.parseColor("#FFFFFFFF")) // Set the background color
                if (colorPrimary != "FF40C4FF") {
                    gradientDrawable.setStroke(1, Color.parseColor("#${colorPrimary}")) // Set the border color
                } else {
                    gradientDrawable.setStroke(1, Color.parseColor("#FF000000")) // Set the border color
                }
                bottomSheetView.findViewById<LinearLayout>(R.id.llDescending).setBackground(gradientDrawable)
                bottomSheetView.findViewById<LinearLayout>(R.id.llDescending).setBackgroundColor(
                        Color.parseColor("#FF039BE5")
                )
                bottomSheetView.findViewById<TextView>(R.id.txtZA).setTextColor(Color.WHITE)
            } else {
                bottomSheetView.findViewById<LinearLayout>(R.id.llDescending).setBackgroundColor(
                        Color.WHITE
                )
                bottomSheetView.findViewById<TextView>(R.id.txtZA).setTextColor(Color.BLACK)
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setColor(Color.parseColor("#FFFFFFFF")) // Set the background color
                if (colorPrimary != "FF40C4FF") {
                    gradientDrawable.setStroke(1, Color.parseColor("#${colorPrimary}")) // Set the border color
                } else {
                    gradientDrawable.setStroke(1, Color.parseColor("#FF000000")) // Set the border color
                }
                bottomSheetView.findViewById<LinearLayout>(R.id.llAscending).setBackground(gradientDrawable)
                bottomSheetView.findViewById<LinearLayout>(R.id.llAscending).setBackgroundColor(
                        Color.parseColor("#FF039BE5")
                )
                bottomSheetView.findViewById<TextView>(R.id.txtAZ).setTextColor(Color.WHITE)
            }
        }

        // ascending is an activity field, so a choice made here persists even if the sheet is
        // closed without Submit, and the next showFilter highlights from it.
        bottomSheetView.findViewById<LinearLayout>(R.id.llDescending).setOnClickListener { view ->
            ascending = false
            if (ascending == false) {
                bottomSheetView.findViewById<LinearLayout>(R.id.llAscending).setBackgroundColor(
                    Color.WHITE
                )
                bottomSheetView.findViewById<TextView>(R.id.txtAZ).setTextColor(Color.BLACK)
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setColor(Color.parseColor("#FFFFFFFF")) // Set the background color
                if (colorPrimary != "FF40C4FF") {
                    gradientDrawable.setStroke(1, Color.parseColor("#${colorPrimary}")) // Set the border color
                } else {
                    gradientDrawable.setStroke(1, Color.parseColor("#FF000000")) // Set the border color
                }
                bottomSheetView.findViewById<LinearLayout>(R.id.llDescending).setBackground(gradientDrawable)
                bottomSheetView.findViewById<LinearLayout>(R.id.llDescending).setBackgroundColor(
                        Color.parseColor("#FF039BE5")
                )
                bottomSheetView.findViewById<TextView>(R.id.txtZA).setTextColor(Color.WHITE)
            } else {
                bottomSheetView.findViewById<LinearLayout>(R.id.llDescending).setBackgroundColor(
                        Color.WHITE
                )
                bottomSheetView.findViewById<TextView>(R.id.txtZA).setTextColor(Color.BLACK)
                val gradientDrawable = GradientDrawable()
                gradientDrawable.setColor(Color.parseColor("#FFFFFFFF")) // Set the background color
                if (colorPrimary != "FF40C4FF") {
                    gradientDrawable.setStroke(1, Color.parseColor("#${colorPrimary}")) // Set the border color
                } else {
                    gradientDrawable.setStroke(1, Color.parseColor("#FF000000")) // Set the border color
                }
                bottomSheetView.findViewById<LinearLayout>(R.id.llAscending).setBackground(gradientDrawable)
                bottomSheetView.findViewById<LinearLayout>(R.id.llAscending).setBackgroundColor(
                        Color.parseColor("#FF039BE5")
                )
                bottomSheetView.findViewById<TextView>(R.id.txtAZ).setTextColor(Color.WHITE)
            }
        }

        // filter reads the ascending value the option taps left behind; the sheet is dismissed
        // only after sorting.
        bottomSheetView.findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            filter()
            bottomSheetDialog.dismiss()
        }
        // The inflated view must be set as the dialog's content before show, or the sheet would
        // open empty.
        bottomSheetDialog.setContentView(bottomSheetView)
        bottomSheetDialog.show()
    }

    /**
     * Sorts the ongoing events by namaEvent in the direction held by ascending and hands the
     * sorted list to the ongoing adapter.
     */
    fun filter(){
        // The backup is filled only in onGetDataOnGoing, right before the adapter field is
        // assigned, so an empty backup (no ongoing events or a failed load) ends here with a toast
        // and the lateinit adapter is never read unassigned.
        if (listEventsDataBackup.isEmpty()) {
            Toast.makeText(this@EventsActivity, "There's no data events right now", Toast.LENGTH_SHORT).show()
        } else {
            if (ascending) {
                // Sorting zero or one item changes nothing, so the sort is skipped.
                if (listEventsDataBackup.size > 1) {
                    // Example: names ["Gala", "Art", "Jazz"] become ["Art", "Gala", "Jazz"]; the
                    // descending branch gives ["Jazz", "Gala", "Art"].
                    listEventsDataBackup.sortWith(compareBy { it.namaEvent })
                }
            } else {
                if (listEventsDataBackup.size > 1) {
                    listEventsDataBackup.sortWith(compareByDescending { it.namaEvent })
                }
            }
            // The adapter receives the sorted backup, not listEvents, which keeps its original
            // order.
            listOngoingOthersAdapter.update(listEventsDataBackup)
            Toast.makeText(this@EventsActivity, "Filter is succesfull", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * No extras are put on the intent; the event id is handed over through the eventOthers
     * preferences written by the click callbacks.
     */
    fun goToDetailEvent() {
        val intent = Intent(this, DetailEventsActivity::class.java)
        startActivity(intent)
    }

    /**
     * Used when ongoing events exist; the adapter here is a local val, so the field still points
     * at the ongoing adapter that filter updates.
     */
    fun onGetDataRecently(data : List<OnGoingOthersResponse>) {
        if (data.isEmpty()) {
            llRecently.visibility = View.GONE
            rlRecently.visibility = View.GONE
        } else {
            Log.e("TAG", "DATA MY REQUEST : ${data.size}")
            dataEventsRecently = data
            listEventsRecently.clear()
            // Shares dataEventsRecently and listEventsRecently with onGetDataRecently2; only one
            // of the two runs for a given response.
            dataEventsRecently?.let { listEventsRecently.addAll(it) }
            val listOngoingOthersAdapter = ListOngoingOthersAdapter(listEventsRecently)
            findViewById<RecyclerView>(R.id.rvRecentlyEvent).adapter = listOngoingOthersAdapter
            listOngoingOthersAdapter.setOnItemClickCallback(object : ListOngoingOthersAdapter.OnItemClickCallback{
                override fun onItemClicked(rItem: OnGoingOthersResponse?) {
                    if (rItem != null) {
                        val sharedPreferences = this@EventsActivity.getSharedPreferences("eventOthers", Context.MODE_PRIVATE)
                        val edit = sharedPreferences.edit()
                        edit.putString("id", "${rItem.id}")
                        edit.commit()
                        goToDetailEvent()
                    }
                }

            })
            llRecently.visibility = View.VISIBLE
            rlRecently.visibility = View.VISIBLE
            // Hides the no-data view that an empty ongoing list may have just shown.
            llNoData.visibility = View.GONE
        }
    }

    /**
     * Used when the ongoing list is empty; it assigns the adapter field, but in that case the
     * backup stays empty, so filter returns before using it.
     */
    fun onGetDataRecently2(data : List<OnGoingOthersResponse>) {
        if (data.isEmpty()) {
            llRecently2.visibility = View.GONE
        } else {
            Log.e("TAG", "DATA MY REQUEST : ${data.size}")
            dataEventsRecently = data
            listEventsRecently.clear()
            dataEventsRecently?.let { listEventsRecently.addAll(it) }
            listOngoingOthersAdapter = ListOngoingOthersAdapter(listEventsRecently)
            findViewById<RecyclerView>(R.id.rvRecentlyEvent2).adapter = listOngoingOthersAdapter
            listOngoingOthersAdapter.setOnItemClickCallback(object : ListOngoingOthersAdapter.OnItemClickCallback{
                override fun onItemClicked(rItem: OnGoingOthersResponse?) {
                    if (rItem != null) {
                        val sharedPreferences = this@EventsActivity.getSharedPreferences("eventOthers", Context.MODE_PRIVATE)
                        val edit = sharedPreferences.edit()
                        edit.putString("id", "${rItem.id}")
                        edit.commit()
                        goToDetailEvent()
                    }
                }

            })
            // Showing this section and hiding llNoData lets recent events stand in for the missing
            // ongoing ones.
            llRecently2.visibility = View.VISIBLE
            llNoData.visibility = View.GONE
        }
    }

    /**
     * Shows a modal "Success" alert with the given message and an OK button that closes it.
     */
    fun dialogSuccess(msg : String) {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle("Success")
        dialogBuilder.setIcon(R.mipmap.ic_dip)
        dialogBuilder.setPositiveButton("OK") { dialog, i ->
            dialog.dismiss()
        }
        dialogBuilder.setMessage(msg)
        dialogBuilder.show()
    }

    /**
     * Same as dialogSuccess but titled "Warning"; both use the same icon.
     */
    fun dialogError(msg : String) {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle("Warning")
        dialogBuilder.setIcon(R.mipmap.ic_dip)
        dialogBuilder.setPositiveButton("OK") { dialog, i ->
            dialog.dismiss()
        }
        dialogBuilder.setMessage(msg)
        dialogBuilder.show()
    }
}
