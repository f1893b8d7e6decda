/*
 * Shows the player's position as a seek bar with elapsed and total timers and an HD marker.
 * Callers invoke refreshProgressState to copy progress and times from STPlayer into the views.
 * While the user drags, each progress change seeks the player instead. Releasing the thumb syncs
 * the bar back from the player. isDragging is the flag that separates user seeks from programmatic
 * updates.
 */
package com.zenterix.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import com.zenterix.R
import com.zenterix.core.utils.TimeUtil
import com.zenterix.sdk.features.STPlayer

class STPlayerProgressBar : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.st_player_progress_bar, this, true)

        val seekBar = view.findViewById<AppCompatSeekBar>(R.id.st_seek_bar)
        // Swallow touches while disabled
        seekBar.setOnTouchListener { view, event ->
            !isEnabled
        }
        seekBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // Programmatic updates in refreshProgressState also trigger this callback, but
                    // they do not seek because isDragging is false. Progress is treated as a
                    // percentage of the duration: 25 on a 200000 ms track seeks to 50000 ms.
                    if (isDragging) {
                        val player = STPlayer.instance
                        val duration = player?.audioDuration ?: 0L
                        val progressMillis = duration * (progress / 100f)
                        player?.seekTo(progressMillis.toLong())
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    isDragging = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    isDragging = false
                    // Syncing after release makes the bar show the player's actual position rather
                    // than where the thumb was dropped.
                    refreshProgressState()
                }
            }
        )
    }

    fun refreshProgressState() {
        // Without a player, the method returns early and leaves the views untouched.
        if (STPlayer.instance == null) {
            return
        }
        val progress = STPlayer.instance?.audioProgress ?: 0f
        findViewById<AppCompatSeekBar>(R.id.st_seek_bar).apply {
            this.progress = progress.toInt()
        }
        // For a live track, the elapsed timer is cleared and the total timer shows the live label
        // in the primary color. Otherwise both timers are formatted from milliseconds, with 0 when
        // a value is missing.
        if (STPlayer.instance?.isPlayingLiveTrack == true) {
            findViewById<TextView>(R.id.st_timer_current).text = ""
            findViewById<TextView>(R.id.st_timer_total).text =
                resources.getText(R.string.st_playing_live)
            findViewById<TextView>(R.id.st_timer_total).setTextColor(
                context.resources.getColor(
                    R.color.colorPrimary
                )
            )
        } else {
            findViewById<TextView>(R.id.st_timer_current).text =
                TimeUtil.milliSecondsToTimer(STPlayer.instance?.audioCurrentTime ?: 0L)
            findViewById<TextView>(R.id.st_timer_total).text =
                TimeUtil.milliSecondsToTimer(STPlayer.instance?.audioDuration ?: 0L)
            findViewById<TextView>(R.id.st_timer_total).setTextColor(
                context.resources.getColor(
                    R.color.stTextLight
                )
            )
        }
    }

    fun setHD(isHD: Boolean) {
        findViewById<TextView>(R.id.st_player_hd).apply {
            visibility = if (isHD) View.VISIBLE else View.GONE
        }
    }

    var isPlaying = false
    /**
     * Only the touch-tracking callbacks set this flag, and it gates seeking in onProgressChanged.
     */
    var isDragging = false

}
