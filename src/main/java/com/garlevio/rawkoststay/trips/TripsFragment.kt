/*
 * Hosts a three-tab pager (active, services, history), tints the tabs from a stored config colour,
 * and loads the member's point balance in the background. onCreateView builds the tabs, links
 * TabLayout and ViewPager in both directions, then builds a RoomRequest from the saved login
 * session plus a UTC timestamp and hands it to getPoinMember. getPoinMember posts JSON on the IO
 * dispatcher, then on the main thread either stores pointMember or shows dialogError. showPoint
 * displays whatever pointMember holds when it is opened, so it reads 0 until a successful response
 * arrives.
 */
package com.garlevio.rawkoststay.trips

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.transition.TransitionInflater
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.room.RoomResponse
import com.garlevio.rawkoststay.ui.trips.active.ActiveTripsFragment
import com.garlevio.rawkoststay.ui.trips.history.HistoryTripsFragment
import com.garlevio.rawkoststay.ui.trips.service.ServiceTripsFragment
import com.garlevio.rawkoststay.util.SessionManager
import com.google.android.material.tabs.TabLayout
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

class TripsFragment : Fragment() {
    /**
     * Set in onAttach; the tab listener dereferences it with !!, so it must be assigned before any
     * tab is selected.
     */
    private var myContext: FragmentActivity? = null
    private val api: ApiService = ApiFactory.getApiService()
    /**
     * Stays 0 unless a response has status "000" and a non-null poinMember.
     */
    var pointMember = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        exitTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.fade)
        enterTransition = TransitionInflater.from(requireContext())
            .inflateTransition(R.transition.fade)
    }

    override fun onAttach(activity: Activity) {
        // Throws ClassCastException if the host activity is not a FragmentActivity.
        myContext = activity as FragmentActivity
        super.onAttach(activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_trips, container, false)
        val tabLayout = view.findViewById<TabLayout>(R.id.tab_layout)
        val viewPager = view.findViewById<ViewPager>(R.id.view_pager)
        val btnPoint = view.findViewById<ImageView>(R.id.btnPoint)
        tabLayout.addTab(tabLayout.newTab().setText("ACTIVE"))
        tabLayout.addTab(tabLayout.newTab().setText("SERVICES"))
        tabLayout.addTab(tabLayout.newTab().setText("HISTORY"))
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        val context = this.context!!

        val colorSharedPreferences =
            SessionManager(context, "mobileConfig").sharedPreferences()
        // Stored as hex without '#' and parsed by prefixing '#', so an eight-digit value reads as
        // AARRGGBB.
        val colorPrimary = colorSharedPreferences.getString("colorPrimary", "FF40C4FF")
        val colors = arrayOf(
            intArrayOf(android.R.attr.state_selected),
            intArrayOf(android.R.attr.state_enabled)
        )
        // Order matches the rows of colors: selected tabs use the primary colour, other enabled
        // tabs use black.
        val colorState = intArrayOf(
            Color.parseColor("#$colorPrimary"),
            Color.BLACK
        )
        val state = ColorStateList(colors, colorState)
        // Indicator and text colours change only when the config differs from the default, leaving
        // the layout's own styling otherwise.
        if (colorPrimary != "FF40C4FF") {
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#$colorPrimary"))
            tabLayout.setTabTextColors(state)
        }
        val adapter = this.context?.let {
            TripsFragmentAdapter(
                it, childFragmentManager,
                tabLayout.tabCount
            )
        }
        viewPager.adapter = adapter
        // Swiping the pager selects the matching tab, and the tab listener below moves the pager
        // on tap, keeping both in step.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                when (tab.position) {
                    0 -> ActiveTripsFragment()
                    1 -> ServiceTripsFragment()
                    2 -> HistoryTripsFragment()
                }
                val supportInvite = myContext!!.supportFragmentManager
                val ft = supportInvite.beginTransaction()
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                ft.commit()
                // Tab positions 0–2 map directly to pager pages, since the adapter was given the
                // same tab count of 3.
                viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        btnPoint.setOnClickListener {
            showPoint()
        }
        val sharedPreferences =
            SessionManager(context, "userLogin").sharedPreferences()
        // Missing keys fall back to a single space, which is sent unchanged to the API.
        val accessToken = sharedPreferences.getString("accessToken", " ")
        val userId = sharedPreferences.getString("userId", " ")
        // Uses the pattern yyyy-MM-dd HH:mm:ss in UTC, whatever the device time zone.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneOffset.UTC)
        val format = formatter.format(Instant.now())
        val roomRequest = RoomRequest().apply {
            session = SessionResponse().apply {
                this.userId = userId
                timestamp = format
            }
        }
        getPoinMember(roomRequest, accessToken.toString())
        return view
    }

    override fun onResume() {
        val context = this.context!!
        // Both preference files are wiped synchronously with commit on every resume, before
        // super.onResume runs.
        context.getSharedPreferences("service", Context.MODE_PRIVATE)
            .edit()
            .clear()
            .commit()
        context.getSharedPreferences("detailActiveRoom", Context.MODE_PRIVATE)
            .edit()
            .clear()
            .commit()

        super.onResume()
    }

    /**
     * Wraps userId and timestamp in a {"session":{...}} JSON body, sends it with the token, and
     * updates pointMember or shows an error once the call ends.
     */
    fun getPoinMember(room: RoomRequest, accessToken: String) {
        val session = JSONObject().apply {
            put("userId", room.session?.userId)
            put("timestamp", room.session?.timestamp)
        }
        val jsonObject = JSONObject().apply {
            put("session", session)
        }
        val json = jsonObject.toString()
        val requestBody = json.toRequestBody("application/json".toMediaTypeOrNull())
        // Shared by the IO and main blocks; it stays null when the call throws or times out, which
        // sends control to the error branch.
        var response: Response<RoomResponse>? = null
        GlobalScope.launch(Dispatchers.IO) {
            // The limit is 100,000 ms (100 s); on timeout the block returns null and that result
            // is ignored, leaving response as it was.
            withTimeoutOrNull(100_000) {
                try {
                    response = api.getPointMember(accessToken, requestBody)
                } catch (e: Exception) {
                    Log.d(ContentValues.TAG, "catch cancelBookingPending: ${e.message}")
                }
            }
            withContext(Dispatchers.Main) {
                // toString turns a missing body or status into the text "null", so any incomplete
                // response fails the "000" check.
                val statusCode = response?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : $statusCode")
                if (statusCode == "000") {
                    withContext(Dispatchers.Main) {
                        if (response?.body()?.payload?.poinMember != null) {
                            pointMember = response?.body()?.payload?.poinMember!!
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        // isAdded guards dialogError, which needs a non-null context after the
                        // fragment may have been detached during the request.
                        if (isAdded) dialogError("Failed to get point member. Please try again")
                    }
                }
            }
        }
    }

    /**
     * Opens a dialog tinted with the config colour that shows the current pointMember; its button
     * only dismisses it.
     */
    fun showPoint() {
        val context = this.context!!
        val colorSharedPreferences =
            SessionManager(context, "mobileConfig").sharedPreferences()
        val colorPrimary = colorSharedPreferences.getString("colorPrimary", "FF40C4FF")

        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.dialog_point_info, null)
        val builder = AlertDialog.Builder(context).setView(view)
        // The dialog is shown first because its child views are looked up on the shown dialog
        // rather than on the inflated view.
        val alertDialog = builder.show()
        if (colorPrimary != "FF40C4FF") {
            alertDialog.findViewById<Button>(R.id.btnVerify)
                ?.setBackgroundColor(Color.parseColor("#$colorPrimary"))
        }

        alertDialog.findViewById<TextView>(R.id.txtYourPoint)
            ?.text = "Your Point $pointMember"
        alertDialog.findViewById<Button>(R.id.btnVerify)?.setOnClickListener {
            alertDialog.dismiss()
        }
    }

    /**
     * Shows a modal warning with the given message and an OK button that only dismisses it; it
     * throws if the fragment has no context.
     */
    fun dialogError(msg: String) {
        val context = this.context!!
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
        builder.setMessage(msg)
        builder.show()
    }
}
