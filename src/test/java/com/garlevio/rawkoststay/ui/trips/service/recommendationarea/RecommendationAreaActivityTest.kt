/*
 * Robolectric test that sorts the general recommendation list through the filter sheet and then
 * opens an entry. It taps R.id.btnFilter, picks options in the latest dialog and submits, and
 * waits for the first row's title to become "Lighthouse". It then taps that title and expects
 * DetailRecommendationAreaActivity, built from the intent the tap started, to show the same title.
 */
package com.garlevio.rawkoststay.ui.trips.service.recommendationarea

import android.view.View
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
import org.robolectric.shadows.ShadowDialog
import standin.StandIns

@RunWith(RobolectricTestRunner::class)
class RecommendationAreaActivityTest {

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
        guestInRoom101()
    }

    @Test
    fun afterANameZToASortTappingAPlaceOpensThatPlace() {
        val areas = Robolectric.buildActivity(RecommendationAreaActivity::class.java).setup().get()
        areas.rows(R.id.rvGeneralRecommendation)
        areas.findViewById<View>(R.id.btnFilter).performClick()
        // getLatestDialog returns the most recently shown dialog, here the sheet the filter button
        // opened, so the options are looked up on that dialog and not on the activity.
        val sheet = ShadowDialog.getLatestDialog()
        // by name only, Z-A
        listOf(R.id.llName, R.id.llDistance, R.id.llDescending, R.id.btnSubmit).forEach { sheet.findViewById<View>(it).performClick() }
        val first = areas.rows(R.id.rvGeneralRecommendation).row(0).findViewById<TextView>(R.id.txtTitle)
        waitUntil { first.text.toString() == "Lighthouse" }
        // The click goes to the title view of row 0, not to the row itself, and must still start
        // the detail activity.
        first.performClick()
        val detail = Robolectric.buildActivity(DetailRecommendationAreaActivity::class.java, shadowOf(areas).nextStartedActivity).setup().get()
        waitUntil { detail.findViewById<TextView>(R.id.txtTitle).text.toString() == "Lighthouse" }
    }
}
