/*
 * Sorts ItemsResponse items Z to A by name by swapping the arguments to compareValues, so null
 * names come last.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import com.garlevio.rawkoststay.model.resto.ItemsResponse
import kotlin.comparisons.compareValues

class NameDescendingComparator<T> : kotlin.Comparator<ItemsResponse> {
    override fun compare(o1: ItemsResponse, o2: ItemsResponse): Int {
        return compareValues(o2.name, o1.name)
    }
}
