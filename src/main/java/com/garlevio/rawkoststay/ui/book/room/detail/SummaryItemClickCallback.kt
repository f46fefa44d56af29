/*
 * Implements the summary-of-charges adapter's click callback with an empty handler, so tapping a
 * charge row does nothing.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import com.garlevio.rawkoststay.model.room.SummaryOfChargesResponse
import com.garlevio.rawkoststay.ui.adapter.ListSummaryChargeAdapter

class SummaryItemClickCallback internal constructor() : ListSummaryChargeAdapter.OnItemClickCallback {

    override fun onItemClicked(data: SummaryOfChargesResponse) {

    }
}
