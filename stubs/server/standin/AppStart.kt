// Start command: runs the app's MainActivity under Robolectric against the stand-ins and prints the screen it shows.
package standin

import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garlevio.rawkoststay.MainActivity
import com.garlevio.rawkoststay.R
import com.garlevio.rawkoststay.waitUntil
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Run with `mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false`. */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        StandIns.start()
        try {
            // The first start fetches the hotel's mobile config; the screen printed is the one
            // the next start shows with it.
            val first = Robolectric.buildActivity(MainActivity::class.java).setup()
            val config = RuntimeEnvironment.getApplication()
                .getSharedPreferences("mobileConfig", Context.MODE_PRIVATE)
            waitUntil { config.contains("apiKeyHotel") }
            first.pause().stop().destroy()

            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val navigation = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
            println("=== Tab: " + navigation.menu.findItem(navigation.selectedItemId).title)
            val shown = activity.supportFragmentManager.findFragmentById(R.id.fl_wrapper)
            println("=== Screen: " + shown?.javaClass?.simpleName)
            shown?.view?.let { printTexts(it) }
        } finally {
            StandIns.stop()
        }
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
