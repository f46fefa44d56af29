/*
 * Fills the activity's hotel credentials and name, preferring values saved in the chatOrder
 * preferences and falling back to the first hotel in the list response. It then passes the list
 * payload on and starts the chat.
 */
package com.garlevio.rawkoststay.ui.chat.socketIO

import android.content.Context
import android.util.Log
import com.garlevio.rawkoststay.model.room.ListHotelResponse
import kotlin.jvm.internal.Ref
import retrofit2.Response

fun ChatSocketIOActivity.applyListHotelResult(response: Ref.ObjectRef<Response<ListHotelResponse>>) {
    val preferences = getSharedPreferences("chatOrder", Context.MODE_PRIVATE)
    val acsToken = preferences.getString("accessToken", "-").toString()
    val hotelNamePref = preferences.getString("hotelName", "-").toString()
    // The "-" default marks a missing token; when a token is saved, the response is not used for
    // credentials or name.
    if (acsToken != "-") {
        accessToken = acsToken
        apiKeyHotel = preferences.getString("apiKeyHotel", "-").toString()
        IdHotel = preferences.getString("hotelId", "-").toString()
        txtHotelName.text = hotelNamePref.toString()
    } else {
        // With no saved token and an empty or failed response, toString() on null gives the text
        // "null" for each field.
        apiKeyHotel = response.element?.body()?.payload?.getOrNull(
            0
        )?.apiKey.toString()
        IdHotel = response.element?.body()?.payload?.getOrNull(
            0
        )?.hotelId.toString()
        accessToken =
            response.element?.body()?.payload?.getOrNull(
                0
            )?.accessToken.toString()
        txtHotelName.text =
            response.element?.body()?.payload?.getOrNull(
                0
            )?.hotelName.toString()
    }

    Log.e("TAG", "IdHotel : $IdHotel")
    Log.e("TAG", "HOTEL NAME : ${preferences.getString("hotelName", "-")}")

    // startChat runs even when the body or payload is null, so the fields above may hold "null"
    // text.
    response.element?.body()?.payload?.let {
        onGetDataListHotel(it)
    }

    startChat()
}
