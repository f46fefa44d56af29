/*
 * Robolectric test of the events flow. It opens EventsActivity and clicks the first row of
 * R.id.rvOnGoingEvent. It then builds DetailEventsActivity from the intent that click started and
 * waits for R.id.txtTitle and R.id.txtAlamat to read "Sunset jazz" and "Pier deck".
 */
package com.garlevio.rawkoststay.ui.trips.service.events

import android.widget.TextView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.ui.trips.service.guestInRoom101
import com.garlevio.rawkoststay.ui.trips.service.row
import com.garlevio.rawkoststay.ui.trips.service.rows
import com.garlevio.rawkoststay.waitUntil
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIns

@RunWith(RobolectricTestRunner::class)
class EventsActivityTest {

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
        guestInRoom101()
    }

    @Test
    fun openingAnOnGoingEventShowsItsDetail() {
        val events = Robolectric.buildActivity(EventsActivity::class.java).setup().get()
        events.rows(R.id.rvOnGoingEvent).row(0).performClick()
        // Robolectric records a started activity instead of launching it, and nextStartedActivity
        // hands back that intent, so the detail screen gets the extras the row click put in.
        val detail = Robolectric.buildActivity(DetailEventsActivity::class.java, shadowOf(events).nextStartedActivity).setup().get()
        waitUntil { detail.findViewById<TextView>(R.id.txtTitle).text.toString() == "Sunset jazz" }
        waitUntil { detail.findViewById<TextView>(R.id.txtAlamat).text.toString() == "Pier deck" }
    }
}
