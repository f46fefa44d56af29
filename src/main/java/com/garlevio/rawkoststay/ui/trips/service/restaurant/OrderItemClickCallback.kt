/*
 * Handles item clicks from the item list adapter: a non-null item triggers
 * loadDataOrderRestaurant, called on RestaurantActivity itself rather than an instance, and a null
 * item is ignored.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import android.util.Log
import com.garlevio.rawkoststay.model.resto.ItemsResponse
import com.garlevio.rawkoststay.ui.adapter.ListItemRestoAdapter

internal class OrderItemClickCallback : ListItemRestoAdapter.OnItemClickCallback {
    override fun onItemClicked(dataList: ItemsResponse?) {
        if (dataList != null) {
            Log.e("TAG", "CLIECKD")
            RestaurantActivity.loadDataOrderRestaurant()
        }
    }
}
