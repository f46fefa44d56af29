/*
 * Robolectric test that R.id.rvWifi on WifiActivity shows "Harbour-Guest" and "seabreeze24" but
 * not "Hillside-Guest".
 */
package com.garlevio.rawkoststay.ui.trips.service.wifi

import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.ui.trips.service.guestInRoom101
import com.garlevio.rawkoststay.ui.trips.service.rows
import com.garlevio.rawkoststay.ui.trips.service.texts
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandIns

@RunWith(RobolectricTestRunner::class)
class WifiActivityTest {

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
        guestInRoom101()
    }

    @Test
    fun showsTheWifiOfTheGuestsHotel() {
        val wifi = Robolectric.buildActivity(WifiActivity::class.java).setup().get()
        val shown = wifi.rows(R.id.rvWifi).texts()
        // shown.toString() is the failure message, so a failing run prints every text the list
        // held.
        assertTrue(shown.toString(), shown.containsAll(listOf("Harbour-Guest", "seabreeze24")) && "Hillside-Guest" !in shown)
    }
}
