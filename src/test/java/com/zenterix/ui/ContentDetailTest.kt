package com.zenterix.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.valdavio.podiumpodcast.Host
import com.zenterix.R
import com.zenterix.core.ui.EpisodeOptionsMenu
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.ui.STContentDetailFragment
import com.zenterix.sdk.ui.adapters.STContentDetailTrackHolderZenteRixImpl
import org.junit.Assert.assertEquals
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
        var opened: STTrack? = null
        val fragment = STContentDetailFragment.withContent(content, STContentDetailTrackHolderZenteRixImpl(main) { _, t -> opened = t })
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        Host.run(500)
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.st_content_detail_recyclerview)
        val header = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(content.title, header.findViewById<TextView>(R.id.st_content_detail_title).text)
        assertEquals(1 + 5, list.adapter!!.itemCount)
        val tabs = header.findViewById<TabLayout>(R.id.st_content_detail_tab)
        assertEquals(listOf("All", "Season 1"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        tabs.getTabAt(1)!!.select()
        Host.run(100)
        assertEquals(1 + 4, list.adapter!!.itemCount) // the trailer has no season

        list.scrollToPosition(1)
        Host.run(100)
        fun row() = list.findViewHolderForAdapterPosition(1)!!.itemView
        val newest = content.elementList!![0]
        assertEquals(newest.title, row().findViewById<TextView>(R.id.st_content_detail_title).text)
        row().findViewById<View>(R.id.st_content_detail_see_more).performClick()
        assertEquals(newest, opened)
        row().performClick()
        assertTrue(Host.until { STPlayer.getInstance().currentTrack.value == newest })

        // A downloaded (or queued) row offers the options menu, whose one item removes it.
        row().findViewById<View>(R.id.st_content_detail_download_button).performClick()
        assertTrue(Host.until { row().findViewById<View>(R.id.st_content_detail_options).visibility == View.VISIBLE })
        row().findViewById<View>(R.id.st_content_detail_options).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu() as EpisodeOptionsMenu
        menu.menu.performIdentifierAction(R.id.st_remove_download_option, 0)
        assertTrue(Host.until { STOffline.instance.tracks.value!!.isEmpty() })
    }
}
