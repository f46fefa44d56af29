/*
 * Passes the IP phone payload to onGetIpPhoneData and does nothing when the response, body or
 * payload is null.
 */
package com.garlevio.rawkoststay.ui.chat.socketIO

import com.garlevio.rawkoststay.model.ipphone.IpphoneResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

fun ChatSocketIOActivity.showIpPhonePayload(response: Ref.ObjectRef<Response<IpphoneResponse>>) {
    response.element?.body()?.payload?.let {
        onGetIpPhoneData(it)
    }
}
