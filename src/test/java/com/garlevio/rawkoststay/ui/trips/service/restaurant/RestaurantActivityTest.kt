/*
 * Robolectric tests of the restaurant ordering flow: menu rows picked on RestaurantActivity, the
 * order carried into DetailOrderRestaurantActivity by the intent btnOrderNow starts, the DINE10
 * voucher chosen on VoucherActivity, then payment. They check the subtotal and total texts, the
 * items and discount found in serviceRequests, the My Requests row and its detail, the item detail
 * screen, and the message for paying an empty order. Each later screen is built from the previous
 * one's nextStartedActivity intent, so screens are reached in the order a user meets them.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.ui.trips.service.guestInRoom101
import com.garlevio.rawkoststay.ui.trips.service.myRequests
import com.garlevio.rawkoststay.ui.trips.service.myrequest.DetailRequestActivity
import com.garlevio.rawkoststay.ui.trips.service.row
import com.garlevio.rawkoststay.ui.trips.service.rows
import com.garlevio.rawkoststay.ui.trips.service.texts
import com.garlevio.rawkoststay.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandIns
import standin.serviceRequests

@RunWith(RobolectricTestRunner::class)
class RestaurantActivityTest {

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
        guestInRoom101()
    }

    /**
     * Reads the text of android.R.id.message, the view in which an alert dialog shows its message;
     * only the empty-cart test uses it.
     */
    private fun Dialog.message() = findViewById<TextView>(android.R.id.message).text.toString()

    /** Picks DINE10 (10% off) on the voucher screen and comes back to the order. */
    private fun ActivityController<DetailOrderRestaurantActivity>.useDine10() {
        get().findViewById<View>(R.id.btnVoucher).performClick()
        // The voucher screen is built from the intent the btnVoucher click on the order screen
        // started.
        val voucher = Robolectric.buildActivity(VoucherActivity::class.java, shadowOf(get()).nextStartedActivity).setup().get()
        voucher.rows(R.id.rvVoucher).row(0).performClick()
        // The code field must read DINE10 after the row 0 tap before the choice is confirmed with
        // btnVoucher.
        waitUntil { voucher.findViewById<TextView>(R.id.txtVoucherCode).text.toString() == "DINE10" }
        voucher.findViewById<View>(R.id.btnVoucher).performClick()
        // pause().resume() runs the order screen's onPause and onResume, as when it comes back
        // into view after the voucher screen; the totals are read only after this cycle.
        pause().resume()
    }

    @Test
    fun twoItemsOrderedWithAVoucherArePricedAndShowInMyRequests() {
        val restaurant = Robolectric.buildActivity(RestaurantActivity::class.java).setup().get()
        // The menu must hold 4 rows before any tap, so the row indexes 0 to 3 below are valid.
        waitUntil { restaurant.findViewById<RecyclerView>(R.id.rvRestoAll).adapter?.itemCount == 4 }
        val menu = restaurant.rows(R.id.rvRestoAll)
        menu.row(0).findViewById<View>(R.id.btnAddItem).performClick() // fried rice, 65,000
        menu.row(2).findViewById<View>(R.id.btnAddItem).performClick() // iced tea, 20,000
        // btnIncrease on row 2 raises iced tea to 2, so the subtotal is 65,000 + 2 × 20,000 =
        // 105,000 and the order has 3 items.
        menu.row(2).findViewById<View>(R.id.btnIncrease).performClick()
        restaurant.findViewById<View>(R.id.btnOrderNow).performClick()

        val order = Robolectric.buildActivity(DetailOrderRestaurantActivity::class.java, shadowOf(restaurant).nextStartedActivity).setup()
        assertEquals("Rp. 105,000", order.get().findViewById<TextView>(R.id.txtSubtotal).text.toString())
        // DINE10 takes 10% off 105,000, leaving 94,500. Adding 5% gives 99,225, and 10% on that
        // gives 109,147.5. The order screen is expected to show Rp. 109,147.
        order.useDine10()
        // 105,000 less 10,500, then 5% service and 10% tax on top
        assertEquals("Rp. 109,147", order.get().findViewById<TextView>(R.id.txtTotal).text.toString())

        order.get().findViewById<EditText>(R.id.txtDeliveryContact).setText("Room 101")
        order.get().findViewById<View>(R.id.btnPayNow).performClick()
        // getNextStartedActivity removes each intent it returns, so every poll takes one intent
        // off the queue until PayNowDetailRestoActivity turns up.
        waitUntil { shadowOf(order.get()).nextStartedActivity?.component?.className == PayNowDetailRestoActivity::class.java.name }

        val requests = myRequests()
        val rows = requests.findViewById<View>(R.id.rvMyRequest).texts()
        // rows.toString() is the failure message, so a miss prints every text found. "3 Item" is
        // one fried rice plus two iced teas.
        assertTrue(rows.toString(), rows.containsAll(listOf("101", "Harbour Kitchen", "Waiting Payment", "3 Item")))
        // findViewById under the RecyclerView returns the first R.id.llRootItem in view order, so
        // the first request row is the one opened.
        requests.findViewById<View>(R.id.rvMyRequest).findViewById<View>(R.id.llRootItem).performClick()
        val detail = Robolectric.buildActivity(DetailRequestActivity::class.java, shadowOf(requests).nextStartedActivity).setup().get()
        // The exact total is 109,147.5, so this screen is expected to round the half up to
        // 109,148, while the order screen above drops it.
        waitUntil { detail.findViewById<TextView>(R.id.txtTotalAmount).text.toString() == "Rp. 109,148.-" }
    }

    @Test
    fun aVoucherDroppedByAnItemTapIsNotSent() {
        val restaurant = Robolectric.buildActivity(RestaurantActivity::class.java).setup().get()
        waitUntil { restaurant.findViewById<RecyclerView>(R.id.rvRestoAll).adapter?.itemCount == 4 }
        restaurant.rows(R.id.rvRestoAll).row(0).findViewById<View>(R.id.btnAddItem).performClick()
        restaurant.findViewById<View>(R.id.btnOrderNow).performClick()
        val order = Robolectric.buildActivity(DetailOrderRestaurantActivity::class.java, shadowOf(restaurant).nextStartedActivity).setup()
        order.useDine10()
        order.get().rows(R.id.rvDetailItem).row(0).performClick() // an item tap takes the voucher off
        // Once the item tap has taken the voucher off, the discount row must be hidden.
        assertEquals(View.GONE, order.get().findViewById<View>(R.id.llDiscount).visibility)
        order.get().findViewById<EditText>(R.id.txtDeliveryContact).setText("Room 101")
        order.get().findViewById<View>(R.id.btnPayNow).performClick()
        // Any started activity ends the wait; which screen it is does not matter here.
        waitUntil { shadowOf(order.get()).nextStartedActivity != null }
        // The order was paid after DINE10 was picked and then dropped, so the last entry in
        // serviceRequests must carry a discount of 0.
        assertEquals(0L, serviceRequests.last().discount)
    }

    @Test
    fun aSecondOrderIsSentWithOnlyItsOwnItems() {
        // Runs one whole order on a fresh RestaurantActivity: the given menu rows are added once
        // each and the order is paid for Room 101.
        fun order(vararg rows: Int) {
            val restaurant = Robolectric.buildActivity(RestaurantActivity::class.java).setup().get()
            waitUntil { restaurant.findViewById<RecyclerView>(R.id.rvRestoAll).adapter?.itemCount == 4 }
            val menu = restaurant.rows(R.id.rvRestoAll)
            rows.forEach { menu.row(it).findViewById<View>(R.id.btnAddItem).performClick() }
            restaurant.findViewById<View>(R.id.btnOrderNow).performClick()
            val order = Robolectric.buildActivity(DetailOrderRestaurantActivity::class.java, shadowOf(restaurant).nextStartedActivity).setup().get()
            order.findViewById<EditText>(R.id.txtDeliveryContact).setText("Room 101")
            order.findViewById<View>(R.id.btnPayNow).performClick()
            waitUntil { shadowOf(order).nextStartedActivity != null }
        }
        order(0, 2) // fried rice, iced tea
        order(3) // coconut juice
        // The second request must hold only coconut juice, so nothing from the first order (rows 0
        // and 2) may carry over into it.
        assertEquals(listOf("Coconut juice"), serviceRequests.last().items.map { it.name })
    }

    @Test
    fun takingOutTheFirstItemKeepsTheOthersInTheOrder() {
        val restaurant = Robolectric.buildActivity(RestaurantActivity::class.java).setup().get()
        waitUntil { restaurant.findViewById<RecyclerView>(R.id.rvRestoAll).adapter?.itemCount == 4 }
        val menu = restaurant.rows(R.id.rvRestoAll)
        menu.row(0).findViewById<View>(R.id.btnAddItem).performClick() // fried rice
        menu.row(2).findViewById<View>(R.id.btnAddItem).performClick() // iced tea
        // btnMinus on row 0 takes fried rice from 1 back to 0. This is the first item added, so
        // the test checks that the items added after it survive.
        menu.row(0).findViewById<View>(R.id.btnMinus).performClick() // fried rice out again
        menu.row(3).findViewById<View>(R.id.btnAddItem).performClick() // coconut juice
        restaurant.findViewById<View>(R.id.btnOrderNow).performClick()
        val order = Robolectric.buildActivity(DetailOrderRestaurantActivity::class.java, shadowOf(restaurant).nextStartedActivity).setup().get()
        order.findViewById<EditText>(R.id.txtDeliveryContact).setText("Room 101")
        order.findViewById<View>(R.id.btnPayNow).performClick()
        waitUntil { shadowOf(order).nextStartedActivity != null }
        // The remaining items must arrive in the order they were added: iced tea, then coconut
        // juice.
        assertEquals(listOf("Iced tea", "Coconut juice"), serviceRequests.last().items.map { it.name })
    }

    @Test
    fun tappingAMenuItemShowsItsDetail() {
        val restaurant = Robolectric.buildActivity(RestaurantActivity::class.java).setup().get()
        waitUntil { restaurant.findViewById<RecyclerView>(R.id.rvRestoAll).adapter?.itemCount == 4 }
        // A tap on the row itself, not on its add button, opens the item detail for row 1.
        restaurant.rows(R.id.rvRestoAll).row(1).performClick()
        val detail = Robolectric.buildActivity(DetailItemRestoActivity::class.java, shadowOf(restaurant).nextStartedActivity).setup().get()
        assertEquals(listOf("Grilled fish", "Rp. 120,000", "Catch of the day"),
            listOf(R.id.txtName, R.id.txtPrice, R.id.txtDescription).map { detail.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun payingWithAnEmptyCartShowsTheCodesMessage() {
        // Built with no intent from RestaurantActivity, the order screen starts with no extras,
        // and paying must raise the dialog checked below.
        val order = Robolectric.buildActivity(DetailOrderRestaurantActivity::class.java).setup().get()
        order.findViewById<EditText>(R.id.txtDeliveryContact).setText("Room 101")
        order.findViewById<View>(R.id.btnPayNow).performClick()
        assertEquals("Please Add More Quantity of Items", ShadowDialog.getLatestDialog().message())
    }
}
