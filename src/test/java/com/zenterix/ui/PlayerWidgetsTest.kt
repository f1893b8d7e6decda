/*
 * Runs the player widgets against a served content in Robolectric. It starts playback and waits
 * for the position to advance, then attaches the floating chip and the mini player to the main
 * activity's content view. Pausing from the mini player must also stop the chip's bar visualizer.
 * The chip's button then opens the player activity, whose swipeable panel is dragged with
 * synthetic touch events.
 */
package com.zenterix.ui

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valdavio.podiumpodcast.Host
import com.zenterix.R
import com.zenterix.core.ui.STLineBarVisualizer
import com.zenterix.sdk.features.STFloatingChip
import com.zenterix.sdk.features.STMiniPlayer
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.models.STPlaylist
import com.zenterix.sdk.ui.STPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerWidgetsTest {

    @Test
    fun chipOpensThePlayerAndDraggingDownClosesIt() {
        val main = startApp()
        val player = STPlayer.getInstance()
        player.play(STPlaylist.fromContent(content("podcast-kitchen-table")), 1)
        // Playback must be running with its position past zero; a null current time counts as
        // zero.
        assertTrue(Host.until { player.isPlaying && (player.audioCurrentTime ?: 0) > 0 })
        val root = main.findViewById<ViewGroup>(android.R.id.content)
        val chip = STFloatingChip.getInstance().display(root)
        val mini = STMiniPlayer.getInstance().display(root)
        val bars = chip.findViewById<STLineBarVisualizer>(R.id.st_floating_button_visualizer)
        assertTrue(Host.until { chip.visibility == View.VISIBLE && bars.isPlaying }) // once playback has moved
        // The mini player's first child is its title text, which must match the current track's
        // title.
        assertEquals(player.currentTrack.value!!.title, (mini.getChildAt(0) as TextView).text)

        mini.getChildAt(1).performClick()
        assertTrue(Host.until { player.isPaused })
        // This is checked with no wait after the pause is seen, so the visualizer must have
        // stopped by then.
        assertFalse(bars.isPlaying)

        chip.findViewById<View>(R.id.st_btn_floating_player).performClick()
        assertTrue(Host.until { Host.top is STPlayerActivity })
        val ui = Host.top
        val panel = ui.findViewById<View>(R.id.st_swippable_view)
        // Each drag sends DOWN at y 100, then MOVE and UP at 100 plus dy, at 0, 10 and 20 ms, with
        // x fixed at 10. For a panel 1000 px high, the short drag moves 200 and the long one 500.
        fun drag(dy: Float) = listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).forEachIndexed { i, action ->
            panel.dispatchTouchEvent(MotionEvent.obtain(0, i * 10L, action, 10f, 100f + if (i == 0) 0f else dy, 0))
        }
        // A short drag springs back; one past a third of the height dismisses the player.
        drag(panel.height / 5f)
        // After the short drag, the panel has to settle back at translation 0 with the activity
        // still open.
        Host.run(400)
        assertEquals(0f, panel.translationY)
        assertFalse(ui.isFinishing)
        drag(panel.height / 2f)
        // Half the height is past the third, so the activity must start finishing.
        assertTrue(Host.until { ui.isFinishing })
    }
}
