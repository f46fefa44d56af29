/*
 * Drives NotificationService with a push message and checks the notification it posts under id 1
 * and which activity its tap intent opens. The push helper starts a fresh service for each message
 * and puts the category in the data map under "payload". Title and text never change, so the tests
 * differ only in category.
 */
package com.garlevio.rawkoststay.service

import android.app.Notification
import android.app.NotificationManager
import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.ui.chat.socketIO.ChatSocketIOActivity
import com.garlevio.rawkoststay.ui.trips.service.myrequest.MyRequestActivity
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationServiceTest {
    private val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))

    /** Hands the service a push of [category] (none: no payload) and tells which screen its notification opens. */
    private fun push(category: String?): Notification {
        Robolectric.setupService(NotificationService::class.java)
            .onMessageReceived(RemoteMessage(category?.let { mapOf("payload" to it) } ?: emptyMap(), RemoteMessage.Notification("Front desk", "Your towels are on the way")))
        // Each call reads id 1, so categoryChoosesTheScreen relies on each new push replacing the
        // previous notification under that id.
        return notifications.getNotification(1)
    }

    /**
     * Takes the last saved intent of the content PendingIntent; when it holds a back stack of
     * intents, that is the screen opened on top.
     */
    private fun Notification.opens() = shadowOf(contentIntent).savedIntents.last().component!!.className

    @Test
    fun chatPushBuildsANotificationThatOpensTheChat() {
        val notification = push("7")
        assertEquals("Front desk", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Your towels are on the way", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals(ChatSocketIOActivity::class.java.name, notification.opens())
    }

    @Test
    fun categoryChoosesTheScreen() {
        assertEquals(MyRequestActivity::class.java.name, push("3").opens())
        assertEquals(ChatSocketIOActivity::class.java.name, push(null).opens())
        assertEquals(MainActivity::class.java.name, push("1").opens())
    }
}
