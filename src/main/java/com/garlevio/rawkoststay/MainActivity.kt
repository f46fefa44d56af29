/*
 * Hosts the app's bottom-navigation screen and decides at startup which fragment to show. It asks
 * for one missing media, storage or camera permission, then checks the stored login expiry against
 * the clock. It reads a one-shot flag from the directReservation preferences to choose the first
 * fragment. Tab taps swap fragments into one container, and the trips and account tabs go to
 * sign-in fragments when the login check failed. With a valid login, the Firebase messaging token
 * is posted to the API with the user id and a UTC timestamp, and a warning dialog appears if the
 * reply status is not 000.
 */
package com.garlevio.rawkoststay

import android.Manifest
import android.app.NotificationManager
import android.content.ContentValues
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.garlevio.rawkoststay.account.AccountFragment
import com.garlevio.rawkoststay.auth.AuthFragment
import com.garlevio.rawkoststay.auth.AuthFragmentTrips
import com.garlevio.rawkoststay.book.BookFragment
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.service.DetailUpComingResponse
import com.garlevio.rawkoststay.trips.TripsFragment
import com.garlevio.rawkoststay.ui.promotion.PromotionFragment
import com.garlevio.rawkoststay.util.SessionManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomappbar.BottomAppBar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.FirebaseMessaging
import java.io.IOException
import java.text.SimpleDateFormat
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

class MainActivity : AppCompatActivity() {

    private lateinit var bottomAppBar: BottomAppBar
    private lateinit var bottomNavigationView: BottomNavigationView
    /**
     * Shared client used by saveTokenUser to post the messaging token.
     */
    val api: ApiService = ApiFactory.apiService

