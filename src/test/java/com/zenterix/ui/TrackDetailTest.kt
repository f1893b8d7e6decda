/*
 * Checks the track detail fragment for the third element of a served content. The fragment must
 * show the track's title and the content's title, and its play button must make that track
 * current. Its download row starts an offline download, after which the label must change. A
 * second fragment, given an app view through customView, must put that view in its wrapper and
 * hide the default row. The view must be back in place after another fragment is stacked over it
 * and popped.
 */
package com.zenterix.ui

import android.view.View
import android.widget.TextView
import com.valdavio.podiumpodcast.Host
import com.zenterix.R
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.ui.STTrackDetailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TrackDetailTest {

    @Test
    fun playsDownloadsOrShowsTheAppsView() {
        val main = startApp()
        val content = content("podcast-science-minute")
        // Index 2 is the third element, so the content must hold at least three.
        val track = content.elementList!![2]
        val fragment = STTrackDetailFragment.withContentAndTrack(content, track)
        main.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val view = fragment.requireView()
        assertEquals(track.title, view.findViewById<TextView>(R.id.st_track_detail_title).text)
        // The author field shows the content's title, not one belonging to the track.
        assertEquals(content.title, view.findViewById<TextView>(R.id.st_track_detail_author).text)

        view.findViewById<View>(R.id.st_track_detail_play_button).performClick()
        assertTrue(Host.until { STPlayer.getInstance().currentTrack.value == track })

        val state = view.findViewById<TextView>(R.id.st_track_detail_download_text)
        // Before any download, the row's label reads the st_download string.
        assertEquals(main.getString(R.string.st_download), state.text)
        view.findViewById<View>(R.id.st_track_detail_download_wrapper).performClick()
        // The wait ends once the offline list holds an item whose audio key is the track's. If
        // tracks.value is null when it is read, the !! throws.
        assertTrue(Host.until { STOffline.instance.tracks.value!!.any { it.audioItem?.key == track.key } })
        Host.run(100)
        // After the short run, the label must no longer read st_download.
        assertTrue(state.text != main.getString(R.string.st_download))

        // The app's own view takes the place of the download row.
        val custom = TextView(main)
        // customView is set before the fragment is added, so the fragment has it when it creates
        // its view.
        val other = STTrackDetailFragment.withContentAndTrack(content, track).apply { customView = custom }
        main.supportFragmentManager.beginTransaction().replace(android.R.id.content, other).commitNow()
        assertEquals(other.requireView().findViewById<View>(R.id.st_track_detail_custom_view_wrapper), custom.parent)
        assertEquals(View.GONE, other.requireView().findViewById<View>(R.id.st_track_default_view_wrapper).visibility)
        // Back from a screen opened over it, the app's view is there again.
        main.supportFragmentManager.beginTransaction().replace(android.R.id.content, STTrackDetailFragment.withContentAndTrack(content, track))
            .addToBackStack(null).commit()
        // commit() is asynchronous, so pending transactions run first, and the pop then has an
        // entry to restore.
        main.supportFragmentManager.executePendingTransactions()
        main.supportFragmentManager.popBackStackImmediate()
        // Replacing with a back-stack entry destroys other's view, and popping creates it again,
        // so requireView gives the new view here. The same custom view must now sit in the new
        // wrapper, and Android will not add a view that still has a parent.
        assertEquals(other.requireView().findViewById<View>(R.id.st_track_detail_custom_view_wrapper), custom.parent)
    }
}
