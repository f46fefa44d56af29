/*
 * Fetches a request summary through the fragment's api and puts its first count into the
 * fragment's total-request label, or hides that label and shows an error dialog. invoke runs the
 * network call under a timeout, keeps the result in the response field, then branches on the
 * body's status code on the main thread.
 */
package com.garlevio.rawkoststay.ui.trips.service

import android.content.ContentValues
import android.util.Log
import android.view.View
import com.garlevio.rawkoststay.model.myrequest.MyRequestResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.RequestBody
import retrofit2.Response

class GetMyRequestCoroutine(
    private val fragment: ServiceTripsFragment,
    private val accessToken: String,
    private val requestBody: RequestBody
) {

    private var response: Response<MyRequestResponse>? = null

    suspend operator fun invoke() {
    
        withContext(Dispatchers.Main) {
        }

        // The limit is 100000 ms; on timeout or a caught exception, response is left unchanged,
        // which is null on a first call.
        withTimeoutOrNull(100000) {
            try {
                response = fragment.api.getMyRequest(accessToken, requestBody)
            } catch (e: Exception) {
                Log.d(ContentValues.TAG, "catch getMyRequest: " + e.message)
            }
        }

        withContext(Dispatchers.Main) {
           
            // A missing body or status makes this the string "null", which falls to the else
            // branch.
            val statusCode = response?.body()?.status?.statusCode.toString()
            Log.e("TAG", "Status Code : " + statusCode)
            when (statusCode) {
                "000" -> {
                    withContext(Dispatchers.Main) {
                        Log.e("TAG", "SIZEEE 0: " + response?.body()?.payload?.size)
                        // An empty payload leaves the label as it is; status "001" likewise
                        // changes nothing.
                        if(response?.body()?.payload?.size == 0){
                        } else {
                            fragment.txtTotalRequest.visibility = View.VISIBLE
                            Log.e("TAG", "SIZEEE 1: " + response?.body()?.payload?.size)
                            // Only the first payload entry's count is shown.
                            fragment.txtTotalRequest.text = response?.body()?.payload?.get(0)?.jumlahMyRequest
                            Log.e("TAG", "SIZEEE 2: " + response?.body()?.payload?.size)
                        }
                    }
                }
               
                "001" -> {
                    withContext(Dispatchers.Main) {
                    }
                }
                else -> {
                    withContext(Dispatchers.Main) {
                        fragment.txtTotalRequest.visibility = View.INVISIBLE
                        fragment.dialogError("Failed to get my request. Please try again")
                    }
                }
            }
        }
    }
}
