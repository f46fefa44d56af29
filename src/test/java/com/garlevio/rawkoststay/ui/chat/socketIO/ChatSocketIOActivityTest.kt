/*
 * Drives ChatSocketIOActivity under Robolectric against StandIns: history that survives reopening,
 * blank text that is not sent, the IP phones behind the call button, and a call that starts timing
 * when answered and hangs up on leaving. setUp resets StandIns and signs the guest in. open()
 * builds the screen, records its controller in opened and waits for the hotel name, and tearDown
 * closes every controller still recorded. send types into the field and clicks the input row's
 * button, while messages reads each item the message adapter holds.
 */
package com.garlevio.rawkoststay.ui.chat.socketIO

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.ui.adapter.ListIpPhoneAdapter
import com.garlevio.rawkoststay.ui.chat.signInGuest
import com.garlevio.rawkoststay.waitUntil
import java.time.Duration
import org.junit.After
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
import standin.SipExchange
import standin.StandIns

@RunWith(RobolectricTestRunner::class)
class ChatSocketIOActivityTest {
    /**
     * Controllers still open; tearDown closes each one, and the history test removes and closes
     * its first chat itself before reopening.
     */
    private val opened = mutableListOf<ActivityController<ChatSocketIOActivity>>()

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
        signInGuest()
    }

    /** Leaves the room the way the back button does, so no socket outlives its test. */
    @After
    fun tearDown() = opened.forEach { it.get().finish(); it.pause().stop().destroy() }

    /** Opens the chat and waits until the hotel list has come and the chat has started. */
    private fun open(): ChatSocketIOActivity {
        // The controller is recorded before the wait, so tearDown still closes it if the hotel
        // name never arrives.
        val chat = Robolectric.buildActivity(ChatSocketIOActivity::class.java).setup().also { opened += it }.get()
        waitUntil { chat.findViewById<TextView>(R.id.txtHotelName).text == "Harbour Stay" }
        return chat
    }

    private fun ChatSocketIOActivity.send(text: String) {
        findViewById<EditText>(R.id.textField).setText(text)
        (findViewById<LinearLayout>(R.id.llInputChat).getChildAt(2) as Button).performClick()
    }

    /**
     * Reads the adapter rather than the laid-out rows, so every message counts whether or not it
     * is on screen; the cast throws if an item is not a MessageFormat.
     */
    private fun ChatSocketIOActivity.messages() = findViewById<ListView>(R.id.messageListView).adapter
        .let { adapter -> (0 until adapter.count).map { (adapter.getItem(it) as MessageFormat).message } }

    @Test
    fun sentMessagesShowAndComeBackAsHistoryWhenReopened() {
        val chat = open()
        chat.send("Hello")
        chat.send("Two towels please")
        waitUntil { chat.messages() == listOf("Hello", "Two towels please") }

        // The first chat is closed before a second is opened, so the messages the new screen lists
        // must come back as stored history.
        opened.removeAt(0).let { it.get().finish(); it.pause().stop().destroy() }
        val again = open()
        waitUntil { again.messages() == listOf("Hello", "Two towels please") }
    }

    @Test
    fun blankMessageIsNotSent() {
        val chat = open()
        chat.send("   ")
        // The spaces are still in the field after the click, which is how the test sees that
        // nothing was sent; the list that follows then holds only "Hi".
        assertEquals("   ", chat.findViewById<EditText>(R.id.textField).text.toString())
        chat.send("Hi")
        waitUntil { chat.messages().isNotEmpty() }
        assertEquals(listOf("Hi"), chat.messages())
    }

    @Test
    fun callButtonListsTheHotelsIpPhones() {
        val chat = open()
        chat.findViewById<View>(R.id.btnCall).performClick()
        val phones = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvIpPhone)
        waitUntil { phones.adapter != null }
        assertEquals(listOf("Front desk", "Restaurant"), (phones.adapter as ListIpPhoneAdapter).listIpPhone.map { it.name })
    }

    @Test
    fun callTimesFromTheAnswerAndLeavingHangsUp() {
        val chat = open()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1)) // the screen's timer is at 1 minute before the call
        chat.findViewById<View>(R.id.btnCall).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnToCall).performClick()
        // mAlertDialog is read from the class, so it holds the popup of the call just placed.
        val popup = ChatSocketIOActivity.mAlertDialog
        val timer = popup.findViewById<TextView>(R.id.txtTimerOnCalling)!!
        // Right after dialling, the popup is up and the timer is still hidden; it only becomes
        // visible once the call is answered.
        assertTrue(popup.isShowing && timer.visibility == View.INVISIBLE)
        waitUntil { timer.visibility == View.VISIBLE }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals("00:00:01", timer.text.toString())

        // Leaving the chat must end the call: the test waits for SipExchange to mark the last call
        // hung up, then checks the address it was placed to.
        chat.findViewById<View>(R.id.btnBackChat).performClick()
        waitUntil { SipExchange.calls.last().hungUp }
        assertEquals("sip:10000@127.0.0.1:5060", SipExchange.calls.last().to)
    }
}
