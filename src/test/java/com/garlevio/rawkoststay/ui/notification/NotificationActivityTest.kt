/*
 * Checks that NotificationActivity lists the notices Backend holds for the signed-in guest. setUp
 * only resets StandIns, and the test signs in itself so it has the userId to record the notice
 * under.
 */
package com.garlevio.rawkoststay.ui.notification

import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.ui.adapter.ListNotificationListAdapter
import com.garlevio.rawkoststay.ui.chat.signInGuest
import com.garlevio.rawkoststay.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.Backend
import standin.StandIns
import standin.notify

@RunWith(RobolectricTestRunner::class)
class NotificationActivityTest {

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
    }

    @Test
    fun notificationsTabListsWhatTheBackendRecorded() {
        val guest = signInGuest()
        // The notice is recorded before the activity is built, so it is already in Backend when
        // the screen first asks.
        Backend.notify(guest.userId, 3, "Your towel request was received")

        val activity = Robolectric.buildActivity(NotificationActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvNotification)
        // The adapter is set only when the answer arrives, so the test waits for it and then
        // expects exactly that one notice.
        waitUntil { list.adapter != null }
        assertEquals(listOf("Your towel request was received"),
            (list.adapter as ListNotificationListAdapter).listNotificationList.map { it.content })
    }
}
