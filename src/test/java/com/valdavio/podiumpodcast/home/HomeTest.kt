/*
 * Drives the app's home tab under Robolectric and checks the rows it shows, what its cards open,
 * how the carousel follows new data, what the players do and the offline panel. Each test first
 * calls home(), which clears activities kept from an earlier test, launches the app and waits
 * until the categories list holds ten rows. The other helpers then read that list, or the
 * MainViewModel of the launched activity. row() scrolls before reading a view holder, and reload()
 * pushes a new section list into the view model, after which the tests wait through Host.until for
 * the screen to follow.
 */
package com.valdavio.podiumpodcast.home

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.valdavio.podiumpodcast.Host
import com.valdavio.podiumpodcast.MainActivity
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.services.TCastService
import com.valdavio.podiumpodcast.viewmodels.MainViewModel
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.models.STSection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Servers

/** The home tab: the server's sections and Tailorcast's rows, each in its row kind. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * Set by home(); reading list, model, sections or destination before home() throws, because
     * this lateinit property is not yet initialised.
     */
    private lateinit var main: MainActivity
    /**
     * A getter, so the view is looked up again on every read and follows the current hierarchy of
     * main, including after navigating back to the home tab.
     */
    private val list get() = main.findViewById<RecyclerView>(R.id.categories_recyclerview)
    /**
     * The id of the nav graph destination on screen; the !! fails the test if the controller has
     * no destination yet.
     */
    private val destination get() = main.findNavController(R.id.nav_main_host_fragment).currentDestination!!.id

    private fun home() {
        // Without clearing, the wait below could match the MainActivity launched by an earlier
        // test, and main would point at it.
        Host.activities.clear() // those of the previous test of this class
        Host.launch()
        assertTrue(Host.until { Host.activities.any { it is MainActivity } })
        main = Host.top as MainActivity
        // Ten rows is the full home list these tests expect; waiting for it means the positions
        // used below are bound to data rather than to a list still loading.
        assertTrue(Host.until { list.visibility == View.VISIBLE && list.adapter!!.itemCount == 10 })
    }

    /** Row [position], scrolled into view. */
    private fun row(position: Int): View {
        // RecyclerView binds holders only for laid-out positions, so it scrolls and lets 300 ms of
        // Host time pass first; otherwise findViewHolderForAdapterPosition returns null and the !!
        // fails the test.
        list.scrollToPosition(position)
        Host.run(300)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The server's sections, as the home tab got them, and a new answer of the server. */
    private val model get() = ViewModelProvider(main)[MainViewModel::class.java]
    /**
     * The !! fails if the view model holds no sections; home() has already waited for them to be
     * shown.
     */
    private val sections get() = model.stSections.value!!
    /**
     * Setting the LiveData value directly, on the test's main thread, stands in for a new server
     * answer; the home list rebuilds from it.
     */
    private fun reload(sections: List<STSection>) { model.stSections.value = sections }

    private fun cards(position: Int) = row(position).findViewById<RecyclerView>(R.id.category_podcasts_recyclerview)
    /**
     * Converts the title to a String so it can be compared with literals and resource strings.
     */
    private fun title(position: Int) = row(position).findViewById<TextView>(R.id.home_category_title).text.toString()

    @Test
    fun sectionsShowInTheirRowKinds() {
        home()
        // New, Featured, the grouped row, Tailorcast's playlist and recommendations at 3 and 4, then the rest.
        val kinds = (0 until 10).map { list.adapter!!.getItemViewType(it) }
        // The whole list of view types is compared at once, so a change to any row's kind or to
        // the order of rows fails here.
        assertEquals(listOf(2, 0, 4, 5, 1, 3, 5, 1, 1, 1), kinds)
        // The carousel in row 0 has three pages here; the carousel test below trims that section
        // to two.
        assertEquals(3, row(0).findViewById<ViewPager2>(R.id.activity_main_view_pager).adapter!!.itemCount)
        assertEquals("Featured", title(1))
        assertEquals(main.getString(R.string.section_selection_title), title(2))
        assertEquals(2, cards(2).adapter!!.itemCount)
        assertTrue(title(3).startsWith("Tu hilo de la"))
        // Compared with the TCastService playlist itself rather than a fixed number, so the check
        // follows whatever playlist that service holds.
        assertEquals(TCastService.taylorCastPlaylist.value!!.linkedElements!!.size, cards(3).adapter!!.itemCount)
        assertEquals("Te recomendamos", title(4))
        assertEquals(2, cards(4).adapter!!.itemCount)
        // The trailer test below presses this play button on row 5's first card.
        assertEquals(View.VISIBLE, cards(5).getChildAt(0).findViewById<View>(R.id.trailer_link_play).visibility)
        assertEquals("Latest episodes", title(6))
        assertEquals(3, cards(6).adapter!!.itemCount)
    }

    @Test
    fun oneGroupedSectionShowsWithTheSectionsRow() {
        home()
        // Keeps only the first grouped section, so the list should shrink to that section's row
        // plus the sections row built from it.
        reload(listOf(sections.first { it.grouped }))
        // childCount counts laid-out children, so this waits until exactly two rows are on screen.
        assertTrue(Host.until { list.childCount == 2 })
        assertEquals("History", title(0))
        assertEquals(main.getString(R.string.section_selection_title), title(1))
    }

    @Test
    fun theCarouselCountsItsNewCardsWhenToldOfThem() {
        home()
        val pager = row(0).findViewById<ViewPager2>(R.id.activity_main_view_pager)
        val counts = ArrayList<Int>()
        // Records the adapter's item count at each removal notice, showing both that a removal was
        // reported and the count after it. Example: three pages, the new section is cut to two,
        // one removal is reported and counts becomes [2].
        pager.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { counts.add(pager.adapter!!.itemCount) }
        })
        val new = sections.first { it.type == "new" }
        // Only the section identical (===) to the new one is replaced by a copy holding its first
        // two linked contents; every other section is passed on as the same object.
        reload(sections.map { if (it === new) it.copy(linkedContents = new.linkedContents!!.take(2)) else it })
        assertTrue(Host.until { counts.isNotEmpty() })
        // A single entry means exactly one removal notice arrived, and the carousel then held two
        // pages.
        assertEquals(listOf(2), counts)
    }

    @Test
    fun aCarouselPageAndCardsOpenThePodcastOrTheEpisode() {
        home()
        val pager = row(0).findViewById<ViewPager2>(R.id.activity_main_view_pager)
        // A ViewPager2's first child is its internal RecyclerView; the holder at currentItem is
        // the page on screen.
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)!!.itemView
        page.findViewById<View>(R.id.podcastItemWrapper).performClick()
        Host.run(300)
        assertEquals(R.id.podcastDetailFragment, destination)
        // Waiting for the home destination and the full list before the next row is read; without
        // it cards() could find no holder.
        main.onBackPressed()
        assertTrue(Host.until { destination == R.id.homeFragment && list.adapter!!.itemCount == 10 })
        // Row 1's first card opens a podcast, while row 6's first card, from the latest episodes,
        // opens an episode.
        cards(1).getChildAt(0).performClick()
        Host.run(300)
        assertEquals(R.id.podcastDetailFragment, destination)
        main.onBackPressed()
        assertTrue(Host.until { destination == R.id.homeFragment && list.adapter!!.itemCount == 10 })
        cards(6).getChildAt(0).performClick()
        Host.run(300)
        assertEquals(R.id.episodeDetailFragment, destination)
    }

    /** Both in one test: the player is one per process, and a skip of a playlist track asks for a refresh. */
    @Test
    fun aTrailerPlaysMarkedPlayingThenAPlaylistTrackPlaysThePlaylist() {
        home()
        cards(5).getChildAt(0).findViewById<View>(R.id.trailer_link_play).performClick()
        // STPlayer.instance may be null until something plays, hence the safe calls inside the
        // wait.
        assertTrue(Host.until { STPlayer.instance?.currentTrack?.value?.key == "science-minute-trailer" })
        Host.run(300)
        // Read again after the wait, because the row may have been rebound and the earlier card
        // view could show old state.
        val card = cards(5).getChildAt(0)
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.trailer_playing).visibility)
        assertEquals(View.GONE, card.findViewById<View>(R.id.trailer_link_play).visibility)

        val playlist = TCastService.taylorCastPlaylist.value!!.linkedElements!!
        cards(3).getChildAt(1).performClick()
        assertTrue(Host.until { STPlayer.instance?.currentTrack?.value?.key == playlist[1].key })
        // Clicking the second card starts that track but queues the whole playlist, compared key
        // by key in order.
        assertEquals(playlist.map { it.key }, STPlayer.instance!!.currentPlayList.value!!.trackList.map { it.key })
    }

    @Test
    fun theSectionsRowOpensTheSectionsPodcasts() {
        home()
        cards(2).getChildAt(1).performClick()
        Host.run(500)
        assertEquals(R.id.searchPodcastsFragment, destination)
        // The toolbar shows the clicked section's name, and the grid then lists that section's
        // podcasts.
        assertEquals("Science", main.findViewById<TextView>(R.id.podium_toolbar_text).text)
        val grid = main.findViewById<RecyclerView>(R.id.search_home_recycler)
        assertTrue(Host.until { grid.childCount == 1 })
        assertEquals("The Science Minute", grid.getChildAt(0).findViewById<TextView>(R.id.search_category_podcast_title).text)
    }

    @Test
    fun offlineThePanelLeadsToTheLibrary() {
        home()
        // Saved so the finally block can put the probe URL back for later tests.
        val probe = System.getProperty("zenterix.probe.url")
        // Points the SDK's connectivity probe at an unreachable path of the stub server;
        // forceCheck then runs the check at once.
        System.setProperty("zenterix.probe.url", Servers.zenterix.apiUrl + "unreachable")
        try {
            NetworkHelper.forceCheck(main)
            val panel = main.findViewById<View>(R.id.home_no_connection)
            assertTrue(Host.until { panel.visibility == View.VISIBLE })
            // Offline, the panel takes the place of the categories list.
            assertEquals(View.GONE, list.visibility)
            main.findViewById<View>(R.id.home_no_connection_btn).performClick()
            Host.run(300)
            assertEquals(R.id.podcastLibraryFragment, destination)
        } finally {
            System.setProperty("zenterix.probe.url", probe)
        }
    }
}
