/*
 * Runs a guest chat screen over a Socket.IO connection, together with voice calling and image
 * sharing. onCreate reads the user name, token and user id from shared preferences, wires the
 * on-call dialog, starts a one-second timer, requests the hotel list and calls init, which binds
 * the message list and the buttons. Choosing a hotel from the popup calls startChat, which
 * connects the socket, registers listeners keyed by the user id and emits joinRoom, chat.unread
 * and chat.history. The history listener fills the adapter and then lets sendServiceChat post any
 * pending order. Pictures that are picked or captured are Base64-encoded and uploaded through the
 * API, and the returned URL is emitted as an image message. Leaving by the back button, the back
 * key or onDestroy hangs up any voice call through clearEndpoint, and onDestroy also always
 * disconnects the socket.
 */
package com.garlevio.rawkoststay.ui.chat.socketIO

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.data.api.ApiService
import com.garlevio.rawkoststay.model.PayloadResponse
import com.garlevio.rawkoststay.model.SessionResponse
import com.garlevio.rawkoststay.model.chat.UploadFile
import com.garlevio.rawkoststay.model.ipphone.IpphonePayloadResponse
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.ui.adapter.ListIpPhoneAdapter
import com.garlevio.rawkoststay.util.SessionManager
import com.garlevio.rawkoststay.util.VoiceAccount
import com.garlevio.rawkoststay.util.VoiceCalling
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.JsonObject
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URISyntaxException
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.ArrayList
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChatSocketIOActivity : AppCompatActivity() {
    /**
     * Posts runnableTime every second on the main thread. Both are set in onCreate and must exist
     * before onDestroy or the back button remove the callbacks.
     */
    private lateinit var handler : Handler
    private lateinit var runnableTime : Runnable
    lateinit var context: Context
    lateinit var call: VoiceCalling

    /**
     * Holds the zoom animation that is running, or null. The zoom-out click cancels it first, so
     * only one animator set moves rlImageExpaded at a time.
     */
    var currentAnimator: Animator? = null

    val TAG = "Chat Socket IO"

    lateinit var myAudioManager : AudioManager

    val api: ApiService = ApiFactory.apiService

    /**
     * Call timer count, raised by one on each tick of runnableTime. acceptCall sets it to 0 when a
     * call connects.
     */
    private var seconds = 0

    /**
     * Filled from shared preferences in onCreate and sent with every socket emit. A missing value
     * becomes a single space, not null. userID also names the room and the per-user event
     * channels, such as message.<userID>.
     */
    var Username : String? = ""
    var accessToken : String? = ""
    var userID : String? = ""

    /**
     * Request code of the picker chooser. onActivityResult checks it for gallery results.
     */
    private val OPERATION_CAPTURE_PHOTO = 42
    private val OPERATION_CHOOSE_PHOTO = 2

    var mAudioMgr: AudioManager? = null
    private var mUri: Uri? = null

    var acc: VoiceAccount? = null
    var dialog: ProgressDialog? = null
    var onCallingDialog: Dialog? = null
    var voiceButton: Button? = null
    var stopOnCalling: Button? = null

    /**
     * Flags with values 0 and 1 for the speaker and mute toggles in the on-call dialog. Each click
     * flips the flag and the matching AudioManager setting together.
     */
    var loadSpeaker = 0
    var mute = 0

    /**
     * Order details that sendServiceChat reads from the chatOrder preferences: up to eight item
     * names with their quantities, plus a comment. They are joined into one chat message.
     */
    var kategori : String = ""
    var nameItem1 : String = ""
    var nameItem2 : String = ""
    var nameItem3 : String = ""
    var nameItem4 : String = ""
    var nameItem5 : String = ""
    var nameItem6 : String = ""
    var nameItem7 : String = ""
    var nameItem8 : String = ""

    var qtyItem1 = 0
    var qtyItem2 = 0
    var qtyItem3 = 0
    var qtyItem4 = 0
    var qtyItem5 = 0
    var qtyItem6 = 0
    var qtyItem7 = 0
    var qtyItem8 = 0

    var comment : String = ""

    var inputAmount = 1

    /**
     * Stays true until history or a new message arrives. While it is true, the keyboard listener
     * hides rlNoMessage when the keyboard opens and shows it again when the keyboard closes.
     */
    var noData : Boolean = true

    /**
     * Both storage permissions that pickFromImageGallery requests when write access is missing.
     */
    private val PERMISSIONS_STORAGE = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Created in init and shown only while an upload is running.
     */
    private var progressDialog : ProgressDialog? = null

    private val MY_PERMISSIONS_RECORD_AUDIO = 1

    private var shortAnimationDuration: Int = 0

    private var mediaPath: String? = null
    private var postPath: String? = null
    var uniqueId: String? = null
    private val REQUEST_EXTERNAL_STORAGE = 1
    private val REQUEST_OPEN_CAMERA = 1

    var serverUploadDirectoryPath = com.garlevio.rawkoststay.data.HostSettings.uploadUrl

    val client = OkHttpClient()

    private lateinit var llHotelList: LinearLayout
    lateinit var txtHotelName: TextView

    /**
     * Backing list for the IP phone adapter. It is refilled on each non-empty onGetIpPhoneData.
     */
    private val listIpPhone = ArrayList<IpphonePayloadResponse>()
    private var dataIpPhone: List<IpphonePayloadResponse>? = null

    private lateinit var rvIpPhoneParent: androidx.recyclerview.widget.RecyclerView

    /**
     * JPEG data URI of the last picture chosen or captured. It is set just before uploadImage
     * reads it.
     */
    private var encodeImage: String = ""

    val TAKE_PHOTO = 100
    /**
     * These codes stay 0 in this class. PERMISSION_CODE 0 tags the read-storage request made by
     * the gallery button.
     */
    private var CAMERA_REQUEST_CODE = 0
    private var PERMISSION_CODE = 0
    private var IMAGE_PICK_CODE = 0
    var imageUri: String? = ""

    /**
     * Hotels from the last onGetDataListHotel. The popup menu uses each position as the item id,
     * so the list must not change between showing the menu and handling the click.
     */
    private val listListHotel = ArrayList<PayloadResponse>()
    private var dataListHotel: List<PayloadResponse>? = null

    /**
     * Names and ids copied from listListHotel, with null values skipped in each list on its own.
     * On an empty result, hotelName holds only the placeholder text.
     */
    var hotelName = ArrayList<String>()

    var hotelId = ArrayList<String>()
    /**
     * Set from the hotel chosen in the popup; IdHotel can also come from the chatOrder
     * preferences. IdHotel is sent as hotelCode in joinRoom, chat.unread and chat.history.
     */
    var apiKeyHotel: String? = ""

    var IdHotel: String? = ""

    /**
     * Last keyboard state seen by the layout listener. It makes the spacer get added once per open
     * or close, not on every layout pass.
     */
    var inputKeyboard = false

    private var startTyping = false
    private var thread2: Thread? = null

    /**
     * Null until startChat runs. endChat and onBackPressed dereference it with !!, so they expect
     * startChat to have run already.
     */
    private var mSocket: Socket? = null

    var txtTimerOnCalling : TextView? = null
    var txtTimerOnCalling2 : TextView? = null

    /**
     * instanceChat is set in onCreate to the newest instance of the activity. mAlertDialog is the
     * on-call dialog built once in onCreate and reused for every call.
     */
    companion object {
        lateinit var instanceChat : ChatSocketIOActivity
        lateinit var mAlertDialog : AlertDialog
    }

    /**
     * isFinishing tells a real exit apart from a configuration change. A real exit also sends the
     * leave message and clears the list; a rotation only disconnects the socket and removes the
     * listeners.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Stops the call timer so it does not keep posting ticks against a destroyed activity.
        handler.removeCallbacks(runnableTime)

        // Hangs up any voice call before the socket work below.
        clearEndpoint()

        if (isFinishing){
            Log.i(TAG, "onDestroy: " )
            val jo = JSONObject()
            try {
                jo.put("sender", Username)
                jo.put("room", userID)
                jo.put("accessToken", accessToken)
                mSocket?.emit("joinRoom", jo)

            } catch (e: JSONException) {
                e.printStackTrace()
            }
            mSocket?.disconnect()

            // The listeners are removed by event names built from userID, so userID must not
            // change between startChat and this point.
            mSocket?.off("message.$userID", onNewMessage)
            mSocket?.off("chat.history.$userID", onHistoryMessage)

            Username  = ""
            // messageAdapter is created in init, so this path expects onCreate to have completed.
            messageAdapter!!.clear()
        } else{
            Log.i(TAG, "onDestroy: is rotating....." )
            mSocket?.off("message.$userID", onNewMessage)
            mSocket?.off("chat.history.$userID", onHistoryMessage)
            // A rotation only drops the connection. The recreated activity gets a socket only when
            // startChat runs again.
            mSocket?.disconnect()
        }
    }

    private lateinit var rlRoot : RelativeLayout
    private lateinit var btnCall: ImageView
    private lateinit var btnGallery: ImageView
    private lateinit var rlImageExpaded: RelativeLayout
    var txtConfirmed: TextView? = null

    /**
     * Emits txt as a chat-type message to the user's room and leaves the input field untouched.
     * sendServiceChat uses it to post an order.
     */
    fun sendMessageManual(username:String, txt:String){
        val jo = JSONObject()

        try {
            jo.put("content", txt)
            jo.put("sender", Username)
            jo.put("room", userID)
            jo.put("tipe","chat")
            jo.put("accessToken", accessToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i(TAG, "sendMessage: 1" + mSocket!!.emit("sendmessage", jo))
    }

    /**
     * Emits the uploaded image URL as a message with tipe "image"; the item click handler opens
     * the zoom view only for that tipe. Characters up to the space code are trimmed from both
     * ends, as in sendMessage.
     */
    fun sendImage(url:String){
        val txt = url.trim { it <= ' ' }
        val jo = JSONObject()
        try {
            jo.put("content", txt)
            jo.put("sender", Username)
            jo.put("room", userID)
            jo.put("tipe", "image")
            jo.put("accessToken", accessToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i(TAG, "sendImage: 1" + mSocket!!.emit("sendmessage", jo))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()

        setContentView(R.layout.activity_chat_socket_i_o)
        instanceChat = this
        context = applicationContext
        onCallingDialog = Dialog(context)

        mAudioMgr = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        myAudioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        // Each visit starts in normal mode with the speaker off, which matches loadSpeaker = 0.
        myAudioManager.mode = AudioManager.MODE_NORMAL
        myAudioManager.isSpeakerphoneOn = false

        val mBuilder = AlertDialog.Builder(this)
        val mView = LayoutInflater.from(this).inflate(
            R.layout.on_calling_popup,
            null
        )

        // The dialog is shown and then dismissed at once so that its content view gets installed.
        // AlertDialog.findViewById finds the buttons below only after that, and later show() calls
        // reuse the same views and listeners.
        mAlertDialog = mBuilder
            .setView(mView)
            .show()

        mAlertDialog.dismiss()

        // Ending from the dialog runs stopCall2, which only sets the timer value, and then closes
        // the dialog.
        val stopOnCalling = mAlertDialog.findViewById<Button>(R.id.stopOnCalling)
        stopOnCalling!!.setOnClickListener {
            stopCall2()
            mAlertDialog.dismiss()
        }

        val btnLoundSpeaker = mAlertDialog.findViewById<ImageView>(R.id.btnLoundSpeaker)
        btnLoundSpeaker!!.setOnClickListener {
            if (loadSpeaker == 0) {
                myAudioManager.mode = AudioManager.MODE_NORMAL
                myAudioManager.isSpeakerphoneOn = true
                btnLoundSpeaker.setBackgroundResource(R.mipmap.ic_pause_call)
                loadSpeaker = 1
                Toast.makeText(this, "Speaker ON", Toast.LENGTH_SHORT).show()
            } else {
                myAudioManager.mode = AudioManager.MODE_NORMAL
                myAudioManager.isSpeakerphoneOn = false
                btnLoundSpeaker.setBackgroundResource(R.mipmap.ic_pause_call_off)
                loadSpeaker = 0
                Toast.makeText(this, "Speaker OFF", Toast.LENGTH_SHORT).show()
            }
        }

        val btnMute = mAlertDialog.findViewById<ImageView>(R.id.btnMuteOnCalling)
        btnMute!!.setOnClickListener {
            if (mute == 0) {
                myAudioManager.isMicrophoneMute = true
                btnMute.setBackgroundResource(R.mipmap.ic_mute)
                mute = 1
                Toast.makeText(this, "Mute ON", Toast.LENGTH_SHORT).show()
            } else {
                myAudioManager.isMicrophoneMute = false
                btnMute.setBackgroundResource(R.mipmap.ic_mute_off)
                mute = 0
                Toast.makeText(this, "Mute OFF", Toast.LENGTH_SHORT).show()
            }
        }

        llHotelList = findViewById(R.id.llHotelList)!!
        txtHotelName = findViewById(R.id.txtHotelName)!!

        llHotelList.setOnClickListener(View.OnClickListener { v ->
            showPopupHotelList(v)
        })

        // Missing preferences give a single space instead of null or an empty string, so the
        // socket payloads always carry a non-empty value.
        val sharedPref = SessionManager(applicationContext,"myProfile").sharedPreferences()
        Username = sharedPref.getString("name", " ")

        val sharedPref2 = SessionManager(applicationContext,"userLogin").sharedPreferences()
        accessToken = sharedPref2.getString("accessToken", " ")
        userID = sharedPref2.getString("userId", " ")

        // An order started elsewhere leaves its own token, hotel id and hotel name in chatOrder.
        // When they are present they replace the login token and preset the hotel; "-" marks a
        // missing value.
        val sharedPref3 = SessionManager(applicationContext,"chatOrder").sharedPreferences()
        val accesToken3 = sharedPref3.getString("accessToken", "-").toString()
        if (accesToken3 != "-"){
            accessToken = accesToken3
            IdHotel = sharedPref3.getString("hotelId", "-").toString()
            txtHotelName.text = sharedPref3.getString("hotelName", "-").toString()
        }

        addPermissionCamera()

        // Clears all notifications posted by the app on entry. onNewMessage does the same for each
        // incoming message.
        val notificationManager: NotificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancelAll()

        // One LayoutParams object is shared by every spacer the keyboard listener adds, so setting
        // a new margin also changes the earlier spacers that use it.
        val params = LinearLayout.LayoutParams(0, 0)
        rlRoot = findViewById(R.id.rlRoot)!!
        btnCall = findViewById(R.id.btnCall)
        btnGallery = findViewById(R.id.btnGallery)
        rlImageExpaded = findViewById(R.id.rlImageExpaded)!!

        // Worked example: with a 2000 px root and a visible frame that ends at 1200, diff is 800.
        // That is above the 300 px threshold, so a spacer with margin 800 / 6 + 800 = 933 is added
        // under the input row.
        rlRoot.viewTreeObserver.addOnGlobalLayoutListener {
            val r = Rect()
            rlRoot.getWindowVisibleDisplayFrame(r)
            //get screen height and calculate the difference with the useable area from the r
            val height = rlRoot.rootView.height
            val diff = height - r.bottom
            val margin = diff / 6 + diff

            //if it could be a keyboard add the padding to the view
            if (diff > height * 0.15) { // if more than 15% of the screen, its probably a keyboard
                if (!inputKeyboard){
                    val editText = findViewById<LinearLayout>(R.id.llInputChat)
                    val image = ImageView(this)

                    params.bottomMargin = margin

                    editText.addView(image, params)

                    inputKeyboard = true
                    // While there are no messages yet, the empty-state view is hidden during
                    // typing and restored below once the keyboard closes.
                    if (noData){
                        rlNoMessage.visibility = View.GONE
                    }
                }
            } else {
                if (inputKeyboard){
                    val editText = findViewById<LinearLayout>(R.id.llInputChat)
                    val image = ImageView(this)
                    // On close the spacer gets the negated margin, computed from the diff of this
                    // layout pass and not from the pass that opened the keyboard.
                    params.bottomMargin = -margin
                    editText.addView(image, params)

                    inputKeyboard = false
                    if (noData){
                        rlNoMessage.visibility = View.VISIBLE
                    }
                }
            }
        }

        handler = Handler()
        // Formats seconds as hours, minutes and seconds; for example 3725 gives 01:02:05. It
        // writes the result to the dialog's timer even while the dialog is hidden, then reposts
        // itself, so it keeps running until its callbacks are removed.
        runnableTime = Runnable {
            val hours = seconds / 3600
            val minutes = (seconds % 3600) / 60
            val secs = seconds % 60

            val time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, secs)

            if (seconds > 9999990){
                mAlertDialog.findViewById<TextView>(R.id.txtTimerOnCalling)!!.text = "Calling"
            }else{
                mAlertDialog.findViewById<TextView>(R.id.txtTimerOnCalling)!!.text = time
            }

            seconds++

            handler.postDelayed(runnableTime, 1000)
        }

        // The timer needs mAlertDialog from above, and init must run before any socket listener
        // touches messageAdapter or rlNoMessage. Those listeners are registered only by startChat,
        // after a hotel is picked.
        runningTime()
        getListHotel()
        init()

    }

    /**
     * Adds one menu entry per hotel, with the list index as item id and order; three hotels give
     * ids 0, 1 and 2. A click copies that hotel's name, key, id and token into the fields, ends
     * any existing socket session and opens a new one with the new token and hotel code. Returning
     * false leaves the click unconsumed.
     */
    fun showPopupHotelList(v: View) {
        val popup = PopupMenu(this, v)
        var id = 0
        for (i in 0 until listListHotel.size) {
            popup.menu.add(0, id, id, "" + listListHotel[i].hotelName)
            id += 1
        }
        popup.setOnMenuItemClickListener { item ->
            txtHotelName.text = "" + listListHotel[item.itemId].hotelName
            apiKeyHotel = "" + listListHotel[item.itemId].apiKey
            IdHotel = "" + listListHotel[item.itemId].hotelId
            accessToken = "" + listListHotel[item.itemId].accessToken
            if (mSocket != null) endChat()
            startChat()
            false
        }
        popup.show()
    }


    /**
     * Builds a JSON body with the user id, a UTC timestamp in yyyy-MM-dd HH:mm:ss form and chat
     * set to the string "true". It hands the body to getListHotelCoroutine on the IO dispatcher so
     * the request stays off the main thread.
     */
    fun getListHotel() {
        val timestamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneOffset.UTC)
            .format(Instant.now())

        val jSession = JSONObject()
        jSession.put("userId", userID)
        jSession.put("timestamp", timestamp)

        val jPayload = JSONObject()
        jPayload.put("chat", "true")

        val mainObj = JSONObject()
        mainObj.put("session", jSession)
        mainObj.put("payload", jPayload)

        val body = mainObj.toString().toRequestBody("application/json".toMediaType())

        GlobalScope.launch(Dispatchers.IO) {
            getListHotelCoroutine(Ref.ObjectRef(), body)
        }

    }


    /**
     * Resets all three hotel lists before refilling them, so repeated results do not pile up. An
     * empty result shows llNoData and leaves listListHotel empty, so the popup then has no
     * entries.
     */
    fun onGetDataListHotel(data: List<PayloadResponse>) {
        hotelName.clear()
        hotelId.clear()
        listListHotel.clear()

        if (data.isEmpty()) {
            val llNoData = findViewById<LinearLayout>(R.id.llNoData)
            llNoData!!.visibility = View.VISIBLE
            hotelName.add("No hotel available")
        } else {
            Log.e("TAG", "DATA MY REQUEST : " + data.size)
            dataListHotel = data
            listListHotel.clear()
            dataListHotel?.let { listListHotel.addAll(it) }
            // hotelName and hotelId line up with listListHotel only while every hotel has both a
            // name and an id.
            for (item in listListHotel) {
                item.hotelName?.let { hotelName.add(it) }
                item.hotelId?.let { hotelId.add(it) }
            }
        }
    }


    /**
     * Requests the camera permission at start-up, under request code TAKE_PHOTO, if it is not
     * granted yet.
     */
    fun addPermissionCamera() {
        val permission = ContextCompat.checkSelfPermission(context,
            Manifest.permission.CAMERA
        )

        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), TAKE_PHOTO)
        }
    }

    /**
     * Without write storage permission it only asks for storage access, and the picker opens on a
     * later call. Otherwise it opens a chooser over image content, with a camera capture intent
     * added as an extra choice. Both come back under OPERATION_CHOOSE_PHOTO.
     */
    fun pickFromImageGallery() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE)
        }
        else{
            val gIntent = Intent(Intent.ACTION_PICK)
            gIntent.type = "image/*"
            gIntent.action = Intent.ACTION_GET_CONTENT

            val cIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            cIntent.putExtra("OPEN_CAMERA", "on")

            val pIntent = Intent.createChooser(gIntent, "Select or take a new Picture")

            pIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(cIntent))
            startActivityForResult(pIntent, OPERATION_CHOOSE_PHOTO)
        }
    }

    /**
     * Posts encodeImage and the token through the API while the progress dialog is shown. Status
     * "000" sends the returned URL as an image message, any other status shows the size warning,
     * and a failed request shows the retry warning. A response without a body is only logged.
     */
    fun uploadImage() {
        loadingOn()
        val js = JsonObject()

        js.addProperty("accessToken", accessToken)
        js.addProperty("image", encodeImage)

        api.uploadFile(accessToken.toString(), js).enqueue(object : Callback<UploadFile> {
            override fun onFailure(call: Call<UploadFile>, t: Throwable) {
                loadingOff()
                dialogError("Upload failed. Please try again")
            }

            override fun onResponse(
                call: Call<UploadFile>,
                response: Response<UploadFile>
            ) {
                if (response.body() != null) {
                    val statusCode = response.body()?.status?.statusCode.toString()
                    Log.e("TAG", "Status Code : $statusCode")

                    if (statusCode == "000") {
                        Log.e("TAG", "image URL : ${response.body()?.payload?.url}")
                        response.body()?.payload?.url?.let { sendImage(it) }
                        loadingOff()
                    } else {
                        dialogError("File Size too Large, Max 5 MB. Please try again")
                        loadingOff()
                    }

                    Log.i("Response", "true")
                } else {
                    Log.v("Response", "" + response.body().toString())
                    Log.v("Response", "false")
                }
            }

        })

    }


    /**
     * Builds a session body from the room request and starts runIpPhoneTask on the IO dispatcher
     * with the given token. Results come back through onGetIpPhoneData, which needs
     * rvIpPhoneParent to be set first.
     */
    @Throws(JSONException::class)
    fun getIpPhone(room: RoomRequest, accessToken : String) {
        val jSession = JSONObject()
        jSession.put("userId", room.session?.userId)
        jSession.put("timestamp", room.session?.timestamp)

        val mainObj = JSONObject()
        mainObj.put("session", jSession)

        val body = mainObj.toString().toRequestBody("application/json".toMediaType())

        GlobalScope.launch(Dispatchers.IO) {
            runIpPhoneTask(Ref.ObjectRef(), accessToken, body)
        }
    }

    /**
     * Shows a warning with a single OK button that only dismisses it; it is used for upload and IP
     * phone messages.
     */
    fun dialogError(msg: String) {
        val sweetAlertDialog = AlertDialog.Builder(this)
        sweetAlertDialog.setTitle("Warning")
        sweetAlertDialog.setIcon(R.mipmap.ic_dip)
        sweetAlertDialog.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
        }

        sweetAlertDialog.setMessage(msg)
        sweetAlertDialog.show()
    }

    /**
     * Sends ACTION_IMAGE_CAPTURE without an output URI, so the camera returns only a thumbnail
     * Bitmap in the data extra, which onActivityResult reads.
     */
    private fun takePhotoFromCamera(requestCode : Int) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        startActivityForResult(intent, requestCode)
    }

    /**
     * Handles three request codes. The audio code shows a toast on denial, code 5 from
     * checkPermissionAndOpenCamera opens the camera once granted, and PERMISSION_CODE from the
     * gallery button opens the picker or shows a denial toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            MY_PERMISSIONS_RECORD_AUDIO -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission was granted
            } else {
                Toast.makeText(context, "Permissions Denied to record audio", Toast.LENGTH_LONG).show()
            }
        }

        // 5 is the literal code used by checkPermissionAndOpenCamera, and the two must stay the
        // same.
        if(requestCode == 5 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            takePhotoFromCamera(CAMERA_REQUEST_CODE)
        }

        if(requestCode == PERMISSION_CODE){
            if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                pickFromImageGallery()
            }
            else{
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Opens the camera at once when the permission is granted. Otherwise it asks under code 5, and
     * the camera then opens from onRequestPermissionsResult with CAMERA_REQUEST_CODE, not with the
     * requestCode passed here.
     */
    private fun checkPermissionAndOpenCamera(requestCode : Int) {

        val permission = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA)
        if (permission == PackageManager.PERMISSION_DENIED) {
            // Request for camera runtime permission
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 5)
        } else {
            takePhotoFromCamera(requestCode)
        }
    }


    private var textField: EditText? = null
    private lateinit var rlNoMessage: RelativeLayout
    private lateinit var messageListView: ListView
    /**
     * Set to true by startChat and only ever logged.
     */
    private var hasConnection = false

    /**
     * Created in init. Every socket listener and every teardown path uses it with !!, so init must
     * run before startChat.
     */
    private var messageAdapter: MessageAdapter? = null

    /**
     * Builds the room request used for the IP phone lookup, binds the list to a fresh adapter and
     * wires the back, call, gallery and item-click handlers.
     */
    fun init() {
        progressDialog = ProgressDialog(this)

        // The timestamp is taken only once, here, so every later IP phone lookup from the call
        // button sends the time at which init ran.
        val timestamp = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            .withZone(ZoneOffset.UTC)
            .format(Instant.now())

        val session = SessionResponse()
        session.userId = userID
        session.timestamp = "" + timestamp

        val roomRequest = RoomRequest()
        roomRequest.session = session

        Log.i(TAG, "onCreate: $Username Connected")

        textField = findViewById(R.id.textField)
        messageListView = findViewById(R.id.messageListView)
        rlNoMessage = findViewById(R.id.rlNoMessage)
        val btnBackChat = findViewById<ImageView>(R.id.btnBackChat)



        // Stops the timer, hangs up any call and clears the directReservation preferences before
        // restarting MainActivity. CLEAR_TASK with NEW_TASK clears the existing task, so this
        // screen goes with it.
        btnBackChat.setOnClickListener{
            handler.removeCallbacks(runnableTime)
            clearEndpoint()

            val sp = SessionManager(applicationContext,"directReservation").sharedPreferences()
            sp.edit().apply{
                clear()
                commit()
            }

            val intent = Intent(this, MainActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }

        val messageList = ArrayList<MessageFormat>()
        messageAdapter = MessageAdapter(this, R.layout.item_message, messageList)

        messageListView.adapter = messageAdapter

        // Only image messages react. The tapped row's name and time fill the overlay, Glide loads
        // the message URL into the PhotoView, and the overlay grows from the row's bounds to the
        // root's bounds.
        messageListView.onItemClickListener = AdapterView.OnItemClickListener { parent, v, i, id ->
            val listViewItem = messageAdapter!!.getItem(i)?.message
            Log.e("TAG", " ELEMT : $listViewItem")

            val txtNama = findViewById<TextView>(R.id.txtNamaExpanded)
            val txtTime = findViewById<TextView>(R.id.txtTimeExpanded)
            val expandedImageView = findViewById<PhotoView>(R.id.expanded_image)
            if(messageAdapter!!.getItem(i)?.tipe.equals("image")){
                txtNama.text = messageAdapter!!.getItem(i)?.username
                txtTime.text = messageAdapter!!.getItem(i)?.time
                Glide.with(context)
                    .load(listViewItem)
                    .fitCenter()
                    .into(expandedImageView)

                // Both rectangles are in screen coordinates. Subtracting the root's offset puts
                // them in the root's frame, which is where the overlay's X and Y are animated.
                val startBoundsInt = Rect()
                val finalBoundsInt = Rect()
                val globalOffset = Point()

                v.getGlobalVisibleRect(startBoundsInt)
                findViewById<RelativeLayout>(R.id.rlRoot)
                    .getGlobalVisibleRect(
                        finalBoundsInt,
                        globalOffset
                    )
                startBoundsInt.offset(-globalOffset.x, -globalOffset.y)
                finalBoundsInt.offset(-globalOffset.x, -globalOffset.y)

                val startBounds = RectF(startBoundsInt)
                val finalBounds = RectF(finalBoundsInt)

                val startScale: Float
                // Example: for a 100x100 row and a 1000x2000 root, the root ratio 0.5 is not above
                // 1, so the else branch runs. It gives startScale 0.1, startHeight 200 and
                // deltaHeight 50, which stretches the start box to 100x200 so it keeps the root's
                // ratio.
                if ((finalBounds.width() / finalBounds.height()
                            > startBounds.width() / startBounds.height())
                ) {
                    // Extend start bounds horizontally
                    startScale = startBounds.height() / finalBounds.height()
                    val startWidth: Float = startScale * finalBounds.width()
                    val deltaWidth: Float = (startWidth - startBounds.width()) / 2
                    startBounds.left -= deltaWidth.toInt()
                    startBounds.right += deltaWidth.toInt()
                } else {
                    // Extend start bounds vertically
                    startScale = startBounds.width() / finalBounds.width()
                    val startHeight: Float = startScale * finalBounds.height()
                    val deltaHeight: Float = (startHeight - startBounds.height()) / 2
                    startBounds.top -= deltaHeight.toInt()
                    startBounds.bottom += deltaHeight.toInt()
                }

                // Show the zoomed-in view. When the animation begins, it will
                // position the zoomed-in view in the place of the thumbnail.
                rlImageExpaded.visibility = View.VISIBLE
                expandedImageView.visibility = View.VISIBLE

                val TIME_ANIMATION = shortAnimationDuration.toLong()
                // Set the pivot point for SCALE_X and SCALE_Y transformations
                // to the top-left corner of the zoomed-in view (the default
                // is the center of the view).
                rlImageExpaded.pivotX = 0f
                rlImageExpaded.pivotY = 0f

                // Construct and run the parallel animation of the four translation and
                // scale properties (X, Y, SCALE_X, and SCALE_Y).
                currentAnimator = AnimatorSet().apply {
                    play(
                        ObjectAnimator.ofFloat(
                            rlImageExpaded,
                            View.X,
                            startBounds.left,
                            finalBounds.left
                        )
                    ).apply {
                        with(ObjectAnimator.ofFloat(rlImageExpaded, View.Y, startBounds.top, finalBounds.top))
                        with(ObjectAnimator.ofFloat(rlImageExpaded, View.SCALE_X, startScale, 1f))
                        with(ObjectAnimator.ofFloat(rlImageExpaded, View.SCALE_Y, startScale, 1f))
                    }
                    duration = TIME_ANIMATION
                    interpolator = DecelerateInterpolator()
                    addListener(object : Animator.AnimatorListener {
                        // The overlay stays visible after the zoom-in; the back key hides it.
                        override fun onAnimationEnd(animation: Animator) {
                            currentAnimator = null
                            rlImageExpaded.visibility = View.VISIBLE
                        }

                        override fun onAnimationStart(animation: Animator) {

                        }

                        override fun onAnimationCancel(animation: Animator) {
                            currentAnimator = null
                        }

                        override fun onAnimationRepeat(animation: Animator) {

                        }
                    })
                    start()
                }


                // When the zoomed-in image is tapped, it zooms back down to the original bounds.
                rlImageExpaded.setOnClickListener {
                    // Cancelling first stops a zoom-in that is still running, so the two sets do
                    // not drive the same properties. The cancel listener then clears
                    // currentAnimator.
                    currentAnimator?.cancel()

                    // Animate the four positioning and sizing properties in parallel,
                    // back to their original values.
                    currentAnimator = AnimatorSet().apply {
                        // Animators given a single value start from the current property values,
                        // so the zoom-out begins wherever the zoom-in stopped.
                        play(ObjectAnimator.ofFloat(rlImageExpaded, View.X, startBounds.left)).apply {
                            with(ObjectAnimator.ofFloat(rlImageExpaded, View.Y, startBounds.top)
                            )
                            with(ObjectAnimator.ofFloat(rlImageExpaded, View.SCALE_X, startScale))
                            with(ObjectAnimator.ofFloat(rlImageExpaded, View.SCALE_Y, startScale))
                        }
                        duration = TIME_ANIMATION
                        interpolator = DecelerateInterpolator()
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator) {
                                currentAnimator = null
                            }

                            override fun onAnimationStart(animation: Animator) {

                            }

                            override fun onAnimationCancel(animation: Animator) {
                                currentAnimator = null
                            }

                            override fun onAnimationRepeat(animation: Animator) {

                            }
                        })
                        start()
                    }
                }
            }
        }

        // Each tap inflates a fresh bottom sheet, stores its list in rvIpPhoneParent and requests
        // the IP phones. The result fills whichever sheet was opened last.
        btnCall.setOnClickListener {
            val dialog = BottomSheetDialog(this, R.style.BottomSheetDialogTheme)
            val bottomSheetView = LayoutInflater.from(applicationContext).inflate(
                R.layout.layout_bottom_call_list,
                findViewById(R.id.bottomSheetAddGuest)
            )
            // Calls the fixed target and opens the on-call dialog right away. The timer resets
            // only when acceptCall runs.
            bottomSheetView.findViewById<Button>(R.id.btnToCall).setOnClickListener{
                call(
                    "10000"
                )
                dialog.dismiss()
                showOnCallingPopUp()
            }

            bottomSheetView.findViewById<TextView>(R.id.btnCancelCall).setOnClickListener {
                dialog.dismiss()
            }

            bottomSheetView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvIpPhone).setHasFixedSize(true)
            bottomSheetView.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvIpPhone).layoutManager =
                androidx.recyclerview.widget.LinearLayoutManager(this)

            rvIpPhoneParent = bottomSheetView.findViewById(R.id.rvIpPhone)
            getIpPhone(roomRequest, accessToken.toString())

            dialog.setContentView(bottomSheetView)
            dialog.show()
        }

        // From M onward the read-storage permission is checked first. A grant arrives under
        // PERMISSION_CODE and reopens the picker from onRequestPermissionsResult.
        btnGallery.setOnClickListener {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), PERMISSION_CODE)
                }
                else{
                    pickFromImageGallery()
                }
            }
            else{
                pickFromImageGallery()
            }
        }

    }

    /**
     * Starts the tick loop. Calling it a second time would start a second chain of ticks, and both
     * would advance seconds.
     */
    fun runningTime() {
        handler.post(runnableTime)
    }

    /**
     * Shows the dialog built in onCreate. Its views, listeners, speaker and mute state, and the
     * running timer carry over from one call to the next.
     */
    fun showOnCallingPopUp() {
        mAlertDialog.show()
    }

    /**
     * Restarts the count from zero and swaps the status text for the timer in the on-call dialog.
     */
    fun acceptCall() {
        seconds = 0
        mAlertDialog.findViewById<TextView>(R.id.txtStatusCall)!!.visibility = View.INVISIBLE
        mAlertDialog.findViewById<TextView>(R.id.txtTimerOnCalling)!!.visibility = View.VISIBLE
    }

    fun closeOnCallingPopUp() {
        // a value above 9999990 makes the timer show "Calling"
        seconds = 9999990
        mAlertDialog.dismiss()
    }

    fun stopCall2() {
        try {
            seconds = 9999990
        } catch (e: Exception) {
            println(e)
        }
    }

    /**
     * Asks for the microphone under MY_PERMISSIONS_RECORD_AUDIO, showing a toast first when the
     * system says a rationale should be shown. The request is made in both branches.
     */
    private fun requestAudioPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
                Toast.makeText(context, "Please grant permissions to record audio", Toast.LENGTH_LONG).show()
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), MY_PERMISSIONS_RECORD_AUDIO)
            } else {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), MY_PERMISSIONS_RECORD_AUDIO)
            }
        } else {
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
        }
    }

    /**
     * Trims characters up to the space code from both ends, so "  hi\n" becomes "hi". An empty
     * result returns without clearing the field. The field is cleared before the emit, and no row
     * is added here; rows come only from the socket listeners.
     */
    fun sendMessage(view: View?) {
        Log.i(TAG, "sendMessage: ")
        val message = textField!!.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(message)) {
            Log.i(TAG, "sendMessage:2 ")
            return
        }
        textField!!.setText("")
        val jo = JSONObject()
        try {
            jo.put("content", message)
            jo.put("sender", Username)
            jo.put("room", userID)
            jo.put("tipe", "chat")
            jo.put("accessToken", accessToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i(TAG, "sendMessage: 1" + mSocket!!.emit("sendmessage", jo))
    }

    /**
     * Sets a RecyclerView adapter and may show a dialog, so it must run on the main thread. An
     * empty list shows a warning and leaves the sheet's list as it was; otherwise listIpPhone is
     * refilled and a new adapter is attached.
     */
    fun onGetIpPhoneData(data: List<IpphonePayloadResponse>) {
        if (data.isEmpty()){
            dialogError("There is no ip phone available")
        }else{
            dataIpPhone = data
            listIpPhone.clear()
            dataIpPhone?.let { listIpPhone.addAll(it) }
            val listIpPhoneAdapter = ListIpPhoneAdapter(listIpPhone)
            rvIpPhoneParent.adapter = listIpPhoneAdapter

            listIpPhoneAdapter.setOnItemClickCallback(object :
                ListIpPhoneAdapter.OnItemClickCallback {
                override fun onItemClicked(data: IpphonePayloadResponse) {

                }
            })
        }
    }

    /**
     * progressDialog is created in init. Before that, this call and loadingOff do nothing, because
     * of the safe calls.
     */
    fun loadingOn() {
        progressDialog?.setMessage("Upload...")
        progressDialog?.show()
    }

    fun loadingOff() {
        progressDialog?.dismiss()
    }

    /**
     * Writes the bitmap as a full-quality JPEG to one fixed file in the cache directory, replacing
     * the previous capture, and returns a file URI to that file.
     */
    fun getImageUriFromBitmap(context: Context, bitmap: Bitmap): Uri {
        val bytes = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val file = File(context.cacheDir, "chat_capture.jpg")
        file.writeBytes(bytes.toByteArray())
        return Uri.fromFile(file)
    }

    /**
     * Any result that carries a data extra is treated as a camera thumbnail, whatever its request
     * or result code. Kotlin turns a missing extra into the string "null", which selects the
     * gallery branch. Gallery results also need OPERATION_CHOOSE_PHOTO and RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val checkData = data?.extras?.get("data").toString()
        Log.e("TAG", "onActivityResult data : $checkData")
        if (checkData != "null"){
            // Each capture is written to a file in the app's cache directory before it is read back
            // and encoded.
            val image = getImageUriFromBitmap(context, data?.extras?.get("data") as Bitmap)

            val imageStream =
                contentResolver.openInputStream(
                    image
                )
            // use closes the stream after decoding. The decoded bitmap is then encoded again as a
            // data URI for uploadImage.
            val selectedImage = imageStream.use { BitmapFactory.decodeStream(it) }
            encodeImage = encodeImageBase64(selectedImage)
            uploadImage()
        }else{
            if (requestCode == OPERATION_CHOOSE_PHOTO && resultCode == RESULT_OK) {
                // Below KITKAT a gallery result is ignored.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    handleImageOnKitkat(data!!)
                }
            }
        }

    }

    /**
     * A media document id such as "image:42" splits on ":" into its type and "42", giving the
     * selection _id=42 against external images. Download ids that parse as a Long are looked up
     * under the public downloads URI; other download ids are queried as given. Plain content URIs
     * are queried directly and file URIs give their path. Other document authorities and other
     * schemes leave the path null, so renderImage shows its null-path toast.
     */
    private fun handleImageOnKitkat(data: Intent) {
        var imagePath: String? = null
        val uri = data.data

        if (DocumentsContract.isDocumentUri(this, uri)) {
            val docId = DocumentsContract.getDocumentId(uri)

            if ("com.android.providers.media.documents" == uri?.authority) {
                val id = docId.split(":").toTypedArray()[1] // split the document id to get the image id

                val selection = MediaStore.Images.Media._ID + "=" + id

                imagePath = getImagePath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    selection
                )
            } else if ("com.android.providers.downloads.documents" == uri?.authority) {
                val rowId = docId.toLongOrNull()
                if (rowId != null) {
                    val contentUri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"),
                        rowId
                    )

                    imagePath = getImagePath(
                        contentUri,
                        null
                    )
                } else {
                    imagePath = getImagePath(uri, null)
                }
            }
        } else if ("content".equals(uri?.scheme, ignoreCase = true)) {

            imagePath = this.getImagePath(uri!!, null)
        } else if ("file".equals(uri?.scheme, ignoreCase = true)) {

            imagePath = uri!!.path
        }

        renderImage(imagePath)
    }

    /**
     * Decodes the file at full size. A file that cannot be decoded shows a toast, and nothing is
     * uploaded.
     */
    private fun renderImage(imagePath: String?) {

        if (!imagePath.isNullOrEmpty()) {
            val bitmap = BitmapFactory.decodeFile(imagePath) //decode bitmap then pass it to the encode function
            if (bitmap == null) {
                Toast.makeText(this, "Image could not be read", Toast.LENGTH_SHORT).show()
                return
            }

            encodeImage = encodeImageBase64(bitmap)
            uploadImage()

        } else {
            Toast.makeText(this, "ImagePath is null", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Reads the DATA column of the first row. Returns an empty string when the query returns no
     * cursor, no row or no DATA value.
     */
    private fun getImagePath(uri: Uri?, selection: String?): String {
        var path: String? = null

        val cursor = uri?.let { contentResolver.query(it, null, selection, null, null) }

        if (cursor != null) {
            if (cursor.moveToFirst()) {

                val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                // getColumnIndex returns -1 when the provider has no DATA column, which leaves
                // path null.
                if (dataIndex >= 0) path = cursor.getString(dataIndex)
                // file path of the image on the device
            }
            cursor.close()
        }
        return path ?: ""
    }

    /**
     * Compresses to JPEG at quality 100 and encodes with NO_WRAP so the string has no line breaks,
     * then adds the data:image/jpeg;base64, prefix.
     */
    private fun encodeImageBase64(bitmap: Bitmap): String {

        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)

        val byteArray = byteArrayOutputStream.toByteArray()


        return "data:image/jpeg;base64," + Base64.encodeToString(byteArray, Base64.NO_WRAP)
    }

    /**
     * Connects, registers the three per-user listeners, then emits joinRoom with the hotel code,
     * chat.unread, and a chat.history request for page 0 with a limit of 20. The listeners are
     * registered before the emits so no reply arrives before a handler exists. Each call creates a
     * new socket, which is why showPopupHotelList ends the old session first.
     */
    fun startChat(){
        try {
            mSocket = IO.socket(com.garlevio.rawkoststay.data.HostSettings.socketIoUrl)
        } catch (e: URISyntaxException) {
        }
        mSocket!!.connect()

        mSocket!!.on("message.$userID", onNewMessage)
        mSocket!!.on("chat.history.$userID", onHistoryMessage)
        mSocket!!.on("chat.unread.$userID", onGetTotalChat)
        val jo = JSONObject()

        try {
            jo.put("sender", Username)
            jo.put("room", userID)
            Log.e("TAG", "startChat Hotel ID : $IdHotel", )
            jo.put("hotelCode", IdHotel)
            jo.put("accessToken", accessToken)
            mSocket!!.emit("joinRoom", jo)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i(TAG, "onCreate: $hasConnection")

        hasConnection = true
        Log.i(TAG, "onCreate: $Username Connected")

        val jo2 = JSONObject()

        try {
            // limit and pageNumber are sent as strings.
            jo2.put("limit", "20")
            jo2.put("pageNumber", "0")
            jo2.put("userId", userID)
            jo2.put("hotelCode", IdHotel)
            jo2.put("accessToken", accessToken)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val jo3 = JSONObject()

        try {
            jo3.put("userId",userID)
            jo3.put("hotelCode", IdHotel)
            jo3.put("accessToken",accessToken)
            mSocket!!.emit("chat.unread", jo3)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.i(TAG, "CHAT HISTORY: " + "1" + mSocket!!.emit("chat.history", jo2))
    }

    /**
     * Socket.IO calls listeners off the main thread, so all work is posted with runOnUiThread.
     * Each history entry needs username, message, tipe and cdate. A missing key throws and stops
     * the loop; rows already added stay, and sendServiceChat is skipped.
     */
    var onHistoryMessage = Emitter.Listener { args ->
        (this)!!.runOnUiThread {
            Log.e(TAG, "run onHistoryMessage: Here")
            val data = args[0] as JSONObject

            try {
                val chatHistory = data.getJSONArray("chatHistory")
                Log.e(TAG, "chatHistory: " + chatHistory.length())

                // Any history hides the empty-state view and sets noData to false for the keyboard
                // listener.
                if (chatHistory.length() >= 1) {
                    rlNoMessage.visibility = View.INVISIBLE
                    noData = false
                }

                for (i in 0 until chatHistory.length()) {
                    val jsonObject = chatHistory.getJSONObject(i)
                    val sender = jsonObject.getString("username")
                    val message = jsonObject.getString("message")
                    val tipe = jsonObject.getString("tipe")
                    val time = jsonObject.getString("cdate")

                    val objectView = MessageFormat(sender, message, tipe, time)
                    messageAdapter!!.add(objectView)
                }
                // A pending order is emitted only after the history rows are in the list.
                sendServiceChat()

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Emits joinRoom without a hotel code, disconnects and removes the message and history
     * listeners. It then empties the list so the next hotel's history starts from nothing.
     */
    fun endChat(){
        val jo3 = JSONObject()

        try {
            jo3.put("sender", Username)
            jo3.put("room", userID)
            jo3.put("accessToken", accessToken)
            mSocket!!.emit("joinRoom", jo3)

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        mSocket!!.disconnect()

        mSocket!!.off("message.$userID", onNewMessage)
        mSocket!!.off("chat.history.$userID", onHistoryMessage)

        messageAdapter!!.clear()
    }

    /**
     * The first back press closes an open image overlay. Otherwise it hangs up any call and tears
     * down the socket only if the activity is already finishing. It then clears directReservation
     * and restarts MainActivity in a new task.
     */
    override fun onBackPressed() {
        if (rlImageExpaded.visibility == View.VISIBLE){
            rlImageExpaded.visibility = View.INVISIBLE
        }else{

            clearEndpoint()

            if (isFinishing){
                Log.i(TAG, "onDestroy: " )
                val jo = JSONObject()
                try {
                    jo.put("sender", Username)
                    jo.put("room", userID)
                    jo.put("accessToken", accessToken)
                    mSocket!!.emit("joinRoom", jo)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                mSocket!!.disconnect()

                mSocket!!.off("message.$userID", onNewMessage)
                mSocket!!.off("chat.history.$userID", onHistoryMessage)

                Username  = ""
                messageAdapter!!.clear()
            } else{
                Log.i(TAG, "onDestroy: is rotating....." )
            }

            val sp = SessionManager(applicationContext,"directReservation").sharedPreferences()
            sp.edit().apply{
                clear()
                commit()
            }

            val intent = Intent(this, MainActivity::class.java)
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }

    /**
     * A payload with more than one key hides the empty-state view. The payload needs sender,
     * content, tipe and dtm, and one missing any of them is dropped silently. Each message also
     * clears the app's notifications.
     */
    var onNewMessage = Emitter.Listener {
        (this)!!.runOnUiThread {
            Log.e("TAG", "onNewMessage - PESAN BARU DATANG")
            val data = it[0] as JSONObject
            if (data.length() > 1){
                rlNoMessage.visibility = View.INVISIBLE
                noData = false
            }

            val nManager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nManager.cancelAll()

            try {
                val sender = data.getString("sender")
                val message = data.getString("content")
                val tipe = data.getString("tipe")
                val time = data.getString("dtm")
                Log.e(TAG, "TIME : $time")

                val objectView = MessageFormat(sender, message, tipe, time)

                messageAdapter!!.add(objectView)

            } catch (e: Exception) {

            }
        }
    }

    /**
     * Reads totalUnread from the chat.unread reply and only logs it.
     */
    var onGetTotalChat = Emitter.Listener {
        (this)!!.runOnUiThread {
            val data = it[0] as JSONObject
            Log.e("TAG", "onGetTotalChat run: $data")
            try {
                val totalUnread = data.getString("totalUnread")
                Log.e(TAG, "TIME : $totalUnread")
            } catch (e: Exception) {

            }
        }
    }

    /**
     * Runs after each history load and does nothing unless chatOrder holds a kategori. It builds
     * one line per item with a non-zero quantity and appends the comment, then clears chatOrder so
     * the order is posted once. Example: room 101, kategori Laundry, item 1 Towel with quantity 2
     * and no comment gives "Room Number : 101\nLaundry\n- Towel (Qty: 2)\n".
     */
    fun sendServiceChat(){
        val sp = getSharedPreferences("dataRoom", Context.MODE_PRIVATE)
        val sp2 = getSharedPreferences("chatOrder", Context.MODE_PRIVATE)

        // A missing room number gives "-", which leaves out the room line.
        val roomNumber = sp.getString("RoomNumber", "-").toString()

        kategori = sp2.getString("kategori", "").toString()

        if (kategori != "") {
            nameItem1 = sp2.getString("nameItem1", "").toString()
            nameItem2 = sp2.getString("nameItem2", "").toString()
            nameItem3 = sp2.getString("nameItem3", "").toString()
            nameItem4 = sp2.getString("nameItem4", "").toString()
            nameItem5 = sp2.getString("nameItem5", "").toString()
            nameItem6 = sp2.getString("nameItem6", "").toString()
            nameItem7 = sp2.getString("nameItem7", "").toString()
            nameItem8 = sp2.getString("nameItem8", "").toString()
            // Quantities are stored as strings. A stored value that is not a whole number makes
            // toInt throw.
            qtyItem1 = sp2.getString("qtyItem1", "0").toString().toInt()
            qtyItem2 = sp2.getString("qtyItem2", "0").toString().toInt()
            qtyItem3 = sp2.getString("qtyItem3", "0").toString().toInt()
            qtyItem4 = sp2.getString("qtyItem4", "0").toString().toInt()
            qtyItem5 = sp2.getString("qtyItem5", "0").toString().toInt()
            qtyItem6 = sp2.getString("qtyItem6", "0").toString().toInt()
            qtyItem7 = sp2.getString("qtyItem7", "0").toString().toInt()
            qtyItem8 = sp2.getString("qtyItem8", "0").toString().toInt()
            comment = sp2.getString("comment", "").toString()


            val namaItem1 =  if (qtyItem1 != 0){
                "- $nameItem1 (Qty: $qtyItem1)\n"
            } else{
                ""
            }
            val namaItem2 =  if (qtyItem2 != 0){
                "- $nameItem2 (Qty: $qtyItem2)\n"
            } else{
                ""
            }
            val namaItem3 =  if (qtyItem3 != 0){
                "- $nameItem3 (Qty: $qtyItem3)\n"
            } else{
                ""
            }
            val namaItem4 =  if (qtyItem4 != 0){
                "- $nameItem4 (Qty: $qtyItem4)\n"
            } else{
                ""
            }
            val namaItem5 =  if (qtyItem5 != 0){
                "- $nameItem5 (Qty: $qtyItem5)\n"
            } else{
                ""
            }
            val namaItem6 =  if (qtyItem6 != 0){
                "- $nameItem6 (Qty: $qtyItem6)\n"
            } else{
                ""
            }
            val namaItem7 =  if (qtyItem7 != 0){
                "- $nameItem7 (Qty: $qtyItem7)\n"
            } else{
                ""
            }
            val namaItem8 =  if (qtyItem8 != 0){
                "- $nameItem8 (Qty: $qtyItem8)\n"
            } else{
                ""
            }

            // A non-empty comment goes after the item lines, separated by one extra newline.
            val komen = if (comment != ""){
                "\n$comment"
            }else{
                ""
            }


            if (roomNumber != "-") {
                sendMessageManual(Username!!,"Room Number : $roomNumber\n$kategori\n$namaItem1$namaItem2$namaItem3$namaItem4$namaItem5$namaItem6$namaItem7$namaItem8$komen")
            }else{
                sendMessageManual(Username!!,"$kategori\n$namaItem1$namaItem2$namaItem3$namaItem4$namaItem5$namaItem6$namaItem7$namaItem8$komen")
            }

            rlNoMessage.visibility = View.INVISIBLE

            // Clearing all of chatOrder also removes the token, hotel id and hotel name keys that
            // onCreate reads from it.
            sp2.edit().apply{
                clear()
                commit()
            }
        }

    }

    /**
     * Registers the guest's voice account on the first call, then places the call; it reports
     * back through acceptCall and closeOnCallingPopUp.
     */
    fun call(targetSIP: String) {
        // The account is kept from one call to the next, while each call() replaces call with a
        // new VoiceCalling.
        if (acc == null) acc = VoiceAccount(userID.toString())
        call = VoiceCalling(acc!!, targetSIP)
    }

    /** Hangs up any call and drops the voice account; an account means call() has placed a call. */
    fun clearEndpoint() {
        acc?.let { call.hangup(); it.delete() }
        acc = null
    }
}
