/*
 * Implements the preference list adapter's item click callback, with an empty handler so clicking
 * an item has no effect.
 */
package com.garlevio.rawkoststay.ui.trips.active.ongoing

import com.garlevio.rawkoststay.model.room.IncludeResponse
import com.garlevio.rawkoststay.ui.adapter.ListPreferenceAdapter

class PreferenceItemClickCallback internal constructor() : ListPreferenceAdapter.OnItemClickCallback {


    override fun onItemClicked(data: IncludeResponse) {

    }
}
