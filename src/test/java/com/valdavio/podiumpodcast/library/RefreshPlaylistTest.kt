/*
 * Tests the refresh offer that follows skips in the TCastService playlist, and the analytics hits
 * sent while its tracks play. playThePlaylist() relaunches the app, scrolls the home list to row
 * 3, clicks its first card and waits for the playlist's first track to play; skip() then changes
 * tracks while one plays. count and updatedAt read and write the PreferencesUtils counters of one
 * time slot, morning or afternoon as TCastService reports when the test instance is created, so a
 * test can set the refresh state before launching. Analytics hits are read from the hits list of a
 * GoogleAnalytics tracker and from the events the stub server records.
 */
package com.valdavio.podiumpodcast.library

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.analytics.GoogleAnalytics
import com.valdavio.podiumpodcast.Host
import com.valdavio.podiumpodcast.MainActivity
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.dialogs.RefreshPlaylistDialog
import com.valdavio.podiumpodcast.services.TCastService
import com.valdavio.podiumpodcast.utils.PreferencesUtils
import com.zenterix.sdk.features.STPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import stubs.Servers

/** The Tailorcast playlist from the home tab: the refresh offer after skips, and the play tracking. */
@RunWith(RobolectricTestRunner::class)
class RefreshPlaylistTest {

    private val player get() = STPlayer.instance!!
    /**
     * A getter, so after a refresh it gives the new playlist's keys, which is how the first test
     * sees that the playlist changed.
     */
    private val playlist get() = TCastService.taylorCastPlaylist.value!!.linkedElements!!.map { it.key }
    private val playing get() = player.currentPlayList.value!!.trackList.map { it.key }
    /**
     * Evaluated once per test instance; count and updatedAt use it to choose which slot's
     * preferences they touch.
     */
    private val morning = TCastService.isTimeForMorning()
    /**
     * The !! fails the test if the preference for the slot holds no value.
     */
    private var count: Int
        get() = (if (morning) PreferencesUtils.tcMorningCount else PreferencesUtils.tcAfternoonCount)!!
        set(value) = if (morning) PreferencesUtils.tcMorningCount = value else PreferencesUtils.tcAfternoonCount = value
    private var updatedAt: Long
        get() = (if (morning) PreferencesUtils.tcMorningUpdateTime else PreferencesUtils.tcAfternoonUpdateTime)!!
        set(value) = if (morning) PreferencesUtils.tcMorningUpdateTime = value else PreferencesUtils.tcAfternoonUpdateTime = value

    /** Opens the home tab and plays the Tailorcast playlist from its first card. */
    private fun playThePlaylist() {
        Host.activities.clear()
        Host.launch()
        assertTrue(Host.until { Host.activities.any { it is MainActivity } })
        val list = Host.top.findViewById<RecyclerView>(R.id.categories_recyclerview)
        assertTrue(Host.until { list.visibility == View.VISIBLE && list.adapter!!.itemCount == 10 })
        // Row 3 is the playlist row; it is scrolled into view first so that its holder is bound.
        list.scrollToPosition(3)
        Host.run(300)
        list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<RecyclerView>(R.id.category_podcasts_recyclerview)
            .getChildAt(0).performClick()
        assertTrue(Host.until { player.isPlaying && player.currentTrack.value?.key == playlist[0] })
    }

    /** Plays another track of the playlist while one plays: a skip. */
    private fun skip(times: Int) = repeat(times) {
        assertTrue(Host.until { player.isPlaying })
        val before = player.currentTrack.value!!.key
        // At the last track there is no next, so it steps back instead; both count as a skip.
        if (player.hasNext()) player.next() else player.previous()
        // Waits for the key to change, so each skip is registered before the next begins.
        assertTrue(Host.until { player.currentTrack.value!!.key != before })
    }

    /**
     * The last dialog Robolectric saw, or null if none was shown; the cast fails if that dialog is
     * of another type.
     */
    private val dialog get() = ShadowDialog.getLatestDialog() as RefreshPlaylistDialog?