    /**
     * Request codes that tag each permission request made by checkPermission; each request asks
     * for a single permission.
     */
    private var WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 1
    private var READ_EXTERNAL_STORAGE_PERMISSION_CODE = 2
    private var CAMERA_PERMISSION_CODE = 3
    private var READ_MEDIA_IMAGE_PERMISSION_CODE = 4
    private var READ_MEDIA_AUDIO_PERMISSION_CODE = 5
    private var READ_MEDIA_VIDEO_PERMISSION_CODE = 6

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        init()
    }

    /**
     * Runs permission checks before any view lookup, builds every tab fragment once so tab
     * switches reuse the same instances, and only then clears the directReservation flag it has
     * read.
     */
    fun init(){
        checkPermission()
        supportActionBar!!.hide()
        bottomAppBar = findViewById(R.id.bottomAppBar)
        bottomNavigationView = findViewById(R.id.bottomNavigationView)
        bottomNavigationView.background = null
        val bookFragment = BookFragment()
        val tripsFragment = TripsFragment()
        val accountFragment = AccountFragment()
        val authFragment = AuthFragment()
        val authFragmentTrips = AuthFragmentTrips()
        val promotionFragment = PromotionFragment()

        // Computed once per init call and captured by both listeners, so a login or logout after
        // startup is not reflected in tab routing until the activity is created again.
        var authLogin: Boolean
        val userLogin = SessionManager(applicationContext, "userLogin")
        // A single space is the stored sentinel for no expiry; any other value must match
        // yyyy-MM-dd HH:mm:ss and is parsed in the device's default time zone.
        val expired = userLogin.sharedPreferences().getString("expired", " ")
        if(expired != " ") {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val parse = dateFormat.parse(java.lang.String.valueOf(expired))
            val now = System.currentTimeMillis()
            // Compares epoch milliseconds; only a login that has not yet expired triggers token
            // registration.
            authLogin = if(now < parse.time) {
                registerToken()
                true
            }else {
                false
            }
        }else {
            authLogin = false
        }

        Log.e("TAG", "◤◢◤◢◤◢◤◢◤◢◤ [MainActivity] - authLogin : ${authLogin} ◤◢◤◢◤◢◤◢◤◢◤")

        val direct = SessionManager(applicationContext,"directReservation")
            .sharedPreferences().getString("direct",  "")
        Log.e("TAG", "DIRECT IS EMPTY ? ${direct}")

        val mobileConfig = SessionManager(applicationContext, "mobileConfig")
            .sharedPreferences()
        // Falls back to the same string the override test below compares against, so a missing
        // colorAccent leaves the layout's own item colors in place.
        val color : String? = mobileConfig.getString("colorAccent", "FF40C4FF")

        // The first matching state wins, so selected items take the accent colour and all other
        // enabled items fall through to black.
        val states = arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(android.R.attr.state_enabled))
        val colors = intArrayOf(Color.parseColor("#${color}"), Color.BLACK)
        val csl = ColorStateList(states, colors)
        if(color != "FF40C4FF"){
            bottomNavigationView.itemRippleColor = csl
            bottomNavigationView.itemTextColor = csl
            bottomNavigationView.itemIconTintList = csl
        }

        // When the flag is activeTrips, every notification this app has posted is cleared and the
        // trips fragment is shown directly, without the authLogin check the listener applies.
        if(direct == "activeTrips") {
            val notificationManager = applicationContext.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancelAll()
            makeCurrentFragment(tripsFragment)
            // The selection is set before the listener is attached, so the listener does not fire
            // for it; the fragment is therefore placed by hand on the line above.
            bottomNavigationView.selectedItemId = R.id.miTrips
            bottomNavigationView.setOnNavigationItemSelectedListener {
                when(it.itemId) {
                    R.id.miBook -> makeCurrentFragment(bookFragment)
                    R.id.miPromotion -> makeCurrentFragment(promotionFragment)
                    R.id.miTrips -> {
                        if(authLogin == true) {
                            makeCurrentFragment(tripsFragment)
                        }else {
                            makeCurrentFragment(authFragmentTrips)
                        }
                    }
                    R.id.miAccount -> {
                        if(authLogin == true) {
                            makeCurrentFragment(accountFragment)
                        }else {
                            makeCurrentFragment(authFragment)
                        }
                    }
                }
                // Returning true lets the navigation view mark the tapped item as selected.
                true
            }
        }else {
            makeCurrentFragment(bookFragment)
            bottomNavigationView.setOnNavigationItemSelectedListener {
                when(it.itemId) {
                    R.id.miBook -> makeCurrentFragment(bookFragment)
                    R.id.miPromotion -> makeCurrentFragment(promotionFragment)
                    R.id.miTrips -> {
                        if(authLogin == true) {
                            makeCurrentFragment(tripsFragment)
                        }else {
                            makeCurrentFragment(authFragmentTrips)
                        }
                    }
                    R.id.miAccount -> {
                        if(authLogin == true) {
                            makeCurrentFragment(accountFragment)
                        }else {
                            makeCurrentFragment(authFragment)
                        }
                    }
                }
                true
            }
        }

        // The flag is wiped after being read so it only steers this launch; commit writes it
        // synchronously before init continues.
        val direct1 = SessionManager(applicationContext,"directReservation").sharedPreferences()
        val editor = direct1.edit()
        editor.clear()
        editor.commit()
        loadMobileConfig()
    }

    /**
     * Requests at most one permission per call: the first denied one in the listed order. API 33
     * and up uses the granular media permissions, API 23 to 32 uses the storage ones, and older
     * versions request nothing at runtime.
     */
    private fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PackageManager.PERMISSION_DENIED == checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES)) {
                requestPermissions(arrayOf(Manifest.permission.READ_MEDIA_IMAGES), READ_MEDIA_IMAGE_PERMISSION_CODE)
            }
            else if (PackageManager.PERMISSION_DENIED == checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO)) {
                requestPermissions(arrayOf(Manifest.permission.READ_MEDIA_AUDIO), READ_MEDIA_AUDIO_PERMISSION_CODE)
            }
            else if (PackageManager.PERMISSION_DENIED == checkSelfPermission( Manifest.permission.READ_MEDIA_VIDEO)) {
                requestPermissions(arrayOf(Manifest.permission.READ_MEDIA_VIDEO), READ_MEDIA_VIDEO_PERMISSION_CODE)
            }
            else if (PackageManager.PERMISSION_DENIED == checkSelfPermission(Manifest.permission.CAMERA)) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_CODE)
            }
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PackageManager.PERMISSION_DENIED == checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), WRITE_EXTERNAL_STORAGE_PERMISSION_CODE)
            }
            else if (PackageManager.PERMISSION_DENIED == checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), READ_EXTERNAL_STORAGE_PERMISSION_CODE)
            }
            else if (PackageManager.PERMISSION_DENIED == checkSelfPermission(Manifest.permission.CAMERA)) {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_CODE)
            }
        }

    }

    /**
     * Builds the session part of the request from stored preferences, where a single space stands
     * in for a missing token or user id, and stamps it with the current time formatted in UTC.
     */
    fun registerToken(){
        val userLogin = SessionManager(applicationContext, "userLogin").sharedPreferences()
        val accessToken = userLogin.getString("accessToken", " ")
        val userId = userLogin.getString("userId", " ")
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneOffset.UTC)
        val instant = Instant.now()
        val timestamp = formatter.format(instant)

        val sessionResponse = SessionResponse()
        sessionResponse.userId = userId
        sessionResponse.timestamp = timestamp

        val room = RoomRequest()
        room.session = sessionResponse

        try {
            // The token lookup is asynchronous, so saving happens inside the listener rather than
            // after this call returns.
            FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // On failure the token is requested again, and the user is saved only if that
                    // second attempt succeeds; a second failure is dropped without logging.
                    Log.e("TAG", "Fetching FCM registration token failed", task.exception)
                    val token = FirebaseMessaging.getInstance().token
                    Log.e("TAG", "Fetch Manual Token : ${token}")
                    token.addOnSuccessListener { saveTokenUser(room, accessToken.toString(), it) }
                    return@OnCompleteListener
                }
                while (task.result.toString() == null) {
                    FirebaseMessaging.getInstance().token.addOnCompleteListener { task2 ->

                        if (!task2.isSuccessful) {
                            Log.e("TAG", "Fetching FCM registration token failed", task.exception)
                            return@addOnCompleteListener
                        }
                        Log.e("TAG", "TOKEN2 : - "+task2.result)

                        saveTokenUser(room, accessToken.toString(), task2.result.toString())

                    }
                }
                Log.e("TAG", "TOKEN : - "+task.result)
                // Normal path: the fetched token is sent together with the session built above.
                saveTokenUser(room, accessToken.toString(), task.result.toString())


            })

        } catch (e: IOException) {
            e.printStackTrace()
            Log.e("TAG", "ERROR Delete Token : ${e}")
        }
    }

    /**
     * Posts a body of the form {"session":{"userId":...,"timestamp":...},"payload":{"token":...}}
     * with the access token passed to the API call.
     */
    fun saveTokenUser(room : RoomRequest, accessToken: String, token: String){
        val sessionJson = JSONObject()
        sessionJson.put("userId", room.session?.userId)
        sessionJson.put("timestamp", room.session?.timestamp)

        val payloadJSON = JSONObject()
        payloadJSON.put("token", token)

        val parameters = JSONObject()
        parameters.put("session", sessionJson)
        parameters.put("payload", payloadJSON)

        val body = parameters.toString().toRequestBody("application/json".toMediaTypeOrNull())
        var response: Response<DetailUpComingResponse>? = null
        GlobalScope.launch(Dispatchers.IO) {
            // Waits up to 100 seconds; a timeout or a thrown exception leaves response null, which
            // the status check below treats as a failure.
            withTimeoutOrNull(100000L) {
                try {
                    response = api.saveTokenUser(accessToken, body)
                }catch (exception: Exception){
                    Log.d(ContentValues.TAG, "catch saveTokenUser: ${exception.message}")
                }
            }

            withContext(Dispatchers.Main){
                // A missing response or body gives a null status, whose string form "null" is not
                // "000", so the warning dialog is shown.
                val status = response?.body()?.status?.statusCode
                Log.e("TAG", "Status Code : ${status.toString()}")
                if(status.toString() == "000") {
                    // token registered, nothing to show
                    withContext(Dispatchers.Main){
                    }
                } else {
                    withContext(Dispatchers.Main){
                        // The activity may have been closed while the request ran; showing a
                        // dialog on a finished or destroyed activity's window would fail.
                        if (!isFinishing && !isDestroyed) dialogError("Can't connect to the server")
                    }
                }

            }
        }
    }

    /**
     * Same layout as dialogError except for the title.
     */
    fun dialogSuccess(msg: String){
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Success")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK"){di, _ -> di.dismiss() }
        builder.setMessage(msg)
        builder.show()
    }

    fun dialogError(msg:String){
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Warning")
        builder.setIcon(R.mipmap.ic_dip)
        builder.setPositiveButton("OK"){di, _ -> di.dismiss() }
        builder.setMessage(msg)
        builder.show()
    }

    /**
     * Back never leaves the screen directly: setCancelable(false) keeps the dialog from closing on
     * an outside tap, and only Ok hands the press to the default handler.
     */
    override fun onBackPressed() {
        val builder = android.app.AlertDialog.Builder(this)
        builder.setTitle("Confirmation").setIcon(R.mipmap.ic_dip).setMessage("Are you sure want to exit?").setCancelable(false)
                .setPositiveButton("Ok"){di, i ->
                    super.onBackPressed()
                }
                .setNegativeButton("Cancel"){di, i ->
                    di.dismiss()
                }
        builder.create().show()
    }

    /**
     * replace swaps out whatever fragment currently fills fl_wrapper, and the change is not added
     * to the back stack, so back presses always reach onBackPressed; the returned transaction is
     * already committed.
     */
    private fun makeCurrentFragment(fragment: Fragment) : FragmentTransaction{
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.fl_wrapper, fragment)
        transaction.commit()
        return transaction
    }
}
