/*
 * Robolectric test of the facilities flow: a click on the second row of R.id.rvFacilities must
 * lead to a DetailFacilitiesActivity whose R.id.txtTitle and R.id.txtAlamat read "Fitness centre"
 * and "Level 3".
 */
package com.garlevio.rawkoststay.ui.trips.service.facilities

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
class FacilitiesActivityTest {

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
        guestInRoom101()
    }

    @Test
    fun openingAFacilityShowsItsDetail() {
        val facilities = Robolectric.buildActivity(FacilitiesActivity::class.java).setup().get()
        facilities.rows(R.id.rvFacilities).row(1).performClick()
        // The detail activity is built from the intent the row click started; built without it,
        // the activity would get none of the row's extras.
        val detail = Robolectric.buildActivity(DetailFacilitiesActivity::class.java, shadowOf(facilities).nextStartedActivity).setup().get()
        waitUntil { detail.findViewById<TextView>(R.id.txtTitle).text.toString() == "Fitness centre" }
        waitUntil { detail.findViewById<TextView>(R.id.txtAlamat).text.toString() == "Level 3" }
    }
}
