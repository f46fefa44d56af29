// One call placed on the guest's VoiceAccount to a target extension; its states go to the chat screen on the main thread.
package com.garlevio.rawkoststay.util

import com.garlevio.rawkoststay.ui.chat.socketIO.ChatSocketIOActivity
import standin.SipExchange

class VoiceCalling(account: VoiceAccount, target: String) {
    private val line = SipExchange.makeCall(account.uri, "sip:$target@${account.exchange}") { state ->
        val chat = ChatSocketIOActivity.instanceChat
        chat.runOnUiThread {
            when (state) {
                SipExchange.State.ANSWERED -> chat.acceptCall()
                SipExchange.State.ENDED -> chat.closeOnCallingPopUp()
                else -> {}
            }
        }
    }

    fun hangup() = SipExchange.hangup(line)
}
