/*
 * Shows the signed-in user's active trips in three horizontal lists: pending, ongoing and
 * upcoming. Each resume and each swipe-to-refresh builds a RoomRequest from the stored login
 * session and a UTC timestamp, then passes it to the presenter. The presenter answers through the
 * three onGetData callbacks or through dialogError. Each callback refills its own backing
 * ArrayList and installs a new adapter, and an empty result hides that section. The callbacks use
 * views bound in onCreateView, so they need it to have run first, and the presenter exists only
 * between onCreate and onDestroy.
 */
package com.garlevio.rawkoststay.ui.trips.active

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.service.ListBookingOnGoingResponse
import com.garlevio.rawkoststay.model.service.ListBookingPendingResponse
import com.garlevio.rawkoststay.model.service.ListBookingUpComingResponse
import com.garlevio.rawkoststay.ui.adapter.ListBookingOnGoingAdapter
import com.garlevio.rawkoststay.ui.adapter.ListBookingPendingAdapter
import com.garlevio.rawkoststay.ui.adapter.ListBookingUpComingAdapter
import com.garlevio.rawkoststay.ui.trips.active.paynow.PayNowActivity
import com.garlevio.rawkoststay.util.SessionManager
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

class ActiveTripsFragment : Fragment(), ActiveTripsContract.View {

    /**
     * Nullable so detachPresenter can drop it. After that, each call made through ?. does nothing.
     */
    private var mPresenter: ActiveTripsContract.Presenter? = null
    private lateinit var rvBookingPending: RecyclerView
    private lateinit var rvBookingOnGoing: RecyclerView
    private lateinit var rvBookingUpComing: RecyclerView
    private lateinit var rlOnGoing: RelativeLayout
    private lateinit var rlUpComing: RelativeLayout
    private lateinit var rlMessage: RelativeLayout
    private lateinit var rlNoMessage: RelativeLayout
    /**
     * These hold the last non-empty result of each kind and are only copied into the matching list
     * below.
     */
    private var dataBookingPending: List<ListBookingPendingResponse>? = null
    private var dataBookingOnGoing: List<ListBookingOnGoingResponse>? = null
    private var dataBookingUpComing: List<ListBookingUpComingResponse>? = null
    private lateinit var srlBookingPending: SwipeRefreshLayout

    /**
     * Each adapter wraps these same ArrayList instances. The refresh listener can therefore clear
     * them and call notifyDataSetChanged to empty the visible rows without building new adapters.
     */
    private val listBookingPending = ArrayList<ListBookingPendingResponse>()
    private val listBookingOnGoing = ArrayList<ListBookingOnGoingResponse>()
    private val listBookingUpComing = ArrayList<ListBookingUpComingResponse>()

