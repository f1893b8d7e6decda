/*
 * Drives the search tab under Robolectric: the category grid and a category's podcasts, the text
 * search with its pause, filter, empty result and clear button, results given before their view
 * exists, and the offline panel. search() relaunches the app, switches the bottom navigation to
 * the search tab and waits for a filled grid, so each test starts from the same screen. type()
 * sets the search field and runs Host time only briefly, and titles() reads the text of each
 * laid-out child of a list. Views are looked up through the activity on every read, so they follow
 * the fragments that navigation puts on screen.
 */
package com.valdavio.podiumpodcast.home

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valdavio.podiumpodcast.Host
import com.valdavio.podiumpodcast.MainActivity
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.fragments.SearchResultsFragment
import com.valdavio.podiumpodcast.models.SearchResult
import com.valdavio.podiumpodcast.utils.SearchBarUtil
import com.zenterix.sdk.helpers.NetworkHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Servers

/** The search tab: categories, a category's podcasts, the text search and its results. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    /**
     * Set by search() before any helper reads it.
     */
    private lateinit var main: MainActivity
    private val destination get() = main.findNavController(R.id.nav_main_host_fragment).currentDestination!!.id
    private fun <T : View> view(id: Int) = main.findViewById<T>(id)
    /**
     * The same id serves the category grid of the search tab and the podcast grid of a category,
     * so grid follows whichever is on screen.
     */
    private val grid get() = view<RecyclerView>(R.id.search_home_recycler)
    private val results get() = view<RecyclerView>(R.id.search_fragment_results_recyclerview)

    private fun search() {
        Host.activities.clear() // those of the previous test of this class
        Host.launch()
        assertTrue(Host.until { Host.activities.any { it is MainActivity } })
        main = Host.top as MainActivity
        view<BottomNavigationView>(R.id.activity_main_bottom_navigation).selectedItemId = R.id.searchHomeFragment
        // itemCount is read as 0 while no adapter is set, so this waits for both the destination
        // and a non-empty grid.
        assertTrue(Host.until { destination == R.id.searchHomeFragment && (grid.adapter?.itemCount ?: 0) > 0 })
        // Lets the grid's children be laid out before titles() reads them.
        Host.run(300)
    }

    /**
     * Only laid-out children are read, so the result is what is on screen, in order, not every
     * adapter item.
     */
    private fun titles(list: RecyclerView, id: Int) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }

    private fun type(text: String) {
        view<EditText>(R.id.search_home_edittext).setText(text)
        // Runs only 100 ms of Host time, so a test can look at the screen while the search is
        // still pending.
        Host.run(100)
    }

    @Test
    fun categoriesThenACategorysPodcastsSortedByTitle() {
        search()
        // Four tiles in this order; the last one is clicked next.
        assertEquals(listOf("History", "Science", "Food", "All podcasts"), titles(grid, R.id.grid_category_title))
        grid.getChildAt(3).performClick()
        // After navigation grid is the category's podcast list, three podcasts here.
        assertTrue(Host.until { destination == R.id.searchPodcastsFragment && grid.childCount == 3 })
        assertEquals("All podcasts", view<TextView>(R.id.podium_toolbar_text).text)
        assertEquals(listOf("Harbour Tales", "Kitchen Table", "The Science Minute"),
            titles(grid, R.id.search_category_podcast_title))
        grid.getChildAt(0).performClick()
        Host.run(300)
        assertEquals(R.id.podcastDetailFragment, destination)
    }

    @Test
    fun theTextSearchWaitsForAPauseThenFindsPodcastsOrEpisodes() {
        search()
        type("tale")
        assertEquals(View.VISIBLE, view<View>(R.id.search_home_edittext_clear).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.sdk_zenterix_search_home_detail_filter).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.searchLoader).visibility)
        // Taken just before the last change, so the check below measures from the last keystroke:
        // a search that ran for the first text, or a timer that did not restart, could finish
        // sooner than timerDelay after this.
        val typed = System.currentTimeMillis()
        type("tales")
        assertTrue(Host.until { view<View>(R.id.searchLoader).visibility == View.GONE && results.childCount > 0 })
        // The search ran a pause after the last change.
        assertTrue(System.currentTimeMillis() - typed >= SearchBarUtil.timerDelay)
        assertEquals(listOf("Harbour Tales"), titles(results, R.id.search_fragment_result_text))

        (view<ViewGroup>(R.id.sdk_zenterix_search_home_detail_filter_btn)).getChildAt(1).performClick()
        // The second child of the filter button group changes the results to episodes, so the
        // expected title becomes the trailer episode.
        assertTrue(Host.until { titles(results, R.id.search_fragment_result_text) == listOf("Harbour Tales: trailer") })
        results.getChildAt(0).performClick()
        Host.run(300)
        // An episode result opens the episode detail, whereas the podcast result in the next test
        // opens the podcast detail.
        assertEquals(R.id.episodeDetailFragment, destination)
    }

    @Test
    fun aPodcastResultOpensThePodcast() {
        search()
        type("kitchen")
        assertTrue(Host.until { titles(results, R.id.search_fragment_result_text) == listOf("Kitchen Table") })
        results.getChildAt(0).performClick()
        Host.run(300)
        assertEquals(R.id.podcastDetailFragment, destination)
    }

    @Test
    fun noResultsShowTheImageAndClearingEndsTheSearch() {
        search()
        // Text chosen so that no podcast or episode matches.
        type("nothing like this")
        val image = view<View>(R.id.search_fragment_no_results_image)
        assertTrue(Host.until { view<View>(R.id.searchLoader).visibility == View.GONE })
        assertEquals(View.VISIBLE, image.visibility)
        view<View>(R.id.search_home_edittext_clear).performClick()
        Host.run(300)
        assertEquals("", view<EditText>(R.id.search_home_edittext).text.toString())
        assertEquals(View.GONE, view<View>(R.id.search_home_edittext_clear).visibility)
        assertEquals(View.GONE, view<View>(R.id.sdk_zenterix_search_home_detail_filter).visibility)
        // findViewById returns null here, so clearing removed the results view from the hierarchy
        // rather than only hiding the image.
        assertEquals(null, view<View>(R.id.search_fragment_no_results_image))
    }

    @Test
    fun resultsThatArriveBeforeTheResultsViewShowWhenItIsCreated() {
        search()
        // The fragment gets its results before it is attached; commitNow then creates its view
        // synchronously, and the list must still show those earlier results.
        val fragment = SearchResultsFragment()
        fragment.setResults(listOf(SearchResult("Kitchen Table", "podcast-kitchen-table")))
        // android.R.id.content is the activity's root content container, so the fragment is added
        // over the current screen.
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.search_fragment_results_recyclerview)
        assertTrue(Host.until { titles(list, R.id.search_fragment_result_text) == listOf("Kitchen Table") })
    }

    @Test
    fun offlineThePanelLeadsToTheLibrary() {
        search()
        // Saved so the finally block can put the probe URL back for later tests.
        val probe = System.getProperty("zenterix.probe.url")
        System.setProperty("zenterix.probe.url", Servers.zenterix.apiUrl + "unreachable")
        try {
            // Runs the connectivity check at once against the unreachable probe URL.
            NetworkHelper.forceCheck(main)
            assertTrue(Host.until { view<View>(R.id.search_no_connection).visibility == View.VISIBLE })
            // Offline, the online content is hidden while the panel shows.
            assertEquals(View.GONE, view<View>(R.id.searchOnlineWrapper).visibility)
            view<View>(R.id.search_no_connection_btn).performClick()
            Host.run(300)
            assertEquals(R.id.podcastLibraryFragment, destination)
        } finally {
            System.setProperty("zenterix.probe.url", probe)
        }
    }
}
