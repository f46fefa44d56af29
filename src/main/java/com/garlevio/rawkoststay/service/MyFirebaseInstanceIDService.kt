/*
 * Turns each incoming Firebase Cloud Messaging push into a system notification, and the
 * notification's tap target depends on a numeric category. onMessageReceived reads the title and
 * body, parses the data field "payload" into that category (0 when it is absent or empty), and
 * passes all three to showNotification. showNotification first records "activeTrips" in the
 * "directReservation" preferences. It then picks one of three activities, wraps it in a
 * PendingIntent that rebuilds the back stack, and posts the notification. Every branch posts on
 * channel "1" with notification id 1, so each new push replaces the one already showing.
 */
package com.garlevio.rawkoststay.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.util.Log
import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.ui.chat.socketIO.ChatSocketIOActivity
import com.garlevio.rawkoststay.ui.trips.service.myrequest.MyRequestActivity
import com.garlevio.rawkoststay.util.SessionManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/*
* Firebase Cloud Messagig Service */

class MyFirebaseInstanceIDService : FirebaseMessagingService() {



    /**
     * Called when the messaging token changes. It only logs and calls startService with an intent
     * naming MainActivity, and the token itself is neither stored nor forwarded here.
     */
    override fun onNewToken(mToken: String) {
        super.onNewToken(mToken)
        Log.e("TAG", "MyFirebaseInstanceIDService onNewToken")
        startService(Intent(this, MainActivity::class.java))
    }


    /**
     * Runs for every push delivered to this service. Calling toString on a null title or body
     * yields the text "null", so a data-only message still shows a notification with that text.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.e("TAG","MyFirebaseInstanceIDService - title : "+remoteMessage.notification?.title)
        Log.e("TAG","MyFirebaseInstanceIDService - body : "+remoteMessage.notification?.body)
        Log.e("TAG","MyFirebaseInstanceIDService -  payload : "+remoteMessage.data["payload"])


        // Both a missing key and an empty string map to category 0, which falls through to the
        // chat branch of showNotification.
        if(remoteMessage.data["payload"].isNullOrEmpty()){
            showNotification(remoteMessage.notification?.title.toString(),remoteMessage.notification?.body.toString(),0)
        }else{
            // The null case is handled above, so only the Int parse can fail here: a payload such
            // as "abc" throws NumberFormatException and no notification is shown.
            showNotification(remoteMessage.notification?.title.toString(),remoteMessage.notification?.body.toString(),remoteMessage.data["payload"]!!.toInt())
        }
    }



    /**
     * Builds and posts one notification. The branches differ only in the activity the notification
     * opens.
     */
    fun showNotification(title: String, message: String, idCategory: Int) {

        // This preference is written for every category, before any notification is built.
        val sessionManager = SessionManager(applicationContext,"directReservation")
        val editor = sessionManager.sharedPreferences().edit()
        editor.putString("direct", "activeTrips")
        // commit writes synchronously, so the value is already stored by the time the user can tap
        // the notification.
        editor.commit()

        // For example, payload "4" opens MyRequestActivity, "8" opens MainActivity, and "7" or 0
        // opens ChatSocketIOActivity.
        when (idCategory) {

            // These categories open MainActivity.
            1,2,6,8,10->{
                val intent = Intent(this, MainActivity::class.java)
                // Creates an explicit intent for an Activity
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) //Important
                val stackBuilder = TaskStackBuilder.create(this)
                // Parent activities declared for the target are put beneath it, so Back from the
                // opened screen leads to them rather than out of the app.
                stackBuilder.addNextIntentWithParentStack(intent) //Adds the intent, which inflates the back stack
                // FLAG_UPDATE_CURRENT keeps a single PendingIntent for this request code and
                // target and refreshes it in place. FLAG_IMMUTABLE stops other apps from altering
                // it, and Android 12 and later require a mutability flag.
                val pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                val notificationManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notification: Notification
                val builder = Notification.Builder(this)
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
                            this.resources, R.mipmap.ic_launcher
                        )
                    )
                // From Android 8 on, a notification without a channel is not shown, so the channel
                // must exist and be set before build().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannelId = "1"
                    val notificationChannel = NotificationChannel(notificationChannelId, "DIP Notification Engine", NotificationManager.IMPORTANCE_HIGH)
                    notificationChannel.enableLights(true)
                    notificationChannel.lightColor = Color.GREEN
                    notificationChannel.setShowBadge(true)
                    // Re-creating an existing channel id does not reset the importance or light
                    // settings the user has since changed.
                    notificationManager.createNotificationChannel(notificationChannel)
                    builder.setChannelId(notificationChannelId)
                }
                notification = builder.build()
                // A fixed id makes notify replace any earlier notification from this service
                // instead of stacking a new one.
                val id = 1 /* ID of notification */
                notificationManager.notify(id, notification)

            }
            // Categories 3 to 5 open MyRequestActivity, with the same stack, channel and id
            // handling as above.
            3,4,5->{
                val intent = Intent(this, MyRequestActivity::class.java)
                // Creates an explicit intent for an Activity
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) //Important
                val stackBuilder = TaskStackBuilder.create(this)
                stackBuilder.addNextIntentWithParentStack(intent) //Adds the intent, which inflates the back stack
                // The request code 0 matches the other branches, but the target activity differs,
                // so the system keeps this PendingIntent separate.
                val pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                val notificationManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notification: Notification
                val builder = Notification.Builder(this)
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
                            this.resources, R.mipmap.ic_launcher
                        )
                    )
                // This uses the same channel "1" as the other branches, so all categories share
                // the user's settings for that channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannelId = "1"
                    val notificationChannel = NotificationChannel(notificationChannelId, "DIP Notification Engine", NotificationManager.IMPORTANCE_HIGH)
                    notificationChannel.enableLights(true)
                    notificationChannel.lightColor = Color.GREEN
                    notificationChannel.setShowBadge(true)
                    notificationManager.createNotificationChannel(notificationChannel)
                    builder.setChannelId(notificationChannelId)
                }
                notification = builder.build()
                val id = 1 /* ID of notification */
                // This replaces a notification posted by any other branch, since the id is again
                // 1.
                notificationManager.notify(id, notification)

            }
            else -> {
                // Every category not listed above, including 0 for a missing payload, opens
                // ChatSocketIOActivity.
                val intent = Intent(this, ChatSocketIOActivity::class.java)
                // Creates an explicit intent for an Activity
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) //Important
                val stackBuilder = TaskStackBuilder.create(this)
                stackBuilder.addNextIntentWithParentStack(intent) //Adds the intent, which inflates the back stack
                val pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                val notificationManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notification: Notification
                val builder = Notification.Builder(this)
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
                            this.resources, R.mipmap.ic_launcher
                        )
                    )
                // The channel setup is repeated here on every push, because each branch builds its
                // notification independently.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val notificationChannelId = "1"
                    val notificationChannel = NotificationChannel(notificationChannelId, "DIP Notification Engine", NotificationManager.IMPORTANCE_HIGH)
                    notificationChannel.enableLights(true)
                    notificationChannel.lightColor = Color.GREEN
                    notificationChannel.setShowBadge(true)
                    notificationManager.createNotificationChannel(notificationChannel)
                    builder.setChannelId(notificationChannelId)
                }
                notification = builder.build()
                val id = 1 /* ID of notification */
                // After this post the method returns. It has no return value, and callers learn
                // nothing about whether the notification was shown.
                notificationManager.notify(id, notification)

            }
        }

    }

}
