/*
 * Opens the podcast page and checks its episode rows: their order, date and listening progress,
 * playing the whole podcast from one row, and opening an episode's page. It also checks the row
 * options menu through save, download, remove and share against the saved-tracks list on the
 * server, the offline case, where the probe URL points at an unreachable path, and a podcast
 * reached from the home screen's Tailorcast cards, which offers no downloads or share. The probe
 * property and the network state are restored in a finally block so that later tests still see a
 * connection.
 */
package com.valdavio.podiumpodcast.detail

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.valdavio.podiumpodcast.Host
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.detail.Pages.destination
import com.valdavio.podiumpodcast.detail.Pages.main
import com.valdavio.podiumpodcast.detail.Pages.popup
import com.valdavio.podiumpodcast.detail.Pages.row
import com.valdavio.podiumpodcast.detail.Pages.savedTracks
import com.valdavio.podiumpodcast.detail.Pages.shared
import com.valdavio.podiumpodcast.detail.Pages.shown
import com.valdavio.podiumpodcast.detail.Pages.tap
import com.valdavio.podiumpodcast.detail.Pages.text
import com.valdavio.podiumpodcast.features.isTrackDownloaded
import com.zenterix.sdk.features.STHistory
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.ui.adapters.STContentDetailAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubs.Servers

