/*
 * Loads the signed-in guest's recent chat history and lists it, or shows a no-data panel when
 * nothing usable comes back. onCreateView binds the list and panel, reads the user id and access
 * token from the "userLogin" preferences and the display name from "myProfile", then hands them to
 * getMessages. getMessages sends one JSON request on an IO coroutine and switches to the main
 * thread to fill the views. The view fields are bound before getMessages starts, so the
 * main-thread step can use them as long as the fragment still has its view.
 */
package com.garlevio.rawkoststay.ui.notification.message

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.data.chat.ApiChatFactory
import com.garlevio.rawkoststay.model.chat.ChatResponse
import com.garlevio.rawkoststay.ui.adapter.RecyclerViewChatAdapter
import com.garlevio.rawkoststay.ui.chat.Chat
import com.garlevio.rawkoststay.util.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

/**
 * The MESSAGE tab of NotificationActivity: the guest's latest chat messages with the hotel, read
 * from the chat history service the way ChatActivity asks for them, or a no-data view.
 */
class MessageFragment : Fragment() {
    private lateinit var rvMessage: RecyclerView
    private lateinit var llNoData: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_message, container, false)
        rvMessage = v.findViewById(R.id.rvMessage)
        rvMessage.layoutManager = LinearLayoutManager(context)
        llNoData = v.findViewById(R.id.llNoData)

        val userLogin = SessionManager(requireContext(), "userLogin").sharedPreferences()
        // The name goes to RecyclerViewChatAdapter, which compares it with each sender to place a
        // line on the right or the left; a missing name becomes a single space.
        val username = SessionManager(requireContext(), "myProfile").sharedPreferences().getString("name", " ")
        getMessages(userLogin.getString("userId", " ").toString(), userLogin.getString("accessToken", " ").toString(), username)
        return v
    }

    /**
     * Asks for the first page only: 20 messages from page 0, with the id and token carried in the
     * JSON body.
     */
    fun getMessages(userID: String, accessToken: String, username: String?) {
        val jsonObject = JSONObject()
        jsonObject.put("limit", 20)
        jsonObject.put("pageNumber", 0)
        jsonObject.put("userId", userID)
        jsonObject.put("accessToken", accessToken)
        val requestBody = jsonObject.toString().toRequestBody("application/json".toMediaTypeOrNull())

        // Declared outside the timeout block, so a call that times out or throws leaves it null,
        // and the main-thread step then shows the no-data view.
        var historyResponse: Response<ChatResponse>? = null
        GlobalScope.launch(Dispatchers.IO) {
            // Waits up to 100000 ms (100 s); on timeout the block yields null and the request's
            // result is dropped.
            withTimeoutOrNull(100000) {
                try {
                    historyResponse = ApiChatFactory.apiService.getHistoryChat(requestBody)
                } catch (e: Exception) {
                    Log.d("ContentValues", "catch getMessages: " + e.message)
                }
            }
            withContext(Dispatchers.Main) {
                // "00" is the chat service's success code; anything else shows the no-data view.
                val history = historyResponse?.body()?.takeIf { it.status == "00" }?.chatHistory.orEmpty()
                // If the fragment lost its view while the request was running, nothing is touched.
                if (view == null) return@withContext
                if (history.isEmpty()) {
                    llNoData.visibility = View.VISIBLE
                } else {
                    // cdate is "yyyy-MM-dd HH:mm:ss"; the seconds are left out.
                    val chats = history.map { Chat(it.username, "CHAT", it.message, it.cdate?.dropLast(3)) }
                    // Every line is typed "CHAT", so the adapter places each one right or left by
                    // sender.
                    rvMessage.adapter = RecyclerViewChatAdapter(chats, "default", username)
                    llNoData.visibility = View.GONE
                }
            }
        }
    }
}
