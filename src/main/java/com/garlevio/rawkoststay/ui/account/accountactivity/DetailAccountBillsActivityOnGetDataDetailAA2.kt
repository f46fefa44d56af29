/*
 * Item click callback for the detail AA transaction list; a click on any item does nothing.
 */
package com.garlevio.rawkoststay.ui.account.accountactivity

import com.garlevio.rawkoststay.model.room.TransactionDetailAAResponse
import com.garlevio.rawkoststay.ui.adapter.ListDetailAATransactionAdapter

class DetailAccountBillsActivityOnGetDataDetailAA2 : ListDetailAATransactionAdapter.OnItemClickCallback {
    override fun onItemClicked(data: TransactionDetailAAResponse) {

    }
}
