/*
 * Builds the Book tab's view from stored settings and keeps it in step with the guest's login
 * state. onCreateView fills the hotel texts, background and button colour from "mobileConfig",
 * sets a one-night stay starting today and wires the buttons to their screens and dialogs.
 * onResume then decides login from "userLogin" and redraws the header through showPACHeader. Only
 * when the guest is logged in does it start the point-member and link-status requests on
 * background coroutines. All request bodies share the JSON shape built by requestBody, and the
 * wallet calls add a payload of merchant id and account number read through the companion's
 * bookContext.
 */
package com.garlevio.rawkoststay.book

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.aminography.primecalendar.civil.CivilCalendar
import com.aminography.primedatepicker.picker.PrimeDatePicker
import com.aminography.primedatepicker.picker.callback.RangeDaysPickCallback
import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.LinkResponse
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.pac.PACBaseResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.room.RoomResponse
import com.garlevio.rawkoststay.ui.book.room.RoomActivity
import com.garlevio.rawkoststay.ui.book.themeFactory
import com.garlevio.rawkoststay.ui.notification.NotificationActivity
import com.garlevio.rawkoststay.ui.paccash.account.PACCashAccountActivity
import com.garlevio.rawkoststay.ui.paccash.auth.PACCashAuthActivity
import com.garlevio.rawkoststay.ui.paccash.history.PACCashHistoryActivity
import com.garlevio.rawkoststay.ui.paccash.scanqr.PACCashScanQR2Activity
import com.garlevio.rawkoststay.ui.paccash.scanqr.PACCashScanQRActivity
import com.garlevio.rawkoststay.ui.paccash.topup.PACCashTopUpActivity
import com.garlevio.rawkoststay.util.SessionManager
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

/**
 * The Book tab: the hotel's home texts from "mobileConfig", the stay dates handed to RoomActivity
 * through the "room" store, and, for a logged-in guest, the point member and the PAC Cash card.
 */
