/*
 * Sends a room-availability query and routes the outcome to a view. loadRoomAvailable nests
 * session and payload objects into one JSON body and posts it off the main thread. It then reads
 * the response's status code on the main thread to pick which view callbacks run. The view
 * reference is the only shared state, and onDestroy nulls it so later callbacks are skipped
 * through the safe calls.
 */
package com.garlevio.rawkoststay.ui.book.room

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

class RoomPresenter : RoomContract.Presenter {

    /**
     * Nullable so onDestroy can detach the view while a request is still running.
     */
    var mView : RoomContract.View?
    val api = ApiFactory.apiService

    constructor(mView: RoomContract.View?) {
        this.mView = mView
    }

    override fun loadRoomAvailable(room: RoomRequest, accessToken: String, apiKey: String) {
        val session = JSONObject()
        session.put("userId", room.session?.userId)
        session.put("timestamp", room.session?.timestamp)

        val payload = JSONObject()
        payload.put("startDate", room.payload?.startDate)
        payload.put("endDate", room.payload?.endDate)
        payload.put("guest", room.payload?.guest)
        payload.put("totalRoom", room.payload?.totalRoom)
        // The access token travels inside the JSON payload, while apiKey is passed to the API call
        // as a separate argument.
        payload.put("userAccessToken", accessToken)

        val parameter = JSONObject()
        parameter.put("session",session)
        parameter.put("payload", payload)

        val parameterJson = parameter.toString()
        val requestBody = parameterJson.toRequestBody("application/json".toMediaTypeOrNull())

        // Stays null if the call throws or runs past the timeout, which later sends control to the
        // fallback branch.
        var result : Response<RoomResponse>? = null

        GlobalScope.launch(Dispatchers.IO) {

            withContext(Dispatchers.Main){
                mView?.showProgress()
            }

            // Caps the call at 100 seconds; on expiry the block is abandoned and result is left
            // null.
            withTimeoutOrNull(100_000L){
                try {
                    result = api.loadRoomAvailable(apiKey, requestBody)
                } catch (e: Exception) {
                    Log.d("ContentValues", "catch loadRoomAvailable: ${e.message}")
                }
            }

            withContext(Dispatchers.Main) {
                // A null result, body or status becomes the string "null" here, so it falls
                // through to the else branch.
                val resultStatusCode = result?.body()?.status?.statusCode.toString()

                // For example, "000" delivers the room list, "001" shows the empty state, and any
                // other value also opens the error dialog.
                when(resultStatusCode){
                    "000" -> {
                        withContext(Dispatchers.Main) {

                            val list = result?.body()?.payload?.roomAvailable
                            if (list != null){
                                mView?.onGetDataRoomAvailable(list)
                            }

                            mView?.loadingOff()
                        }
                    }
                    "001" -> {
                        withContext(Dispatchers.Main) {
                            mView?.setEmptyDataRoomAvailable()
                            mView?.loadingOff()
                        }
                    }
                    else -> {
                        withContext(Dispatchers.Main){
                            mView?.setEmptyDataRoomAvailable()
                            mView?.dialogError("Timeouts! Sorry for taking too long data. Please Try again later")
                            mView?.loadingOff()
                        }
                    }
                }
            }
        }
    }

    /**
     * Called when the view goes away; a request already in flight still finishes but reaches no
     * view.
     */
    override fun onDestroy() {
        mView = null
    }
}
