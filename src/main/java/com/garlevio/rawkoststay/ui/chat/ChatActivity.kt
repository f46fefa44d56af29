/*
 * Runs a live chat screen over STOMP and HTTP. On creation it reads the user's name, id and access
 * token from stored preferences, then register opens a STOMP connection, subscribes to the
 * per-user topic and sends a JOIN frame. getHistory fetches the message history over HTTP on a
 * background coroutine and hands it back on the main thread to onGetChatHistory, which rebuilds
 * mChat and the RecyclerView through readMessage. An incoming CHAT frame is not appended; it
 * starts another getHistory, so the list is redrawn from the server's first page. sendMessage
 * needs mStompClient, which is set only by register; one second after each register, any order
 * saved in the chatOrder preferences is formatted and sent once.
 */
package com.garlevio.rawkoststay.ui.chat

import android.app.NotificationManager
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.chat.ApiChatFactory
import com.garlevio.rawkoststay.data.chat.ApiService
import com.garlevio.rawkoststay.model.chat.ChatHistoryResponse
import com.garlevio.rawkoststay.model.chat.ChatResponse
import com.garlevio.rawkoststay.ui.adapter.RecyclerViewChatAdapter
import com.garlevio.rawkoststay.util.SessionManager
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.plugins.RxJavaPlugins
import java.time.LocalDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response
import ua.naiksoftware.stomp.Stomp
import ua.naiksoftware.stomp.StompClient
import ua.naiksoftware.stomp.dto.LifecycleEvent
import ua.naiksoftware.stomp.dto.StompHeader
import ua.naiksoftware.stomp.dto.StompMessage

class ChatActivity : AppCompatActivity() {
    private lateinit var rlRoot :RelativeLayout
    /**
     * Last keyboard state seen by the layout listener. The listener runs on every layout pass, so
     * this flag limits its work to open and close transitions.
     */
    var inputKeyboard: Boolean = false;
    /**
     * Quantities for up to eight order lines, parsed from the chatOrder preferences in
     * sendServiceChat; a zero leaves that line out of the message.
     */
    var qtyItem1: Int = 0
    var qtyItem2: Int = 0
    var qtyItem3: Int = 0
    var qtyItem4: Int = 0
    var qtyItem5: Int = 0
    var qtyItem6: Int = 0
    var qtyItem7: Int = 0
    var qtyItem8: Int = 0
    private var gson: Gson? = null
    private var progressDialog: ProgressDialog? = null
    var STREAM_HOST = com.garlevio.rawkoststay.data.HostSettings.stompUrl
    /**
     * Holds the topic and lifecycle subscriptions of the current connection; register replaces it
     * and onStop disposes it.
     */
    private var compositeDisposable: CompositeDisposable? = null
    private val api:ApiService = ApiChatFactory.apiService

    var mStompClient: StompClient? = null
    private var bottom: LinearLayout? = null;
    private var btnSend: Button? = null;
    private var txtMessage: EditText? = null;
    var recyclerViewAdapter: RecyclerViewChatAdapter? = null
    var layoutManager: RecyclerView.LayoutManager? = null
    var xTime: String? = null
    private var dataChatHistory: List<ChatHistoryResponse>? = null
    private val listChatHistory = ArrayList<ChatHistoryResponse>()
    var mediaPlayer: MediaPlayer? = null

    var type:String? = null;
    var sender:String? = null;
    var room:String? = null;
    var time:String? = null;
    var content:String? = null;

    var username:String? = null;
    var userID:String? = null;
    var accessToken:String? = null;
    /**
     * Messages currently shown. readMessage appends to it and onGetChatHistory clears it before
     * each rebuild, so it holds only the latest fetched page.
     */
    private val mChat: ArrayList<Chat> = ArrayList()