class BookFragment : Fragment() {
    /**
     * The single ApiService that ApiFactory builds lazily on first use. Every fragment instance
     * shares it, along with its base URL.
     */
    val api: ApiService = ApiFactory.apiService
    /**
     * Starts at 0. showPoint shows whatever value it holds at the moment the dialog opens.
     */
    var pointMember = 0
    // Set true only by acceptPacLinked, when the link-status call answers true; cleared when no guest is logged in.
    var isPACCashLogin = false
    /**
     * Recomputed from the stored expiry on every onResume. showPACHeader reads it to show or hide
     * the member row.
     */
    private var authLogin = false
    /**
     * Not private, unlike the other views. Like them, it is bound only in onCreateView, and
     * reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var txtLabelRp: TextView
    lateinit var txtPACCashBalance: TextView
    private lateinit var llMember: LinearLayout
    private lateinit var llPACCashLinked: LinearLayout
    private lateinit var btnPACCashConnect: Button
    private lateinit var txtStartDate: TextView
    private lateinit var txtEndDate: TextView
    // "yyyy-MM-dd", as RoomActivity sends them
    private var startDate = ""
    /**
     * Never read while still empty: onCreateView calls setStayDates right after binding the views,
     * before any click can reach goToRoom.
     */
    private var endDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // themeFactory reads the colours through this context when it is first built.
        bookContext = context!!.applicationContext
    }

    /**
     * The views are bound first because setStayDates, called further down, and showPACHeader,
     * called from onResume, write to them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_book, container, false)
        txtLabelRp = v.findViewById(R.id.txtLabelRp)
        txtPACCashBalance = v.findViewById(R.id.txtPACCashBalance)
        llMember = v.findViewById(R.id.llMember)
        llPACCashLinked = v.findViewById(R.id.llPACCashLinked)
        btnPACCashConnect = v.findViewById(R.id.btnPACCashConnect)
        txtStartDate = v.findViewById(R.id.txtStartDate)
        txtEndDate = v.findViewById(R.id.txtEndDate)

        // These values are written by loadMobileConfig. Until it has stored anything, the text
        // views get empty strings and the checks below leave the layout's image and colour
        // untouched.
        val mobileConfig = SessionManager(context!!, "mobileConfig").sharedPreferences()
        v.findViewById<TextView>(R.id.txtHotelName).text = mobileConfig.getString("hotelName", "")
        v.findViewById<TextView>(R.id.txtHomeTitle).text = mobileConfig.getString("homeTitle", "")
        v.findViewById<TextView>(R.id.txtHomeSubtitle).text = mobileConfig.getString("homeSubtitle", "")
        v.findViewById<TextView>(R.id.txtHomeDescription).text = mobileConfig.getString("homeDescription", "")
        // "-" means no background was stored, so the layout's own image stays. Otherwise Glide
        // loads the stored address, and its request follows this fragment's lifecycle.
        val homeBg = mobileConfig.getString("homeBg", "-")
        if (homeBg != "-") {
            Glide.with(this).load(homeBg).into(v.findViewById<ImageView>(R.id.imgHomeBg))
        }
        val btnSearchRoom = v.findViewById<Button>(R.id.btnSearchRoom)
        // Only a value other than the default is applied. After the added '#', Color.parseColor
        // needs six or eight hex digits and throws IllegalArgumentException on anything else.
        val colorPrimary = mobileConfig.getString("colorPrimary", "FF40C4FF")
        if (colorPrimary != "FF40C4FF") {
            btnSearchRoom.setBackgroundColor(Color.parseColor("#$colorPrimary"))
        }

        // The stay starts today for one night until the guest picks other days.
        val tomorrow = Calendar.getInstance()
        // Calendar.DATE adds one calendar day in the device's time zone, so the default end is the
        // same clock time tomorrow.
        tomorrow.add(Calendar.DATE, 1)
        setStayDates(System.currentTimeMillis(), tomorrow.timeInMillis)
        // The picker returns the first and last chosen day. setStayDates replaces both together,
        // so the stored request form and the shown label never drift apart.
        v.findViewById<LinearLayout>(R.id.rlBtnDate).setOnClickListener {
            PrimeDatePicker.dialogWith(CivilCalendar())
                .pickRangeDays(RangeDaysPickCallback { start, end -> setStayDates(start.timeInMillis, end.timeInMillis) })
                .applyTheme(themeFactory)
                .build().show(childFragmentManager, "BookDate")
        }
        btnSearchRoom.setOnClickListener { goToRoom() }

        // A tap before anything has set pointMember shows "Your Point 0".
        v.findViewById<Button>(R.id.btnPoint).setOnClickListener { showPoint() }
        v.findViewById<Button>(R.id.btnNotification).setOnClickListener { startActivity(Intent(activity, NotificationActivity::class.java)) }
        // This is the only button here whose visibility changes. showPACHeader swaps it with the
        // linked panel.
        btnPACCashConnect.setOnClickListener { startActivity(Intent(activity, PACCashAuthActivity::class.java)) }
        v.findViewById<Button>(R.id.btnPACCashAccount).setOnClickListener { startActivity(Intent(activity, PACCashAccountActivity::class.java)) }
        v.findViewById<Button>(R.id.btnPACCashTopUp).setOnClickListener { startActivity(Intent(activity, PACCashTopUpActivity::class.java)) }
        v.findViewById<Button>(R.id.btnPACCashHistory).setOnClickListener { startActivity(Intent(activity, PACCashHistoryActivity::class.java)) }
        v.findViewById<Button>(R.id.btnPACCashScanQR).setOnClickListener { startActivity(Intent(activity, PACCashScanQRActivity::class.java)) }
        v.findViewById<Button>(R.id.btnPACCashScanQR2).setOnClickListener { startActivity(Intent(activity, PACCashScanQR2Activity::class.java)) }
        return v
    }

    /**
     * Logged in means an "expired" time after now, as MainActivity decides. Only then are the
     * point member and the PAC link status asked for, each time the tab shows.
     */
    override fun onResume() {
        super.onResume()
        val userLogin = SessionManager(context!!, "userLogin").sharedPreferences()
        // The default " " means no login was ever stored, and the && then skips parsing. Any other
        // value must match "yyyy-MM-dd HH:mm:ss", is read in the device's time zone, and makes
        // parse throw if it does not match.
        val expired = userLogin.getString("expired", " ")
        authLogin = expired != " " &&
            System.currentTimeMillis() < SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(expired.toString()).time
        // Clearing the flag on logout hides the balance panel immediately, instead of keeping the
        // previous guest's linked state on screen.
        if (!authLogin) {
            isPACCashLogin = false
        }
        // Runs before the requests start, so the header reflects the known state right away. The
        // requests run on other threads and finish after onResume returns.
        showPACHeader()
        if (authLogin) {
            // Both requests share this token and one RoomRequest, so they carry the same userId
            // and the same timestamp, which is formatted in UTC.
            val accessToken = userLogin.getString("accessToken", " ").toString()
            val session = SessionResponse()
            session.userId = userLogin.getString("userId", " ")
            session.timestamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC).format(Instant.now())
            val room = RoomRequest()
            room.session = session
            getPointMember(room, accessToken)
            getPACLinkedStatus(room, accessToken, "onResume")
        }
    }

    /**
     * The body is built on the calling thread, then the token, the body and a fresh empty reply
     * holder go to pointMemberTask on an IO coroutine. The method returns at once. GlobalScope is
     * not tied to the fragment, so the work can outlive it.
     */
    fun getPointMember(room: RoomRequest, accessToken: String) {
        val requestBody = requestBody(room, null)
        GlobalScope.launch(Dispatchers.IO) {
            pointMemberTask(Ref.ObjectRef<Response<RoomResponse>?>(), accessToken, requestBody)
        }
    }

    /**
     * Follows the same pattern, with the PAC payload added. state passes through unchanged to
     * pacLinkedStatusTask; onResume passes "onResume".
     */
    fun getPACLinkedStatus(room: RoomRequest, accessToken: String, state: String) {
        val requestBody = requestBody(room, pacPayload())
        GlobalScope.launch(Dispatchers.IO) {
            pacLinkedStatusTask(Ref.ObjectRef<Response<LinkResponse>?>(), accessToken, requestBody, room, state)
        }
    }

    /** Returns once the account, and the balance it leads to, have been handled. */
    suspend fun getPACAccount(room: RoomRequest, accessToken: String, state: String) {
        // Unlike the two launchers above, this suspends its caller until fetchPacAccount has
        // finished, running it on the IO dispatcher and then returning to the caller's context.
        val requestBody = requestBody(room, pacPayload())
        withContext(Dispatchers.IO) {
            fetchPacAccount(Ref.ObjectRef<Response<PACBaseResponse>>(), accessToken, requestBody, room, state)
        }
    }

    /** The balance is asked for the account number that getPACAccount stored. */
    suspend fun getPACBalance(room: RoomRequest, accessToken: String, state: String) {
        // The payload is rebuilt here rather than reused, so it carries whatever accountNo the
        // "pacCash" store holds at the moment of this call.
        val requestBody = requestBody(room, pacPayload())
        withContext(Dispatchers.IO) {
            fetchPacBalance(accessToken, requestBody, state)
        }
    }

    /**
     * Reads through bookContext rather than the fragment's own context, so it still works after
     * the fragment is detached, provided some BookFragment's onCreate has run. A value that was
     * never stored is sent as an empty string.
     */
    private fun pacPayload(): JSONObject {
        val payload = JSONObject()
        payload.put("merchantId", SessionManager(bookContext, "mobileConfig").sharedPreferences().getString("pacMerchantId", ""))
        payload.put("phoneNo", SessionManager(bookContext, "pacCash").sharedPreferences().getString("accountNo", ""))
        return payload
    }

    // {"session":{"userId","timestamp"}} plus the payload when there is one
    private fun requestBody(room: RoomRequest, payload: JSONObject?): RequestBody {
        // org.json's put drops a key whose value is null. A RoomRequest without a session
        // therefore yields {"session":{}}, and a null userId leaves only timestamp inside session.
        val session = JSONObject()
        session.put("userId", room.session?.userId)
        session.put("timestamp", room.session?.timestamp)
        val parameters = JSONObject()
        parameters.put("session", session)
        payload?.let { parameters.put("payload", it) }
        return parameters.toString().toRequestBody("application/json".toMediaTypeOrNull())
    }

    /** The member row shows for a logged-in guest; the balance only once PAC Cash answered linked. */
    fun showPACHeader() {
        // The connect button is always the opposite of the linked panel, so exactly one of the two
        // is visible at any time.
        llMember.visibility = if (authLogin) View.VISIBLE else View.GONE
        llPACCashLinked.visibility = if (isPACCashLogin) View.VISIBLE else View.GONE
        btnPACCashConnect.visibility = if (isPACCashLogin) View.GONE else View.VISIBLE
    }

    fun setCurrencyFormat(amount: String): String {
        return DecimalFormat("###,###,##0.00").format(amount.toDouble())
    }

    private fun setStayDates(startMillis: Long, endMillis: Long) {
        // startDate and endDate take the request form. The text views take the label form, which
        // goToRoom also stores as startDateFormat and endDateFormat. Both formats use the device's
        // time zone and locale.
        val request = SimpleDateFormat("yyyy-MM-dd")
        val label = SimpleDateFormat("d MMM yyyy")
        startDate = request.format(startMillis)
        endDate = request.format(endMillis)
        txtStartDate.text = label.format(startMillis)
        txtEndDate.text = label.format(endMillis)
    }

    /** Writes what RoomActivity reads from the "room" store, then opens it. */
    fun goToRoom() {
        // The hotel comes from the mobile config, so the room search targets the hotel
        // loadMobileConfig stored. If the config was never loaded, "-" is written for both id and
        // name.
        val mobileConfig = SessionManager(context!!, "mobileConfig").sharedPreferences()
        // The guest count is fixed at "1", and any "apiKey" left in the room store from an earlier
        // run is removed. commit finishes writing before RoomActivity is started.
        SessionManager(context!!, "room").sharedPreferences().edit()
            .putString("startDate", startDate)
            .putString("endDate", endDate)
            .putString("startDateFormat", txtStartDate.text.toString())
            .putString("endDateFormat", txtEndDate.text.toString())
            .putString("guest", "1")
            .putString("hotelId", mobileConfig.getString("hotelId", "-"))
            .putString("hotelName", mobileConfig.getString("hotelName", "-"))
            .remove("apiKey")
            .commit()
        startActivity(Intent(activity, RoomActivity::class.java))
    }

    fun showPoint() {
        // A new dialog is built on every tap, and its button only dismisses it.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_point_info, null)
        val alertDialog = AlertDialog.Builder(context!!).setView(view).show()
        view.findViewById<TextView>(R.id.txtYourPoint).text = "Your Point $pointMember"
        view.findViewById<Button>(R.id.btnVerify).setOnClickListener { alertDialog.dismiss() }
    }

    fun dialogError(msg: String) {
        // An answer that arrives after the tab was left has nowhere to show.
        val context = context ?: return
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
        builder.setMessage(msg)
        builder.show()
    }

    companion object {
        /**
         * Static, so it outlives every fragment instance. onCreate stores the application context
         * here, which lives as long as the app. Reading it before any BookFragment has been
         * created throws UninitializedPropertyAccessException.
         */
        lateinit var bookContext: Context
    }
}