    @Test
    fun threeSkipsOfferANewPlaylistThatPlays() {
        playThePlaylist()
        val before = playlist
        // Two skips leave no dialog, and the third brings it up with playback paused.
        skip(2)
        assertNull(dialog)
        skip(1)
        assertTrue(Host.until { dialog?.isShowing == true })
        assertTrue(!player.isPlaying)
        assertEquals(main(R.string.dialog_refresh_title), dialog!!.view.findViewById<TextView>(R.id.podium_modal_title).text)

        dialog!!.view.findViewById<View>(R.id.podium_modal_button_primary).performClick()
        // Accepting counts one refresh for the current slot.
        assertEquals(1, count)
        // Waits until the playlist differs from the one before, the player's queue matches it and
        // it plays.
        assertTrue(Host.until { playlist != before && playing == playlist && player.isPlaying })
        assertEquals(playlist[0], player.currentTrack.value!!.key)
        assertTrue(!dialog!!.isShowing)
    }

    /** At most three refreshes a slot; the count starts again 12 hours after the last one. */
    @Test
    fun theOfferStopsAtThreeRefreshesUntilTwelveHoursPass() {
        // Three refreshes at this moment: the limit is reached, so three skips must bring no
        // dialog.
        count = 3
        updatedAt = System.currentTimeMillis()
        playThePlaylist()
        skip(3)
        // Gives a dialog 500 ms to appear before asserting that none did.
        Host.run(500)
        assertNull(dialog)

        // Moves the last refresh 13 hours back, past the 12-hour window, so three more skips bring
        // the offer and the count starts again at 0.
        updatedAt = System.currentTimeMillis() - 13 * 3600_000L
        skip(3)
        assertTrue(Host.until { dialog?.isShowing == true })
        assertEquals(0, count)
        val track = player.currentTrack.value!!.key
        // Declining with the muted button resumes the same track and leaves the count at 0.
        dialog!!.view.findViewById<View>(R.id.podium_modal_button_muted).performClick()
        assertTrue(Host.until { player.isPlaying })
        assertEquals(track, player.currentTrack.value!!.key)
        assertEquals(0, count)
    }

    /** The player's start and quartiles of a Tailorcast track reach Tailorcast's analytics, in seconds. */
    @Test
    fun playingATailorcastTrackSendsItsStartAndQuartiles() {
        val hits = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).newTracker("UA-00000000-0").hits
        hits.clear()
        playThePlaylist()
        val guid = playlist[0]
        assertTrue(Host.until { (player.audioDuration ?: 0) > 0 })
        // Duration in ms to whole seconds plus one, then zero-padded as hh:mm:ss. Example: 61500
        // ms gives 61 + 1 = 62 seconds, so length is "00:01:02".
        val seconds = player.audioDuration!! / 1000 + 1
        val length = "%02d:%02d:%02d".format(seconds / 3600, seconds / 60 % 60, seconds % 60)
        // A lambda, so hits is re-read on each call; toList copies it before filtering on the
        // track's key and taking each hit's action.
        val sent = { hits.toList().filter { it["&el"] == guid }.map { it["&ea"] } }
        // The track has ended and its five hits have arrived: each is sent once the track's item is fetched.
        assertTrue(Host.until { player.currentTrack.value!!.key != guid && sent().size >= 5 })
        assertEquals(listOf("START", "PERCENTAGE", "PERCENTAGE", "PERCENTAGE", "PERCENTAGE"), sent())
        // The played time (dimension 20) is in seconds: never past the track's length.
        hits.toList().filter { it["&el"] == guid && it["&ea"] == "PERCENTAGE" }.forEach { assertTrue(it.toString(), it["&cd20"]!! <= length) }
    }

    /** A minute after a Tailorcast track starts, its play reaches Tailorcast's analytics and events, once. */
    @Test
    fun aTailorcastTrackAMinuteOnCountsAsPlayed() {
        val hits = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).newTracker("UA-00000000-0").hits
        playThePlaylist()
        val guid = playlist[0]
        // Stopped right away, yet the play must still be reported about a minute after the start.
        player.stop()
        val played = { hits.toList().filter { it["&el"] == guid && it["&ea"] == "PLAY" } }
        Host.run(2000)
        // Two seconds in, no PLAY hit has been sent yet.
        assertEquals(0, played().size)
        // A longer wait than the other calls use, to cover the minute.
        assertTrue(Host.until(75_000) { played().isNotEmpty() })
        assertTrue(Host.until { Servers.tailorcast.events.any { it["guid"] == guid && it["type"] == "play" } })
        Host.run(2000)
        // Two more seconds without a second PLAY hit show that it is sent once.
        assertEquals(1, played().size)
    }

    /**
     * Resolves a string resource through the current top activity.
     */
    private fun main(id: Int) = Host.top.getString(id)
}
