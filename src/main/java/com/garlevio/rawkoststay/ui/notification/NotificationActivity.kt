/*
 * Shows a two-tab screen whose tabs and ViewPager pages stay in step. After hiding the action bar
 * and setting the layout, it adds both tabs and then builds NotificationFragmentAdapter with the
 * tab count, so the pager gets one page per tab. Swiping a page moves the tab indicator through
 * TabLayoutOnPageChangeListener, and tapping a tab sets the pager's current item, so each side
 * follows the other.
 */
package com.garlevio.rawkoststay.ui.notification

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.garlevio.rawkoststay.R
import com.google.android.material.tabs.TabLayout

class NotificationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar!!.hide()
        setContentView(R.layout.activity_notification)

        val btnBack = findViewById<ImageView>(R.id.btnBackNotification)

        val tabLayout = findViewById<TabLayout>(R.id.tab_layout_notification)
        val viewPager = findViewById<ViewPager>(R.id.view_pager_notification)

        tabLayout.addTab(tabLayout.newTab().setText("NOTIFICATIONS"))
        tabLayout.addTab(tabLayout.newTab().setText("MESSAGE"))
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL

        val fragmentManager = supportFragmentManager
        // The adapter is built after both tabs are added, so tabCount is 2 here; a tab added later
        // would not change the count already passed in.
        val adapter = NotificationFragmentAdapter(this, fragmentManager, tabLayout.tabCount)
        viewPager.adapter = adapter
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        // Runs the default back handling, the same as the system back key.
        btnBack.setOnClickListener {
            super.onBackPressed()
        }

    }
}
