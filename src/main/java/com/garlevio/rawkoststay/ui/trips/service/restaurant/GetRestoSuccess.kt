/*
 * Fills the restaurant screen from a successful response. All sections go to onGetDataResto. Then
 * each category of the first section adds its item count to dataIndexAll and passes its items,
 * with that running total, to onGetDataItemResto. Finally rvRestoAll is shown in place of rvResto.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.model.resto.RestoResponse
import retrofit2.Response

internal fun RestaurantActivity.showRestoSuccess(response: Response<RestoResponse>?) {
        response?.body()?.payload?.sections?.let { onGetDataResto(it) }
        val dataSize =
            response?.body()?.payload?.sections?.firstOrNull()?.categories?.size ?: 0
        for (j in 0 until dataSize) {
            Log.e("TAG", "index J : $j")
            val dataSizeItem =
                response?.body()?.payload?.sections?.get(0)?.categories?.get(j)?.items?.size!!
            Log.e("TAG", "dataSize : $dataSizeItem")
            // Example: categories with 3 and 5 items give totals of 3, then 8, added to whatever
            // dataIndexAll already held.
            dataIndexAll += dataSizeItem
            Log.e("TAG", "dataIndexAll : $dataIndexAll")
            response?.body()?.payload?.sections?.get(0)?.categories?.get(j)?.items?.let {
                onGetDataItemResto(it, dataIndexAll)
            }
            RestaurantActivity.loadDataOrderRestaurant()
        }
        findViewById<RecyclerView>(R.id.rvRestoAll).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.rvResto).visibility = View.GONE
        llListResto.visibility = View.VISIBLE
}