/**
 * The podcast page: its episode rows and their options menu, with the saved-tracks list on the server.
 * In name order: the history test first, as the SDK's history keeps observing the first test's database in this JVM.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class PodcastDetailTest {

    /**
     * Opens the podcast by its link and waits until row 0, the header, shows the podcast's title.
     */
    private fun podcast() {
        Pages.open(Pages.PODCAST)
        assertEquals(R.id.podcastDetailFragment, destination)
        assertTrue(Host.until { row(0).text(R.id.st_content_detail_title) == "Harbour Tales" })
    }

    /**
     * Only VISIBLE counts: both INVISIBLE and GONE give false.
     */
    private fun View.shows(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun episodeRowsShowWhatWasHeardAndPlayOrOpenTheirEpisode() {
        podcast()
        // Newest first: episodes 4 to 1 of the podcast, then its trailer.
        assertEquals("The last whaler", row(2).text(R.id.sdk_zenterix_episode_title))
        // Row 1 is episode 4, so row 2 is episode 3.
        assertEquals("29 January 2024", row(2).text(R.id.sdk_zenterix_episode_date))
        // 3 s heard of episode 2's 5, as the old app's history comes over.
        val episodes = (main.findViewById<RecyclerView>(R.id.st_content_detail_recyclerview).adapter as STContentDetailAdapter).list
        // The adapter's list has no header, so its index 2 is row 3, episode 2.
        @Suppress("DEPRECATION") STHistory.getInstance().add(episodes[2], 3)
        assertTrue(Host.until { row(3).shows(R.id.sdk_zenterix_episode_progress) })
        // 3 s of 5 s heard, and 3 * 100 / 5 = 60.
        assertEquals(60, row(3).findViewById<ProgressBar>(R.id.sdk_zenterix_episode_progress).progress)
        // Episode 3 has no history, so its row shows no progress bar.
        assertFalse(row(2).shows(R.id.sdk_zenterix_episode_progress))

        // Tapping a row plays its episode, with the whole podcast as the playlist.
        row(2).performClick()
        val player = STPlayer.instance!!
        assertTrue(Host.until { player.currentTrack.value?.key == "harbour-tales-e3" })
        // The playlist holds every episode on the page, the trailer included.
        assertEquals(episodes.size, player.currentPlayList.value!!.trackList.size)
        // "See more" opens the row's episode page instead of playing it.
        row(2).findViewById<View>(R.id.sdk_zenterix_episode_see_more).performClick()
        assertTrue(Host.until { main.findViewById<TextView>(R.id.st_track_detail_title)?.text == "The last whaler" })
        assertEquals(R.id.episodeDetailFragment, destination)
    }

    @Test
    fun theEpisodeMenuSavesDownloadsRemovesAndSharesOnTheServersList() {
        podcast()
        // The episode in row 1, the newest.
        val key = "harbour-tales-e4"
        // Row 1 shows either its download button or its options button, and the click goes to
        // whichever is visible.
        fun menu() = popup {
            listOf(R.id.sdk_zenterix_episode_download, R.id.sdk_zenterix_episode_options)
                .map { row(1).findViewById<View>(it) }.first { it.visibility == View.VISIBLE }.performClick()
        }
        // The signed-in user's saved-tracks list as the server holds it before anything is added.
        val saved = savedTracks()
        assertEquals("PodiumSavedTracks", saved.name)

        var menu = menu()
        // An unsaved episode offers to add, download and share.
        assertEquals(listOf(R.id.sdk_zenterix_episode_options_add, R.id.sdk_zenterix_episode_options_download,
            R.id.sdk_zenterix_episode_options_share), menu.shown())
        menu.tap(R.id.sdk_zenterix_episode_options_add)
        // Saving marks the row with the library icon.
        assertTrue(Host.until { row(1).shows(R.id.sdk_zenterix_episode_added_to_library_icon) })
        // The server keeps it, in the same list: found again, not created again.
        savedTracks().let { list ->
            assertEquals(saved.id, list.id)
            assertEquals(listOf(key), list.listItems.map { it.item?.key })
        }

        menu = menu()
        // After saving, the menu offers the download and the item that takes the episode out of
        // the library.
        assertEquals(listOf(R.id.sdk_zenterix_episode_options_download, R.id.sdk_zenterix_episode_options_delete_download,
            R.id.sdk_zenterix_episode_options_share), menu.shown())
        menu.tap(R.id.sdk_zenterix_episode_options_download)
        // The offline entry appears first; the row's buttons change as the download goes on.
        assertTrue(Host.until { STOffline.instance.tracks.value.orEmpty().any { it.audioItem?.key == key } })
        assertTrue(Host.until { row(1).shows(R.id.sdk_zenterix_episode_options) })
        // Downloaded: the SDK reports the track as downloaded and the row shows its icon.
        assertTrue(Host.until { STOffline.instance.isTrackDownloaded(key) && row(1).shows(R.id.sdk_zenterix_episode_downloaded_icon) })

        menu = menu()
        // Once downloaded, the download item becomes one that removes the download.
        assertEquals(listOf(R.id.sdk_zenterix_episode_options_remove_download, R.id.sdk_zenterix_episode_options_delete_download,
            R.id.sdk_zenterix_episode_options_share), menu.shown())
        menu.tap(R.id.sdk_zenterix_episode_options_remove_download)
        // Removing the download leaves no offline entry for the episode.
        assertTrue(Host.until { STOffline.instance.tracks.value.orEmpty().none { it.audioItem?.key == key } })

        // Taking the episode out of the library hides its icon and empties the server's list.
        menu().tap(R.id.sdk_zenterix_episode_options_delete_download)
        assertTrue(Host.until { !row(1).shows(R.id.sdk_zenterix_episode_added_to_library_icon) })
        assertEquals(emptyList<Any>(), savedTracks().listItems)

        val text = shared { menu().tap(R.id.sdk_zenterix_episode_options_share) }
        assertTrue(text, text.startsWith("Estoy escuchando Harbour Tales desde la app de Podium Podcast https://podium.example/link/"))
    }

    @Test
    fun offlineAPodcastNotKeptOnTheDeviceSaysSoAndStopsLoading() {
        Pages.start()
        // The probe setting as it was, restored in the finally block.
        val probe = System.getProperty("zenterix.probe.url")
        // The network check now calls a path that the replacement server does not answer.
        System.setProperty("zenterix.probe.url", Servers.zenterix.apiUrl + "unreachable")
        try {
            // Runs the network check at once, without waiting for a change on the device.
            NetworkHelper.forceCheck(main)
            assertTrue(Host.until { NetworkHelper.connectionLiveData.value?.isConnected == false })
            // This podcast was never kept on the device, so it has nothing to show offline.
            Pages.open("https://podium.example/podcast/podcast-science-minute", started = true)
            assertEquals(R.id.podcastDetailFragment, destination)
            // The page warns that there is no connection.
            assertTrue(Host.until { ShadowToast.getTextOfLatestToast() == main.getString(R.string.no_connection_text) })
            // The page's progress indicator is hidden, so it does not spin forever.
            assertEquals(View.GONE, main.findViewById<View>(R.id.podcast_detail_fragment_progress).visibility)
        } finally {
            System.setProperty("zenterix.probe.url", probe)
            // Checked again with the probe restored, so that the next tests start connected.
            NetworkHelper.forceCheck(main)
            assertTrue(Host.until { NetworkHelper.connectionLiveData.value?.isConnected == true })
        }
    }

    @Test
    fun tailorcastPodcastsOfferNoDownloadOptionsOrShare() {
        Pages.start()
        val home = main.findViewById<RecyclerView>(R.id.categories_recyclerview)
        // The home list has loaded all of its ten categories.
        assertTrue(Host.until { home.adapter?.itemCount == 10 })
        home.scrollToPosition(4) // Tailorcast's recommended podcasts
        Host.run(300)
        // The horizontal list of podcast cards inside category row 4.
        val cards = home.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<RecyclerView>(R.id.category_podcasts_recyclerview)
        cards.getChildAt(0).performClick()
        // The first card opens its podcast page with the title shown in the header.
        assertTrue(Host.until { destination == R.id.podcastDetailFragment && row(0).text(R.id.st_content_detail_title) == "Morning Briefing" })
        // The episode row shows neither a download button nor an options button.
        assertFalse(row(1).shows(R.id.sdk_zenterix_episode_download) || row(1).shows(R.id.sdk_zenterix_episode_options))
        // The toolbar has no share action for this podcast.
        assertNull(main.findViewById<Toolbar>(R.id.podium_toolbar).menu.findItem(R.id.sharePodcast))
    }
}
