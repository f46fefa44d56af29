/*
 * Walks the room booking screens against the Backend. RoomActivity lists rooms by date and hotel,
 * RoomDetailActivity totals a stay, PromoActivity applies a voucher, DetailPemesananActivity
 * creates the order and PaymentRoomActivity opens its payment page. Setup writes the room store
 * these screens read, a two-night stay from three days ahead in room 12, and clears any voucher;
 * signIn adds a session for guest 1 when a test needs one. Each next screen is built from the
 * intent the previous one fired and checked by open.
 */
package com.garlevio.rawkoststay.ui.book.room

import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.signin.click
import com.garlevio.rawkoststay.signin.latestDialogMessage
import com.garlevio.rawkoststay.signin.prefs
import com.garlevio.rawkoststay.signin.shows
import com.garlevio.rawkoststay.signin.type
import com.garlevio.rawkoststay.ui.book.room.detail.DetailPemesananActivity
import com.garlevio.rawkoststay.ui.book.room.detail.PromoActivity
import com.garlevio.rawkoststay.ui.book.room.detail.RoomDetailActivity
import com.garlevio.rawkoststay.ui.book.room.detail.VerifyOTPActivity
import com.garlevio.rawkoststay.ui.book.room.payment.PaymentRoomActivity
import com.garlevio.rawkoststay.waitUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import standin.Backend
import standin.StandIns
import standin.WAITING_PAYMENT
import standin.bookings

