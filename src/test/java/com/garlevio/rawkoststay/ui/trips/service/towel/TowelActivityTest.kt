/*
 * Robolectric test of a towel request end to end: two plus taps on TowelActivity, submit, then
 * confirm on ReviewTowelActivity. ChatSocketIOActivity, built from the review's started intent,
 * must then show one message containing "Towel". After the chat is torn down, My Requests must
 * list "101", "Towel", "On Progress" and "2 Item".
 */
package com.garlevio.rawkoststay.ui.trips.service.towel

import android.view.View
import android.widget.ListView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.ui.chat.socketIO.ChatSocketIOActivity
import com.garlevio.rawkoststay.ui.chat.socketIO.MessageFormat
import com.garlevio.rawkoststay.ui.trips.service.guestInRoom101
import com.garlevio.rawkoststay.ui.trips.service.myRequests
import com.garlevio.rawkoststay.ui.trips.service.texts
import com.garlevio.rawkoststay.waitUntil
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIns

@RunWith(RobolectricTestRunner::class)
class TowelActivityTest {

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
        guestInRoom101()
    }

    @Test
    fun towelRequestSentThroughTheChatShowsInMyRequests() {
        val towel = Robolectric.buildActivity(TowelActivity::class.java).setup().get()
        towel.findViewById<View>(R.id.btnPlusItem1Towel).performClick()
        towel.findViewById<View>(R.id.iconPlusItem1).performClick()
        towel.findViewById<View>(R.id.btnSubmitTowel).performClick()
        val review = Robolectric.buildActivity(ReviewTowelActivity::class.java, shadowOf(towel).nextStartedActivity).setup().get()
        review.findViewById<View>(R.id.btnSubmitReviewTowel).performClick()

        val chat = Robolectric.buildActivity(ChatSocketIOActivity::class.java, shadowOf(review).nextStartedActivity).setup()
        val messages = chat.get().findViewById<ListView>(R.id.messageListView)
        // Both conditions are polled together: the list must hold exactly one message, and that
        // message, cast to MessageFormat, must contain "Towel".
        waitUntil { messages.adapter.count == 1 && (messages.adapter.getItem(0) as MessageFormat).message.contains("Towel") }
        // The chat is finished and driven through pause, stop and destroy before My Requests is
        // opened, so its teardown callbacks have run before the rows are read.
        chat.get().finish()
        chat.pause().stop().destroy()

        val rows = myRequests().findViewById<View>(R.id.rvMyRequest).texts()
        assertTrue(rows.toString(), rows.containsAll(listOf("101", "Towel", "On Progress", "2 Item")))
    }
}
