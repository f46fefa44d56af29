package com.garlevio.rawkoststay

import android.content.Context
import android.os.Looper
import androidx.fragment.app.Fragment
import com.garlevio.rawkoststay.auth.AuthFragmentTrips
import com.garlevio.rawkoststay.book.BookFragment
import com.garlevio.rawkoststay.trips.TripsFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.Backend
import standin.StandIns

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() {
        // Started and then reset, so each test begins from the same backend state.
        StandIns.start()
        StandIns.reset()
    }

    /**
     * These are the same preference files the app reads, so a test can seed state before start and
     * check it afterwards.
     */
    private fun prefs(name: String) =
        RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

    private fun start(): MainActivity {
        // setup() runs create, start and resume; idling the looper then runs the work those steps
        // posted.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun shown(activity: MainActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(R.id.fl_wrapper)

    private fun tap(activity: MainActivity, itemId: Int) {
        // Setting selectedItemId fires the navigation listener just as a tap would.
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = itemId
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Stores a session the stand-in knows, expiring [offsetMillis] from now. */
    private fun storeSession(offsetMillis: Long) {
        val session = Backend.openSession(Backend.accounts.first())
        prefs("userLogin").edit()
            .putString("accessToken", session.accessToken)
            .putString("userId", session.userId)
            .putString("expired", Backend.formatTime(System.currentTimeMillis() + offsetMillis))
            .commit()
    }

    @Test
    fun withoutSessionBookShowsAndTripsAsksToSignIn() {
        val activity = start()
        assertTrue(shown(activity) is BookFragment)
        tap(activity, R.id.miTrips)
        assertTrue(shown(activity) is AuthFragmentTrips)
        // the start also loaded the hotel's config for the other screens
        waitUntil { prefs("mobileConfig").getString("apiKeyHotel", null) == Backend.mobileConfig()["apiKeyHotel"] }
    }

    @Test
    fun unexpiredSessionOpensTripsAndExpiredOneDoesNot() {
        // 3600_000 ms puts the expiry one hour ahead.
        storeSession(3600_000L)
        val activity = start()
        tap(activity, R.id.miTrips)
        assertTrue(shown(activity) is TripsFragment)

        // -60_000 ms overwrites the expiry with a time one minute in the past, and a new activity
        // is started to read it.
        storeSession(-60_000L)
        val later = start()
        tap(later, R.id.miTrips)
        assertTrue(shown(later) is AuthFragmentTrips)
    }

    @Test
    fun activeTripsRedirectOpensTripsOnce() {
        storeSession(3600_000L)
        // The redirect has to be stored before start, because the activity reads it while it is
        // being created.
        prefs("directReservation").edit().putString("direct", "activeTrips").commit()
        val activity = start()
        assertTrue(shown(activity) is TripsFragment)
        assertEquals(R.id.miTrips, activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
        // The redirect is removed once used, so a later start opens Book again.
        assertTrue(prefs("directReservation").all.isEmpty())
    }

    @Test
    fun storedAccentRecoloursBottomNavigation() {
        // The stored text "FF123456" is ARGB hex, and the test expects the colour 0xFF123456.
        prefs("mobileConfig").edit().putString("colorAccent", "FF123456").commit()
        val navigation = start().findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Only the selected state is checked; both the text colour and the icon tint must use the
        // accent.
        val selected = intArrayOf(android.R.attr.state_selected)
        assertEquals(0xFF123456.toInt(), navigation.itemTextColor!!.getColorForState(selected, 0))
        assertEquals(0xFF123456.toInt(), navigation.itemIconTintList!!.getColorForState(selected, 0))
    }

    @Test
    fun promotionTabListsPromotionsAndMembersOffers() {
        storeSession(3600_000L)
        prefs("mobileConfig").edit().putString("apiKeyHotel", Backend.mobileConfig()["apiKeyHotel"]).commit()
        val activity = start()
        tap(activity, R.id.miPromotion)
        val view = shown(activity)!!.requireView()
        // Both lists fill from asynchronous calls, so the test polls until each adapter holds
        // exactly one item.
        waitUntil {
            view.findViewById<RecyclerView>(R.id.rvPromotion).adapter?.itemCount == 1 &&
                view.findViewById<RecyclerView>(R.id.rvExclusiveOffer).adapter?.itemCount == 1
        }
    }
}