@RunWith(RobolectricTestRunner::class)
class RoomBookingTest {
    /**
     * Set per test instance, so each test's dates count from the day it runs. Two nights in room
     * 12 at 1,300,000 give 2,600,000, the default total in detail.
     */
    private val start = LocalDate.now().plusDays(3)

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
        prefs("mobileConfig").edit().putString("apiKeyHotel", "hk-harbour-3c9e").commit()
        stay(start.plusDays(2))
        // Clearing the voucher store keeps a discount code from another test out of the totals.
        prefs("voucherDetail").edit().clear().commit()
    }

    /** The "room" store as the Book tab and RoomActivity leave it: harbour hotel, one room, [start] to [end]. */
    private fun stay(end: LocalDate, roomId: String = "12") {
        val label = DateTimeFormatter.ofPattern("d MMM yyyy")
        // Dates are stored twice: in ISO form from LocalDate.toString, and as the day, short month
        // and year labels shown on screen.
        prefs("room").edit().putString("startDate", "$start").putString("endDate", "$end")
            .putString("startDateFormat", label.format(start)).putString("endDateFormat", label.format(end))
            .putString("guest", "1").putString("totalRoom", "1").putString("hotelId", "1").putString("hotelName", "Harbour Stay")
            .putString("roomId", roomId).putString("apikey", "hk-harbour-3c9e").commit()
    }

    private fun signIn() {
        // The session comes from the Backend for guest 1, and its expiry is written in the
        // Backend's own time format.
        val session = Backend.openSession(Backend.accounts.first { it.userId == "1" })
        prefs("userLogin").edit().putString("userId", "1").putString("accessToken", session.accessToken)
            .putString("expired", Backend.formatTime(session.expiresAt)).commit()
        prefs("myProfile").edit().putString("name", "Rina Wijaya").putString("phoneNumber", "081234567890").commit()
    }

    private fun <T : Activity> open(from: Activity, type: Class<T>): ActivityController<T> {
        // nextStartedActivity consumes the intent, so each started screen can be opened once; the
        // class check fails at once if a different screen was started.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup()
    }

    private fun Activity.clickRow(list: Int, position: Int) = waitUntil {
        findViewById<RecyclerView>(list).scrollToPosition(position)
        // Scrolls first so the row gets bound. The condition holds once the holder exists and its
        // click ran, whatever performClick returns.
        findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)?.itemView?.performClick() != null
    }

    private fun RoomActivity.listed() = (findViewById<RecyclerView>(R.id.rvRoomAvailable).adapter as? ListRoomAvailableAdapter)?.listRoomAvailable

    private fun detail(total: String = "2,600,000"): ActivityController<RoomDetailActivity> =
        Robolectric.buildActivity(RoomDetailActivity::class.java).setup().also { detail -> waitUntil { detail.get().shows("Total Rp. $total") } }

    /** Opens the popup of [id] in the choose-room sheet, once it has items, and picks item [index]. */
    private fun pick(sheet: Dialog, id: Int, index: Int) = waitUntil {
        sheet.findViewById<View>(id).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Holds only once the popup lists more than index items and the item's listener has run
        // and answered false; until then the field is clicked again.
        popup.menu.size() > index && shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(index)) == false
    }

    @Test
    fun browseRoomsForTwoDatesThenOpenOne() {
        val rooms = Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        waitUntil { rooms.listed()?.map { it.room } == listOf("Deluxe Sea View - Rp 750,000", "Family Suite - Rp 1,300,000") }

        rooms.click(R.id.rlEndDate)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months start at zero, hence monthValue - 1. An end date equal to the start
        // date must be refused.
        picker.updateDate(start.year, start.monthValue - 1, start.dayOfMonth)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { latestDialogMessage() == "End Date must be larger than Start Date" }

        rooms.click(R.id.rlEndDate)
        val end = start.plusDays(3)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(end.year, end.monthValue - 1, end.dayOfMonth) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The accepted end date lands in the room store in ISO form.
        waitUntil { prefs("room").getString("endDate", "") == "$end" }

        rooms.clickRow(R.id.rvRoomAvailable, 1)
        val detail = open(rooms, RoomDetailActivity::class.java).get()
        // Row 1 is the Family Suite, and three nights at 1,300,000 make the 3,900,000 total.
        waitUntil { detail.shows("Family Suite") && detail.shows("Total Rp. 3,900,000") }
    }

    @Test
    fun eachRoomRowListsItsOwnPackages() {
        val rooms = Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        waitUntil { rooms.listed()?.size == 2 }
        val list = rooms.findViewById<RecyclerView>(R.id.rvRoomAvailable)
        val adapter = list.adapter as ListRoomAvailableAdapter
        // Both rows are created and bound directly, without layout, so each row's nested package
        // list can be counted: two in the first row, one in the second.
        val rows = (0..1).map { position -> adapter.createViewHolder(list, 0).also { adapter.bindViewHolder(it, position) } }
        assertEquals(listOf(2, 1), rows.map { it.rvRoomPackage.adapter?.itemCount })
    }

    @Test
    fun choosingAnotherHotelListsItsRooms() {
        val rooms = Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        waitUntil { rooms.listed()?.size == 2 }
        rooms.click(R.id.llHotelList)
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // Item 1 of the hotel popup is the second hotel, whose list holds one room type.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.getItem(1))
        waitUntil { rooms.listed()?.map { it.room?.substringBefore(" - ") } == listOf("Standard Hill View") }
        assertEquals("Hillside Stay", rooms.findViewById<TextView>(R.id.txtHotelName).text.toString())
    }

    @Test
    fun bookARoomNumberWithVoucherThenSeeItUnpaidAndTaken() {
        signIn()
        // Room 11 for two nights at 750,000 gives the 1,500,000 total checked next.
        stay(start.plusDays(2), "11")
        val detail = detail("1,500,000")
        detail.get().findViewById<RecyclerView>(R.id.rvRoomNumber).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<View>(R.id.btnChooseRoom).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // Building item 1, floor item 1 and room item 0 lead to room 201, which the booking record
        // must hold.
        pick(sheet, R.id.tvBuildingName, 1)
        pick(sheet, R.id.tvFloor, 1)
        pick(sheet, R.id.tvRoomNumber, 0)
        sheet.findViewById<View>(R.id.btnSaveRoom).performClick()

        detail.get().click(R.id.btnPromo)
        // The detail screen is paused while the promo screen is open and resumed afterwards, as
        // when returning to it. The discounted total is awaited only after resume.
        detail.pause()
        val promo = open(detail.get(), PromoActivity::class.java).get()
        promo.clickRow(R.id.rvVoucher, 0)
        waitUntil { promo.findViewById<TextView>(R.id.txtSuccess).text == "10% off the room price." }
        promo.click(R.id.btnVoucher)
        assertTrue(promo.isFinishing)

        detail.resume()
        // A 10% voucher on 1,500,000 takes off 150,000, leaving 1,350,000.
        waitUntil { detail.get().shows("Total Rp. 1,350,000") && detail.get().shows("Discount Rp. 150,000") }
        detail.get().click(R.id.btnBook)
        val order = open(detail.get(), DetailPemesananActivity::class.java).get()
        assertTrue(order.shows("1,350,000.00"))
        order.click(R.id.btnPayment)
        waitUntil { shadowOf(order).peekNextStartedActivity() != null }
        val payment = open(order, PaymentRoomActivity::class.java).get()

        val booking = bookings.single()
        // Exactly one booking exists: guest 1, room 201, 1,350,000, waiting for payment.
        assertEquals(listOf("1", listOf("201"), 1350000L, WAITING_PAYMENT), listOf(booking.userId, booking.roomNumbers, booking.total, booking.paymentState))
        assertTrue(shadowOf(payment.wvPayment).lastLoadedUrl.endsWith("orderId=${booking.bookingId}&lang=en"))
        val rooms = Robolectric.buildActivity(RoomActivity::class.java).setup().get()
        waitUntil { rooms.listed()?.map { it.stock } == listOf(2, 1) }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.miTrips
        // The Trips tab lists the unpaid booking as its one pending entry.
        waitUntil { main.findViewById<RecyclerView>(R.id.rvBookingPending)?.adapter?.itemCount == 1 }
    }

    @Test
    fun wrongVoucherAndEmptyGuestNameAreRefused() {
        signIn()
        prefs("voucherDetail").edit().putString("discCode", "NOPE10").commit()
        val refused = Robolectric.buildActivity(RoomDetailActivity::class.java).setup().get()
        // An unknown discount code makes the detail screen fail to load.
        waitUntil { latestDialogMessage() == "Failed to get room detail. Please try again" }
        refused.finish()

        prefs("voucherDetail").edit().clear().commit()
        val detail = detail().get()
        // An empty guest name still reaches the order screen. The refusal comes only when the
        // order is paid, and no booking is stored.
        detail.type(R.id.txtInputFullname, "")
        detail.click(R.id.btnBook)
        val order = open(detail, DetailPemesananActivity::class.java).get()
        order.click(R.id.btnPayment)
        waitUntil { latestDialogMessage() == "Failed to create order payment. Please try again" }
        assertTrue(bookings.isEmpty())
    }

    @Test
    fun guestVerifiesPhoneByOtpBeforeBooking() {
        // No signIn here, so the guest must verify the phone number by OTP before the booking goes
        // on.
        val detail = detail().get()
        detail.type(R.id.txtInputFullname, "Ayu Lestari")
        detail.type(R.id.txtInputPhoneNumber, "081377700022")
        detail.click(R.id.btnBook)
        waitUntil { shadowOf(detail).peekNextStartedActivity() != null }
        val otp = open(detail, VerifyOTPActivity::class.java).get()
        otp.type(R.id.txtInputOTP, Backend.lastOtp("081377700022")!!)
        otp.click(R.id.btnSendOTP)
        waitUntil { otp.isFinishing }
        // After verification, the stored token belongs to a Backend user with the name typed on
        // the detail screen.
        assertEquals("Ayu Lestari", Backend.userFor(prefs("userLogin").getString("accessToken", "")!!)?.name)
    }
}
