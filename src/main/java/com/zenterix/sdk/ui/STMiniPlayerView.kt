package com.zenterix.sdk.ui

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.zenterix.R
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.models.STPlayerState

/**
 * A bar with the current track's title and a play/pause toggle; a tap elsewhere opens the player
 * screen. Like the floating chip, it follows the player while its context is a LifecycleOwner.
 */
class STMiniPlayerView(context: Context) : LinearLayout(context) {

    private val title = TextView(context)
    private val toggle = ImageView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(toggle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        toggle.setOnClickListener {
            val player = STPlayer.instance
            if (player?.isPlaying == true) player.stop() else player?.resume()
        }
        setOnClickListener { STPlayer.instance?.launchUI(context) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val owner = context as? LifecycleOwner ?: return
        STPlayer.instance?.currentTrack?.observe(owner) { track ->
            title.text = track?.title
            visibility = if (track == null) GONE else VISIBLE
        }
        STPlayer.instance?.currentState?.observe(owner) { state ->
            toggle.setImageResource(if (state == STPlayerState.Playing) R.drawable.st_ic_pause else R.drawable.st_ic_play)
        }
    }
}
