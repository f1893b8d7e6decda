/*
 * Starts the app through Host from its launcher icon and checks that the splash screen finishes
 * and hands over to MainActivity, which shows the home tab and the toolbar. It then recreates
 * MainActivity and checks the player's track-end listener count is unchanged, so the old screen
 * leaves no listener behind.
 */
package com.valdavio.podiumpodcast

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.zenterix.sdk.features.STPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun splashSignsInThenOpensTheHomeTab() {
        val splash = Host.launch()
        assertTrue(splash is SplashscreenActivity)
        // Runs frames until MainActivity exists, for up to 20 seconds of real time.
        assertTrue(Host.until { Host.activities.any { it is MainActivity } })
        assertTrue(splash.isFinishing)
        val main = Host.top as MainActivity
        // Trace: 500 ms at 16 ms a frame is 31 frames of the main looper.
        Host.run(500)
        val navigation = main.findViewById<BottomNavigationView>(R.id.activity_main_bottom_navigation)
        assertEquals(R.id.homeFragment, navigation.selectedItemId)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.podium_toolbar).visibility)

        // The main screen made anew (the phone turned): the player keeps no track-end listener of the old one.
        val listeners = STPlayer.getInstance()!!.onTrackEnd.listeners.size
        main.recreate()
        Host.run(500)
        // Counted before recreate and compared after it, with the same 31 frames run in between.
        assertEquals(listeners, STPlayer.getInstance()!!.onTrackEnd.listeners.size)
    }
}
