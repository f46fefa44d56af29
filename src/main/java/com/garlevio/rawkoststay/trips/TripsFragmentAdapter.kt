/*
 * Supplies the pages of a trip pager: getItem builds a fresh fragment for each position, and
 * getCount reports the tab count passed in by the caller, so the pager shows exactly totalTabs
 * pages.
 */
package com.garlevio.rawkoststay.trips

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlevio.rawkoststay.ui.trips.active.ActiveTripsFragment
import com.garlevio.rawkoststay.ui.trips.history.HistoryTripsFragment
import com.garlevio.rawkoststay.ui.trips.service.ServiceTripsFragment

class TripsFragmentAdapter(
    var context: Context,
    fm: FragmentManager,
    var totalTabs: Int) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {

        when(position){
            0->{
               return ActiveTripsFragment()

            }
            1->{
                return ServiceTripsFragment()
            }
            2->{
                return HistoryTripsFragment()
            }
            else->{
                return ServiceTripsFragment()
            }
        }
    }

    override fun getCount(): Int {
        return totalTabs
    }

}
