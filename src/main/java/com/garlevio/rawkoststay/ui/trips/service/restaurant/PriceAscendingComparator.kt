/*
 * Orders ItemsResponse values by price from lowest to highest, comparing the two prices with
 * compareValues.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import com.garlevio.rawkoststay.model.resto.ItemsResponse

import java.util.Comparator

import kotlin.comparisons.compareValues

class PriceAscendingComparator : Comparator<ItemsResponse> {
    override fun compare(o1: ItemsResponse, o2: ItemsResponse): Int {
        return compareValues(o1.price, o2.price)
    }

}
