package com.garlevio.rawkoststay.ui.trips.service.restaurant

import com.garlevio.rawkoststay.model.resto.ItemsResponse

import java.util.Comparator

import kotlin.comparisons.compareValues

class PriceDescendingComparator : Comparator<ItemsResponse> {
    override fun compare(o1: ItemsResponse, o2: ItemsResponse): Int {
        // The name is read but only the price decides the order
        o2.name
        val price = o2.price
        o1.name
        return compareValues(price, o1.price)
    }
}
