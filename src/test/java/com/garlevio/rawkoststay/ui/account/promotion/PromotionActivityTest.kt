/*
 * Opens PromotionActivity against the Backend and waits for its list to load, then taps the only
 * promotion. It checks the title and period on DetailPromotionActivity, which is built from the
 * intent the list fired.
 */
package com.garlevio.rawkoststay.ui.account.promotion

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Backend
import standin.StandIns

@RunWith(RobolectricTestRunner::class)
class PromotionActivityTest {
    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
        // The hotel API key from Backend.mobileConfig is put in the mobileConfig store before any
        // screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("mobileConfig", Context.MODE_PRIVATE).edit()
            .putString("apiKeyHotel", Backend.mobileConfig()["apiKeyHotel"]).commit()
    }

    @Test
    fun hotelsPromotionOpensItsDetail() {
        val list = Robolectric.buildActivity(PromotionActivity::class.java).setup().get()
        val promotions = list.findViewById<RecyclerView>(R.id.rvPromotion)
        waitUntil { (promotions.adapter?.itemCount ?: 0) > 0 }
        assertEquals(1, promotions.adapter!!.itemCount)
        // The list must be measured and laid out before a row view holder exists to be clicked.
        promotions.measure(0, 0)
        promotions.layout(0, 0, 1080, 1920)
        promotions.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val detail = Robolectric.buildActivity(DetailPromotionActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals("Weekend by the sea", detail.findViewById<TextView>(R.id.txtJudul).text.toString())
        // The period is the start date and end date joined by " sd ".
        assertEquals("2024-01-01 sd 2030-12-31", detail.findViewById<TextView>(R.id.txtPeriode).text.toString())
    }
}