    /**
     * Kept so detachPresenter can dismiss an error dialog that is still showing.
     */
    private var dialog: AlertDialog? = null
    private lateinit var myContext: FragmentActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachPresenter(ActiveTripsPresenter(this))
        // Wipes every entry in the "room" preferences when the fragment is created. commit()
        // writes synchronously, so the store is empty before onCreate returns.
        val prefs = SessionManager(requireActivity(), "room")
        val editor = prefs.sharedPreferences().edit()
        editor.clear()
        editor.commit()
    }

    override fun onDestroy() {
        detachPresenter()
        super.onDestroy()
    }

    /**
     * Reads the access token and user id saved at login, with a default for a missing key. It
     * wraps the user id and the current time in a session inside a RoomRequest and asks the
     * presenter to load trips.
     */
    fun init() {
        val prefs = SessionManager(requireActivity(), "userLogin")
        val accessToken = prefs.sharedPreferences().getString("accessToken", " ")
        val userId = prefs.sharedPreferences().getString("userId", " ")
        val current = Instant.now()
        // withZone is needed because an Instant carries no zone, and the hour fields cannot be
        // formatted without one. At 14:05:09.731 UTC the time part comes out as "14:05:09", with
        // fractional seconds dropped, whatever zone the device uses.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(ZoneOffset.UTC)
        val datetime = formatter.format(current)
        val session = SessionResponse()
        session.userId = userId
        session.timestamp = datetime
        val room = RoomRequest()
        room.session = session

        mPresenter?.loadActiveTrips(room, accessToken.toString())
    }

    /**
     * Reloads each time the fragment comes back to the foreground, for example on return from
     * PayNowActivity.
     */
    override fun onResume() {
        super.onResume()
        init()
    }

    /**
     * An empty result switches to the no-message panel and leaves the old list contents in place.
     * A non-empty result replaces them: with two pending bookings, listBookingPending ends with
     * exactly those two, because it is cleared first.
     */
    override fun onGetDataActiveTrips(data: List<ListBookingPendingResponse>) {
        if (data.isEmpty()){
            rlMessage.visibility = View.GONE
            rlNoMessage.visibility = View.VISIBLE
        } else {
            dataBookingPending = data
            listBookingPending.clear()
            dataBookingPending?.let { listBookingPending.addAll(it) }
            // A new adapter is built on each load, so the click callback is registered again each
            // time.
            val listBooking = ListBookingPendingAdapter(listBookingPending)
            rvBookingPending.adapter = listBooking
            listBooking.setOnItemClickCallback(object : ListBookingPendingAdapter.OnItemClickCallback {
                override fun onItemClicked(data: ListBookingPendingResponse) {
                    // A pending booking opens its payment details, which PayNowActivity reads from "payNow".
                    requireContext().getSharedPreferences("payNow", Context.MODE_PRIVATE).edit()
                        .putString("bookingCode", data.bookingCode).putString("img", data.img).commit()
                    startActivity(Intent(context, PayNowActivity::class.java))
                }
            })
            rlMessage.visibility = View.VISIBLE
            rlNoMessage.visibility = View.GONE
        }
    }

    /**
     * An empty result hides only the ongoing section and leaves rlNoMessage as the pending
     * callback or the refresh set it. A non-empty result also hides rlNoMessage.
     */
    override fun onGetDataActiveTripsOnGoing(data: List<ListBookingOnGoingResponse>) {
        if (data.isEmpty()){
            rlOnGoing.visibility = View.GONE
        } else {
            dataBookingOnGoing = data
            listBookingOnGoing.clear()
            dataBookingOnGoing?.let { listBookingOnGoing.addAll(it) }
            val listBooking = ListBookingOnGoingAdapter(listBookingOnGoing)
            rvBookingOnGoing.adapter = listBooking
            listBooking.setOnItemClickCallback(object :
                    ListBookingOnGoingAdapter.OnItemClickCallback {
                override fun onItemClicked(data: ListBookingOnGoingResponse) {

                }
            })
            rlOnGoing.visibility = View.VISIBLE
            rlNoMessage.visibility = View.GONE
        }
    }

    /**
     * Same pattern as the ongoing callback: an empty result hides only rlUpComing, and a non-empty
     * one refills the list and hides rlNoMessage.
     */
    override fun onGetDataActiveTripsUpComing(data: List<ListBookingUpComingResponse>) {
        if (data.isEmpty()){
            rlUpComing.visibility = View.GONE
        } else {
            dataBookingUpComing = data
            listBookingUpComing.clear()
            dataBookingUpComing?.let { listBookingUpComing.addAll(it) }
            val listBooking = ListBookingUpComingAdapter(listBookingUpComing)
            rvBookingUpComing.adapter = listBooking
            listBooking.setOnItemClickCallback(object :
                    ListBookingUpComingAdapter.OnItemClickCallback {
                override fun onItemClicked(data: ListBookingUpComingResponse?) {

                }
            })
            rlUpComing.visibility = View.VISIBLE
            rlNoMessage.visibility = View.GONE
        }
    }

    override fun onAttach(activity: Activity) {
        // The cast throws ClassCastException if the host activity is not a FragmentActivity.
        myContext = activity as FragmentActivity
        super.onAttach(activity)
    }


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_active_trips, container, false)

        // Each RecyclerView gets its own LayoutManager instance, because one manager cannot serve
        // two lists.
        val llmRvPending = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvBookingPending = view.findViewById(R.id.rvBookingPending)
        rvBookingPending.setHasFixedSize(true)
        rvBookingPending.layoutManager = llmRvPending

        val llmRvOnGoing = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvBookingOnGoing = view.findViewById(R.id.rvBookingOnGoing)
        rvBookingOnGoing.setHasFixedSize(true)
        rvBookingOnGoing.layoutManager = llmRvOnGoing

        val llmRvUpComing = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rvBookingUpComing = view.findViewById(R.id.rvBookingUpComing)
        rvBookingUpComing.setHasFixedSize(true)
        rvBookingUpComing.layoutManager = llmRvUpComing

        rlOnGoing = view.findViewById(R.id.rlOnGoing)
        rlUpComing = view.findViewById(R.id.rlUpComing)
        rlMessage = view.findViewById(R.id.rlMessage)

        rlNoMessage = view.findViewById(R.id.rlNoMessage)

        srlBookingPending = view.findViewById(R.id.srlBookingPending)

        // The refresh hides the three sections, shows the no-message panel and empties the backing
        // lists. It then notifies any adapter already set so stale rows vanish before init
        // reloads. The adapter is null until the first non-empty result, so ?. skips the notify in
        // that case.
        srlBookingPending.setOnRefreshListener {

            rlUpComing.visibility = View.INVISIBLE
            rlOnGoing.visibility = View.INVISIBLE
            rlMessage.visibility = View.INVISIBLE
            rlNoMessage.visibility = View.VISIBLE
            listBookingOnGoing.clear()
            listBookingPending.clear()
            listBookingUpComing.clear()
            rvBookingOnGoing.adapter?.notifyDataSetChanged()
            rvBookingPending.adapter?.notifyDataSetChanged()
            rvBookingUpComing.adapter?.notifyDataSetChanged()
            init()

            // The spinner stops as soon as init returns, not when the presenter's callbacks
            // arrive.
            srlBookingPending.isRefreshing = false

        }


        return view
    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    /**
     * Each call builds and shows a new warning dialog and stores it in dialog, replacing any
     * earlier reference.
     */
    override fun dialogError(msg: String) {
        val dialogBuilder = AlertDialog.Builder(requireContext())
        dialogBuilder.setTitle("Warning")
        dialogBuilder.setIcon(R.mipmap.ic_dip)
        dialogBuilder.setPositiveButton("OK") { dialog1, _ ->
            dialog1.dismiss()
        }
        dialogBuilder.setMessage(msg)
        dialog = dialogBuilder.show()
    }

    override fun attachPresenter(presenter: ActiveTripsContract.Presenter) {
        mPresenter = presenter
    }

    /**
     * Dismisses any stored dialog and lets the presenter release its resources through onDestroy.
     * It then clears the reference, so a later init does nothing.
     */
    override fun detachPresenter() {
        if (dialog != null) {
            dialog?.dismiss()
        }
        mPresenter?.onDestroy()
        mPresenter = null
    }
}
