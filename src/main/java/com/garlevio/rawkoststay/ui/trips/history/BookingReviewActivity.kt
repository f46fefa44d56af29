/*
 * Shows a booking's room, period and reservation number with a three-question review form, and
 * sends the answers as JSON together with the stored user id and a UTC timestamp. init reads the
 * intent extras, binds the views, creates an empty BookingReview and finally calls getSurvey,
 * which posts the booking code and hands the result to surveyStatusCheck on the main thread. Once
 * setClickListener is in effect, each option tap writes one TX_ answer string into bookingReview
 * and calls setPicker to recolour that question's row. sendReview copies the two reason fields in,
 * refuses to send until all three answers are non-empty, then posts the survey and passes the
 * response holder to handleSendReviewResponse. Both requests run on Dispatchers.IO with a
 * 100-second cap and switch back to Main before touching views.
 */
package com.garlevio.rawkoststay.ui.trips.history

import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.review.BookingReview
import com.garlevio.rawkoststay.model.room.RoomResponse
import com.garlevio.rawkoststay.util.SessionManager
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

/**
 * All lateinit view fields are assigned in init, so no listener, setPicker call or send may run
 * before init has finished.
 */
class BookingReviewActivity : AppCompatActivity() {
    private lateinit var btnBack: ImageView
    private var progressDialog: ProgressDialog? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the whole scope, and Main is the
     * default dispatcher for launches that name none. onDestroy cancels this scope, which stops a
     * pending getSurvey job.
     */
    private val activityScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Taken from ApiFactory.apiService once, when the activity object is constructed.
     */
    val api: ApiService = ApiFactory.apiService

    private lateinit var llPriceBad: LinearLayout
    private lateinit var llPriceNormal: LinearLayout
    private lateinit var llPriceGood: LinearLayout
    private lateinit var imgPriceBad: ImageView
    private lateinit var imgPriceNormal: ImageView
    private lateinit var imgPriceGood: ImageView

    private lateinit var llComebackBad: LinearLayout
    private lateinit var llComebackNormal: LinearLayout
    private lateinit var llComebackGood: LinearLayout
    private lateinit var imgComebackBad: ImageView
    private lateinit var imgComebackNormal: ImageView
    private lateinit var imgComebackGood: ImageView

    private lateinit var llWebBad: LinearLayout
    private lateinit var llWebNormal: LinearLayout
    private lateinit var llWebGood: LinearLayout
    private lateinit var imgWebBad: ImageView
    private lateinit var imgWebNormal: ImageView
    private lateinit var imgWebGood: ImageView

    lateinit var etCombackReason: EditText
    lateinit var etWebReason: EditText

    lateinit var btnSaveReview: RelativeLayout

    var enableEdit = true
    var roomName = ""
    var period = ""
    var rsvNumber = ""
    /**
     * Created fresh in init; the option listeners and sendReview write the user's answers and
     * reasons into it.
     */
    lateinit var bookingReview: BookingReview

    /**
     * These are vars compared by string equality in setPicker, and their values are sent as-is in
     * the survey. The price and web questions share TX_TIDAK, TX_BIASA and TX_PUAS, while the
     * comeback question uses TX_TIDAK, TX_MUNGKIN and TX_IYA.
     */
    var TX_PRICE = "price"
    var TX_COMEBACK = "comeback"
    var TX_WEB = "web"
    var TX_TIDAK = "tidak"
    var TX_BIASA = "biasa"
    var TX_PUAS = "puas"
    var TX_IYA = "iya"
    var TX_MUNGKIN = "mungkin"

    lateinit var txtAlreadyReview: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws NullPointerException if the theme provides no action bar.
        supportActionBar!!.hide()
        setContentView(R.layout.activity_booking_review)
        // Resizes the window when the soft keyboard opens, so the two reason EditTexts can still
        // be reached.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        btnBack = findViewById(R.id.btnBack)
        // Calls the superclass back handling directly.
        btnBack.setOnClickListener { super.onBackPressed() }

