/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification. Where a
 * tap on it leads depends on an integer category carried in the data map's "payload" key.
 * onMessageReceived parses that category and passes the title, body and category to
 * showNotification. showNotification first records a flag in the "directReservation" preferences,
 * then builds a back-stack PendingIntent to one of three activities and posts the notification on
 * channel "1". getCategoryNotif separately posts a category to the API on a background coroutine,
 * using a key from the "mobileConfig" preferences, and only logs what comes back.
 */
package com.garlevio.rawkoststay.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.util.Log
import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.notifications.CategoryNotficationResponse
import com.garlevio.rawkoststay.ui.chat.socketIO.ChatSocketIOActivity
import com.garlevio.rawkoststay.ui.trips.service.myrequest.MyRequestActivity
import com.garlevio.rawkoststay.util.SessionManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

/**
 * The Firebase messaging runtime creates this service and calls its two overrides, onNewToken and
 * onMessageReceived; each of them calls super first.
 */
class NotificationService : FirebaseMessagingService() {
    /**
     * Shared API client from ApiFactory; in this class only getCategoryNotif uses it, to send the
     * category request.
     */
    val api = ApiFactory.apiService

    /**
     * Called when Firebase issues a new registration token. Within this method the token is
     * neither stored nor sent; only the startService call follows.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)

        val intent = Intent(this, MainActivity::class.java)
        startService(intent)
    }

    /**
     * Runs for each incoming message. Title and body come from the notification part, while the
     * category comes from the data map. A null title or body goes through toString, so a message
     * without a notification part shows the text "null" in both fields.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Log.e("TAG", "NotificationService - title : " + remoteMessage.notification?.title)
        Log.e("TAG", "NotificationService - body : " + remoteMessage.notification?.body)
        Log.e("TAG", "NotificationService -  payload : " + remoteMessage.data["payload"])

        // An absent or empty payload reaches this branch, and it maps to category 0.
        if (remoteMessage.data["payload"].isNullOrEmpty()) {
            showNotification(
                remoteMessage.notification?.title.toString(),
                remoteMessage.notification?.body.toString(),
                0
            )
        } else {
            // Text that is not an integer makes toInt throw NumberFormatException.
            remoteMessage.data["payload"]?.toInt()?.let {
                // Example: payload "4" parses to 4 and reaches the MyRequestActivity branch, while
                // payload "9" matches no listed value and goes to the chat screen.
                showNotification(
                    remoteMessage.notification?.title.toString(),
                    remoteMessage.notification?.body.toString(),
                    it
                )
            }
        }
    }

    /**
     * Posts one notification per call. The three branches build the same notification and channel
     * and differ only in the target activity and the PendingIntent mutability flag. Each branch
     * posts with id 1, so a newer notification replaces an earlier one still on screen instead of
     * stacking beside it.
     */
    fun showNotification(
        title: String,
        message: String,
        idCategory: Int,
    ) {
        // Every call, whatever the category, stores "direct" = "activeTrips" in the
        // "directReservation" preferences before any branch runs. commit writes synchronously, so
        // the value is saved before the notification exists to be tapped.
        val sessionManager = SessionManager(applicationContext, "directReservation")
        var editor = sessionManager.sharedPreferences().edit()
        editor.putString("direct", "activeTrips")
        editor.commit()

        // The category decides which screen the notification opens
        when (idCategory) {
            1, 2, 6, 8, 10 -> {
                val intent = Intent(this, MainActivity::class.java)
                intent.flags =
                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(this)
                // addNextIntentWithParentStack puts any parent activities declared for the target
                // ahead of it, so Back from the opened screen goes to those parents.
                stackBuilder.addNextIntentWithParentStack(intent)

                // Request code 0 with FLAG_MUTABLE, while the other two branches use
                // FLAG_IMMUTABLE. From Android 12 on, one of these two flags must be given when a
                // PendingIntent is created.
                val pendingIntent: PendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_MUTABLE)

                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val builder: Notification.Builder = Notification.Builder(this)
                // Priority and default sound take effect only before Android 8. From Android 8 on,
                // the channel's importance decides how the notification alerts.
                builder
                    .setContentInfo("content info")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(
                        BitmapFactory.decodeResource(
                            this.resources,
                            R.mipmap.ic_launcher
                        )
                    )
                // Channels exist only from Android 8 (API 26). Creating channel "1" again with the
                // same values on each notification leaves it unchanged, and any settings the user
                // has changed on it stay in effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val CHANNEL_ID = "1"
                    val channel = NotificationChannel(
                        CHANNEL_ID,
                        "DIP Notification Engine",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    channel.enableLights(true)
                    channel.lightColor = Color.GREEN
                    channel.setShowBadge(true)
                    notificationManager.createNotificationChannel(channel)
                    builder.setChannelId(CHANNEL_ID)
                }
                val notification: Notification = builder.build()
                notificationManager.notify(1, notification)
            }

            // Categories 3, 4 and 5 open MyRequestActivity; the notification contents are the same
            // as in the first branch.
            3, 4, 5 -> {
                val intent = Intent(this, MyRequestActivity::class.java)
                intent.flags =
                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(this)
                stackBuilder.addNextIntentWithParentStack(intent)

                val pendingIntent: PendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE)

                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val builder: Notification.Builder = Notification.Builder(this)
                builder
                    .setContentInfo("content info")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(
                        BitmapFactory.decodeResource(
                            this.resources,
                            R.mipmap.ic_launcher
                        )
                    )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val CHANNEL_ID = "1"
                    val channel = NotificationChannel(
                        CHANNEL_ID,
                        "DIP Notification Engine",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    channel.enableLights(true)
                    channel.lightColor = Color.GREEN
                    channel.setShowBadge(true)
                    notificationManager.createNotificationChannel(channel)
                    builder.setChannelId(CHANNEL_ID)
                }
                val notification: Notification = builder.build()
                notificationManager.notify(1, notification)
            }
            else -> {
                // Any category not listed above, including 0 from an empty payload and negative
                // values, opens ChatSocketIOActivity.
                val intent = Intent(this, ChatSocketIOActivity::class.java)
                intent.flags =
                    Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
                val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(this)
                stackBuilder.addNextIntentWithParentStack(intent)

                val pendingIntent: PendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE)

                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val builder: Notification.Builder = Notification.Builder(this)
                builder
                    .setContentInfo("content info")
                    .setContentTitle(title)
                    .setContentText(message)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(
                        BitmapFactory.decodeResource(
                            this.resources,
                            R.mipmap.ic_launcher
                        )
                    )
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val CHANNEL_ID = "1"
                    val channel = NotificationChannel(
                        CHANNEL_ID,
                        "DIP Notification Engine",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    channel.enableLights(true)
                    channel.lightColor = Color.GREEN
                    channel.setShowBadge(true)
                    notificationManager.createNotificationChannel(channel)
                    builder.setChannelId(CHANNEL_ID)
                }
                val notification: Notification = builder.build()
                notificationManager.notify(1, notification)
            }
        }
    }

    /**
     * Sends the category as JSON, for example {"idCategory":3}, to postListCategory and returns at
     * once. The request runs in GlobalScope on the IO dispatcher, so it is not tied to the
     * service's lifetime, and its result is only logged, never handed back to the caller.
     */
    fun getCategoryNotif(idCategory: Int) {
        val sessionManager = SessionManager(applicationContext, "mobileConfig")
        // The API key comes from the "apiKeyHotel" entry of the "mobileConfig" preferences, with a
        // fixed default string used when that entry is absent.
        val sharedPreferences: SharedPreferences = sessionManager.sharedPreferences()

        val input = JSONObject()
        input.put("idCategory", idCategory)
        val body: RequestBody =
            input.toString().toRequestBody("application/json".toMediaTypeOrNull())

        // Written inside the IO coroutine and read after the switch to Main. It stays null when
        // the request times out or throws.
        var responses: Response<CategoryNotficationResponse>? = null
        GlobalScope.launch(Dispatchers.IO) {
            // 100000 ms is 100 seconds. On timeout the block is cancelled, withTimeoutOrNull
            // yields null, and execution still moves on to the Main block with responses unset.
            withTimeoutOrNull(100000) {
                try {
                    responses =
                        sharedPreferences.getString(
                            "apiKeyHotel",
                            "YOUR_API_KEY"
                        )?.let { api.postListCategory(it, body) }

                } catch (e: Exception) {
                    // Only the exception message is logged. The coroutine then carries on to the
                    // Main block as after a timeout.
                    Log.d(ContentValues.TAG, "catch getCategoryNotif: " + e.message)
                }
            }
            withContext(Dispatchers.Main)
            {
                // If the response, its body or its status is null, the chain yields null and
                // toString turns it into "null". The comparison below then fails; for example, a
                // timed-out call logs "Status Code : null".
                val statusCode = responses?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : " + statusCode)
                // Only the exact string "000" logs the category of the first payload entry. Every
                // other status reaches the empty else block and does nothing further.
                if (statusCode == "000") {
                    withContext(Dispatchers.Main) {
                        Log.e("TAG", "Payload - Categori : " + responses?.body()?.payload?.get(0)?.category)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                    }
                }

            }
        }
    }
}
