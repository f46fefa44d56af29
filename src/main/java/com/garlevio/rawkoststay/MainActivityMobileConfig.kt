/*
 * Refreshes the stored hotel configuration from the backend without blocking the caller. The
 * request body is built on the calling thread from the stored api key and the user id in
 * "userLogin". It is then sent from a GlobalScope IO coroutine that is not tied to the activity's
 * lifecycle, and the caller gets no result or signal back. Only a reply whose status code is "000"
 * and whose payload holds at least one hotel overwrites the store, with every key written in one
 * edit.
 */
package com.garlevio.rawkoststay

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.model.room.ListHotelResponse
import com.garlevio.rawkoststay.util.SessionManager
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

/**
 * Loads the hotel's mobile config (api key, colours, home texts, PAC Cash urls) at start and keeps
 * it under "mobileConfig" with the keys the screens read. The first hotel of the list is the
 * app's own, as RoomActivity also takes it. A failed load keeps what an earlier start stored.
 */
fun MainActivity.loadMobileConfig() {
    val mobileConfig = SessionManager(applicationContext, "mobileConfig").sharedPreferences()
    // Before any load has succeeded, the default is sent as the Authorization header. After that,
    // the key the previous successful load stored is sent instead.
    val apiKey = mobileConfig.getString("apiKeyHotel", "YOUR_API_KEY").toString()
    val session = JSONObject()
    // A guest who is not logged in is sent with userId "-".
    session.put("userId", SessionManager(applicationContext, "userLogin").sharedPreferences().getString("userId", "-"))
    session.put("timestamp", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC).format(Instant.now()))
    val body = JSONObject().put("session", session).toString().toRequestBody("application/json".toMediaTypeOrNull())
    // Written inside the coroutine and read after the timeout block. It stays null when the call
    // throws or takes longer than 100 000 ms (100 s), and then nothing is stored.
    var response: Response<ListHotelResponse>? = null
    GlobalScope.launch(Dispatchers.IO) {
        withTimeoutOrNull(100_000) {
            try {
                response = api.getListHotel(apiKey, body)
            } catch (e: Exception) {
                Log.d(ContentValues.TAG, "catch loadMobileConfig: ${e.message}")
            }
        }
        val hotel = response?.body()?.payload?.firstOrNull()
        // statusCode is compared as text, so it must be exactly "000". An HTTP error status leaves
        // body() null, which also skips the write.
        if (response?.body()?.status?.statusCode == "000" && hotel != null) {
            // commit blocks until the write is done, and here it runs on an IO thread rather than
            // the main one. All fields go in one edit, so a reader sees either the whole old set
            // or the whole new one.
            mobileConfig.edit()
                .putString("apiKeyHotel", hotel.apiKey)
                .putString("hotelId", hotel.hotelId)
                .putString("hotelName", hotel.hotelName)
                .putString("colorPrimary", hotel.colorPrimary)
                .putString("colorSecondary", hotel.colorSecondary)
                .putString("colorAccent", hotel.colorAccent)
                .putString("homeBg", hotel.homeBg)
                .putString("homeTitle", hotel.homeTitle)
                .putString("homeSubtitle", hotel.homeSubtitle)
                .putString("homeDescription", hotel.homeDescription)
                .putString("pacCashRegUrl", hotel.pacCashRegUrl)
                .putString("pacCashAppUrl", hotel.pacCashAppUrl)
                .putString("pacTopupUrl", hotel.pacTopupUrl)
                .putString("pacMerchantId", hotel.pacMerchantId)
                .commit()
        }
    }
}
