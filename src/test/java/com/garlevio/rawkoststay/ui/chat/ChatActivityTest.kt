/*
 * Checks under Robolectric that a message typed into ChatActivity and sent comes back as the
 * single list row, in the right-hand layout and with the same text. signInGuest writes the session
 * and profile prefs the screens read, and setUp calls it after StandIns is started and reset, so
 * every screen is built with a guest already signed in.
 */
package com.garlevio.rawkoststay.ui.chat

import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.ui.adapter.RecyclerViewChatAdapter
import com.garlevio.rawkoststay.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.Account
import standin.Backend
import standin.StandIns

/** Signs the first seeded guest in as SignInActivity leaves it: a live session in "userLogin", the name in "myProfile". */
internal fun signInGuest(): Account {
    // first() throws on an empty account list, so this relies on Backend holding at least one
    // account.
    val account = Backend.accounts.first()
    val app = RuntimeEnvironment.getApplication()
    // commit() writes synchronously, so the session is stored before the function returns and
    // before any activity is built.
    app.getSharedPreferences("userLogin", Context.MODE_PRIVATE).edit()
        .putString("accessToken", Backend.openSession(account).accessToken).putString("userId", account.userId).commit()
    app.getSharedPreferences("myProfile", Context.MODE_PRIVATE).edit().putString("name", account.name).commit()
    return account
}

@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
        signInGuest()
    }

    @Test
    fun sentMessageComesBackOnTheTopicAndShowsOnTheRight() {
        val chat = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
        chat.findViewById<EditText>(R.id.txtMessage).setText("Hello desk")
        chat.findViewById<View>(R.id.btnSend).performClick()

        val list = chat.findViewById<RecyclerView>(R.id.recycler)
        // Sending and receiving run asynchronously, so the test polls until exactly one row exists
        // instead of asserting right after the click.
        waitUntil { list.adapter?.itemCount == 1 }
        val adapter = list.adapter as RecyclerViewChatAdapter
        assertEquals(RecyclerViewChatAdapter.MSG_TYPE_RIGHT, adapter.getItemViewType(0))
        // The row is created and bound straight through the adapter, so its text can be read
        // without laying out the RecyclerView.
        val row = adapter.createViewHolder(list, RecyclerViewChatAdapter.MSG_TYPE_RIGHT).also { adapter.bindViewHolder(it, 0) }
        assertEquals("Hello desk", row.show_message.text.toString())
    }
}
