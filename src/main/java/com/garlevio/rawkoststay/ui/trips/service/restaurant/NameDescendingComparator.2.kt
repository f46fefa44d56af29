package com.garlevio.rawkoststay.ui.trips.service.restaurant

import com.garlevio.rawkoststay.model.resto.ItemsResponse

import java.util.Comparator

import kotlin.comparisons.compareValues

class NameDescendingComparator: Comparator<ItemsResponse> {
    override fun compare(o1: ItemsResponse, o2: ItemsResponse): Int {
        return compareValues(o2.name, o1.name)
    }

}
