/*
 * Drives the app under Robolectric to its settings tab and checks where each setting takes effect.
 * The push switch edits the topic set kept in the messaging preferences. The download switches
 * reach the SDK and keep their values after leaving the tab, and the delete-after-listening switch
 * decides whether a played download stays. The privacy entry opens its page, and the consent
 * dialog passes choices on to the analytics SDK. A relaunch while offline shows the home's
 * no-connection panel until the network returns. Every test starts with settings(), which
 * relaunches the app and opens the tab, so main and view() are only usable after it.
 */
package com.valdavio.podiumpodcast.library

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.webkit.WebView
import android.widget.Switch
import androidx.appcompat.widget.SwitchCompat
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.comscore.Analytics as ComScore
import com.valdavio.podiumpodcast.Host
import com.valdavio.podiumpodcast.MainActivity
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.detail.Pages
import com.valdavio.podiumpodcast.detail.Pages.popup
import com.valdavio.podiumpodcast.detail.Pages.row
import com.valdavio.podiumpodcast.detail.Pages.tap
import com.valdavio.podiumpodcast.detail.Pages.text
import com.valdavio.podiumpodcast.features.isTrackDownloaded
import com.zenterix.sdk.Zenterix
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.helpers.NetworkHelper
import io.didomi.sdk.Didomi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import stubs.Servers

