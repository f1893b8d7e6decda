/*
 * Drives the full player screen from the started app and checks that each control reaches the
 * player singleton. The test starts playback from a content's playlist, opens the UI and then
 * works through the controls in order: cover size, pause, seeks, speed, sleep timer, option menus,
 * casting, next and previous, and finally the content cell, which closes the player. Each step
 * reads the player's state or the screen's views, after a short Host.run where the UI updates
 * later.
 */
package com.zenterix.ui

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import com.valdavio.podiumpodcast.Host
import com.valdavio.podiumpodcast.oldsdk.PlayerOptionsMenu
import com.zenterix.R
import com.zenterix.core.ui.STThemeableMediaRouterChooserDialogFragment
import com.zenterix.core.utils.TimeUtil
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.models.STPlaylist
import com.zenterix.sdk.ui.STPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowPopupMenu
import com.valdavio.podiumpodcast.R as AppR
import com.bumptech.glide.R as GlideR

@RunWith(RobolectricTestRunner::class)
class PlayerScreenTest {

    @Test
    fun everyControlReachesThePlayer() {
        val main = startApp()
        val player = STPlayer.getInstance()
        val content = content("podcast-harbour-tales")
        // Covers from the image service, which serves them at the size asked for.
        content.elementList!!.forEach { it.imgSrc += "?resize=400" }
        player.play(STPlaylist.fromContent(content), 1)
        // Waiting until playback has started and time has advanced means the controls act on a
        // live player.
        assertTrue(Host.until { player.isPlaying && (player.audioCurrentTime ?: 0) > 0 })
        player.launchUI(main)
        assertTrue(Host.until { Host.top is STPlayerActivity })
        val ui = Host.top as STPlayerActivity
        fun view(id: Int) = ui.findViewById<View>(id)
        fun text(id: Int) = ui.findViewById<TextView>(id).text.toString()
        fun click(id: Int) = assertTrue(view(id).performClick())
        val cover = view(R.id.st_player_image)
        assertTrue(Host.until { cover.width > 0 && "resize=${cover.width}," in cover.getTag(GlideR.id.glide_custom_view_target_tag).toString() })

        click(R.id.st_player_play_toggle)
        assertTrue(Host.until { player.isPaused })

        // ±30 s and a tap in the middle of the seek bar each ask the player to seek.
        val seeks = ArrayList<Long>()
        player.onPlayerDidSeek.add { seeks.add(it) }
        click(R.id.st_player_forward_btn)
        click(R.id.st_player_back_btn)
        val bar = view(R.id.st_seek_bar)
        // A down and an up 9 ms apart at half the width act as a tap in the middle of the bar, so
        // the seek lands strictly inside the track.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.width / 2f, 5f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, bar.width / 2f, 5f, 0))
        assertEquals(3, seeks.size)
        // Back undoes forward: from 50 000 ms, forward seeks to 80 000 and back to 50 000, so
        // seeks[0] = seeks[1] + 30 000.
        assertEquals(seeks[1] + 30_000, seeks[0])
        assertTrue(seeks[2] in 1 until player.audioDuration!!)
        Host.run(600)
        assertEquals(TimeUtil.milliSecondsToTimer(player.audioDuration!!), text(R.id.st_timer_total))

        click(R.id.st_player_speed)
        Host.run(100)
        assertEquals(1.25, player.speed, 0.0)
        assertEquals("1.25x", text(R.id.st_player_speed))

        click(R.id.st_player_sleep_timer_btn)
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.timer10, 0)
        Host.run(600)
        // Adding 30 000 before dividing by 60 000 rounds the remaining time to the nearest minute:
        // 599 500 ms left gives 629 500 / 60 000 = 10.
        assertEquals(10, ((player.playerTimer.getValue() - System.currentTimeMillis() + 30_000) / 60_000).toInt())
        assertEquals(View.VISIBLE, view(R.id.st_player_timer_text).visibility)

        click(R.id.iv_player_options)
        assertTrue(ShadowPopupMenu.getLatestPopupMenu() is PlayerOptionsMenu)

        click(R.id.st_media_route_button)
        Host.run(100)
        assertTrue(ui.supportFragmentManager.fragments.any { it is STThemeableMediaRouterChooserDialogFragment })

        val index = player.currentPlayList.value!!.currentIndex
        click(R.id.st_player_next)
        // Next moves the playlist index up by one and previous moves it back.
        assertEquals(index + 1, player.currentPlayList.value!!.currentIndex)
        click(R.id.st_player_previous)
        assertEquals(index, player.currentPlayList.value!!.currentIndex)

        // The app opens the podcast from the content cell and closes the player.
        click(R.id.st_player_content_wrapper)
        Host.run(500)
        assertTrue(ui.isFinishing)
        // The content cell finishes the player and sends the app's navigation to the podcast
        // detail.
        assertEquals(AppR.id.podcastDetailFragment, main.findNavController(AppR.id.nav_main_host_fragment).currentDestination?.id)
    }
}
