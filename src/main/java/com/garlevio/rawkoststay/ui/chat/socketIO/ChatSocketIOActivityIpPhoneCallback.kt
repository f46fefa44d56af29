/*
 * Implements the IP phone list's item-click callback with a body that ignores every clicked item.
 */
package com.garlevio.rawkoststay.ui.chat.socketIO

import com.garlevio.rawkoststay.model.ipphone.IpphonePayloadResponse
import com.garlevio.rawkoststay.ui.adapter.ListIpPhoneAdapter

class ChatSocketIOActivityIpPhoneCallback : ListIpPhoneAdapter.OnItemClickCallback {
    override fun onItemClicked(data: IpphonePayloadResponse) {
    }
}
