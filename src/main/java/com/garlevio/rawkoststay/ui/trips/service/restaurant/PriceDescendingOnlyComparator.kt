/*
 * Orders ItemsResponse values by price from highest to lowest by swapping the arguments passed to
 * compareValues.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import com.garlevio.rawkoststay.model.resto.ItemsResponse

import java.util.Comparator

import kotlin.comparisons.compareValues

class PriceDescendingOnlyComparator : Comparator<ItemsResponse> {
    override fun compare(o1: ItemsResponse, o2: ItemsResponse): Int {
        return compareValues(o2.price, o1.price)
    }
}
