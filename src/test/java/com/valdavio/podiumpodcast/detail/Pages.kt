package com.valdavio.podiumpodcast.detail

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.valdavio.podiumpodcast.Host
import com.valdavio.podiumpodcast.MainActivity
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.services.SavedTracksService
import com.zenterix.sdk.models.lists.STTrackList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPopupMenu

/** What the detail tests share: links into the app, the page on screen, its pop-up menus and share sheet. */
object Pages {
    const val PODCAST = "https://podium.example/podcast/podcast-harbour-tales"
    const val EPISODE = "$PODCAST/episode/harbour-tales-e2"

    val main get() = Host.top as MainActivity
    val destination get() = main.findNavController(R.id.nav_main_host_fragment).currentDestination!!.id

    /** Starts the app from its launcher, up to the home tab. */
    fun start() {
        Host.activities.clear() // those of the previous test of the class
        Host.launch()
        assertTrue(Host.until { Host.activities.any { it is MainActivity } })
    }

    /** Starts the app (unless [started]), then opens [link] in it as a tapped link does: a VIEW intent the manifest resolves. */
    fun open(link: String, started: Boolean = false) {
        if (!started) start()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = main.packageManager.resolveActivity(intent, 0)!!.activityInfo
        main.startActivity(intent.setClassName(target.packageName, target.name))
        Host.run(300)
    }

    /** Row [position] of the podcast page (0 is the podcast's header), scrolled into view. */
    fun row(position: Int): View {
        val list = main.findViewById<RecyclerView>(R.id.st_content_detail_recyclerview)
        list.scrollToPosition(position)
        Host.run(200)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The signed-in user's saved-tracks list, fetched from the server, once the app holds it too. */
    fun savedTracks(): STTrackList {
        var list: STTrackList? = null
        SavedTracksService.getSavedTracks { list = it }
        assertTrue(Host.until { list != null && SavedTracksService.library.value?.id == list!!.id })
        return list!!
    }

    /** The pop-up menu that [tap] shows, once shown. */
    fun popup(tap: () -> Unit): PopupMenu {
        val before = ShadowPopupMenu.getLatestPopupMenu()
        tap()
        assertTrue(Host.until { ShadowPopupMenu.getLatestPopupMenu().let { it != null && it !== before } })
        return ShadowPopupMenu.getLatestPopupMenu()
    }

    fun PopupMenu.shown() = (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.itemId }

    fun PopupMenu.tap(id: Int) = assertTrue(menu.performIdentifierAction(id, 0))

    /** Taps the toolbar's share action. */
    fun shareFromToolbar() = assertTrue(main.findViewById<Toolbar>(R.id.podium_toolbar).menu.performIdentifierAction(R.id.sharePodcast, 0))

    /** The text offered by the share sheet that [share] opens (the sheet is the system's: it is taken here). */
    fun shared(share: () -> Unit): String {
        share()
        ShadowLooper.idleMainLooper() // the link's task reports on the main thread
        val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
    }
}
