/*
 * Drives the trips flows of MainActivity and the screens they open under Robolectric, with each
 * Booking added straight into Backend's bookings list. The flows are check-in and the services
 * hub, editing and adding guests, a hotel without room services, check-out with a review, an empty
 * review, cancelling a pending booking, and the user id the history request carries. setUp stores
 * a session for the first account, booking() builds a stay with dates relative to today, and
 * trips() opens the trips tab. row() waits for a list, lays it out and returns its first row, and
 * next() builds the screen just started, so each test walks from a row click to the following
 * activity.
 */
package com.garlevio.rawkoststay.ui.trips

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.ui.trips.active.ongoing.CheckInActivity
import com.garlevio.rawkoststay.ui.trips.active.ongoing.CheckOutActivity
import com.garlevio.rawkoststay.ui.trips.history.BookingReviewActivity
import com.garlevio.rawkoststay.ui.trips.service.ServiceTripsActivity
import com.garlevio.rawkoststay.ui.trips.service.housekeeping.HouseKeepingActivity
import com.garlevio.rawkoststay.waitUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import standin.BOOKED
import standin.Backend
import standin.Booking
import standin.CANCELLED
import standin.CHECKED_IN
import standin.CHECKED_OUT
import standin.PAID
import standin.StandIns
import standin.WAITING_PAYMENT
import standin.bookings

