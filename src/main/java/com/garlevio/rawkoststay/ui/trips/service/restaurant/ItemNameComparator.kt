/*
 * Orders restaurant items by name in natural order; compareValues ranks a null name before any
 * other.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import com.garlevio.rawkoststay.model.resto.ItemsResponse

internal class ItemNameComparator : Comparator<ItemsResponse> {
    override fun compare(o1: ItemsResponse, o2: ItemsResponse): Int {
        val name1 = o1.name
        val name2 = o2.name

        return compareValues(name1, name2)
    }
}
