/*
 * Walks the library tab through one long scenario: empty, then with saved episodes, one heard, one
 * downloaded, offline dimming, and the saved, downloaded and history lists. episodes() launches
 * the app, waits for a connection and an empty library, then fetches the Harbour Tales episodes
 * through STContents; save() adds one and waits for the library to grow by one. The steps share
 * the player, SavedTracksService and STOffline state, so their order matters: the
 * continue-listening cards exist only after the player step, and the downloaded badge only after
 * the STOffline add. adobe() finds hits queued by the Adobe library in Robolectric's log.
 */
package com.valdavio.podiumpodcast.library

import android.net.Uri
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.adobe.mobile.Config
import com.valdavio.podiumpodcast.Host
import com.valdavio.podiumpodcast.MainActivity
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.oldsdk.PlayerOptionsMenu
import com.valdavio.podiumpodcast.services.SavedTracksService
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STPlaylist
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.offline.STOfflineState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import stubs.Servers

/** The library tab, its saved and downloaded lists and the history. */
@RunWith(RobolectricTestRunner::class)
class LibraryTest {

    /**
     * Set by episodes(), which the test calls first.
     */
    private lateinit var main: MainActivity
    private val destination get() = main.findNavController(R.id.nav_main_host_fragment).currentDestination!!.id
    private fun view(id: Int) = main.findViewById<View>(id)
    private fun list(id: Int) = main.findViewById<RecyclerView>(id)
    /**
     * Reads list(id) again for each child, so it follows whichever list with that id is on screen.
     */
    private fun titles(id: Int, title: Int) = (0 until list(id).childCount).map {
        list(id).getChildAt(it).findViewById<TextView>(title).text.toString()
    }

    /** Signs in, opens the home tab, and gets the harbour tales episodes. */
    private fun episodes(): List<STTrack> {
        Host.activities.clear()
        // Without this logging adobe() would find no queued hits in the log.
        Config.setDebugLogging(true) // the Adobe library logs each hit it queues
        Host.launch()
        assertTrue(Host.until { Host.activities.any { it is MainActivity } })
        main = Host.top as MainActivity
        // An empty library is needed at the start: the empty layout is checked first, and save()
        // compares sizes.
        assertTrue(Host.until { NetworkHelper.connectionLiveData.value?.isConnected == true && SavedTracksService.library.value?.listItems?.isEmpty() == true })
        var content: STContent? = null
        // The callback runs asynchronously; content is then polled through Host.until. onError
        // rethrows the error rather than leaving content null.
        STContents.getInstance().getContent("podcast-harbour-tales", object : STHttpCallback<STContent> {
            override fun onSuccess(data: STContent) { content = data }
            override fun onError(t: Throwable) = throw t
        })
        assertTrue(Host.until { content != null })
        // The caller destructures four episodes, so this list must hold at least four, or the
        // destructuring throws IndexOutOfBoundsException.
        return content!!.elementList!!
    }

    private fun save(track: STTrack) {
        // Read before the add, so the wait checks for exactly one more item.
        val size = SavedTracksService.library.value!!.listItems.size
        SavedTracksService.addToLibrary(track)
        assertTrue(Host.until { SavedTracksService.library.value!!.listItems.size == size + 1 })
    }

    private fun library() {
        // The view with the destination's id is clicked to open the tab, and the assertion checks
        // that navigation happened.
        view(R.id.podcastLibraryFragment).performClick()
        Host.run(300)
        assertEquals(R.id.podcastLibraryFragment, destination)
    }

    private fun back() {
        main.onBackPressed()
        Host.run(300)
    }

