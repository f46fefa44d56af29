/*
 * Sorts ItemsResponse items A to Z by name; compareValues ranks a null name before any other
 * value.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import com.garlevio.rawkoststay.model.resto.ItemsResponse
import kotlin.comparisons.compareValues

class NameAscendingComparator<T> : kotlin.Comparator<ItemsResponse> {
    override fun compare(o1: ItemsResponse, o2: ItemsResponse): Int {
        return compareValues(o1.name, o2.name)
    }
}
