/*
 * Implements the summary-of-charges adapter's item click callback, with an empty handler so
 * clicking a charge row has no effect.
 */
package com.garlevio.rawkoststay.ui.trips.active.ongoing

import com.garlevio.rawkoststay.model.room.SummaryOfChargesResponse
import com.garlevio.rawkoststay.ui.adapter.ListSummaryChargeAdapter

class SummaryItemClickCallback internal constructor() : ListSummaryChargeAdapter.OnItemClickCallback {

    override fun onItemClicked(data: SummaryOfChargesResponse) {

    }
}
