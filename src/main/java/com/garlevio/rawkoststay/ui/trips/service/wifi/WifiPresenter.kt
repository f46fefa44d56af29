/*
 * Fetches a hotel's wifi data and passes it to an attached view. A JSON body is built from the
 * room session's user id and timestamp plus the hotel id. It is posted through the shared API
 * service on a background coroutine, which switches to the main thread to show progress, deliver
 * the payload or report an error. onDestroy detaches the view so later callbacks are dropped.
 */
package com.garlevio.rawkoststay.ui.trips.service.wifi

import android.content.ContentValues
import android.util.Log
import com.garlevio.rawkoststay.data.api.ApiFactory
import com.garlevio.rawkoststay.model.room.RoomRequest
import com.garlevio.rawkoststay.model.service.WifiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Response

class WifiPresenter (var mView: WifiContract.View?) : WifiContract.Presenter{
    private val api = ApiFactory.apiService

    override fun onDestroy() {
        mView = null
    }

    override fun loadWifi(room: RoomRequest, accessToken: String, hotelId: String) {
        val jsonOBJSession = JSONObject()
        jsonOBJSession.put("userId", room.session?.userId)
        jsonOBJSession.put("timestamp", room.session?.timestamp)

        val jsonOBJPayload = JSONObject()
        jsonOBJPayload.put("hotelId", hotelId)

        val json = JSONObject()
        json.put("session", jsonOBJSession)
        json.put("payload", jsonOBJPayload)

        val jsonObject = json.toString()
        val body = jsonObject.toRequestBody("application/json".toMediaTypeOrNull())
        var data: Response<WifiResponse>? = null

        GlobalScope.launch(Dispatchers.IO) {
            withContext(Dispatchers.Main) {
                mView?.showProgress()
            }

            // Waits at most 100000 ms. On a timeout or a thrown exception, data stays null, and
            // the status check below treats that as a failure.
            withTimeoutOrNull(100000) {
                try {
                    data = api.loadWifi(accessToken, body)
                } catch (e: Exception) {
                    Log.d(ContentValues.TAG, "catch loadWifi: " + e.message)
                }
            }

            // Only a status code of "000" counts as success. A null response becomes the string
            // "null" and takes the error branch.
            if (data?.body()?.status?.statusCode.toString() == "000") {
                withContext(Dispatchers.Main) {
                    // A successful response without a payload shows nothing and raises no error
                    // dialog.
                    data?.body()?.payload?.let { mView?.onGetDataWifi(it) }
                }
            } else {
                withContext(Dispatchers.Main) {
                    mView?.dialogError("Failed to get wifi data. Please try again")
                }
            }
        }
    }

}
