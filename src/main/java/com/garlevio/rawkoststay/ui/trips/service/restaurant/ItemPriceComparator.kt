/*
 * Orders restaurant items by price, lowest first; compareValues ranks a null price before any
 * other, and equal prices compare as 0.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import com.garlevio.rawkoststay.model.resto.ItemsResponse

internal class ItemPriceComparator : Comparator<ItemsResponse> {
    override fun compare(o1: ItemsResponse, o2: ItemsResponse): Int {
        val name1 = o1.name
        val price1 = o1.price
        val name2 = o2.name
        val price2 = o2.price

        return compareValues(price1, price2)
    }
}
