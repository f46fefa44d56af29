// The guest's account on the hotel's IP-phone exchange (HostSettings.sipExchange), registered when made and dropped by delete().
package com.garlevio.rawkoststay.util

import com.garlevio.rawkoststay.data.HostSettings
import standin.SipExchange

class VoiceAccount(user: String) {
    val exchange = HostSettings.sipExchange
    val uri = "sip:$user@$exchange"

    init {
        SipExchange.register(uri)
    }

    fun delete() = SipExchange.unregister(uri)
}
