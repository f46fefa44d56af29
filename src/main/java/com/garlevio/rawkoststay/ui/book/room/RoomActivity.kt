/*
 * Shows the rooms a hotel has free for a chosen stay, and lets the user change the dates, guests,
 * rooms and hotel. On start it reads the login from SharedPreferences and fetches the hotel list
 * over Retrofit in a coroutine. It takes the first hotel as the default, then rebuilds the room
 * search from the "room" preferences store and hands it to the presenter. The presenter answers
 * through the overridden View methods (onGetDataRoomAvailable, setEmptyDataRoomAvailable, onError,
 * loadingOff). Each picker or popup rebuilds a request and calls loadRoom or reloadRoomAvailable.
 * The "room" store is state shared by these handlers, the list callbacks and the detail screen, so
 * each handler writes its keys to it before starting the next step.
 */
package com.garlevio.rawkoststay.ui.book.room

import android.app.DatePickerDialog
import android.app.ProgressDialog
import android.content.ContentValues.TAG
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.BaseActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.room.ListHotelResponse
import com.garlevio.rawkoststay.model.room.RoomAvailableResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.ui.book.room.detail.RoomDetailActivity
import com.garlevio.rawkoststay.util.SessionManager
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.material.snackbar.Snackbar
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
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

class RoomActivity : BaseActivity(), RoomContract.View {
    /**
     * Set by attachPresenter and cleared by detachPresenter. Every request goes through a
     * null-checked call, so nothing is sent while it is null.
     */
    private var mPresenter: RoomContract.Presenter? = null
    private var dataRoomAvailable: List<RoomAvailableResponse>? = null
    /**
     * Backing list handed to each new ListRoomAvailableAdapter. It is cleared and refilled on
     * every result.
     */
    private val listRoomAvailable = ArrayList<RoomAvailableResponse>()
    private lateinit var llNoData: LinearLayout
    private var progressDialog: ProgressDialog? = null
    private var progressDialogCalendar: ProgressDialog? = null
    private var dialog: AlertDialog? = null
    /**
     * sDate and eDate hold yyyy-MM-dd strings. The date pickers and reloadRoomAvailable set them.
     * The guest and room popups read them, and loadRoom and goToDetailRoom write them back to the
     * "room" store.
     */
    var sDate: String? = null
    var eDate: String? = null
    var userID: String? = null
    var accessToken: String? = null
    private var dataListHotel: List<PayloadResponse>? = null
    private lateinit var llHotelList: LinearLayout
    lateinit var txtHotelName: TextView
    private lateinit var spinnerHotelName: Spinner
    private lateinit var iconDropDown: ImageView
    /**
     * Guest and room counts are kept as strings and parsed with toInt when a request is built. The
     * popups only ever set them to "1" through "5".
     */
    var guestSum: String? = "1"
    var totalRoom: String? = "1"
    var totalHotelRoom: Int? = 0
    private val api = ApiFactory.apiService
    /**
     * Hotels in the order the server sent them. The hotel popup's menu item ids are indexes into
     * this list.
     */
    private val listListHotel = ArrayList<PayloadResponse>()
    /**
     * Adapter data for the spinner. hotelId gets an entry only for hotels whose id is non-null, so
     * the two lists line up only when every hotel has both fields.
     */
    var hotelName = ArrayList<String>()
    var hotelId = ArrayList<String>()

