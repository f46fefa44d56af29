/*
 * Implements the facility list adapter's click callback with an empty handler, so tapping a
 * facility item does nothing.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import com.garlevio.rawkoststay.model.room.FacilityResponse
import com.garlevio.rawkoststay.ui.adapter.ListFacilityAdapter

class FacilityItemClickCallback internal constructor() : ListFacilityAdapter.OnItemClickCallback {

    override fun onItemClicked(data: FacilityResponse) {

    }
}
