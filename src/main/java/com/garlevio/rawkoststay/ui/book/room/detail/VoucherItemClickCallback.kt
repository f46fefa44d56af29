/*
 * Implements the voucher list adapter's click callback with an empty handler, so tapping a voucher
 * does nothing.
 */
package com.garlevio.rawkoststay.ui.book.room.detail

import com.garlevio.rawkoststay.model.room.DiscListResponse
import com.garlevio.rawkoststay.ui.adapter.ListVoucherListAdapter

class VoucherItemClickCallback internal constructor() : ListVoucherListAdapter.OnItemClickCallback {
    override fun onItemClicked(data: DiscListResponse) {

    }
}
