/*
 * Loads a hotel's trip history and reports the result to a view. A JSON body with a session part
 * (user id, timestamp) and a payload part (hotel id) is posted with the access token on the IO
 * dispatcher. View calls switch to the main dispatcher, and the reply's status code picks which
 * callback runs.
 */
package com.garlevio.rawkoststay.ui.trips.history

import android.content.ContentValues.TAG
import android.util.Log

import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.room.HistoryResponse
import com.garlevio.rawkoststay.model.room.RoomRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.Response

class HistoryTripsPresenter(private var mView: HistoryTripsContract.View?) :
    HistoryTripsContract.Presenter {

    private val api = ApiFactory.apiService

    override fun loadHistoryTrips(room: RoomRequest, accessToken: String, hotelId: String)
    {
        val jsonObjectSession  = JSONObject()
        jsonObjectSession.put("userId",room.session?.userId)
        jsonObjectSession.put("timestamp",room.session?.timestamp)

        val jsonObjectPayload  = JSONObject()
        jsonObjectPayload.put("hotelId",hotelId)

        val rootObject = JSONObject()
        rootObject.put("session",jsonObjectSession)
        rootObject.put("payload",jsonObjectPayload)

        val rawJson = rootObject.toString()
        var body = rawJson.toRequestBody("application/json".toMediaTypeOrNull())

        // Set inside the coroutine and read after the call; stays null if the call throws or times
        // out.
        var response: Response<HistoryResponse>? = null
        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                mView?.showProgress()
            }
            // The limit is 100000 ms, that is 100 seconds; on timeout the block yields null and no
            // response is stored.
            val request = withTimeoutOrNull(100000) {
                try {
                    response = api.HistoryTrips(accessToken,body)
                } catch (e: Exception) {
                    Log.d(TAG, "catch loadHistoryTrips: " + e.message)
                }
            }
            withContext(Dispatchers.Main) {
                val statusCodeResponse = response?.body()?.status?.statusCode
                // A missing response, body or status turns into the string "null", which reaches
                // the else branch, so exceptions and timeouts end in the error dialog.
                val code = statusCodeResponse.toString()
                Log.e("TAG", "Status Code : " + code)
                // "000" passes the payload only when it is non-null; "001" reports that there is
                // no history.
                when (code) {
                    "000" -> {

                        withContext(Dispatchers.Main) {
                            response?.body()?.payload?.let {
                                mView?.onGetDataActiveTripsHistory(
                                    it
                                )
                            }
                        }
                    }
                    "001" -> {

                        withContext(Dispatchers.Main) {
                            mView?.dataEmpty()
                        }
                    }
                    else -> {

                        withContext(Dispatchers.Main) {
                            mView?.dialogError("Failed to get history trips. Please try again")
                        }
                    }
                }
            }
        }
    }

    /**
     * Dropping the view makes every later callback a no-op through the null-safe calls.
     */
    override fun onDestroy() {
        mView = null
    }
}
