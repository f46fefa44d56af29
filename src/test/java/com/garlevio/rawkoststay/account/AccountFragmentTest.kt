package com.garlevio.rawkoststay.account

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.auth.AuthFragment
import com.garlevio.rawkoststay.auth.AuthFragmentTrips
import com.garlevio.rawkoststay.ui.account.updateprofile.UpdateProfileActivity
import com.garlevio.rawkoststay.waitUntil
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
import org.robolectric.shadows.ShadowAlertDialog
import standin.Backend
import standin.StandIns
import standin.uploads

@RunWith(RobolectricTestRunner::class)
class AccountFragmentTest {
    private fun prefs(name: String) = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        StandIns.start()
        StandIns.reset()
        val guest = Backend.accounts.first()
        val session = Backend.openSession(guest)
        prefs("userLogin").edit().putString("accessToken", session.accessToken).putString("userId", guest.userId)
            .putString("expired", Backend.formatTime(session.expiresAt)).commit()
        prefs("myProfile").edit().putString("userId", guest.userId).putString("name", guest.name).commit()
    }

    /**
     * Selecting the item runs the tab listener; idling runs the fragment transaction it posts.
     */
    private fun MainActivity.tap(item: Int) {
        findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = item
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.fl_wrapper)

    @Test
    fun nameChangedInUpdateProfileShowsOnTheAccountTab() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().tap(R.id.miAccount)
        main.get().findViewById<View>(R.id.btnUpdateProfile).performClick()
        // The intent that the button started is used to build UpdateProfileActivity, as the system
        // would.
        val update = Robolectric.buildActivity(UpdateProfileActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().get()
        update.findViewById<EditText>(R.id.edtName).setText("Rina Santoso")
        update.findViewById<View>(R.id.btnSaveName).performClick()
        waitUntil { prefs("myProfile").getString("name", "") == "Rina Santoso" }
        assertEquals("Rina Santoso", Backend.accounts.first().name)

        // Pausing and resuming makes the tab read the stored name again.
        main.pause().resume()
        assertEquals("Rina Santoso", main.get().findViewById<TextView>(R.id.txtName).text.toString())
    }

    @Test
    fun logoutReturnsTheTabsToTheSignInScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tap(R.id.miAccount)
        main.findViewById<View>(R.id.btnLogout).performClick()
        // Logout waits for the confirm dialog; its positive button is pressed here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, prefs("userLogin").getString("accessToken", null))

        // The intent started by logout builds the next MainActivity, which must show the sign-in
        // screens on both tabs.
        val again = Robolectric.buildActivity(MainActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        again.tap(R.id.miAccount)
        assertTrue(again.shown() is AuthFragment)
        again.tap(R.id.miTrips)
        assertTrue(again.shown() is AuthFragmentTrips)
    }

    @Test
    fun cameraPhotoIsUploaded() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.tap(R.id.miAccount)
        val fragment = main.shown() as AccountFragment
        // Simulates a camera result, with a 40×30 bitmap in the "data" extra and request code 0.
        fragment.onActivityResult(0, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))
        waitUntil { Backend.accounts.first().img.isNotEmpty() }
        assertTrue(uploads.containsKey(Backend.accounts.first().img.substringAfterLast("/")))
    }
}