    //    SharedPreferences
    var kategori = ""
    /**
     * Order line names, read together with qtyItem1 to qtyItem8 in sendServiceChat.
     */
    var nameItem1 = ""
    var nameItem2 = ""
    var nameItem3 = ""
    var nameItem4 = ""
    var nameItem5 = ""
    var nameItem6 = ""
    var nameItem7 = ""
    var nameItem8 = ""
    var comment = ""

    var inputAmount = 1
    /**
     * True when the last history fetch returned no rows; the keyboard listener then toggles the
     * empty-state view rlNoMessage.
     */
    var noData = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_chat)

        // Sets the process-wide RxJava error handler, so errors that have no subscriber to receive
        // them are printed instead of being rethrown.
        RxJavaPlugins.setErrorHandler { e: Throwable ->
            println("Error " + e.localizedMessage)
        }
        val notificationManager: NotificationManager = applicationContext.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        // Clears all of this app's posted notifications when the chat opens; readMessage does the
        // same for each message it shows.
        notificationManager.cancelAll()

        progressDialog = ProgressDialog(this)

        var btnBack = findViewById<ImageView>(R.id.btnBackChat)
        var btnSendView = findViewById<Button>(R.id.btnSend);
        var txtMessageView = findViewById<EditText>(R.id.txtMessage);
        bottom = findViewById<LinearLayout>(R.id.bottom);
        val sessionManager = SessionManager(applicationContext, "myProfile")
        val userData = sessionManager.sharedPreferences()

        // The fallback is a single space rather than null, so when nothing is stored the null
        // checks before register and getHistory still pass and a blank value is sent.
        username = userData.getString("name", " ")
        val userLogin = SessionManager(applicationContext, "userLogin")
        val userDataLogin = userLogin.sharedPreferences()
        accessToken = userDataLogin.getString("accessToken", " ")
        userID = userDataLogin.getString("userId", " ")

        // Leaving clears the directReservation preferences, closes the socket and restarts
        // MainActivity as the only task in the stack; onBackPressed does the same.
        btnBack.setOnClickListener {
            val user1 = SessionManager(applicationContext, "directReservation")
            val editUser = user1.sharedPreferences().edit()
            editUser.clear()
            editUser.commit()
            disconnectStomp()
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }

        // Both branches of the listener share this one params object and change its margin before
        // each addView.
        val params =
            LinearLayout.LayoutParams(0, 0)
        rlRoot = findViewById(R.id.rlRoot)
        rlRoot.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                rlRoot.getWindowVisibleDisplayFrame(r)
                val screenHeight: Int = rlRoot.rootView.height
                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                val keypadHeight: Int = screenHeight - r.bottom
                // Example: a 600 px keypad gives row = 100 + 600 = 700.
                val row = keypadHeight / 6 + keypadHeight

                // The threshold is 15% of the root height, e.g. 300 px on a 2000 px root, so a
                // small inset such as the device buttons is not taken for the keyboard.
                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened
                    if (!inputKeyboard) {
                        // When the keyboard opens, an empty ImageView with bottom margin row is
                        // added to llInputChat, the history is reloaded and the empty-state view
                        // is hidden if there was no data.
                        val textView = ImageView(this@ChatActivity)
                        params.bottomMargin = row
                        findViewById<LinearLayout>(R.id.llInputChat).addView(textView, params)
                        inputKeyboard = true
                        if (userID != null) {
                            getHistory(userID.toString(), accessToken.toString())
                        }
                        if(noData){
                            findViewById<RelativeLayout>(R.id.rlNoMessage).visibility = View.GONE
                        }
                    }
                } else {
                    // keyboard is closed
                    if (inputKeyboard) {
                        // When the keyboard closes, the same kind of spacer is added with a margin
                        // of -row, and the empty-state view is shown again if the last fetch had
                        // no rows.
                        val textView = ImageView(this@ChatActivity)
                        params.bottomMargin = -row
                        findViewById<LinearLayout>(R.id.llInputChat).addView(textView, params)
                        inputKeyboard = false
                        if (userID != null) {
                            getHistory(userID.toString(), accessToken.toString())
                        }
                        if(noData){
                            findViewById<RelativeLayout>(R.id.rlNoMessage).visibility = View.VISIBLE
                        }
                    }
                }
            }
        })

        // The field is cleared even when username is null and nothing is sent.
        btnSendView.setOnClickListener {
            if (username != null) {
                sendMessage(username!!,txtMessageView.text.toString())
            }

            txtMessageView.setText("")
        }
        // The connection is opened before the first history load. getHistory uses HTTP, so it does
        // not wait for the socket.
        if (accessToken != null && userID != null && username != null) {
            register(accessToken!!, userID!!, username!!)
        }
        if (userID != null) {
            getHistory(userID.toString(), accessToken.toString())
        }

    }



    //    Stomp
    fun register(
        accessToken: String,
        userID: String,
        username: String
    ) {
        // A new container and a new client are made on every call, including each onRestart after
        // onStop has disposed the old ones.
        compositeDisposable = CompositeDisposable()
        mStompClient =
            Stomp.over(Stomp.ConnectionProvider.OKHTTP, STREAM_HOST)
        mStompClient?.connect()
        findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)

        findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(this)
        try {
            // Only frames on this user's topic arrive here. The Consumer runs on the client's
            // thread, so the UI work below is posted to the main looper.
            mStompClient?.topic("/topic/hotel/$userID")?.subscribe(Consumer { topicMessage: StompMessage ->
                val message:String = topicMessage.payload.toString()
                Log.e("TAG", "MESSAGE IN  : $message")

                // Positions come from plain indexOf; each +1 moves from the opening quote to the
                // first letter of the key.
                var idxTypeStart = message.indexOf("\"type\":") + 1;
                var idxContentStart = message.indexOf("\"content\":") + 1;
                var idxSender = message.indexOf("\"sender\":") + 1;
                var idxRoom = message.indexOf("\"room\":") + 1;

                // Values are cut out between neighbouring keys, which assumes compact JSON with
                // fields in the order type, content, sender, room. Example: in
                // {"type":"CHAT","content":"hi",...} the type key starts at 2, and adding 7 gives
                // 9, the C. The content key starts at 16, and subtracting 3 gives 13, the closing
                // quote, so type is CHAT.
                type = message.substring(idxTypeStart+"type\":\"".length,idxContentStart-3)
                sender = message.substring(idxSender+"sender\":\"".length,idxRoom-3)
                content = ""
                time = ""
                val msgType = type
                Handler(Looper.getMainLooper()).post {
                    // JOIN and LEAVE only store content. Any other type reloads the history, so a
                    // new chat message appears by rebuilding the list from the server.
                    if(msgType == "JOIN"){
                        content =  message.substring(idxContentStart+"content\":\"".length,idxSender-3)
                        time = ""
                    }else if(msgType == "LEAVE"){
                        content =  message.substring(idxContentStart+"content\":\"".length,idxSender-3)
                        time = ""
                    }else{
                        content =  message.substring(idxContentStart+"content\":\"".length,idxSender-3)
                        time = ""
                        dataChatHistory = emptyList()
                        getHistory(userID,accessToken)
                    }
                }

            })?.let { compositeDisposable?.add(it) }

        } catch (e: Exception) {
            Log.e("TAG", "ERROR SUBSCRIBE : $e")
        }

        // JOIN frame; JSONObject.quote escapes each value, so a quote in the name or token cannot
        // break the JSON.
        val jsonString = "{ \"sender\": ${JSONObject.quote(username)}, \"type\": \"JOIN\", \"room\": ${JSONObject.quote(userID)}, \"accessToken\": ${JSONObject.quote(accessToken)}}"

        val dest = StompHeader("destination", "/app/chat.join")
        val destHeader = ArrayList<StompHeader>()
        destHeader.add(dest)
        val obj = StompMessage("SEND", destHeader, jsonString)
        // The send is subscribed with no error callback, so a failure goes to the RxJava error
        // handler set in onCreate.
        mStompClient?.send(obj)?.subscribe()

        mStompClient?.lifecycle()?.subscribe { lifecycleEvent: LifecycleEvent ->
            when (lifecycleEvent.type) {
                LifecycleEvent.Type.OPENED -> {
                }
                LifecycleEvent.Type.ERROR -> {
                    Log.d("TAG", "Error lifecycleEvent : ", lifecycleEvent.exception)
                    // After a socket error the client is disconnected and is not reconnected here;
                    // only the next register call opens a new connection.
                    mStompClient?.disconnect()
                }
                LifecycleEvent.Type.CLOSED -> Log.w("TAG", "Stomp Connection Closed")
                LifecycleEvent.Type.FAILED_SERVER_HEARTBEAT -> Log.d(
                    "TAG",
                    "Failed Server Heartbeat "
                )
                else -> {}
            }
        }?.let { compositeDisposable?.add(it) }
        // The total is 1000 ms and the interval is 1000 ms, so onTick fires once at the start to
        // show the dialog. One second later onFinish sends any pending order and hides the dialog.
        val counter = object : CountDownTimer(1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                loadingOn()
            }

            override fun onFinish() {
                sendServiceChat()
                loadingOff()
            }
        }
        counter.start()
    }

    /**
     * Asks for the soft keyboard only if the view accepts focus.
     */
    fun showSoftKeyboard(view: View) {
        if (view.requestFocus()) {
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

//    GetHistoryFrom API
    fun onGetChatHistory(data: List<ChatHistoryResponse>) {
        // Every call starts from empty state, so the shown list holds exactly the rows of the
        // latest fetch.
        mChat.clear()
        dataChatHistory = emptyList()
        listChatHistory.clear()
        if (data.isEmpty()) {
            noData = true
        } else {
            noData =false
            dataChatHistory = data
            listChatHistory.clear()
            listChatHistory.addAll(data)
            for (item:ChatHistoryResponse in listChatHistory){
                // cdate!! throws if a row has no date. The substring drops the first 11 and the
                // last 3 characters, so a value shaped yyyy-MM-dd HH:mm:ss keeps only HH:mm. Every
                // history row is typed CHAT.
                val message:Chat = Chat(item.username,"CHAT",item.message,item.cdate!!.substring(11,item.cdate!!.length-3))
                // readMessage builds a new adapter for each row.
                readMessage(message)
            }
            Log.e("TAG", "Chat History Size: "+listChatHistory.size)
        }
    }


    /**
     * Shown by the register timer while the pending order waits to be sent.
     */
    fun loadingOn() {
        progressDialog?.setMessage("Connecting...")
        progressDialog?.show()
    }

    fun loadingOff() {
        progressDialog?.dismiss()
    }

    /**
     * Stopping disposes the subscriptions and closes the socket. onRestart reopens them through
     * register, which also sends a new JOIN and checks again for a pending order.
     */
    override fun onStop() {
        super.onStop()
        compositeDisposable?.dispose()
        disconnectStomp()
    }

    override fun onRestart() {
        super.onRestart()
        if (accessToken != null && userID != null && username != null) {
            register(accessToken!!, userID!!, username!!)
        }
    }

    private fun disconnectStomp() {
        // Throws if register never ran, since mStompClient is set only there.
        mStompClient!!.disconnect()
    }
    override fun onBackPressed() {
        val user1 = SessionManager(applicationContext, "directReservation")
        val editUser = user1.sharedPreferences().edit()
        editUser.clear()
        editUser.commit()
        disconnectStomp()
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }

    /**
     * Restarts MainActivity as the only task, without clearing preferences or disconnecting.
     */
    fun goToHome() {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
    }
//    GetHistory
fun getHistory(userID: String, accessToken: String) {
    // Written by the IO coroutine and read after the switch to Main. It stays null after a timeout
    // or an exception, and then nothing is shown.
    var historyResponse: Response<ChatResponse>? = null;
    val jsonObject = JSONObject()
    // Asks for page 0 with at most 20 rows.
    jsonObject.put("limit", 20)
    jsonObject.put("pageNumber", 0)
    jsonObject.put("userId", userID)
    jsonObject.put("accessToken", accessToken)
    val jsonString: String = jsonObject.toString()

    val requestBody = jsonString.toRequestBody("application/json".toMediaTypeOrNull())
    // GlobalScope is not bound to the activity, so this coroutine is not cancelled when the
    // activity stops.
    GlobalScope.launch(Dispatchers.IO) {
        // 100000 ms is 100 seconds. When it runs out the block returns null and historyResponse
        // keeps its last value.
        withTimeoutOrNull(100000) {
            try {
                historyResponse = api.getHistoryChat(requestBody)
            } catch (e: Exception) {
                Log.d("ContentValues", "catch getHistory: " + e.message)
            }
        }

        withContext(Dispatchers.Main) {
            val status: String? = historyResponse?.body()?.status
            Log.e("TAG", "Status Code : $status")
            // Only status "00" counts as success. Any other value, or a missing body, leaves the
            // current list as it is.
            if (status == "00") {
                withContext(Dispatchers.Main) {
                    val chatResponse:List<ChatHistoryResponse>? = historyResponse?.body()?.chatHistory
                    if (chatResponse != null) {
                        onGetChatHistory(chatResponse)
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                }
            }
        }
    }
}

    fun sendServiceChat() {
        // Room number from the service preferences. The fallback "-" means no room is known and
        // selects the message without a room line.
        val sr = getSharedPreferences("service", Context.MODE_PRIVATE)
        val ni = sr.getString("RoomNumber", "-").toString()

        val sharedPref = getSharedPreferences("chatOrder", Context.MODE_PRIVATE)

        kategori = sharedPref.getString("kategori", "").toString()
        // An empty kategori means no order is pending, and nothing is sent.
        if (kategori != "") {
            nameItem1 = sharedPref.getString("nameItem1", "").toString()
            nameItem2 = sharedPref.getString("nameItem2", "").toString()
            nameItem3 = sharedPref.getString("nameItem3", "").toString()
            nameItem4 = sharedPref.getString("nameItem4", "").toString()
            nameItem5 = sharedPref.getString("nameItem5", "").toString()
            nameItem6 = sharedPref.getString("nameItem6", "").toString()
            nameItem7 = sharedPref.getString("nameItem7", "").toString()
            nameItem8 = sharedPref.getString("nameItem8", "").toString()

            // toInt throws NumberFormatException if a stored quantity is not an integer.
            qtyItem1 = sharedPref.getString("qtyItem1", "0").toString().toInt()
            qtyItem2 = sharedPref.getString("qtyItem2", "0").toString().toInt()
            qtyItem3 = sharedPref.getString("qtyItem3", "0").toString().toInt()
            qtyItem4 = sharedPref.getString("qtyItem4", "0").toString().toInt()
            qtyItem5 = sharedPref.getString("qtyItem5", "0").toString().toInt()
            qtyItem6 = sharedPref.getString("qtyItem6", "0").toString().toInt()
            qtyItem7 = sharedPref.getString("qtyItem7", "0").toString().toInt()
            qtyItem8 = sharedPref.getString("qtyItem8", "0").toString().toInt()

            comment = sharedPref.getString("comment", "").toString()
            var item1 = ""
            var item2 = ""
            var item3 = ""
            var item4 = ""
            var item5 = ""
            var item6 = ""
            var item7 = ""
            var item8 = ""
            var itemKomen = ""

            // Each non-zero quantity becomes one line; e.g. the name Towel with quantity 2 gives
            // "- Towel (Qty: 2)" followed by a newline.
            if (qtyItem1 != 0) {
                item1 = "- $nameItem1 (Qty: $qtyItem1)\n"
            }
            if (qtyItem2 != 0) {
                item2 = "- $nameItem2 (Qty: $qtyItem2)\n"

            }
            if (qtyItem3 != 0) {
                item3 = "- $nameItem3 (Qty: $qtyItem3)\n"

            }
            if (qtyItem4 != 0) {
                item4 = "- $nameItem4 (Qty: $qtyItem4)\n"

            }
            if (qtyItem5 != 0) {
                item5 = "- $nameItem5 (Qty: $qtyItem5)\n"

            }
            if (qtyItem6 != 0) {
                item6 = "- $nameItem6 (Qty: $qtyItem6)\n"

            }
            if (qtyItem7 != 0) {
                item7 = "- $nameItem7 (Qty: $qtyItem7)\n"

            }
            if (qtyItem8 != 0) {
                item8 = "- $nameItem8 (Qty: $qtyItem8)\n"

            }
            // A non-empty comment is appended after a blank line.
            if (comment != "") {
                itemKomen = "\n$comment"
            }
            // With a room known, the message is "Room Number : ni", then the category, then the
            // item lines and the comment, each part starting on a new line.
            if (ni != "-") {
//            kirim order nomor kamar
                sendMessage(username!!, "Room Number : $ni\n$kategori\n$item1$item2$item3$item4$item5$item6$item7$item8$itemKomen")
            } else {
//            kirim order tanpa nomor kamar
                sendMessage(username!!, "$kategori\n$item1$item2$item3$item4$item5$item6$item7$item8$itemKomen")
            }
            // Removing kategori marks the order as sent, so the next register, e.g. after
            // onRestart, does not send it again. The other order keys stay stored.
            sharedPref.edit().remove("kategori").apply()
            findViewById<RelativeLayout>(R.id.rlNoMessage).visibility = View.INVISIBLE

        }
    }

    /**
     * Adds one message to the screen. Both onGetChatHistory and incoming history reloads reach the
     * list through here.
     */
    private fun readMessage(
        newMessage: Chat
    ) {
        Log.e("TAG", "USERNAME : $username")
        val notificationManager: NotificationManager = applicationContext.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        notificationManager.cancelAll()
        findViewById<RelativeLayout>(R.id.rlNoMessage).visibility = View.INVISIBLE
        mChat.add(newMessage)

        // A new adapter is built and attached for every message, and the list scrolls to the last
        // item.
        recyclerViewAdapter =
            RecyclerViewChatAdapter(mChat, "default", username)
        findViewById<RecyclerView>(R.id.recycler).adapter = recyclerViewAdapter
        findViewById<RecyclerView>(R.id.recycler).scrollToPosition(recyclerViewAdapter!!.itemCount - 1)
    }

    //    SEND MESSAGE
    fun sendMessage(username:String,txt:String){
        // Builds a CHAT frame and sends it to /app/chat.send on the current STOMP client.
        findViewById<RelativeLayout>(R.id.rlNoMessage).visibility = View.INVISIBLE
        val currentDateTime = LocalDateTime.now()
        Log.e("TAG", "CurrentDateTimeString : $currentDateTime")
        // The room id is the user's own id, which matches the /topic/hotel/userID subscription in
        // register.
        val room = userID
        val jsonObject = JSONObject()
        jsonObject.put("sender", username)
        jsonObject.put("content", txt)
        jsonObject.put("type", "CHAT")
        // sendTime is the device's local date-time, with no time zone.
        jsonObject.put("sendTime", currentDateTime)
        jsonObject.put("room", room)
        jsonObject.put("accessToken", accessToken)
        val jsonString: String = jsonObject.toString()

        val dest = StompHeader("destination", "/app/chat.send")
        val destHeader = ArrayList<StompHeader>()
        destHeader.add(dest)
        val obj = StompMessage("SEND", destHeader, jsonString)
        // Both !! throw if register has not created the client, and the result of the send is not
        // observed.
        mStompClient!!.send(obj)!!.subscribe()
    }
}