        // Must come after setContentView, because init's findViewById calls need the inflated
        // layout.
        init()
    }

    fun init() {
        // getStringExtra returns null for a missing extra, and Kotlin's toString on null gives the
        // text "null". That text is then shown on screen and, for rsvNumber, sent as kodeBooking.
        roomName = intent.getStringExtra("roomName").toString()
        period = intent.getStringExtra("period").toString()
        rsvNumber = intent.getStringExtra("rsvNumber").toString()
        findViewById<TextView>(R.id.txtRoomName).setText(roomName)
        findViewById<TextView>(R.id.txtPeriod).setText(period)
        findViewById<TextView>(R.id.txtRsvNumber).setText(rsvNumber)

        bookingReview = BookingReview()

        llPriceBad = findViewById(R.id.llPriceBad)
        llPriceNormal = findViewById(R.id.llPriceNormal)
        llPriceGood = findViewById(R.id.llPriceGood)
        imgPriceBad = findViewById(R.id.imgPriceFaceBad)
        imgPriceNormal = findViewById(R.id.imgPriceFaceNormal)
        imgPriceGood = findViewById(R.id.imgPriceFaceGood)

        llComebackBad = findViewById(R.id.llComebackBad)
        llComebackNormal = findViewById(R.id.llComebackNormal)
        llComebackGood = findViewById(R.id.llComebackGood)
        imgComebackBad = findViewById(R.id.imgComebackFaceBad)
        imgComebackNormal = findViewById(R.id.imgComebackFaceNormal)
        imgComebackGood = findViewById(R.id.imgComebackFaceGood)

        llWebBad = findViewById(R.id.llWebBad)
        llWebNormal = findViewById(R.id.llWebNormal)
        llWebGood = findViewById(R.id.llWebGood)
        imgWebBad = findViewById(R.id.imgWebFaceBad)
        imgWebNormal = findViewById(R.id.imgWebFaceNormal)
        imgWebGood = findViewById(R.id.imgWebFaceGood)

        etCombackReason = findViewById(R.id.etComeback)
        etWebReason = findViewById(R.id.etWeb)

        btnSaveReview = findViewById(R.id.btnSaveReview)

        txtAlreadyReview = findViewById(R.id.txtAlreadyReview)

        // Called last, so every lateinit view is already bound when the survey result reaches
        // surveyStatusCheck.
        getSurvey()
    }

    /**
     * Each option first stores its answer in bookingReview and then redraws its question's row, so
     * the data and the highlight stay in step. Calling this again replaces the earlier listeners
     * rather than adding more.
     */
    fun setClickListener() {
        llPriceBad.setOnClickListener {
            bookingReview.priceReview = TX_TIDAK
            setPicker(TX_PRICE, TX_TIDAK)
        }
        llPriceNormal.setOnClickListener {
            bookingReview.priceReview = TX_BIASA
            setPicker(TX_PRICE, TX_BIASA)
        }
        llPriceGood.setOnClickListener {
            bookingReview.priceReview = TX_PUAS
            setPicker(TX_PRICE, TX_PUAS)
        }
        llComebackBad.setOnClickListener {
            bookingReview.comebackReview = TX_TIDAK
            setPicker(TX_COMEBACK, TX_TIDAK)
        }
        llComebackNormal.setOnClickListener {
            // The comeback question's middle option stores TX_MUNGKIN, not TX_BIASA, matching the
            // value setPicker checks in its comeback branch.
            bookingReview.comebackReview = TX_MUNGKIN
            setPicker(TX_COMEBACK, TX_MUNGKIN)
        }
        llComebackGood.setOnClickListener {
            bookingReview.comebackReview = TX_IYA
            setPicker(TX_COMEBACK, TX_IYA)
        }
        llWebBad.setOnClickListener {
            bookingReview.webReview = TX_TIDAK
            setPicker(TX_WEB, TX_TIDAK)
        }
        llWebNormal.setOnClickListener {
            bookingReview.webReview = TX_BIASA
            setPicker(TX_WEB, TX_BIASA)
        }
        llWebGood.setOnClickListener {
            bookingReview.webReview = TX_PUAS
            setPicker(TX_WEB, TX_PUAS)
        }

        btnSaveReview.setOnClickListener {
            sendReview()
        }
    }

    /**
     * Clears only the nine option listeners, so the answers can no longer change. btnSaveReview
     * keeps whatever listener it has.
     */
    fun removeClickListener() {
        llPriceBad.setOnClickListener(null)
        llPriceNormal.setOnClickListener(null)
        llPriceGood.setOnClickListener(null)
        llComebackBad.setOnClickListener(null)
        llComebackNormal.setOnClickListener(null)
        llComebackGood.setOnClickListener(null)
        llWebBad.setOnClickListener(null)
        llWebNormal.setOnClickListener(null)
        llWebGood.setOnClickListener(null)
    }

    /**
     * Highlights exactly one option of a question when value matches one of that question's three
     * values, and greys the other two. For example, setPicker("comeback", "mungkin") tints
     * imgComebackNormal and txtComebackNormal with colorPrimary, and sets the Bad and Good items
     * to colorGrey and tab_indicator_text.
     */
    fun setPicker(name: String, value: String) {
        Log.d("TAG", "setPicker: $name - $value")
        // Any name other than TX_PRICE or TX_COMEBACK falls through to the web branch.
        if (name == TX_PRICE) {
            if (value == TX_TIDAK) {
                // setColorFilter tints the face icon itself, so the same drawable can show both
                // the selected and the unselected state.
                imgPriceBad.setColorFilter(
                        ContextCompat.getColor(
                                this,
                                R.color.colorPrimary
                        )
                )
                findViewById<TextView>(R.id.txtPriceBad).setTextColor(
                        ContextCompat.getColor(this, R.color.colorPrimary))
            } else {
                imgPriceBad.setColorFilter(ContextCompat.getColor(this, R.color.colorGrey))
                // Unselected labels use the platform colour android.R.color.tab_indicator_text,
                // while selected ones use the app's colorPrimary.
                findViewById<TextView>(R.id.txtPriceBad).setTextColor(
                        ContextCompat.getColor(this, android.R.color.tab_indicator_text))
            }
            if (value == TX_BIASA) {
                imgPriceNormal.setColorFilter(
                        ContextCompat.getColor(
                                this,
                                R.color.colorPrimary
                        )
                )
                findViewById<TextView>(R.id.txtPriceNormal).setTextColor(
                        ContextCompat.getColor(this, R.color.colorPrimary))
            } else {
                imgPriceNormal.setColorFilter(ContextCompat.getColor(this, R.color.colorGrey))
                findViewById<TextView>(R.id.txtPriceNormal).setTextColor(
                        ContextCompat.getColor(this, android.R.color.tab_indicator_text))
            }
            if (value == TX_PUAS) {
                imgPriceGood.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
                findViewById<TextView>(R.id.txtPriceGood).setTextColor(
                        ContextCompat.getColor(this, R.color.colorPrimary))
            } else {
                imgPriceGood.setColorFilter(ContextCompat.getColor(this, R.color.colorGrey))
                findViewById<TextView>(R.id.txtPriceGood).setTextColor(
                        ContextCompat.getColor(this, android.R.color.tab_indicator_text))
            }
        } else if (name == TX_COMEBACK) {
            if (value == TX_TIDAK) {
                imgComebackBad.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
                findViewById<TextView>(R.id.txtComebackBad).setTextColor(
                        ContextCompat.getColor(this, R.color.colorPrimary))
            } else {
                imgComebackBad.setColorFilter(ContextCompat.getColor(this, R.color.colorGrey))
                findViewById<TextView>(R.id.txtComebackBad).setTextColor(
                        ContextCompat.getColor(this, android.R.color.tab_indicator_text))
            }
            // Passing TX_BIASA for the comeback question matches none of its three values, so all
            // three are drawn grey.
            if (value == TX_MUNGKIN) {
                imgComebackNormal.setColorFilter(
                        ContextCompat.getColor(
                                this,
                                R.color.colorPrimary
                        )
                )
                findViewById<TextView>(R.id.txtComebackNormal).setTextColor(
                        ContextCompat.getColor(this, R.color.colorPrimary))
            } else {
                imgComebackNormal.setColorFilter(ContextCompat.getColor(this, R.color.colorGrey))
                findViewById<TextView>(R.id.txtComebackNormal).setTextColor(
                        ContextCompat.getColor(this, android.R.color.tab_indicator_text))
            }
            if (value == TX_IYA) {
                imgComebackGood.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
                findViewById<TextView>(R.id.txtComebackGood).setTextColor(
                        ContextCompat.getColor(this, R.color.colorPrimary))
            } else {
                imgComebackGood.setColorFilter(ContextCompat.getColor(this, R.color.colorGrey))
                findViewById<TextView>(R.id.txtComebackGood).setTextColor(
                        ContextCompat.getColor(this, android.R.color.tab_indicator_text))
            }
        } else {
            if (value == TX_TIDAK) {
                imgWebBad.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
                findViewById<TextView>(R.id.txtWebBad).setTextColor(
                        ContextCompat.getColor(this, R.color.colorPrimary))
            } else {
                imgWebBad.setColorFilter(ContextCompat.getColor(this, R.color.colorGrey))
                findViewById<TextView>(R.id.txtWebBad).setTextColor(
                        ContextCompat.getColor(this, android.R.color.tab_indicator_text))
            }
            if (value == TX_BIASA) {
                imgWebNormal.setColorFilter(
                        ContextCompat.getColor(
                                this,
                                R.color.colorPrimary
                        )
                )
                findViewById<TextView>(R.id.txtWebNormal).setTextColor(
                        ContextCompat.getColor(this, R.color.colorPrimary))
            } else {
                imgWebNormal.setColorFilter(ContextCompat.getColor(this, R.color.colorGrey))
                findViewById<TextView>(R.id.txtWebNormal).setTextColor(
                        ContextCompat.getColor(this, android.R.color.tab_indicator_text))
            }
            if (value == TX_PUAS) {
                imgWebGood.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
                findViewById<TextView>(R.id.txtWebGood).setTextColor(
                        ContextCompat.getColor(this, R.color.colorPrimary))
            } else {
                imgWebGood.setColorFilter(ContextCompat.getColor(this, R.color.colorGrey))
                findViewById<TextView>(R.id.txtWebGood).setTextColor(
                        ContextCompat.getColor(this, android.R.color.tab_indicator_text))
            }
        }
    }

    /**
     * Sends {"session":{"userId","timestamp"},"payload":{"kodeBooking"}} with the token from the
     * "userLogin" preferences.
     */
    fun getSurvey() {
        val mySession = JSONObject()
        val sharedPref = SessionManager(applicationContext, "userLogin")
        val sharedPreferences = sharedPref.sharedPreferences()
        // If nothing is stored, the token falls back to a single space and userId to "-", so the
        // request is still sent with these values.
        val user = sharedPreferences.getString("accessToken", " ")
        val userId = sharedPreferences.getString("userId", "-")
        // The pattern yields a 19-character timestamp in UTC, whatever the device's time zone.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
        val timeTag = formatter.format(Instant.now())
        mySession.put("userId", userId)
        mySession.put("timestamp", timeTag)

        val myPayload = JSONObject()
        myPayload.put("kodeBooking", rsvNumber)

        val mainData = JSONObject()
        mainData.put("session", mySession)
        mainData.put("payload", myPayload)
        val dataRequest = mainData.toString()

        // toMediaTypeOrNull returns a MediaType for this well-formed literal, so the body is sent
        // as application/json.
        val payload =
                dataRequest.toRequestBody("application/json".toMediaTypeOrNull())

        // The request runs on IO; surveyStatusCheck runs on Main, because views may only be
        // touched on the UI thread.
        activityScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) { surveyLoadingOn() }
            // 100000 ms is 100 seconds. On timeout the block yields null, which surveyStatusCheck
            // treats like a failed request and leaves the form editable.
            val result = withTimeoutOrNull(100000L) { surveyRequest(user, payload) }
            withContext(Dispatchers.Main) { surveyStatusCheck(result) }
        }
    }

    /**
     * Runs on the main thread from the save button's click, so the EditText reads and validation
     * happen before any network work starts.
     */
    fun sendReview() {
        // The reasons are read only at send time, and an empty field is stored as an empty string.
        // Unlike the three answers, the reasons are optional.
        bookingReview.comebackReason = etCombackReason.text.toString()
        bookingReview.webReason = etWebReason.text.toString()

        Log.d("TAG", "sendReview: ${bookingReview}")
        // If any of the three answers is still empty, a warning dialog is shown and nothing is
        // sent.
        if (bookingReview.priceReview == "" || bookingReview.comebackReview == "" || bookingReview.webReview == "") {
            dialogError("Please fill the review")
        } else {
            val mySession = JSONObject()
            val sharedPref = SessionManager(applicationContext, "userLogin")
            val sharedPreferences = sharedPref.sharedPreferences()
            val user = sharedPreferences.getString("accessToken", " ")
            val userId = sharedPreferences.getString("userId", "-")
            val formatter =
                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
            val timeTag = formatter.format(Instant.now())
            mySession.put("userId", userId)
            mySession.put("timestamp", timeTag)

            val mySurvey = JSONObject()
            // The survey JSON keys are mapped to the fields as follows: rharga to price, rkembali
            // and txtkembali to comeback and its reason, rweb and txtweb to web and its reason.
            mySurvey.put("rharga", bookingReview.priceReview)
            mySurvey.put("rkembali", bookingReview.comebackReview)
            mySurvey.put("txtkembali", bookingReview.comebackReason)
            mySurvey.put("rweb", bookingReview.webReview)
            mySurvey.put("txtweb", bookingReview.webReason)

            val myPayload = JSONObject()
            myPayload.put("kodeBooking", rsvNumber)
            myPayload.put("survei", mySurvey)

            val mainData = JSONObject()
            mainData.put("session", mySession)
            mainData.put("payload", myPayload)
            val dataRequest = mainData.toString()

            val payload =
                    dataRequest.toRequestBody("application/json".toMediaTypeOrNull())

            // A mutable holder whose element starts as null. It is passed into requestSurveyTamu
            // and then read by handleSendReviewResponse, so whatever is stored there is still
            // there after the timeout block ends.
            val response = Ref.ObjectRef<Response<RoomResponse>?>()

            // GlobalScope is not tied to this activity, so onDestroy's activityScope.cancel does
            // not stop this job.
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Main) { sendReviewLoadingOn() }
                // The value of withTimeoutOrNull is discarded. If the 100-second limit is hit,
                // handling still runs with whatever the holder contains at that point, possibly
                // null.
                withTimeoutOrNull(100000L) { requestSurveyTamu(response, user, payload) }
                // Because this job can outlive the activity, the isDestroyed check skips response
                // handling once the activity has been destroyed.
                withContext(Dispatchers.Main) { if (!isDestroyed) handleSendReviewResponse(response) }
            }
        }
    }

    /**
     * Builds a new one-button dialog on every call. OK only dismisses the dialog and takes no
     * other action.
     */
    fun dialogSukses(msg: String) {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("Success")
        dialog.setIcon(R.mipmap.ic_dip)
        dialog.setPositiveButton("OK") { dialogInterface, _ -> dialogInterface.dismiss() }
        dialog.setMessage(msg)
        dialog.show()
    }

    /**
     * Differs from dialogSukses only in its "Warning" title. sendReview uses it to report an
     * incomplete form.
     */
    fun dialogError(msg: String) {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle("Warning")
        dialog.setIcon(R.mipmap.ic_dip)
        dialog.setPositiveButton("OK") { dialogInterface, _ -> dialogInterface.dismiss() }
        dialog.setMessage(msg)
        dialog.show()
    }

    /**
     * Cancels getSurvey's coroutine before the activity is torn down, so the later
     * withContext(Main) step does not run against destroyed views.
     */
    override fun onDestroy() {
        activityScope.cancel()
        super.onDestroy()
    }

    /**
     * The safe call makes both methods do nothing while progressDialog is null.
     */
    fun loadingOn() { progressDialog?.show() }
    fun loadingOff() { progressDialog?.dismiss() }
}
