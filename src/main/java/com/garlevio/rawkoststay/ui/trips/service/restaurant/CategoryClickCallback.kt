/*
 * Supplies the category list adapter's click callback; its handler does nothing, so any category
 * click is ignored.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import com.garlevio.rawkoststay.model.resto.SectionResponse
import com.garlevio.rawkoststay.ui.adapter.ListCategoriRestoAdapter

internal class CategoryClickCallback : ListCategoriRestoAdapter.OnItemClickCallback {
    override fun onItemClicked(dataList: SectionResponse?) {
    }
}