@RunWith(RobolectricTestRunner::class)
class TripsTest {

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
        // The first account's session is stored in userLogin with its expiry, formatted by
        // Backend.formatTime, for the screens to read.
        val session = Backend.openSession(Backend.accounts.first())
        prefs("userLogin").edit().putString("accessToken", session.accessToken).putString("userId", session.userId)
            .putString("expired", Backend.formatTime(session.expiresAt)).commit()
    }

    private fun prefs(name: String) =
        RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

    /** A stay of the signed-in guest in room 101 of hotel 1, from [from] to [to] days after today (payment is a test's own call). */
    private fun booking(from: Long, to: Long, payment: String = PAID, stay: String = BOOKED) = Booking(
        Backend.newId(), "1", "1", "11", "Deluxe Sea View", "111", "Room only", listOf("101"), "Rina Wijaya", "081234567890",
        "rina@guest.example", "12 Market Street", 2, LocalDate.now().plusDays(from).toString(), LocalDate.now().plusDays(to).toString(),
        (to - from).toInt(), 1, 750000, emptyList(), 750000, emptyList(), 0, 0, 750000, "2025-01-01 10:00:00", payment, stay
    ).also { bookings += it }

    /** The trips screen as the signed-in guest opens it from the bottom bar. */
    private fun trips(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.miTrips
        // Runs the work posted by the tab switch, so the trips lists exist before the caller looks
        // for them.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The first row of a list once the stand-in's answer has filled it. */
    private fun Activity.row(list: Int): View {
        // Each pass advances the main looper by 50 ms so answers posted to it get delivered; a
        // list that is not there yet counts as having zero rows.
        waitUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            (findViewById<RecyclerView>(list)?.adapter?.itemCount ?: 0) > 0
        }
        val view = findViewById<RecyclerView>(list)
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView create its child
        // views; without that, getChildAt(0) returns null.
        view.measure(0, 0)
        view.layout(0, 0, 1080, 1920)
        return view.getChildAt(0)
    }

    /** Starts the screen [from] has just asked for. */
    private fun <T : Activity> next(from: Activity, screen: Class<T>): T {
        // nextStartedActivity takes the intent the screen last started; the class check fails
        // early if another screen was asked for, and the same intent is passed on so its extras
        // arrive.
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, intent.component?.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /**
     * Null when there is no dialog or it has no standard message view.
     */
    private fun dialogMessage() = ShadowDialog.getLatestDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun bookedTripChecksInThenShowsOnGoingWithTheServicesHub() {
        // booking(-1, 0) runs from yesterday to today, one night, paid and booked, so it shows
        // among upcoming stays with check-in offered.
        val stay = booking(-1, 0)
        val main = trips()
        main.row(R.id.rvBookingUpComing).findViewById<View>(R.id.rlCheckIn).performClick()
        val checkIn = next(main, CheckInActivity::class.java)
        // Waits until the check-in screen has loaded the booking it was opened for.
        waitUntil { checkIn.findViewById<TextView>(R.id.txtReservationNumber).text.toString() == stay.bookingId }
        checkIn.findViewById<View>(R.id.btnConfirmCheckIn).performClick()
        waitUntil { dialogMessage() == "Your request check-in successfully" }
        // The assertion reads the same Booking object that was added to bookings, so confirming
        // check-in must have changed its stayState in place.
        assertEquals(CHECKED_IN, stay.stayState)

        // A fresh MainActivity loads the trips again, and the checked-in stay now appears among
        // ongoing stays.
        val again = trips()
        again.row(R.id.rvBookingOnGoing).findViewById<View>(R.id.rlRequestService).performClick()
        val hub = next(again, ServiceTripsActivity::class.java)
        // the hub hands the hotel and the room on to the service screens and the chat
        assertEquals("hk-harbour-3c9e", prefs("hotelDescChat").getString("apiKeyHotel", null))
        assertEquals("101", prefs("dataRoom").getString("RoomNumber", null))
        // The click is repeated on each pass because the phone number may arrive after the first
        // click; each pass reads the intent the last click started.
        waitUntil {
            hub.findViewById<View>(R.id.rlCallUs).performClick()
            shadowOf(hub).nextStartedActivity.getStringExtra("numberCall") == "021-5550101"
        }
        hub.findViewById<View>(R.id.rlHouseKeeping).performClick()
        assertEquals(HouseKeepingActivity::class.java.name, shadowOf(hub).nextStartedActivity.component?.className)
    }

    @Test
    fun anEditedGuestKeepsItsValuesWhenAnotherIsAdded() {
        // CheckInActivity is opened without an intent here, so the booking id is put where it
        // reads it, in detailActiveRoom.
        prefs("detailActiveRoom").edit().putString("id", booking(-1, 0).bookingId).commit()
        val checkIn = Robolectric.buildActivity(CheckInActivity::class.java).setup().get()
        // Edits the first guest's name and saves, then adds a second guest through the same dialog
        // layout; afterwards the first row must still show the edited name.
        checkIn.row(R.id.rvGuest).findViewById<View>(R.id.rlEdit).performClick()
        val edit = ShadowDialog.getLatestDialog()
        edit.findViewById<EditText>(R.id.txtInputFullname).setText("Rina W. Santoso")
        edit.findViewById<View>(R.id.btnSavePhoneNumber).performClick()

        checkIn.findViewById<View>(R.id.btnAddGuest).performClick()
        val add = ShadowDialog.getLatestDialog()
        add.findViewById<EditText>(R.id.txtInputFullname).setText("Budi Santoso")
        add.findViewById<EditText>(R.id.txtInputPhoneNumber).setText("081234567891")
        add.findViewById<EditText>(R.id.txtInputEmail).setText("budi@guest.example")
        add.findViewById<EditText>(R.id.txtInputAddress).setText("12 Market Street")
        add.findViewById<View>(R.id.btnSavePhoneNumber).performClick()
        assertEquals("Rina W. Santoso", checkIn.row(R.id.rvGuest).findViewById<TextView>(R.id.txtName).text.toString())
    }

    @Test
    fun hotelWithoutPmsOffersNoRoomServices() {
        // The hub gets only this hotel's key and name in the service prefs; the test waits for the
        // services row to be hidden and expects the My Request button hidden too.
        prefs("service").edit().putString("apiKeyHotel", "hk-hillside-81d2").putString("hotelName", "Hillside Stay").commit()
        val hub = Robolectric.buildActivity(ServiceTripsActivity::class.java).setup().get()
        waitUntil { hub.llRowServices.visibility == View.GONE }
        assertEquals(View.GONE, hub.btnMyRequest.visibility)
    }

    @Test
    fun stayChecksOutThenShowsInHistoryAndTakesAReview() {
        // Starting as CHECKED_IN puts the stay among ongoing stays, where check-out is offered.
        val stay = booking(-1, 0, stay = CHECKED_IN)
        val main = trips()
        main.row(R.id.rvBookingOnGoing).findViewById<View>(R.id.rlRequestCheckout).performClick()
        next(main, CheckOutActivity::class.java).findViewById<View>(R.id.btnConfirmCheckOut).performClick()
        waitUntil { dialogMessage() == "Your request check-out successfully" }
        assertEquals(CHECKED_OUT, stay.stayState)

        val again = trips()
        // The tab at index 2 holds rvBookingHistory, where the checked-out stay now shows with its
        // review link.
        again.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        again.row(R.id.rvBookingHistory).findViewById<View>(R.id.rlReview).performClick()
        val review = next(again, BookingReviewActivity::class.java)
        // The review choices get their click listeners only after the screen has loaded, so clicks
        // made earlier would be lost.
        waitUntil { review.findViewById<View>(R.id.llPriceGood).hasOnClickListeners() }
        listOf(R.id.llPriceGood, R.id.llComebackNormal, R.id.llWebBad).forEach { review.findViewById<View>(it).performClick() }
        review.findViewById<EditText>(R.id.etWeb).setText("Slow pages")
        review.findViewById<View>(R.id.btnSaveReview).performClick()
        waitUntil { dialogMessage() == "Success to insert review. Thank you" }
        // The saved review holds the three choices as "puas", "mungkin" and "tidak" under rharga,
        // rkembali and rweb, and the typed reason under txtweb; !! fails if no review was stored.
        assertEquals(listOf("puas", "mungkin", "tidak", "Slow pages"), listOf("rharga", "rkembali", "rweb", "txtweb").map { stay.review!!.get(it).asString })

        val later = trips()
        later.findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
        // On a third load, the history row reads REVIEWED, and its review screen shows the saved
        // reason read-only: field disabled, choices without listeners, save button invisible.
        val row = later.row(R.id.rvBookingHistory)
        assertEquals("REVIEWED", row.findViewById<TextView>(R.id.txtLinkReview).text.toString())
        row.findViewById<View>(R.id.rlReview).performClick()
        val reopened = next(later, BookingReviewActivity::class.java)
        waitUntil { reopened.txtAlreadyReview.visibility == View.VISIBLE }
        assertEquals("Slow pages", reopened.etWebReason.text.toString())
        assertEquals(listOf(false, false, View.INVISIBLE), listOf(reopened.etWebReason.isEnabled,
            reopened.findViewById<View>(R.id.llPriceGood).hasOnClickListeners(), reopened.btnSaveReview.visibility))
    }

    @Test
    fun emptyReviewIsRefused() {
        // booking(-2, -1) ended yesterday and is already checked out; the review screen gets its
        // booking through the intent extras.
        val stay = booking(-2, -1, stay = CHECKED_OUT)
        val review = Robolectric.buildActivity(BookingReviewActivity::class.java,
            Intent().putExtra("roomName", "Deluxe").putExtra("period", "-").putExtra("rsvNumber", stay.bookingId)).setup().get()
        // The save button gets its listener only once the screen has loaded, so the test waits
        // before clicking it.
        waitUntil { review.findViewById<View>(R.id.btnSaveReview).hasOnClickListeners() }
        review.findViewById<View>(R.id.btnSaveReview).performClick()
        // Saving with nothing chosen or typed shows the refusal, and the booking keeps no review.
        assertEquals("Please fill the review", dialogMessage())
        assertNull(stay.review)
    }

    @Test
    fun cancellingAPendingBookingRemovesIt() {
        // booking(1, 2) starts tomorrow and is still waiting for payment, so it shows among
        // pending bookings with cancel offered.
        val unpaid = booking(1, 2, payment = WAITING_PAYMENT)
        val main = trips()
        main.row(R.id.rvBookingPending).findViewById<View>(R.id.rlCancel).performClick()
        val list = main.findViewById<RecyclerView>(R.id.rvBookingPending)
        // Confirming through the alert's positive button cancels the booking; the test waits for
        // the list to empty and then checks the booking's stayState.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { list.adapter?.itemCount == 0 }
        assertEquals(CANCELLED, unpaid.stayState)
    }

    @Test
    fun historyTabAsksHotelsForTheSignedInGuest() {
        val sent = mutableListOf<String?>()
        // getValue throws if no handler is registered under getListHotel, and the original is kept
        // so it can be put back.
        val real = Backend.handlers.getValue("getListHotel")
        // The wrapper records the session's userId for each request whose chat value is "false"
        // and then hands every request on to the original handler, so the screen still gets its
        // usual answer.
        Backend.handlers["getListHotel"] = { request -> if (request.str("chat") == "false") sent += request.session.get("userId")?.asString; real(request) }
        try {
            trips().findViewById<TabLayout>(R.id.tab_layout).getTabAt(2)!!.select()
            waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); sent.isNotEmpty() }
            // The first history request must carry the userId of the account whose session setUp
            // stored.
            assertEquals(Backend.accounts.first().userId, sent.first())
        } finally {
            // Put back in finally so the wrapped handler never outlives this test, even when the
            // wait or the assertion fails.
            Backend.handlers["getListHotel"] = real
        }
    }
}
