/*
 * UI tests for the content detail fragment on top of the started app. The first test builds the
 * page from a given content whose last two episodes are moved into a second season, then checks
 * the season tabs, that a filtered row plays and opens the right track, and that a download
 * changes the row and a freshly opened page. The second builds the page from a content key alone,
 * so it has to fetch the content, and checks that the fetch finishes even when the page closes
 * first, and that the answer is shared through the cache.
 */
package com.zenterix.ui

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.valdavio.podiumpodcast.Host
import com.valdavio.podiumpodcast.features.isTrackDownloaded
import com.zenterix.R
import com.zenterix.core.ui.EpisodeOptionsMenu
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.ui.STContentDetailFragment
import com.zenterix.sdk.ui.STTrackDetailFragment
import com.zenterix.sdk.ui.adapters.STContentDetailTrackHolderZenteRixImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class ContentDetailTest {

    @Test
    fun seasonTabFiltersTheRowsAndARowPlays() {
        val main = startApp()
        val content = content("podcast-harbour-tales")
        // A second season: the two newest episodes (the seed podcast has one).
        val newest = setOf("harbour-tales-e4", "harbour-tales-e3")
        // Moving two tracks to season 2 gives the tabs All, Season 1 and Season 2.
        content.elementList = content.elementList!!.map { if (it.key in newest) it.copy(season = 2) else it }
        var opened: STTrack? = null
        val fragment = STContentDetailFragment.withContent(content, STContentDetailTrackHolderZenteRixImpl(main) { _, t -> opened = t })
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        Host.run(500)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.st_content_detail_recyclerview)
        val header = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(content.title, header.findViewById<TextView>(R.id.st_content_detail_title).text)
        // One header row plus five track rows.
        assertEquals(1 + 5, list.adapter!!.itemCount)
        val tabs = header.findViewById<TabLayout>(R.id.st_content_detail_tab)
        assertEquals(listOf("All", "Season 1", "Season 2"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        tabs.getTabAt(1)!!.select()
        Host.run(100)
        assertEquals(1 + 2, list.adapter!!.itemCount) // the trailer has no season

        // Season 1's second row, at another place in the whole list, which it plays.
        list.scrollToPosition(2)
        Host.run(100)
        fun row() = list.findViewHolderForAdapterPosition(2)!!.itemView
        val tapped = content.elementList!!.filter { it.season == 1 }[1]
        assertEquals(tapped.title, row().findViewById<TextView>(R.id.st_content_detail_title).text)
        // The see-more button hands the track to the holder's callback, which stores it in
        // `opened`.
        row().findViewById<View>(R.id.st_content_detail_see_more).performClick()
        assertEquals(tapped, opened)
        row().performClick()
        assertTrue(Host.until { STPlayer.getInstance().currentTrack.value != null })
        assertEquals(tapped, STPlayer.getInstance().currentTrack.value) // the first track played, not one that came after

        // A downloaded (or queued) row offers the options menu, whose one item removes it.
        row().findViewById<View>(R.id.st_content_detail_download_button).performClick()
        assertTrue(Host.until { row().findViewById<View>(R.id.st_content_detail_options).visibility == View.VISIBLE })
        // Downloaded, it shows on a page opened anew without the download button.
        assertTrue(Host.until { STOffline.instance.isTrackDownloaded(tapped.key) })
        val again = STContentDetailFragment.withContent(content, STContentDetailTrackHolderZenteRixImpl(main) { _, _ -> })
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, again).commitNow()
        val rows = again.requireView().findViewById<RecyclerView>(R.id.st_content_detail_recyclerview)
        // Row positions are 1 + the track's index, because position 0 is the header.
        rows.scrollToPosition(1 + content.elementList!!.indexOf(tapped))
        Host.run(100)
        val downloaded = rows.findViewHolderForAdapterPosition(1 + content.elementList!!.indexOf(tapped))!!.itemView
        assertEquals(View.VISIBLE, downloaded.findViewById<View>(R.id.st_content_detail_downloaded_icon).visibility)
        assertEquals(View.GONE, downloaded.findViewById<View>(R.id.st_content_detail_download_button).visibility)
        main.supportFragmentManager.beginTransaction().remove(again).commitNow()
        row().findViewById<View>(R.id.st_content_detail_options).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu() as EpisodeOptionsMenu
        menu.menu.performIdentifierAction(R.id.st_remove_download_option, 0)
        assertTrue(Host.until { STOffline.instance.tracks.value!!.isEmpty() })
    }

    @Test
    fun aDetailMadeByItsKeyLoadsTheContentEvenIfClosedFirst() {
        val main = startApp()
        fun byKey() = STContentDetailFragment().apply { arguments = bundleOf("contentKey" to "podcast-kitchen-table") }
        // Closed before the content comes.
        val closed = byKey()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, closed).commitNow()
        main.supportFragmentManager.beginTransaction().remove(closed).commitNow()
        // The content is set even though the page was removed before the answer came, so the fetch
        // does not depend on the view.
        assertTrue(Host.until { closed.content != null })

        val fragment = byKey()
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.st_content_detail_recyclerview)
        assertTrue(Host.until { list.adapter?.itemCount == 1 + fragment.content!!.elementList!!.size })
        assertSame(closed.content, fragment.content) // the first answer was kept in the cache, as any other
        list.scrollToPosition(1)
        Host.run(100)
        // Without a holder of its own, see-more replaces the page with a track detail that holds
        // the same track instance as the first element.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.st_content_detail_see_more).performClick()
        assertTrue(Host.until { main.supportFragmentManager.findFragmentById(android.R.id.content) is STTrackDetailFragment })
        val detail = main.supportFragmentManager.findFragmentById(android.R.id.content) as STTrackDetailFragment
        assertSame(fragment.content!!.elementList!![0], detail.track)
    }
}