    /**
     * The hotel key sent with every room request. It comes from the first hotel in the list, from
     * a popup choice, or from the "room" store.
     */
    var apiKeyHotel: String? = ""
    var idHotel: String? = ""
    /**
     * Kept so onDestroy can cancel the hotel-list coroutine.
     */
    private var listHotelJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.supportActionBar!!.hide()
        setContentView(R.layout.activity_room)
        // The presenter must be attached before init. init starts the hotel-list load, which ends
        // in reloadRoomAvailable and its presenter call.
        attachPresenter(RoomPresenter(this))
        init()
    }

    private fun init() {
        val context = this
        progressDialog = ProgressDialog(context)
        progressDialogCalendar = ProgressDialog(context)

        val txtStartDate: TextView = findViewById(R.id.txtStartDate)
        val txtEndDate: TextView = findViewById(R.id.txtEndDate)
        val txtRoom: TextView = findViewById(R.id.txtRoom)
        val txtGuest: TextView = findViewById(R.id.txtGuest)
        val txtName: TextView = findViewById(R.id.txtName)

        val btnBack: ImageView = findViewById(R.id.btnBack)
        val rlBtnStartDate: LinearLayout = findViewById(R.id.rlBtnStartDate)
        val rlEndDate: LinearLayout = findViewById(R.id.rlEndDate)
        val rlButtonGuest: LinearLayout = findViewById(R.id.rlButtonGuest)
        val rlButtonRoom: LinearLayout = findViewById(R.id.rlButtonRoom)

        llNoData = findViewById(R.id.llNoData)
        llHotelList = findViewById(R.id.llHotelList)
        txtHotelName = findViewById(R.id.txtHotelName)
        spinnerHotelName = findViewById(R.id.spinnerHotelName)
        iconDropDown = findViewById(R.id.iconDropDown)

        findViewById<RecyclerView>(R.id.rvRoomAvailable).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rvRoomAvailable).layoutManager = LinearLayoutManager(context)

        btnBack.setOnClickListener {
            super.onBackPressed()
        }

        llHotelList.setOnClickListener {
            showPopupHotelList(it)
        }

        //PROFILE
        val sessionManager = SessionManager(applicationContext, "userLogin")
        val sessionUser: SharedPreferences = sessionManager.sharedPreferences()

        // The token and user id are read once here. reloadRoomAvailable uses these fields, while
        // loadRoom reads the token and user id again from the store on every call.
        accessToken = sessionUser.getString("accessToken", " ")
        userID = sessionUser.getString("userId", "-")
        // Called only after userID is read, because the hotel-list request body carries it.
        getListHotel()
        val expired = sessionUser.getString("expired", " ")

        //Data Profile
        val sessionManagerProfile = SessionManager(applicationContext, "myProfile")
        val sessionProfile: SharedPreferences = sessionManagerProfile.sharedPreferences()
        val dataName: String? = sessionUser.getString("name", " ")
        // show the profile name only while the login has not expired
        if (expired != " ") {
            // The expiry is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default zone and
            // compared with the current time. The " " default means no expiry was stored, so the
            // user is shown as Guest.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val convertedDate: Date = dateFormat.parse(expired.toString())
            if (System.currentTimeMillis() < convertedDate.time) {
                // The displayed name comes from the "myProfile" store, not from the login store.
                txtName.text = sessionProfile.getString("name", "")
            } else {
                txtName.text = "Guest"
            }
        } else {
            txtName.text = "Guest"
        }

        val animationShake = AnimationUtils.loadAnimation(context, R.anim.shake_animation)
        findViewById<ImageView>(R.id.circle_status_user).startAnimation(animationShake)

        // The picker opens on the date shown in txtStartDate, so that text must stay in "d MMM
        // yyyy" form. Calendar.MONTH is zero-based, which is the month form DatePickerDialog
        // expects.
        rlBtnStartDate.setOnClickListener {
            val calendar: Calendar = Calendar.getInstance()
            //pull date from txtView and format it
            val sdf = SimpleDateFormat("d MMM yyyy")
            val date: Date = sdf.parse(txtStartDate.text.toString())
            calendar.time = date
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DATE)

            DatePickerDialog(this@RoomActivity, { _, year, month, dayOfMonth ->
                // nilai akan dikirim ke request Room Available
                val sessionReqRoom = SessionManager(applicationContext, "room")
                val session: SharedPreferences = sessionReqRoom.sharedPreferences()
                // The new start is paired with the end date already stored under "endDate" in the
                // "room" store, not with the text on screen.
                val checkOutDate = session.getString("endDate", "")

                //cast check-out date to format
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                val checkInDate = formatter.parse(checkOutDate)

                //cast Check-In dialog to Calendar
                val cal1 = Calendar.getInstance()
                // set changes only year, month and day and keeps the current time of day. The time
                // is dropped later, when the date is formatted as yyyy-MM-dd.
                cal1.set(year, month, dayOfMonth)
                //CAST Check-Out to Calendar
                val cal2 = Calendar.getInstance()

                cal2.time = checkInDate
//cast calendar to UTC
                val utcCheckInDate: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                val utcCheckOutDate: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                // The UTC calendars carry the same instants as cal1 and cal2. The SimpleDateFormat
                // instances below format in the default zone, so the shown and sent days are the
                // ones picked.
                utcCheckInDate.timeInMillis = cal1.timeInMillis
                utcCheckOutDate.timeInMillis = cal2.timeInMillis
                //format calendar for txtView
                val outputDateTxtView = SimpleDateFormat("d MMM yyyy")
                val outputDateCheckInFormatTxtView: String = outputDateTxtView.format(utcCheckInDate.time)
                val outputDateCheckOutFormatTxtView: String = outputDateTxtView.format(utcCheckOutDate.time)
                //format calendar for Checkin & Check - out Request
                val outputDateCheckFormatForRequest = SimpleDateFormat("yyyy-MM-dd")
                val outputDateCheckInFormatForRequest: String = outputDateCheckFormatForRequest.format(utcCheckInDate.time)
                val outputDateCheckOutFormatForRequest: String = outputDateCheckFormatForRequest.format(utcCheckOutDate.time)

                // validateDate shows its own error dialog. On rejection nothing is stored, and the
                // text and the last request stay as they were.
                val statusValidate = validateDate(outputDateCheckInFormatForRequest, outputDateCheckOutFormatForRequest)

                if (statusValidate) {
                    sDate = outputDateCheckInFormatForRequest
                    eDate = outputDateCheckOutFormatForRequest
                    println("select startDate: $outputDateCheckInFormatForRequest")


                    // Each date is saved in two forms: yyyy-MM-dd for requests, and "d MMM yyyy"
                    // for the TextViews, which reloadRoomAvailable restores from these keys.
                    val editor = session.edit()
                    editor.putString("startDate", outputDateCheckInFormatForRequest)
                    editor.putString("startDateFormat", outputDateCheckInFormatTxtView)

                    editor.putString("endDate", outputDateCheckOutFormatForRequest)
                    editor.putString("endDateFormat", outputDateCheckOutFormatTxtView)
                    editor.apply()


                    txtStartDate.text = outputDateCheckInFormatTxtView
                    txtEndDate.text = outputDateCheckOutFormatTxtView


                    findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout).startShimmerAnimation()
                    findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout).visibility = View.VISIBLE
                    // The stored count strings are turned into ints here; for example, "2" becomes
                    // 2.
                    val sendGuest = guestSum.toString().toInt()
                    val sendRoom = totalRoom!!.toInt()


                    //load Room Available
                    loadRoom(outputDateCheckInFormatForRequest.toString(), outputDateCheckOutFormatForRequest.toString(), sendGuest, sendRoom)
                }

            }, year, month, day).show()
        }

        rlEndDate.setOnClickListener {
            val calendar = Calendar.getInstance()
            val sdf = SimpleDateFormat("d MMM yyyy")
            val date = sdf.parse(txtEndDate.text.toString())
            calendar.time = date
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DATE)

            DatePickerDialog(this@RoomActivity, { _, year, month, dayOfMonth ->
                // nilai akan dikirim ke request Room Available
                val sessionReqHotel = SessionManager(applicationContext, "room")
                val session: SharedPreferences = sessionReqHotel.sharedPreferences()
                // Mirror of the start picker: it keeps the stored "startDate" and pairs it with
                // the end day just picked.
                val checkInDate = session.getString("startDate", "")

                //cast stored check-in date to format
                val formatter = SimpleDateFormat("yyyy-MM-dd")
                val checkOutDate = formatter.parse(checkInDate)
                println("select startDate: $checkInDate")

                //cast selected check-out date to Calendar
                val cal1 = Calendar.getInstance()
                cal1.set(year, month, dayOfMonth)

                val locale: Locale? = Locale.getDefault()
                val dateFormat: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy", locale)
                // The dd/MM/yyyy text is used only for the log line below.
                val currentDate: String = dateFormat.format(cal1.getTime()).toString()

                println("Selected Date: $currentDate")

//cast calendar to UTC
                val utcCheckInDate: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                val utcCheckOutDate: Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                utcCheckInDate.time = checkOutDate
                // The stored start goes into the first calendar and the picked day into the
                // second, so the request still sends start then end.
                utcCheckOutDate.timeInMillis = cal1.timeInMillis

                //format calendar for txtView
                val outputDateTxtView = SimpleDateFormat("d MMM yyyy")
                val outputDateCheckInFormatTxtView: String = outputDateTxtView.format(utcCheckInDate.time)
                val outputDateCheckOutFormatTxtView: String = outputDateTxtView.format(utcCheckOutDate.time)
                //format calendar for Checkin & Check - out Request
                val outputDateCheckFormatForRequest = SimpleDateFormat("yyyy-MM-dd")
                val outputDateCheckInFormatForRequest: String = outputDateCheckFormatForRequest.format(utcCheckInDate.time)
                val outputDateCheckOutFormatForRequest: String = outputDateCheckFormatForRequest.format(utcCheckOutDate.time)


                val statusValidate = validateDate(outputDateCheckInFormatForRequest, outputDateCheckOutFormatForRequest)
                if (statusValidate) {
                    sDate = outputDateCheckInFormatForRequest
                    eDate = outputDateCheckOutFormatForRequest

                    val editor = session.edit()
                    editor.putString("startDate", outputDateCheckInFormatForRequest)
                    editor.putString("startDateFormat", outputDateCheckInFormatTxtView)


                    editor.putString("endDate", outputDateCheckOutFormatForRequest)
                    editor.putString("endDateFormat", outputDateCheckOutFormatTxtView)
                    editor.apply()


                    txtStartDate.text = outputDateCheckInFormatTxtView
                    txtEndDate.text = outputDateCheckOutFormatTxtView
                    findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout).startShimmerAnimation()
                    findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout).visibility = View.VISIBLE

                    val sendGuest = guestSum.toString().toInt()
                    val sendRoom = totalRoom!!.toInt()

                    //load Room Available
                    loadRoom(outputDateCheckInFormatForRequest.toString(), outputDateCheckOutFormatForRequest.toString(), sendGuest, sendRoom)
                }

            }, year, month, day).show()
        }

        rlButtonRoom.setOnClickListener {
            showPopupRoomNumber(it)
        }

        rlButtonGuest.setOnClickListener {
            showPopupGuest(it)
        }

    }

    /**
     * All three dates go through the same yyyy-MM-dd formatter, so only calendar days are
     * compared. The end check runs first: start and end on the same day compare to 0 and are
     * rejected, while one night later gives 1 and passes. Then a start before today gives -1 and
     * is rejected, while a start of today gives 0 and is accepted. When both checks would fail,
     * only the end-date message appears.
     */
    fun validateDate(startDate: String, endDate: String): Boolean {

        println("startDate : $startDate")
        println("endDate : $endDate")
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            // Today is formatted and then parsed back, which drops the time of day so that today's
            // midnight is what gets compared.
            val tglNow: String = sdf.format(Date())
            val currentDate = sdf.parse(tglNow)
            val tglStart: Date? = sdf.parse(startDate)
            val tglEnd: Date? = sdf.parse(endDate)
            val result: Int? = tglEnd?.compareTo(tglStart)
            val resultDt: Int? = tglStart?.compareTo(currentDate)
            Log.d("Tgl Compare", "${result}")
            Log.d("Tgl Compare Now: ", "${resultDt}")
            if (result!! <= 0) {
                dialogError("End Date must be larger than Start Date")
                return false
            } else if (resultDt!! < 0) {

                dialogError("Start Date must be larger than today")
                return false
            } else {
                return true
            }
        } catch (e: ParseException) {
            println(e)
            return true
        }
    }

    /**
     * Rebuilds the whole search from the "room" store rather than from the fields: both date
     * forms, the guest count and the chosen hotel. totalRoom keeps its field value. It runs after
     * the hotel list loads and after each hotel menu choice.
     */
    fun reloadRoomAvailable() {
        val instants = Instant.now()
        val formattedDate = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC).format(instants)
        val session = SessionResponse()
        session.userId = userID
        // The timestamp is the current UTC time as "yyyy-MM-dd HH:mm:ss", the same form every
        // request builder here uses.
        session.timestamp = formattedDate

        val sessionManagerMConfig = SessionManager(applicationContext, "mobileConfig")
        val sessionMconfig: SharedPreferences = sessionManagerMConfig.sharedPreferences()
        val sessionManager = SessionManager(applicationContext, "room")
        val sessionUser: SharedPreferences = sessionManager.sharedPreferences()
        sDate = sessionUser.getString("startDate", " ")
        eDate = sessionUser.getString("endDate", " ")
        val sDateFormat = sessionUser.getString("startDateFormat", " ")
        val eDateFormat = sessionUser.getString("endDateFormat", " ")
        // goToDetailRoom writes "guest", so this carries the count from the last time a room was
        // opened.
        guestSum = sessionUser.getString("guest", " ")
        // The hotel chosen in the menu ("apiKey" in the "room" store), else the app's hotel.
        apiKeyHotel = sessionUser.getString("apiKey", null) ?: sessionMconfig.getString("apiKeyHotel", "YOUR_HOTEL_API_KEY")
        // idHotel and the header name come from the "room" store when a hotel was saved there;
        // otherwise the current values are kept.
        idHotel = sessionUser.getString("hotelId", null) ?: idHotel
        txtHotelName.text = sessionUser.getString("hotelName", null) ?: txtHotelName.text


        val payload = PayloadResponse()
        payload.startDate = sDate
        payload.endDate = eDate
        payload.guest = guestSum.toString().toInt()
        // totalRoom is not read from the store here. It is the last value picked in the room
        // popup, or the initial "1".
        payload.totalRoom = totalRoom.toString().toInt()
        val roomRequest = RoomRequest()
        roomRequest.session = session
        roomRequest.payload = payload
        // The display forms saved by the date pickers go back into the TextViews, which is what
        // the pickers parse the next time they open.
        findViewById<TextView>(R.id.txtStartDate).text = sDateFormat
        findViewById<TextView>(R.id.txtEndDate).text = eDateFormat
        findViewById<TextView>(R.id.txtGuest).text = "$guestSum GUEST"

        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout).startShimmerAnimation()
        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout).visibility = View.VISIBLE
        // loadingOn only hides the no-data panel. The shimmer started just above is stopped by
        // loadingOff or by the result callbacks.
        loadingOn()
        mPresenter?.loadRoomAvailable(roomRequest, accessToken.toString(), apiKeyHotel.toString())
    }

    /**
     * Fetches the hotels the user may book. The first hotel becomes the default, the spinner and
     * popup lists are filled, and then the room search starts.
     */
    fun getListHotel() {
        val sessionManagerMConfig = SessionManager(applicationContext, "mobileConfig")
        val sessionMconfig: SharedPreferences = sessionManagerMConfig.sharedPreferences()
        val apiKey = sessionMconfig.getString("apiKeyHotel", "YOUR_HOTEL_API_KEY")

        val instants = Instant.now()
        val formattedDate = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC).format(instants)
        val sessionMyRequest = JSONObject()
        sessionMyRequest.put("userId", userID)
        sessionMyRequest.put("timestamp", formattedDate)

        val payloadMyRequest = JSONObject()
        // The payload carries only a chat flag, as the string "false".
        payloadMyRequest.put("chat", "false")

        // The body built here has the shape {"session":{"userId","timestamp"},"payload":{"chat"}}.
        val params = JSONObject()
        params.put("session", sessionMyRequest)
        params.put("payload", payloadMyRequest)

        val payload = params.toString()
        val body = payload.toRequestBody("application/json".toMediaTypeOrNull())
        var response: Response<ListHotelResponse>? = null

        // The call runs on the IO dispatcher, and the view updates switch to Main. The Job is kept
        // so onDestroy can cancel it.
        listHotelJob = GlobalScope.launch(Dispatchers.IO) {
            // launch the Main thread context
            withContext(Dispatchers.Main) {
            }

            // 100_000 ms is 100 seconds. On timeout the block returns null and response stays
            // null, the same as when the call throws, so both cases reach the error branch below.
            withTimeoutOrNull(100_000) {
                try {
                    response = if (apiKey == null) null else api.getListHotel(apiKey, body)
                } catch (e: Exception) {
                    Log.d(TAG, "catch getListHotel: ${e.message}")
                }
            }

            // launch the Main thread context
            withContext(Dispatchers.Main) {
                val status = response?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : $status")
                // "000" is the only status treated as success. After a timeout, a thrown call or a
                // missing body, statusCode.toString() yields the text "null", so the else branch
                // runs and shows an error message.
                if (status == "000") {
                    withContext(Dispatchers.Main)
                    {
                        // The first payload entry supplies the default key, id and name before the
                        // whole list is passed to onGetDataListHotel.
                        val apiKey = response?.body()?.payload?.getOrNull(0)?.apiKey
                        this@RoomActivity.apiKeyHotel = apiKey.toString()
                        val hotelId = response?.body()?.payload?.getOrNull(0)?.hotelId
                        this@RoomActivity.idHotel = hotelId.toString()
                        val hotelName = response?.body()?.payload?.getOrNull(0)?.hotelName
                        this@RoomActivity.txtHotelName.text = hotelName.toString()
                        response?.body()?.payload?.let { this@RoomActivity.onGetDataListHotel(it) }

                        // load the rooms of the default hotel
                        this@RoomActivity.reloadRoomAvailable()
                    }
                } else {
                    withContext(Dispatchers.Main)
                    {
                        // A failed load shows the no-data panel and a snackbar. No room search is
                        // started.
                        this@RoomActivity.llNoData.visibility = View.VISIBLE
                        this@RoomActivity.onError("Failed to load hotel list")
                    }
                }
            }
        }
    }


    /**
     * The three lists are cleared first, so a repeated load does not append duplicates. An empty
     * result fills the spinner with a single placeholder and leaves listListHotel empty, so the
     * hotel popup then has no items.
     */
    fun onGetDataListHotel(data: List<PayloadResponse>) {
        hotelName.clear()
        hotelId.clear()
        listListHotel.clear()
        if (data.isNullOrEmpty()) {
            llNoData.visibility = View.VISIBLE
            hotelName.add("No hotel available")
            val adapter = ArrayAdapter(
                this@RoomActivity,
                android.R.layout.simple_list_item_1,
                hotelName
            )
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinnerHotelName.adapter = adapter
        } else {
            Log.e("TAG", "DATA MY REQUEST : " + data.size)
            // With one hotel or none there is nothing to choose, so the drop-down arrow is hidden.
            // Nothing here makes it visible again.
            if (data.size <= 1) {
                iconDropDown.visibility = View.GONE
            }
            dataListHotel = data
            listListHotel.clear()
            dataListHotel?.let { listListHotel.addAll(it) }

            for (i in listListHotel) {
                i.hotelName?.let { hotelName.add(it) }
                i.hotelId?.let { hotelId.add(it) }
            }
            val adapter = ArrayAdapter(
                this@RoomActivity,
                android.R.layout.simple_list_item_1,
                hotelName
            )

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spinnerHotelName.adapter = adapter
        }
    }


    /**
     * Five items get ids 0 to 4, labelled "1 GUEST" to "5 GUEST", so the id plus one is the count.
     * For example, id 2 sets "3 GUEST" and guestSum "3". The search then reloads with the current
     * sDate, eDate and totalRoom.
     */
    fun showPopupGuest(v: View) {
        val popup = PopupMenu(this, v)

        var count = 0
        var mId = 0
        while (count < 5) {
            count++
            popup.menu.add(0, mId, mId, "${count} GUEST")
            mId++
        }

        popup.setOnMenuItemClickListener { item ->
            findViewById<TextView>(R.id.txtGuest).text = "${(item.itemId + 1)} GUEST"
            guestSum = "${(item.itemId + 1)}"
            findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout).startShimmerAnimation()
            findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout).visibility = View.VISIBLE
            val checkIn = sDate.toString()
            val checkOut = eDate.toString()
            val guest = item.itemId + 1
            val room = totalRoom!!.toInt()
            loadRoom(checkIn, checkOut, guest, room)
            false
        }
        popup.show()
    }

    /**
     * One item is added per hotel, with ids equal to list indexes, so item.itemId indexes
     * listListHotel directly. With an empty list, count is -1 and no items are added.
     */
    fun showPopupHotelList(v: View) {
        val popup = PopupMenu(this, v)
        var count = listListHotel.size - 1
        var mId = 0
        if (count >= 0) {
            var idx = 0
            while (idx <= count) {
                val uid = idx
                popup.menu.add(0, mId, mId, "" + listListHotel[uid].hotelName)
                idx++
                mId++
            }
        }

        popup.setOnMenuItemClickListener { item ->
            val sessionManagerProfile = SessionManager(applicationContext, "room")
            val sessionProfile: SharedPreferences = sessionManagerProfile.sharedPreferences()
            val sessionP = sessionProfile.edit()

            // The choice is committed to the "room" store before reloadRoomAvailable runs, because
            // that method reads these keys first.
            sessionP.putString("apiKey", listListHotel[item.itemId].apiKey)
            sessionP.putString("hotelName", listListHotel[item.itemId].hotelName)
            sessionP.putString("hotelId", listListHotel[item.itemId].hotelId)
            sessionP.commit()

            txtHotelName.text = "${(listListHotel[item.itemId].hotelName)}"
            apiKeyHotel = "${(listListHotel[item.itemId].apiKey)}"
            idHotel = "${(listListHotel[item.itemId].hotelId)}"
            // reloadRoomAvailable reads the key, id and name back from the store, which match the
            // values assigned just above.
            reloadRoomAvailable()
            false
        }
        popup.show()
    }

    /**
     * Uses the same five ids as the guest popup, but a pick sets both rooms and guests to id plus
     * one. For example, id 1 gives "2 ROOM" and "2 GUEST".
     */
    fun showPopupRoomNumber(v: View) {
        val popup = PopupMenu(this, v)

        var count = 0
        var mId = 0
        while (count < 5) {
            count++
            popup.menu.add(0, mId, mId, "${count} ROOM")
            mId++
        }

        popup.setOnMenuItemClickListener { item ->
            findViewById<TextView>(R.id.txtRoom).text = "${(item.itemId + 1)} ROOM"
            totalRoom = "${(item.itemId + 1)}"

            findViewById<TextView>(R.id.txtGuest).text = "${(item.itemId + 1)} GUEST"
            guestSum = "${(item.itemId + 1)}"


            findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout).startShimmerAnimation()
            findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout).visibility = View.VISIBLE
            val checkIn = sDate.toString()
            val checkOut = eDate.toString()
            val guest = guestSum!!.toInt()
            val room = item.itemId + 1
            loadRoom(checkIn, checkOut, guest, room)
            false
        }
        popup.show()
    }

    /**
     * Builds the request from the arguments, with the user id and token read fresh from the
     * "userLogin" store. The hotel key comes from the apiKeyHotel field. The store gets the sDate
     * and eDate fields rather than the arguments, so callers set those fields first.
     */
    fun loadRoom(startDate: String, endDate: String, guest: Int, room: Int) {
        loadingOn()
        val sessionManager = SessionManager(applicationContext, "userLogin")
        val sessionUser: SharedPreferences = sessionManager.sharedPreferences()
        val accessToken = sessionUser.getString("accessToken", " ")
        val userId = sessionUser.getString("userId", " ")


        val instants = Instant.now()
        val formattedDate = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC).format(instants)
        val session = SessionResponse()
        session.userId = userId
        session.timestamp = formattedDate

        val payload = PayloadResponse()
        payload.startDate = startDate
        payload.endDate = endDate
        payload.guest = guest
        payload.totalRoom = room
        val roomRequest = RoomRequest()
        roomRequest.session = session
        roomRequest.payload = payload

        val sessionManagerR = SessionManager(applicationContext, "room")
        val sessionRoom: SharedPreferences = sessionManagerR.sharedPreferences()
        val editor = sessionRoom.edit()
        editor.putString("startDate", sDate)
        editor.putString("endDate", eDate)
        // commit writes synchronously, so the saved dates are on disk before the request is sent.
        editor.commit()
        mPresenter?.loadRoomAvailable(roomRequest, accessToken.toString(), apiKeyHotel.toString())
    }

    /**
     * Used by validateDate to report a rejected date. OK only dismisses the dialog.
     */
    override fun dialogError(msg: String) {
        val builder = AlertDialog.Builder(this@RoomActivity)
        builder.setTitle("Warning")
        //Set the icon here
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK") { dialog, which ->
            dialog.dismiss()
        }
        builder.setMessage(msg)
        builder.show()
    }

    /**
     * An empty adapter replaces the old one, so stale rooms do not remain. The shimmer is left
     * visible and not stopped, underneath the no-data panel.
     */
    override fun setEmptyDataRoomAvailable() {
        listRoomAvailable.clear()
        val listAdapter = ListRoomAvailableAdapter(listRoomAvailable)
        findViewById<RecyclerView>(R.id.rvRoomAvailable).adapter = listAdapter
        findViewById<RecyclerView>(R.id.rvRoomAvailable).visibility = View.GONE
        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout).visibility = View.VISIBLE
        llNoData.visibility = View.VISIBLE
    }

    override fun onGetDataRoomAvailable(data: List<RoomAvailableResponse>) {
        Log.e("TAG", "onGetDataRoomAvailable 1")
        if (data.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rvRoomAvailable).visibility = View.GONE
            findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout).stopShimmerAnimation()
            // For an empty result the shimmer animation stops but the view stays visible next to
            // the no-data panel.
            findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout).visibility = View.VISIBLE
            llNoData.visibility = View.VISIBLE
        } else {
            Log.e("TAG", "onGetDataRoomAvailable 2")
            dataRoomAvailable = data
            llNoData.visibility = View.GONE
            listRoomAvailable.clear()
            dataRoomAvailable?.let { listRoomAvailable.addAll(it) }
            // A new adapter is built for each result, and both click callbacks are attached to it
            // after it is created.
            val listAdapter = ListRoomAvailableAdapter(listRoomAvailable)
            findViewById<RecyclerView>(R.id.rvRoomAvailable).adapter = listAdapter

            listAdapter.setOnItemClickCallback(object : ListRoomAvailableAdapter.OnItemClickCallback {
                override fun onItemClicked(data: RoomAvailableResponse?) {
                    data?.let {
                        //Session Review
                        val sessionManagerR = SessionManager(applicationContext, "room")
                        val sessionRoom: SharedPreferences = sessionManagerR.sharedPreferences()
                        val editor = sessionRoom.edit()
                        // A whole-room tap stores the room's details for the detail screen. The
                        // hotel key goes under "apikey", a different key from the "apiKey" that
                        // reloadRoomAvailable reads, so it does not change the hotel restored
                        // there.
                        editor.putString("roomId", it.roomId.toString())
                        editor.putString("hotelId", idHotel)
                        editor.putString("apikey", apiKeyHotel)
                        editor.putString("stock", it.stock.toString())
                        editor.putString("discCodeAwal", it.discCode.toString())
                        editor.putString("discType", it.type.toString())
                        editor.commit()

                        Log.e("TAG", "DATA HOTEL ID onGetDataRoomAvailable : " + idHotel)
                        goToDetailRoom(it)
                    }
                }
            })

            //Click List Package
            listAdapter.setRvItemClickListener(object : ListRoomAvailableAdapter.OnRvItemClickListener {
                override fun onRvItemClickListener(parentPosition: Int, childPosition: Int, data: RoomAvailableResponse?) {
                    Log.e("TAG", "PARENT POSITION : " + parentPosition)
                    Log.e("TAG", "CHILD POSITION : " + childPosition)

                    val data2 = data?.paket?.get(childPosition)?.category
                    Log.e("TAG", "DATA : " + data2)
                    data?.let {
                        //Session Review
                        val paketId: String = it.paket?.get(childPosition)?.let { paket -> paket.paketId.toString() } ?: "0"
                        val sessionManagerR = SessionManager(applicationContext, "room")
                        val sessionRoom: SharedPreferences = sessionManagerR.sharedPreferences()
                        val editor = sessionRoom.edit()
                        editor.putString("roomId", it.roomId.toString())
                        editor.putString("hotelId", idHotel)
                        editor.putString("apikey", apiKeyHotel)
                        editor.putString("stock", it.stock.toString())
                        editor.putString("discCodeAwal", it.discCode.toString())
                        editor.putString("discType", it.type.toString())
                        editor.putString("paketId", paketId)
                        // apply makes the values visible to later reads at once. goToDetailRoom
                        // then commits to the same store.
                        editor.apply()
                        goToDetailRoom(it)
                    }
                }
            })
            // Only a non-empty result hides the shimmer and shows the list.
            findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout).stopShimmerAnimation()
            findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvRoomAvailable).visibility = View.VISIBLE
        }

    }

    fun loadingOn() {
        llNoData.visibility = View.GONE
    }

    /**
     * Stops and hides the shimmer that the request builders start before each search.
     */
    override fun loadingOff() {
        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout).stopShimmerAnimation()
        findViewById<ShimmerFrameLayout>(R.id.shimmerFrameLayout).visibility = View.GONE
    }

    /**
     * Commits the search state to the "room" store, then clears the whole "voucherDetail" store,
     * and only then starts RoomDetailActivity. This way the detail screen starts with these values
     * saved and no voucher left from an earlier booking.
     */
    override fun goToDetailRoom(data: RoomAvailableResponse) {
        val sessionManagerReq = SessionManager(applicationContext, "room")

        val sessionHQ: SharedPreferences = sessionManagerReq.sharedPreferences()
        val editorHQ = sessionHQ.edit()
        editorHQ.putString("startDate", sDate)
        editorHQ.putString("endDate", eDate)
        editorHQ.putString("discCode", data.discCode)
        editorHQ.putString("guest", guestSum.toString())
        editorHQ.putString("totalRoom", totalRoom.toString())
        editorHQ.commit()

        val voucherPref = SessionManager(applicationContext, "voucherDetail")
        val voucherSession: SharedPreferences = voucherPref.sharedPreferences()
        val editorVoucher = voucherSession.edit()
        editorVoucher.clear()
        editorVoucher.commit()

        this.startActivity(Intent(this, RoomDetailActivity::class.java))
    }

    interface RvItemClickListener {
        fun onChildItemClick(parentPosition: Int, childPosition: Int, data: RoomAvailableResponse?)
    }

    /**
     * The snackbar is anchored to the swipeRefreshLogin view. The TUTUP action has an empty body,
     * so tapping it only dismisses the bar.
     */
    override fun onError(msg: String) {
        Snackbar.make(findViewById<RelativeLayout>(R.id.swipeRefreshLogin), msg, Snackbar.LENGTH_SHORT)
            .setAction("TUTUP") {
            }.show()
    }

    override fun onDestroy() {
        // Cancelling the hotel-list Job stops its pending coroutine at the next suspension point,
        // before it would update views of a destroyed screen.
        listHotelJob?.cancel()
        super.onDestroy()
    }

    override fun attachPresenter(presenter: RoomContract.Presenter) {
        mPresenter = presenter
    }

    /**
     * After this mPresenter is null, so loadRoom and reloadRoomAvailable send no further requests.
     */
    override fun detachPresenter() {
        dialog?.dismiss()
        mPresenter?.onDestroy()
        mPresenter = null
    }

    /**
     * Left empty: loading is shown with the shimmer in the other methods instead.
     */
    override fun showProgress() {
    }

    override fun hideProgress() {
    }
}
