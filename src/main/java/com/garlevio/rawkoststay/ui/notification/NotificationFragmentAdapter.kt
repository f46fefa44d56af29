/*
 * Supplies the pages of a notification pager, creating a new NotifFragment or MessageFragment for
 * each position, while getCount returns the caller's totalTabs.
 */
package com.garlevio.rawkoststay.ui.notification

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.garlevio.rawkoststay.ui.notification.message.MessageFragment
import com.garlevio.rawkoststay.ui.notification.notif.NotifFragment

class NotificationFragmentAdapter(
    var context: Context,
    fm: FragmentManager,
    var totalTabs: Int) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {

        when(position){
            0->{
               return NotifFragment()

            }
            1->{
                return MessageFragment()
            }
            else->{
                return NotifFragment()
            }
        }    }

    override fun getCount(): Int {
        return totalTabs
    }

}
