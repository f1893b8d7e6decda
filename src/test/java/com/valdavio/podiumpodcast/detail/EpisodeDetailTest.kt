/*
 * Drives the episode page and the player around it: the app's download and library actions on the
 * page, the player page's options menu opened from the foreground notification, a content answer
 * delivered while the app is stopped, and a shared short link opened again. Pages supplies the
 * links, the current MainActivity, the pop-up menus and the share sheet's text. The properties
 * below are getters, so every Host.until poll reads the player, offline and library state as it is
 * at that moment.
 */
package com.valdavio.podiumpodcast.detail

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.valdavio.podiumpodcast.Host
import com.valdavio.podiumpodcast.MainActivity
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.detail.Pages.EPISODE
import com.valdavio.podiumpodcast.detail.Pages.PODCAST
import com.valdavio.podiumpodcast.detail.Pages.destination
import com.valdavio.podiumpodcast.detail.Pages.main
import com.valdavio.podiumpodcast.detail.Pages.open
import com.valdavio.podiumpodcast.detail.Pages.popup
import com.valdavio.podiumpodcast.detail.Pages.savedTracks
import com.valdavio.podiumpodcast.detail.Pages.shareFromToolbar
import com.valdavio.podiumpodcast.detail.Pages.shared
import com.valdavio.podiumpodcast.detail.Pages.shown
import com.valdavio.podiumpodcast.detail.Pages.tap
import com.valdavio.podiumpodcast.detail.Pages.text
import com.valdavio.podiumpodcast.features.isTrackDownloaded
import com.valdavio.podiumpodcast.fragments.TrackDetailFragment
import com.valdavio.podiumpodcast.services.SavedTracksService
import com.zenterix.core.services.player.STPlayerService
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.ui.STPlayerActivity
import com.zenterix.sdk.ui.STTrackDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The episode page with the app's actions, the player's options menu, and links shared and opened. */
@RunWith(RobolectricTestRunner::class)
class EpisodeDetailTest {

    /**
     * The episode that the EPISODE link opens.
     */
    private val key = "harbour-tales-e2"
    private val player get() = STPlayer.instance!!
    /**
     * This episode's offline entries; empty when it is not downloaded or has been removed.
     */
    private val offline get() = STOffline.instance.tracks.value.orEmpty().filter { it.audioItem?.key == key }
    /**
     * Throws until something is playing, so it is only read after playback has started.
     */
    private val saved get() = SavedTracksService.isTrackInLibrary(player.currentTrack.value!!)

    /**
     * Opens the episode by its link (launching the app unless started), then waits until the page
     * shows its title.
     */
    private fun episode(started: Boolean = false) {
        open(EPISODE, started)
        assertTrue(Host.until { main.findViewById<TextView>(R.id.st_track_detail_title)?.text == "A lighthouse at Finisterre" })
        assertEquals(R.id.episodeDetailFragment, destination)
        savedTracks() // the library that the page adds to
    }

    @Test
    fun theEpisodePageSavesDownloadsAndPlays() {
        episode()
        // The download button and the library button share one parent, so both labels are read
        // from it.
        val actions = main.findViewById<View>(R.id.track_detail_download).parent as View // the app's TrackDetailCustomView
        // True only when both labels match the given strings, so each wait below checks the whole
        // state of the actions.
        fun says(download: Int, library: Int) = actions.text(R.id.track_detail_download_text) == main.getString(download) &&
            actions.text(R.id.track_detail_library_text) == main.getString(library)
        assertTrue(says(R.string.track_detail_download_text, R.string.track_detail_add_to_library_text))
        actions.findViewById<View>(R.id.track_detail_library).performClick()
        assertTrue(Host.until { says(R.string.track_detail_download_text, R.string.track_detail_remove_from_library_text) })
        actions.findViewById<View>(R.id.track_detail_download).performClick()
        // The offline entry comes first; the download label flips after it, so the two are waited
        // for separately.
        assertTrue(Host.until { offline.isNotEmpty() })
        assertTrue(Host.until { says(R.string.track_detail_remove_download_text, R.string.track_detail_remove_from_library_text) })
        // Out of the library goes its download too, as in the menus.
        actions.findViewById<View>(R.id.track_detail_library).performClick()
        assertTrue(Host.until { offline.isEmpty() && says(R.string.track_detail_download_text, R.string.track_detail_add_to_library_text) })

        // The SDK's play button is wrapped, and the click goes to the inner wrapper.
        main.findViewById<View>(R.id.st_track_detail_play_button).findViewById<View>(R.id.st_player_button_wrapper).performClick()
        assertTrue(Host.until { player.currentTrack.value?.key == key })
        val text = shared { shareFromToolbar() }
        // The text is passed as the assertion message, so a failure shows what was shared.
        assertTrue(text, text.startsWith("Estoy escuchando Harbour Tales desde la app de Podium Podcast https://podium.example/link/"))
    }

