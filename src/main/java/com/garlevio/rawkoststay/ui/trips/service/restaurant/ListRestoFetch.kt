/*
 * Runs the restaurant-list request for RestaurantActivity and stores the Retrofit response in the
 * caller's ObjectRef, so the caller can read it afterwards. The call is bounded by a timeout and
 * its exceptions are only logged. Then, on the main thread, a status code of "000" passes the
 * payload to onGetDataListResto, and any other result hides llLoadData.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import android.util.Log
import android.view.View
import com.garlevio.rawkoststay.model.resto.ListRestoResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import retrofit2.Response

suspend fun RestaurantActivity.fetchListResto(
    response: Ref.ObjectRef<Response<ListRestoResponse>>,
    access_token: String,
    body: RequestBody
) {
    // fetch data / restaurant API
    coroutineScope {

        withContext(Dispatchers.Main) {


        }

        // The limit is 100000 ms (100 seconds). If it runs out, response.element keeps whatever it
        // held before.
        withTimeoutOrNull(100000) {

            try {

                response.element = api.getListResto(access_token, body)


            } catch (e: Exception) {
                run {
                    Log.d(
                        "ContentValues",
                        "catch getMyRequest: ${e.message}"
                    )
                }
            }

        }

        withContext(Dispatchers.Main) {


            val code = response.element?.body()?.status?.statusCode
            // A missing response, body or status gives a null code. That null becomes the string
            // "null", so it takes the else branch.
            val newcode = code.toString()
            Log.e("TAG", "Status Code : $newcode")

            if (newcode == "000") {
                withContext(Dispatchers.Main) {
                    response.element?.body()?.payload?.let {
                        onGetDataListResto(
                            it
                        )
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                    llLoadData.visibility = View.GONE
                }
            }
        }

    }
}
