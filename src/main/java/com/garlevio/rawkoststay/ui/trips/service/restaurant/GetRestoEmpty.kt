/*
 * Shows the no-data state: clears listListResto, hides the loading panel and rvResto, and reveals
 * llNoData; these view changes need the main thread.
 */
package com.garlevio.rawkoststay.ui.trips.service.restaurant

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlevio.rawkoststay.R

internal fun RestaurantActivity.showRestoEmpty() {
    listListResto.clear()
    llLoadData.visibility = View.GONE
    llNoData.visibility = View.VISIBLE
    findViewById<RecyclerView>(R.id.rvResto).visibility = View.GONE
}