    @Test
    fun thePlayersMenuActsOnTheEpisodeAndOpensItOrItsPodcast() {
        episode()
        main.findViewById<View>(R.id.st_track_detail_play_button).findViewById<View>(R.id.st_player_button_wrapper).performClick()
        // A current time above 0 shows that audio is really decoding, not only that the track was
        // chosen.
        assertTrue(Host.until { player.isPlaying && player.currentTrack.value?.key == key && (player.audioCurrentTime ?: 0) > 0 })
        fun openPlayer(): STPlayerActivity {
            // The player service's last foreground notification, or null while the service is not
            // running or not yet in the foreground.
            val notification = { Host.service(STPlayerService::class.java)?.let { shadowOf(it).lastForegroundNotification } }
            assertTrue(Host.until { notification() != null })
            // Sending the content intent is what tapping the notification does: it opens the
            // player page.
            notification()!!.contentIntent.send()
            assertTrue(Host.until { Host.top is STPlayerActivity })
            return Host.top as STPlayerActivity
        }
        val playerPage = openPlayer()
        playerPage.findViewById<View>(R.id.st_player_play_toggle).performClick() // paused: the episode stays the player's
        assertTrue(Host.until { player.isPaused })
        // Each call opens a fresh menu; popup waits until a menu other than the previous one is
        // shown, so taps never reach a stale one.
        fun menu() = popup { playerPage.findViewById<View>(R.id.iv_player_options).performClick() }

        var menu = menu()
        // Before the episode is saved or downloaded, the menu offers to add and to download it.
        assertEquals(listOf(R.id.open_podcast, R.id.open_episod, R.id.download_episod, R.id.add_episod, R.id.share_episod), menu.shown())
        menu.tap(R.id.add_episod)
        assertTrue(Host.until { saved })
        menu().tap(R.id.download_episod)
        assertTrue(Host.until { STOffline.instance.isTrackDownloaded(key) })
        menu = menu()
        // Once the episode is saved and downloaded, the same places offer to remove the download
        // and to take it out of the library.
        assertEquals(listOf(R.id.open_podcast, R.id.open_episod, R.id.remove_download_episod, R.id.remove_episod, R.id.share_episod), menu.shown())
        menu.tap(R.id.remove_download_episod)
        assertTrue(Host.until { offline.isEmpty() })
        menu().tap(R.id.remove_episod)
        assertTrue(Host.until { !saved })
        val text = shared { menu().tap(R.id.share_episod) }
        assertTrue(text, text.startsWith("Estoy escuchando Harbour Tales desde la app de Podium Podcast https://podium.example/link/"))

        // Opening the podcast finishes the player page and moves the main navigation to the
        // podcast page.
        menu().tap(R.id.open_podcast)
        assertTrue(Host.until { playerPage.isFinishing && destination == R.id.podcastDetailFragment })
        // The episode page's own parts went with it.
        assertTrue(main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.none { it is STTrackDetailFragment })
        // The player page is opened again from the notification, since the previous one has
        // finished.
        popup { openPlayer().findViewById<View>(R.id.iv_player_options).performClick() }.tap(R.id.open_episod)
        assertTrue(Host.until { Host.top is MainActivity && destination == R.id.episodeDetailFragment })
        assertTrue(Host.until { main.findViewById<TextView>(R.id.st_track_detail_title)?.text == "A lighthouse at Finisterre" })
        // The player's podcast cell opens the podcast too.
        val again = openPlayer()
        again.findViewById<View>(R.id.st_player_content_wrapper).performClick()
        assertTrue(Host.until { again.isFinishing && destination == R.id.podcastDetailFragment })
    }

    /** An episode whose content comes while the app is away shows when the app is back. */
    @Test
    fun anEpisodeThatLoadsWhileTheAppIsAwayShowsOnReturn() {
        // Starts the app to its home screen first, so the content configuration exists before it
        // is replaced.
        Pages.start()
        // The content's answer is held back (a slow network) until the app has gone to the background.
        val contents = STContents.instance!!.configuration
        // The SDK's resolver is kept to restore it and to answer the held requests.
        val resolver = contents.getContentByKey!!
        val held = ArrayList<() -> Unit>()
        // Each request is queued as a closure instead of being answered, so the page waits for its
        // content.
        contents.getContentByKey = { key, handler -> held.add { resolver(key, handler) } }
        try {
            open("https://podium.example/podcast/podcast-science-minute/episode/science-minute-e1", started = true)
            val page = { main.supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.fragments?.filterIsInstance<TrackDetailFragment>()?.lastOrNull() }
            // Waits until the page's view exists and its request has been held, so the content
            // cannot arrive before the app is stopped.
            assertTrue(Host.until { page()?.view != null && held.isNotEmpty() })
            val system = InstrumentationRegistry.getInstrumentation()
            // Pause, then stop: the order Android uses when the app goes to the background.
            system.callActivityOnPause(main)
            system.callActivityOnStop(main)
            // Restored before releasing the queue, so any later request goes straight to the
            // resolver.
            contents.getContentByKey = resolver
            // The held answers run while the activity is stopped.
            held.forEach { it() }
            // The fragment has taken the content even though nothing could be drawn.
            assertTrue(Host.until { page()?.content != null })
            // Restart, start, resume: the order Android uses when a stopped activity returns.
            system.callActivityOnRestart(main)
            system.callActivityOnStart(main)
            system.callActivityOnResume(main)
            // The title of science-minute-e1, the episode the link opened.
            assertTrue(Host.until { main.findViewById<TextView>(R.id.st_track_detail_title)?.text == "Why is the sky blue?" })
        } finally {
            contents.getContentByKey = resolver
        }
    }

    @Test
    fun sharedLinksOpenThePodcastAndTheEpisode() {
        // The podcast page is opened first, so its share action produces a podcast link.
        open(PODCAST)
        assertTrue(Host.until { main.findViewById<View>(R.id.st_content_detail_recyclerview) != null })
        val text = shared { shareFromToolbar() }
        // The short link is the last word of the shared text.
        val link = text.substringAfterLast(' ')
        // Moving to an episode page means that reaching the podcast page again can only come from
        // the link.
        episode(started = true)
        // The short link, as the link service hands it to the app, leads back to the podcast.
        main.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link), main, MainActivity::class.java))
        // Lets the app handle the intent before the navigation is checked.
        Host.run(300)
        assertTrue(Host.until { destination == R.id.podcastDetailFragment })
        assertTrue(Host.until { main.findViewById<TextView>(R.id.st_content_detail_title)?.text == "Harbour Tales" })
    }
}