/** The settings tab, push, consent and the reload on reconnection. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private companion object {
        /**
         * Key for the publisher's configuration and for the map inside each hidden analytics
         * event.
         */
        const val PUBLISHER = "YOUR_COMSCORE_PUBLISHER_ID"
    }

    /**
     * Reassigned whenever a new MainActivity comes up, because view() and destination read from
     * it; a test that opens another screen or relaunches must refresh it first.
     */
    private lateinit var main: MainActivity
    /**
     * Id of the current destination of the main navigation host; the !! fails the test if the
     * graph has no destination yet.
     */
    private val destination get() = main.findNavController(R.id.nav_main_host_fragment).currentDestination!!.id
    /**
     * Looks the id up in the current main activity, so it answers null for an id that screen does
     * not hold.
     */
    private fun <T : View> view(id: Int) = main.findViewById<T>(id)
    /**
     * The test reads the messaging state straight from this preferences file instead of through
     * the messaging service.
     */
    private val messaging get() = main.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE)
    /**
     * Empty when no topic set has been written yet, so a missing key and no subscription look the
     * same.
     */
    private val topics get() = messaging.getStringSet("topics", emptySet())!!

    /**
     * Relaunches the app, waits for its MainActivity, taps the settings tab and confirms the
     * destination changed.
     */
    private fun settings() {
        // Cleared first so that the wait below can only be met by the activity this launch
        // creates, not one left from before.
        Host.activities.clear()
        Host.launch()
        assertTrue(Host.until { Host.activities.any { it is MainActivity } })
        main = Host.top as MainActivity
        // The settingsFragment id names both the bottom tab's view and the destination, so
        // clicking that view selects the tab.
        view<View>(R.id.settingsFragment).performClick()
        // Gives the navigation time to run before the destination is checked.
        Host.run(300)
        assertEquals(R.id.settingsFragment, destination)
    }

    @Test
    fun theSwitchesKeepTheirChoicesAndReachTheSdkAndThePushTopic() {
        settings()
        // The first start subscribed to the news topic, and the messaging service got the device's token.
        assertEquals(setOf("news"), topics)
        // The logged message must carry exactly the stored token, and comparing whole lists also
        // proves it was logged once.
        val token = messaging.getString("token", null)!!
        assertEquals(listOf("New push token : $token"), ShadowLog.getLogsForTag("FirebaseMessaging").map { it.msg })
        // Starts checked because of the first start's subscription; each click toggles it,
        // removing "news" and then restoring it.
        val push = view<SwitchCompat>(R.id.push_settings)
        assertTrue(push.isChecked)
        push.performClick()
        assertEquals(emptySet<String>(), topics)
        push.performClick()
        assertEquals(setOf("news"), topics)

        // One click yields true, so the Wi-Fi requirement was off before and this switch writes
        // straight to the SDK.
        view<SwitchCompat>(R.id.wifi_download_settings).performClick()
        assertEquals(true, Zenterix.getInstance().getWifiRequiredForDownload())
        // Toggled, then the test leaves the tab and comes back, so the checks below read the
        // switches as the tab shows them again, not as they were left on screen.
        view<SwitchCompat>(R.id.episode_options_delete_download_settings).performClick()
        main.onBackPressed()
        view<View>(R.id.settingsFragment).performClick()
        Host.run(300)
        // The delete switch kept its one click (on), and push is on again after its two clicks.
        assertTrue(view<SwitchCompat>(R.id.episode_options_delete_download_settings).isChecked)
        assertTrue(view<SwitchCompat>(R.id.push_settings).isChecked)
    }

    /** "Delete episodes once listened": off, a downloaded episode heard to its end stays; on, it leaves the downloads. */
    @Test
    fun aListenedDownloadLeavesOnlyWithTheSettingOn() {
        settings()
        // Opens the podcast page and refreshes main, because that page may sit in another
        // activity; waits until the first row shows the podcast title.
        fun podcast() {
            Pages.open(Pages.PODCAST, started = true)
            main = Pages.main
            assertTrue(Host.until { row(0).text(R.id.st_content_detail_title) == "Harbour Tales" })
        }
        val offline = STOffline.getInstance()
        // Keys of the two episodes this test downloads.
        val (e4, e3) = listOf("harbour-tales-e4", "harbour-tales-e3")
        podcast()
        // Each download goes through the row's popup: its download icon opens the popup and the
        // popup's download entry starts it.
        listOf(1, 2).forEach { position ->
            popup { row(position).findViewById<View>(R.id.sdk_zenterix_episode_download).performClick() }
                .tap(R.id.sdk_zenterix_episode_options_download)
        }
        // Both must be fully downloaded before any playback, so the later checks start from two
        // downloads.
        assertTrue(Host.until { offline.isTrackDownloaded(e4) && offline.isTrackDownloaded(e3) })

        // Played while the setting is still off; the player is then stopped.
        row(1).performClick()
        assertTrue(Host.until { STPlayer.getInstance().currentTrack.value?.key == e3 })
        STPlayer.getInstance().stop()

        view<View>(R.id.settingsFragment).performClick()
        Host.run(300)
        // Turns the setting on before the next listen; the tab is reached from the podcast page,
        // which main still points at.
        view<SwitchCompat>(R.id.episode_options_delete_download_settings).performClick()
        podcast()
        row(2).performClick()
        // Polled, because the download leaves only after the played episode finishes. The other
        // episode, not played after the switch, must still be there.
        assertTrue(Host.until { !offline.isTrackDownloaded(e3) })
        assertTrue(offline.isTrackDownloaded(e4))
    }

    @Test
    fun thePrivacyPolicyPageAndTheConsentPreferences() {
        settings()
        // Opens the policy page from settings; after the run the destination must be the policy
        // fragment.
        view<View>(R.id.settings_privacy_policy).performClick()
        Host.run(300)
        assertEquals(R.id.privacyPolicyFragment, destination)
        // The shadow keeps the last URL passed to the WebView; the next line checks that this
        // asset really ships at the root of the app's assets.
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(view<WebView>(R.id.privacy_policy_webview)).lastLoadedUrl)
        assertTrue("privacy_policy.html" in main.assets.list("")!!)
        // Back to settings, where the cookies entry lives.
        main.onBackPressed()
        Host.run(300)

        // The consent dialog shows the kept choices (consent given by default) and keeps them.
        view<View>(R.id.settings_cookies).performClick()
        Host.run(300)
        // The latest dialog shown; !! fails the test if the cookies entry showed none.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()!!
        assertTrue(dialog.isShowing)
        // Each purpose switch is found by its tag in the dialog's content view.
        val switches = listOf("content_personalization", "ad_delivery", "analytics").map {
            dialog.findViewById<View>(android.R.id.content).findViewWithTag<Switch>(it)
        }
        assertTrue(switches.all { it.isChecked })
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.run(300)
        assertTrue(!dialog.isShowing)
        // Confirming the untouched choices stores consent for vendor "77".
        assertEquals(true, Didomi.getInstance().getUserConsentStatusForVendor("77"))
        // comScore, started by the splash, has its publisher with consent.
        assertTrue(ComScore.started)
        // With consent, the publisher's persistent label cs_ucfr is "1".
        assertEquals(mapOf("cs_ucfr" to "1"), ComScore.getConfiguration().getPublisherConfiguration(PUBLISHER).persistentLabels)
        // Count kept so the later check proves exactly one new hidden event.
        val events = ComScore.hiddenEvents.size

        // Turning analytics off withdraws comScore's consent, which the app passes on to comScore.
        view<View>(R.id.settings_cookies).performClick()
        Host.run(300)
        val changed = ShadowAlertDialog.getLatestAlertDialog()!!
        // All switches were checked, so this click turns analytics off; confirming stores the
        // changed choice.
        changed.findViewById<View>(android.R.id.content).findViewWithTag<Switch>("analytics").performClick()
        changed.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.run(300)
        assertEquals(false, Didomi.getInstance().getUserConsentStatusForVendor("77"))
        // One more hidden event, whose map holds the publisher with cs_ucfr now "0".
        assertEquals(events + 1, ComScore.hiddenEvents.size)
        assertEquals(mapOf(PUBLISHER to mapOf("cs_ucfr" to "0")), ComScore.hiddenEvents.last())
    }

    /** Opened again while offline, the home tab shows the panel, then loads once back online. */
    @Test
    fun theHomeLoadsOnReconnection() {
        settings()
        // Saves the probe URL so it can be restored, then points it at a path ending in
        // "unreachable" on the replacement server so the connectivity check fails; forceCheck
        // re-runs the check at once.
        val probe = System.getProperty("zenterix.probe.url")
        System.setProperty("zenterix.probe.url", Servers.zenterix.apiUrl + "unreachable")
        NetworkHelper.forceCheck(main)
        assertTrue(Host.until { !NetworkHelper.isNetworkAvailable() })
        // A fresh launch must bring up a new MainActivity, distinct from the one the settings test
        // used.
        Host.launch()
        assertTrue(Host.until { Host.top is MainActivity && Host.top !== main })
        main = Host.top as MainActivity
        val list = view<RecyclerView>(R.id.categories_recyclerview)
        assertTrue(Host.until { view<View>(R.id.home_no_connection).visibility == View.VISIBLE })
        // While offline the categories list has no items.
        assertEquals(0, list.adapter!!.itemCount)
        // Restoring the probe and forcing a check is the only change; no relaunch follows.
        System.setProperty("zenterix.probe.url", probe)
        NetworkHelper.forceCheck(main)
        // The same list and adapter fill to 10 items once the network is back, and the panel is
        // hidden.
        assertTrue(Host.until { list.visibility == View.VISIBLE && list.adapter!!.itemCount == 10 })
        assertEquals(View.GONE, view<View>(R.id.home_no_connection).visibility)
    }
}