    /** One test: the SDK's history follows the player and database of the first app of the process. */
    @Test
    fun emptyThenListenedSavedAndDownloaded() {
        // The first episode is discarded; e1, e2 and e3 are the second to fourth.
        val (_, e1, e2, e3) = episodes()
        library()
        // With nothing saved, heard or downloaded, the empty layout takes the place of
        // libraryRecycler.
        assertTrue(Host.until { view(R.id.sdk_zenterix_full_empty_library_layout).visibility == View.VISIBLE })
        assertEquals(View.GONE, view(R.id.libraryRecycler).visibility)
        view(R.id.sdk_zenterix_library_back_to_home).performClick()
        Host.run(300)
        assertEquals(R.id.homeFragment, destination)

        // Saved episodes show the header; nothing heard and nothing downloaded yet.
        save(e1)
        save(e3)
        library()
        // historyNoData in the header shows while nothing has been heard.
        assertEquals(View.VISIBLE, header().findViewById<View>(R.id.historyNoData).visibility)
        // The player's menu, shown again for a saved episode, offers to remove it.
        val menu = PlayerOptionsMenu(main, header())
        // The menu is shown first for e2, which is not saved, then for e1, which is; the
        // visibility checked next must follow the second call, with add hidden and remove shown.
        menu.show(null, e2)
        menu.show(null, e1)
        assertEquals(listOf(false, true), listOf(R.id.add_episod, R.id.remove_episod).map { menu.menu.findItem(it).isVisible })
        menu.dismiss()
        header().findViewById<View>(R.id.libraryHistoryBtn).performClick()
        assertTrue(Host.until { view(R.id.emptyLayout).visibility == View.VISIBLE })
        back()
        header().findViewById<View>(R.id.libraryDownloadedBtn).performClick()
        assertTrue(Host.until { view(R.id.emptyDownloadedLayout).visibility == View.VISIBLE })
        view(R.id.sdk_zenterix_library_download_back_to_home).performClick()
        Host.run(300)
        assertEquals(R.id.homeFragment, destination)

        val player = STPlayer.instance!!
        // Starts at e1, moves on to e2 and lets it play past 2500 on the player's clock, so e2
        // becomes the last heard and has progress; a null audioCurrentTime counts as 0.
        player.play(STPlaylist(arrayListOf(e1, e2)), 0)
        assertTrue(Host.until { player.isPlaying && player.currentTrack.value?.key == e1.key })
        player.next()
        assertTrue(Host.until { player.isPlaying && (player.audioCurrentTime ?: 0) > 2500 })
        player.stop()
        // An observer that does nothing keeps the tracks LiveData observed for the rest of the
        // test, while the waits below read its value.
        STOffline.getInstance().tracks.observeForever { }
        STOffline.getInstance().add(main, e2)
        assertTrue(Host.until { STOffline.getInstance().tracks.value?.any { it.state == STOfflineState.DOWNLOADED } == true })

        // The continue-listening cards, last heard first, with their progress and badges.
        library()
        val cards = list(R.id.libraryRecycler)
        fun card(position: Int, id: Int) = cards.getChildAt(position).findViewById<View>(id)
        // Three children: the header and two cards. Card 1 is e2, the episode heard last, whose
        // progress bar must read at least 40.
        assertTrue(Host.until { cards.childCount == 3 && (card(1, R.id.sdk_zenterix_podcast_library_progress) as ProgressBar).progress >= 40 })
        assertEquals(View.GONE, header().findViewById<View>(R.id.historyNoData).visibility)
        // Last heard first: e2, played after e1, comes before it.
        assertEquals(listOf(e2.title, e1.title), (1..2).map { (card(it, R.id.sdk_zenterix_podcast_library_item_title) as TextView).text.toString() })
        // e2 carries the downloaded badge, and e1 the saved-in-library badge.
        assertEquals(View.VISIBLE, card(1, R.id.sdk_zenterix_podcast_library_item_downloaded_status).visibility)
        assertEquals(View.VISIBLE, card(2, R.id.sdk_zenterix_podcast_library_item_in_library_status).visibility)
        // The hits that the Adobe library queued: this page, and the start of the episode heard.
        assertTrue(Host.until { adobe("nordetor.paginavista").any { "&nombrePantalla=Biblioteca: Portada Biblioteca&" in it } })
        assertTrue(Host.until { adobe("nordetor.audioinicio").any { "&contenidoMultimedia=${e2.title}&" in it && "&serie=Harbour Tales&" in it } })

        // Offline, the card that is not downloaded is dimmed.
        val probe = System.getProperty("zenterix.probe.url")
        System.setProperty("zenterix.probe.url", Servers.zenterix.apiUrl + "unreachable")
        NetworkHelper.forceCheck(main)
        // Offline, e1's card at position 2, which is not downloaded, is dimmed to 0.25 alpha,
        // while e2's downloaded card stays fully opaque.
        assertTrue(Host.until { card(2, R.id.sdk_zenterix_podcast_library_item_image).alpha == 0.25f })
        assertEquals(1f, card(1, R.id.sdk_zenterix_podcast_library_item_image).alpha)
        // Once its download ends it is playable, so no longer dimmed.
        STOffline.getInstance().add(main, e1)
        assertTrue(Host.until { card(2, R.id.sdk_zenterix_podcast_library_item_downloaded_status).visibility == View.VISIBLE })
        assertEquals(1f, card(2, R.id.sdk_zenterix_podcast_library_item_image).alpha)
        // Removes e1's download and goes back online, so its card returns to full opacity and
        // STOffline no longer lists e1; only e2 is then left for the downloaded list below.
        STOffline.getInstance().remove(main, e1)
        System.setProperty("zenterix.probe.url", probe)
        NetworkHelper.forceCheck(main)
        assertTrue(Host.until { card(2, R.id.sdk_zenterix_podcast_library_item_image).alpha == 1f })
        assertTrue(Host.until { STOffline.getInstance().tracks.value!!.none { it.audioItem?.key == e1.key } })

        // Card 1 is e2, so this opens that episode's detail.
        card(1, R.id.sdk_zenterix_library_item_wrapper).performClick()
        Host.run(300)
        assertEquals(R.id.episodeDetailFragment, destination)
        back()

        // Saved, newest first; downloaded; the history by last update.
        header().findViewById<View>(R.id.librarySavedBtn).performClick()
        // Saved, newest first: e3 was saved after e1.
        assertTrue(Host.until { titles(R.id.sdk_zenterix_podcast_library_detail_recycler, R.id.sdk_zenterix_episode_title) == listOf(e3.title, e1.title) })
        back()
        header().findViewById<View>(R.id.libraryDownloadedBtn).performClick()
        assertTrue(Host.until { titles(R.id.sdk_zenterix_podcast_library_detail_recycler, R.id.sdk_zenterix_episode_title) == listOf(e2.title) })
        back()
        header().findViewById<View>(R.id.libraryHistoryBtn).performClick()
        // History by last update: e2, heard after e1, comes first.
        assertTrue(Host.until { titles(R.id.sdk_zenterix_history_recycler, R.id.sdk_zenterix_episode_title) == listOf(e2.title, e1.title) })
        assertEquals(View.GONE, view(R.id.emptyLayout).visibility)
    }

    /**
     * Decodes each log message, since hit parameters are URL-encoded, then keeps the queued
     * requests whose pageName equals state exactly.
     */
    private fun adobe(state: String) = ShadowLog.getLogs().map { Uri.decode(it.msg) }
        .filter { "Request Queued" in it && "&pageName=$state&" in it }

    /**
     * The header is the list's first laid-out child, so it is present only while the list is
     * scrolled to its top.
     */
    private fun header() = list(R.id.libraryRecycler).getChildAt(0)
}
