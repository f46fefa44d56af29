/*
 * Supplies an item list click callback whose handler does nothing, so any item click is ignored.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import com.garlevio.rawkoststay.model.resto.ItemsResponse
import com.garlevio.rawkoststay.ui.adapter.ListItemRestoAdapter

internal class ReloadItemClickCallback : ListItemRestoAdapter.OnItemClickCallback {
    override fun onItemClicked(dataList: ItemsResponse?) {
    }
}
