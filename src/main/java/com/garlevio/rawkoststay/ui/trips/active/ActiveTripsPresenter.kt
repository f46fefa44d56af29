/*
 * Sends the active-trips request and routes the reply to the view. loadActiveTrips builds a JSON
 * session body, then in a GlobalScope coroutine shows progress on the main thread, calls the API
 * under a timeout, and back on the main thread passes the pending, ongoing and upcoming booking
 * lists to the view or shows an error dialog. The view is held in a nullable field that onDestroy
 * clears, so every view callback is skipped after that.
 */
package com.garlevio.rawkoststay.ui.trips.active

import android.util.Log
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.room.RoomResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

class ActiveTripsPresenter(var mView: ActiveTripsContract.View?) : ActiveTripsContract.Presenter {

    private val api = ApiFactory.apiService
    override fun loadActiveTrips(
        room: RoomRequest,
        accessToken: String
    ) {
        //Send Request Json
        val sessionJson = JSONObject()
        // org.json drops a key whose value is null, so a missing session sends an empty session
        // object.
        sessionJson.put("userId", room.session?.userId)
        sessionJson.put("timestamp", room.session?.timestamp)
        val requestJson = JSONObject()
        requestJson.put("session", sessionJson)
        val requestDataJson = requestJson.toString()
        val requestBody =
            requestDataJson.toRequestBody("application/json".toMediaTypeOrNull())
        // Stays null if the call throws or times out, which later leads to the error branch.
        var response: Response<RoomResponse>? = null

        GlobalScope.launch(Dispatchers.IO) {

            withContext(Dispatchers.Main) {
                mView?.showProgress()
            }

            // 100 * 1000 ms is 100 seconds; on timeout the block yields null and response is left
            // null.
            withTimeoutOrNull(100 * 1000L) {
                try {
                    response =
                        api.ActiveTrips(
                            accessToken = accessToken,
                            requestBody = requestBody
                        )
                } catch (e: Exception) {
                    Log.d("ContentValues", "catch loadActiveTrips: ${e.message}")
                }
            }

            withContext(Dispatchers.Main) {
                // toString on a null chain gives the text "null", so a failed or timed-out call
                // never equals "000".
                val statusCode = response?.body()?.status?.statusCode.toString()
                Log.e("TAG", "Status Code : $statusCode")
                if (statusCode == "000") {
                    // Pending Trips
                    withContext(Dispatchers.Main) {
                        // Each list is forwarded only when present; a missing list makes no
                        // callback.
                        response?.body()?.payload?.bookingPending?.listBookingPending?.let { it ->
                            mView?.onGetDataActiveTrips(bookingPending = it)
                        }
                    }

                    // Ongoing Trips
                    withContext(Dispatchers.Main) {
                        response?.body()?.payload?.bookingOngoing?.listBookingOngoing?.let { it ->
                            mView?.onGetDataActiveTripsOnGoing(bookingOngoing = it)
                        }
                    }

                    // Upcoming Trips
                    withContext(Dispatchers.Main) {
                        response?.body()?.payload?.bookingUpcoming?.listBookingUpcoming?.let { it ->
                            mView?.onGetDataActiveTripsUpComing(bookingUpcoming = it)
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        mView?.dialogError("Failed to get active trips. Please try again")
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Coroutines already launched still run, but their mView?. calls then do nothing.
        mView = null
    }
}
