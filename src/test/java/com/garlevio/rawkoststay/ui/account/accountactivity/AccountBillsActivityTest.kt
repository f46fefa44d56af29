/*
 * Checks the account bills flow. A finished stay and a restaurant order for the first account are
 * put into the Backend; AccountBillsActivity lists the stay, and DetailAccountBillsActivity shows
 * its lines and exports a PDF. The detail screen is started from the intent the list fired, and it
 * is laid out tall so every transaction row is bound before its text is read. ShadowPdfDocument
 * replaces the PDF engine, so the written file only has to start with the %PDF header.
 */
package com.garlevio.rawkoststay.ui.account.accountactivity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.waitUntil
import java.io.File
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import standin.Backend
import standin.Booking
import standin.CHECKED_OUT
import standin.NightCharge
import standin.PAID
import standin.REQUEST_COMPLETE
import standin.RequestItem
import standin.ServiceRequest
import standin.StandIns
import standin.bookings
import standin.serviceRequests

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfDocument::class])
class AccountBillsActivityTest {
    private fun prefs(name: String) = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
        val guest = Backend.accounts.first()
        prefs("userLogin").edit().putString("accessToken", Backend.openSession(guest).accessToken).putString("userId", guest.userId).commit()
        // A paid two-night stay in room 101 that is over, and a dinner served to that room.
        val nights = listOf(3L, 2L).map { NightCharge(LocalDate.now().minusDays(it).toString(), 750000) }
        // The nights three and two days ago, at 750,000 each, give the 1,500,000 room total;
        // check-in is the first night and check-out yesterday.
        bookings += Booking(Backend.newId(), "1", "1", "11", "Deluxe Sea View", "111", "Room only", listOf("101"), "Rina Wijaya",
            "081234567890", "rina@guest.example", "12 Market Street", 2, nights[0].date, LocalDate.now().minusDays(1).toString(),
            2, 1, 750000, nights, 1500000, emptyList(), 0, 0, 1500000, "2025-01-01 10:00:00", PAID, CHECKED_OUT)
        // Dated the second night at 19:00, the order is one 100,000 item with a total of 121,000,
        // which is the amount its bill line shows.
        serviceRequests += ServiceRequest("RS" + Backend.newId(), "1", "1", "101", "Restaurant", "Harbour Kitchen",
            listOf(RequestItem("1", "Fried rice", 100000, 1, "")), "", 100000, total = 121000,
            createdAt = nights[1].date + " 19:00:00", status = REQUEST_COMPLETE)
    }

    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    @Test
    fun billOfAStayListsItsChargesAndOrdersAndMakesThePdf() {
        val bills = Robolectric.buildActivity(AccountBillsActivity::class.java).setup().get()
        val stays = bills.findViewById<RecyclerView>(R.id.rvAA)
        waitUntil { (stays.adapter?.itemCount ?: 0) > 0 }
        assertEquals("20", bills.findViewById<TextView>(R.id.txtPoint).text.toString())
        // Measuring and laying out the list creates the row views; without this,
        // findViewHolderForAdapterPosition gives null.
        stays.measure(0, 0)
        stays.layout(0, 0, 1080, 1920)
        stays.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // nextStartedActivity takes the intent the row click fired, so the detail screen gets the
        // same extras.
        val detail = Robolectric.buildActivity(DetailAccountBillsActivity::class.java, shadowOf(bills).nextStartedActivity).setup().get()
        val lines = detail.findViewById<RecyclerView>(R.id.rvTranscation)
        waitUntil { (lines.adapter?.itemCount ?: 0) > 0 }
        assertEquals("Rina Wijaya", detail.findViewById<TextView>(R.id.txtGuestName).text.toString())
        assertEquals("Rp. 1,500,000.-", detail.findViewById<TextView>(R.id.txtPrice).text.toString())
        val screen = detail.window.decorView
        // An exact layout 4000 pixels tall leaves room for every transaction row, so all of them
        // are bound and their texts can be collected.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        screen.layout(0, 0, 1080, 4000)
        val texts = lines.texts()
        // One Room Charge line for each of the two nights.
        assertEquals(2, texts.count { it == "Room Charge" })
        assertTrue("Rp. 121,000.-" in texts && "Harbour Kitchen" in texts)
        assertEquals("5", prefs("dataTransactionDownload").getString("dataSize", ""))

        detail.findViewById<View>(R.id.btnDownloadPDF).performClick()
        // The file name comes from the screen's filename field, and with the shadow its text
        // starts with the PDF header.
        assertTrue(File(Environment.getExternalStorageDirectory(), detail.filename).readText().startsWith("%PDF"))
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The started intent wraps the PDF viewing intent in EXTRA_INTENT, as a chooser does, and
        // its content URI uses the app's file provider authority.
        val open = shadowOf(detail).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", open.type)
        assertEquals("com.garlevio.rawkoststay.provider", open.data!!.authority)
    }
}
